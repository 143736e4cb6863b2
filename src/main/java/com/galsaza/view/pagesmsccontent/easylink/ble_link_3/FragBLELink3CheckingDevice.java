/*
 * Waits after BLE Wi-Fi provisioning for the new device to appear on the local network, then ends
 * the BLE session and opens the next setup screen. onResume starts a background thread that waits
 * 3 s and then schedules a Timer that ticks every second. Each tick looks the device up by UDN,
 * then by name, then in the device cache. A hit stores the item in LinkDeviceAddActivity and posts
 * message 2, whose connectBle may send an OOBE command, disconnects BLE and navigates. After 60 s
 * without a hit the page either shows a not-found message or switches to the different-network
 * page, and status and logs are reported; the timer, thread and handler are shared between the UI
 * thread and the timer thread.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.blesdk.core.device.BleDeviceItem;
import com.blesetup.core.wifi.WifiConfigManager;
import com.zentalia.ota.view.DeviceUpgradeActivity;
import com.zentalia.setup.RenameActivity;
import com.zentalia.wiimlight.R;
import com.lp.ble.manager.ApItem;
import com.lp.ble.manager.BleCallback;
import com.lp.ble.manager.BleWifiProvisioner;
import com.lp.ble.manager.LPBLEDeviceInfo;
import com.rxjava.rxlife.RxLife;
import com.skin.SkinResources2;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.DeviceStatusChecker;
import com.galsaza.presenter.autotrack.AppEventTracker;
import com.galsaza.presenter.autotrack.CustomDeviceInfo;
import com.galsaza.service.DeviceCacheService;
import com.galsaza.service.DeviceManager2;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.TextViewUtils;
import com.galsaza.utils.WifiUtils;
import com.galsaza.utils.uuid.DeviceUuidMatcher;
import com.galsaza.utils.cloudRequest.rxhttp.ApiRequest;
import com.galsaza.utils.device.DeviceStatusStore;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.utils.http.ResponseData;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import config.AppConfig;
import config.ThemeColors;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Easylink3 OOBE 检查设备是否上线
 */
public class FragBLELink3CheckingDevice extends FragBLELink3Base {
    TextView label1View;
    TextView label2View;
    TextView label3View;
    Button cancelButton;
    private ApItem apItem;
    private BleDeviceItem bleDevice;
    /**
     * Created by pollForDevice on the poll thread and cancelled by stopPolling; its ticks run on
     * the Timer's own thread, so any UI work is posted through mainHandler.
     */
    private Timer pollTimer;
    private String wifiPassword;
    /**
     * Started on each onResume; stopPolling resets it to null so the next resume builds a fresh
     * thread, since a Thread object can only be started once.
     */
    private Thread pollThread = null;
    private String deviceName = "";
    /**
     * Primary lookup key for the device; deviceName is the fallback when nothing matches this UDN.
     */
    private String deviceUdn = "";
    /**
     * Kept as text; reportBleSetupEvent sends it as a number only when it parses, otherwise 0.
     */
    private String rssi = "";
    private String firmwareVersion = "";
    private String displayName = "";
    /**
     * Reference point for the elapsed seconds in both analytics reports; it is public and is not
     * assigned within this class.
     */
    public long startTime = 0;
    /**
     * Created lazily by reportStatus and reused on later timeouts, so its callback is registered
     * only once.
     */
    DeviceStatusChecker statusChecker = null;
    /**
     * Main-thread dispatch for the polling timer. 1 = found-on-router timeout text, 2 = finish BLE
     * and move on, 3 = different-network page, 4 = OOBE command timeout, 5 = one-off lookup.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                updateStatusText(false);
            } else if (msg.what == 2) {
                connectBle();
            } else if (msg.what == 3) {
                // Page changes need an attached activity; a message that arrives after the
                // fragment has detached is dropped.
                if (getActivity() == null) return;
                FragBLELink3ConnectErrorNetwork frag = new FragBLELink3ConnectErrorNetwork();
                // Hands over the AP, password, ids, RSSI and BLE device so the error page can
                // re-check the network and come back to this page.
                frag.setApItem(apItem, wifiPassword);
                frag.setDeviceNames(deviceName, deviceUdn);
                frag.setRssi(rssi);
                frag.setBleDevice(bleDevice);
                ((LinkDeviceAddActivity) getActivity()).showFragment(frag, true);
            } else if (msg.what == 4) {
                if (getActivity() == null) return;
                // Timeout path: the OOBE command got no answer within 15 s, so setup goes on with
                // the item already stored in the activity.
                disconnectBle();
                navigateNext(((LinkDeviceAddActivity) getActivity()).getDeviceItem());
            } else if (msg.what == 5) {
                // Same lookup as a poll tick but without the 60 s window, and it closes the page
                // when nothing is found.
                lookupDevice(deviceUdn, deviceName);
            }
        }
    };

    /**
     * Runs pollForDevice off the UI thread because it begins with a 3 s sleep; onResume calls it
     * and onPause pairs it with stopPolling.
     */
    private void startPolling() {
        if (pollThread == null) {
            pollThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    pollForDevice(deviceName, deviceUdn);
                }
            });
        }
        pollThread.start();
    }

    /**
     * true resets the page to its searching state with the cancel button hidden; false plays a
     * one-off fade that swaps in the not-found texts and reveals the cancel button. The false path
     * reads cancelButton without a null check, so findViews must have run first.
     */
    private void updateStatusText(boolean bShowProgress) {
        if (bShowProgress) {
            if (label1View != null) {
                label1View.setText(String.format(SkinResources2.getString("newadddevice_Searching_for______"), displayName));
            }
            if (label2View != null) {
                label2View.setText(SkinResources2.getString("adddevice_Keep_your_router__phone__and_device_close_to_each_other_"));
            }
            if (label3View != null) {
                label3View.setText("");
            }
            if (cancelButton != null) {
                cancelButton.setText(SkinResources2.getString("adddevice_Cancel"));
                cancelButton.setVisibility(View.INVISIBLE);
            }
        } else {
            // A visible cancel button means the not-found state is already on screen, so the
            // animation is not replayed.
            if (cancelButton.getVisibility() == View.VISIBLE) return;
            // Alpha goes 1 → 0 → 1 over 300 ms, so the texts change while the views are faded out.
            ValueAnimator va = ValueAnimator.ofFloat(1.0f, 0.0f, 1.0f);
            va.setDuration(300);// 可传入动画的时间(ms)
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    //  将值取一位小数,可根据自己的需求更改   这里因为要改变控件的透明度所以取值为 0~1  如果做其他的动画可做相应的更改
                    float curValue = (float) ((int) ((((float) animation.getAnimatedValue()) * 10)) / 10.0);
                    if (label2View != null) {
                        // Texts are swapped only near the bottom of the dip (0.2 or less), which
                        // hides the change; this can happen on several frames, and each one just
                        // sets the same text again.
                        if (curValue <= 0.2) {
                            label2View.setText(SkinResources2.getString("newadddevice_Your_device_has_already_connected_to_Wi_Fi_network__but_app_couldn_t_find_your_device_"));
                        }
                        label2View.setAlpha(curValue);
                    }
                    if (label3View != null) {
                        if (curValue <= 0.2) {
                            label3View.setText(SkinResources2.getString("newadddevice_Cound_not_find_your_device__"));
                        }
                        label3View.setAlpha(curValue);
                    }
                    if (cancelButton != null) {
                        if (curValue <= 0.2) {
                            cancelButton.setVisibility(View.VISIBLE);
                        }
                        cancelButton.setAlpha(curValue);
                    }
                }

            });
            va.start();
        }
    }

    /**
     * Uploads the device log for the UDID mapped from deviceUdn; RxLife ties the subscription to
     * this fragment's lifecycle, and both outcomes are only logged.
     */
    private void uploadLog() {
        String udid = DeviceUuidMatcher.getInstance().getUdid(deviceUdn);
        ApiRequest.instance.uploadDeviceLog(udid, "blesetup").as(RxLife.as(this)).subscribe(respJson -> {
            Logger2.debug("BLE-SETUP", "notifydevice.uploadLog:respJson=" + respJson);
        }, e -> {
            Logger2.info("BLE-SETUP", "notifydevice.uploadLog:error=" + e);
        });
    }

    /**
     * Runs on the main thread once the device has been found. It reports first, then chooses how
     * to leave the BLE session. With BLE setup off, it disconnects and navigates at once. With the
     * OOBE command on, it sends the command unless the BLE link is already down. Otherwise it
     * disconnects and navigates directly.
     */
    private void connectBle() {
        if (getActivity() == null) return;
        DeviceItem item = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
        // Without a device item there is nothing to continue with, so the setup activity closes.
        if (item == null) {
            getActivity().finish();
            return;
        }
        if (DeviceProperty.isMuzoMiniProject(item.project)) {
            reportDeviceSource(item);
        }
        if (AppConfig.bleSetupEnabled) {
            // The elapsed time is cast to int and then divided, e.g. 42,500 ms since startTime
            // gives 42 s.
            AppEventTracker.INSTANCE.reportDeviceOnline(item, 1, (int) (System.currentTimeMillis() - startTime) / 1000, 12);
        }
        if (!AppConfig.bleSetupEnabled) {
            disconnectBle();
            navigateNext(item);
            return;
        }
        if (AppConfig.bleOobeCommandEnabled) {
            // A dropped BLE link cannot carry the command; a null bleDevice still falls through to
            // sending it.
            if (bleDevice != null && !bleDevice.isConnected()) {
                disconnectBle();
                navigateNext(item);
                return;
            }
            BleWifiProvisioner.getInstance().sendOobeCommand(new BleCallback() {

                @Override
                public void onFailure(Exception e) {
                    // Removes the pending 15 s timeout so message 4 does not navigate again after
                    // this callback has; failure and success lead to the same next step.
                    mainHandler.removeMessages(4);
                    disconnectBle();
                    navigateNext(item);
                }

                @Override
                public void onSuccess(String resp) {
                    mainHandler.removeMessages(4);
                    disconnectBle();
                    navigateNext(item);
                }

            });
            // Fallback for when neither callback fires within 15 s; it is handled as message 4.
            mainHandler.sendEmptyMessageDelayed(4, 15 * 1000);
        } else {
            disconnectBle();
            navigateNext(item);
        }
    }

    /**
     * Can be called repeatedly. It cancels the timer and interrupts the poll thread if that thread
     * is still alive. An interrupt during the 3 s sleep makes pollForDevice return before it
     * creates a timer. Called from onPause, from timer ticks and from lookupDevice.
     */
    private void stopPolling() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (pollThread != null && pollThread.isAlive()) {
            pollThread.interrupt();
        }
        pollThread = null;
    }

    /**
     * Runs on the poll thread. After the 3 s wait it records pollStart and schedules the first
     * tick 500 ms later and then one every 1000 ms; the 60 s window counts from pollStart, not
     * from onResume.
     */
    private void pollForDevice(String sn, String uuid) {
        // Cancels a timer left from an earlier run so it does not keep ticking alongside the new
        // one.
        if (pollTimer != null) pollTimer.cancel();
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return;
        }
        long pollStart = System.currentTimeMillis();
        pollTimer = new Timer();
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long curTime = System.currentTimeMillis();
                // After 60 s without a match: if the phone is on the SSID the device was given,
                // the device joined that network but is not visible, so the not-found text is
                // shown; otherwise the different-network page opens.
                if (curTime - pollStart > (60 * 1000)) {
                    // 增加一个判断，如果Ap 和 router SSID 一样 认为连接了路由器
                    if (apItem != null && WifiUtils.getCurrentSsid().equals(apItem.getDisplaySSID())) {
                        mainHandler.sendEmptyMessage(1);
                    } else {
                        mainHandler.sendEmptyMessage(3);
                    }
                    reportStatus();
                    // Cancelling the Timer from inside its own task lets this run finish and stops
                    // any later ticks.
                    stopPolling();
                    return;
                }

                // Searches the live device list by UDN first, then by name; the cache is consulted
                // only when both miss.
                DeviceItem item = DeviceManager2.getInstance().findByUuid(uuid);
                if (item == null) item = DeviceManager2.getInstance().findByName(sn);
                if (item != null) {
                    if (getActivity() != null && getActivity() instanceof LinkDeviceAddActivity) {
                        ((LinkDeviceAddActivity) getActivity()).setDeviceItem(item);
                    }
                    stopPolling();

                    // Keeps the checking page up for at least about 3 s: a match at the first tick
                    // (500 ms after pollStart) waits 3000 ms, while a match at 4500 ms proceeds at
                    // once.
                    int delay = curTime - pollStart > 3000 ? 0 : 3000;
                    mainHandler.sendEmptyMessageDelayed(2, delay);
                } else {
                    DeviceItem deviceItem = DeviceCacheService.getInstance().getByUuid(uuid);
                    // A cache hit is used only while the fragment is attached to a
                    // LinkDeviceAddActivity; otherwise polling continues.
                    if (deviceItem != null && getActivity() != null && getActivity() instanceof LinkDeviceAddActivity) {
                        ((LinkDeviceAddActivity) getActivity()).setDeviceItem(deviceItem);
                        stopPolling();

                        int delay = curTime - pollStart > 3000 ? 0 : 3000;
                        mainHandler.sendEmptyMessageDelayed(2, delay);
                    }
                }
            }
        }, 500, 1000);
    }

    /**
     * Tears down BLE only when BLE setup is on, and first releases the saved Wi-Fi configuration
     * when that feature is enabled.
     */
    private void disconnectBle() {
        if (AppConfig.bleSetupEnabled) {
            if (AppConfig.saveWifiEnabled) {
                WifiConfigManager.getInstance().release();
            }
            BleWifiProvisioner.getInstance().disconnect();
        }
    }

    /**
     * Runs on the timer thread at timeout: the checker's callback feeds reportBleSetupEvent, and
     * then the logs are uploaded.
     */
    private void reportStatus() {
        if (statusChecker == null) {
            statusChecker = new DeviceStatusChecker();
            statusChecker.setCallback(info -> reportBleSetupEvent(info));
        }
        statusChecker.checkNetStatus(deviceUdn, deviceName);
        uploadLog();
    }

    /**
     * Stores a source value for later reporting. A request or JSON failure stores "1". A reply
     * whose source is "1" stores "3". Any other reply stores its hardware field, or an empty
     * string when that field is absent.
     */
    private void reportDeviceSource(DeviceItem item) {
        DeviceActions.getHardwareInfo(item, new ResponseCallback() {

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                DeviceStatusStore.DeviceStatusReporter.setSource("1");
            }

            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // A successful reply that is not a ResponseData leaves the stored source
                // unchanged.
                if (o != null && o instanceof ResponseData) {
                    ResponseData data = (ResponseData) o;
                    String json = data.body;
                    try {
                        JSONObject obj = new JSONObject(json);
                        String source = "";
                        if (obj.has("source")) {
                            source = obj.getString("source");
                        }
                        String hardware = "";
                        if (obj.has("hardware")) {
                            hardware = obj.getString("hardware");
                        }
                        if (TextUtils.equals(source, "1")) {
                            DeviceStatusStore.DeviceStatusReporter.setSource("3");
                        } else {
                            DeviceStatusStore.DeviceStatusReporter.setSource(hardware);
                        }
                    } catch (JSONException e) {
                        DeviceStatusStore.DeviceStatusReporter.setSource("1");
                        return;
                    }
                }
            }

        });
    }

    /**
     * A null item closes the activity. Otherwise it may save Wi-Fi on the device by its IP, then
     * opens either the rename screen or the update check marked as coming from setup. The activity
     * is finished in both cases, so Back does not return here.
     */
    private void navigateNext(DeviceItem item) {
        if (item == null) {
            getActivity().finish();
            return;
        }
        if (AppConfig.saveWifiEnabled && bleDevice != null && bleDevice.shouldSaveWifi()) {
            // Asynchronous; navigation continues without waiting for the result.
            saveWifi(item.IP);
        }
        if (AppConfig.renameAfterSetup) {
            Intent intent = new Intent(getActivity(), RenameActivity.class);
            startActivity(intent);
            getActivity().finish();
            return;
        }
        Intent intent = new Intent(getActivity(), DeviceUpgradeActivity.class);
        intent.putExtra("ZENTALIA_OTA_VIEW", "ZENTALIA_CHECK_FOR_UPDATE");
        intent.putExtra("ZENTALIA_OTA_FROM_SETUP", true);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Fills the checker's info with the UUID reported over BLE when one is available, and with the
     * RSSI as a number ("-58" gives -58, "" gives 0). It then reports the timeout with the elapsed
     * seconds since startTime.
     */
    private void reportBleSetupEvent(CustomDeviceInfo info) {
        if (bleDevice != null) {
            LPBLEDeviceInfo deviceInfo = bleDevice.getDeviceInfo();
            if (deviceInfo != null) {
                LPBLEDeviceInfo.CommonInfo commonInfo = deviceInfo.getCommonInfo();
                if (commonInfo != null) {
                    info.setUuid(commonInfo.getUuid());
                }
            }
        }
        if (StringUtils.isNumber(rssi)) {
            info.setRssi(StringUtils.parseInt(rssi));
        } else {
            info.setRssi(0);
        }
        AppEventTracker.INSTANCE.reportBleSetup(info, 0, (int) (System.currentTimeMillis() - startTime) / 1000, 10);
    }

    /**
     * One-shot form of a poll tick, triggered by message 5: same lookup order, a fixed 500 ms
     * delay before connectBle, and finishActivity when nothing matches.
     */
    private void lookupDevice(String uuid, String deviceId) {
        DeviceItem item = DeviceManager2.getInstance().findByUuid(uuid);
        if (item == null) item = DeviceManager2.getInstance().findByName(deviceId);
        if (item != null) {
            if (getActivity() != null && getActivity() instanceof LinkDeviceAddActivity) {
                ((LinkDeviceAddActivity) getActivity()).setDeviceItem(item);
            }
            stopPolling();
            mainHandler.sendEmptyMessageDelayed(2, 500);
        } else {
            DeviceItem deviceItem = DeviceCacheService.getInstance().getByUuid(uuid);
            if (deviceItem != null && getActivity() != null && getActivity() instanceof LinkDeviceAddActivity) {
                ((LinkDeviceAddActivity) getActivity()).setDeviceItem(deviceItem);
                stopPolling();
                mainHandler.sendEmptyMessageDelayed(2, 500);
            } else {
                finishActivity();
            }
        }
    }

    private void saveWifi(String deviceIp) {
        DeviceActions.saveWifi(deviceIp, new ResponseCallback() {
            @Override
            public void onFailure(Exception exception) {
                super.onFailure(exception);
                Logger2.error("BLE-SETUP", "FragBLELink3Connecting:checkSuccess:saveWiFi failed:" + exception.getLocalizedMessage());
            }

            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                Logger2.info("BLE-SETUP", "FragBLELink3Connecting:checkSuccess:saveWiFi success");
            }
        });
    }

    public void setBleDevice(BleDeviceItem bleDevice) {
        this.bleDevice = bleDevice;
    }

    /**
     * Argument order is name, UDN, RSSI, display name, firmware version; displayName fills the
     * searching text.
     */
    public void setCheckParams(String deviceName, String udn, String rssi, String displayName, String firmwareVersion) {
        this.deviceName = deviceName;
        this.deviceUdn = udn;
        this.rssi = rssi;
        this.displayName = displayName;
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * The underlined third label opens a help article in an in-app web page; the cancel button
     * leaves through finishActivity.
     */
    @Override
    public void setListeners() {
        super.setListeners();
        if (label3View != null) {
            TextViewUtils.underline(label3View);
            label3View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragBLELink3HelperH5 frag = new FragBLELink3HelperH5();
                    frag.setUrl("https://support.example/support/solutions/articles/72000531116?from_type=app");
                    ((LinkDeviceAddActivity) getActivity()).showFragment(frag, true);
                }

            });
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActivity();
                }

            });
        }
    }

    @Override
    public void applySkin() {
        super.applySkin();
        setupBackground(rootView);

        if (label1View != null) {
            label1View.setTextColor(ThemeColors.primaryTextColor);
        }
        if (label2View != null) {
            label2View.setTextColor(ThemeColors.secondaryTextColor);
        }
        if (label3View != null) {
            label3View.setTextColor(ThemeColors.linkColor);
        }

    }

    /**
     * Must run before updateStatusText(false), which reads cancelButton without a null check. It
     * sets up the toolbar for waiting (no back or next, progress shown) and shows the searching
     * text.
     */
    @Override
    public void findViews() {
        super.findViews();
        label1View = (TextView) rootView.findViewById(R.id.tv_label1);
        label2View = (TextView) rootView.findViewById(R.id.tv_label2);
        label3View = (TextView) rootView.findViewById(R.id.tv_label3);
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        setTitle(rootView, SkinResources2.getString("adddevice_Please_wait"));
        setBackButtonVisible(rootView, false);
        setProgressVisible(rootView, true);
        setNextVisible(rootView, false);
        updateStatusText(true);
    }

    /**
     * Closes the activity when devices are already known; otherwise it returns the flow to the
     * device search step.
     */
    @Override
    public void finishActivity() {
        super.finishActivity();
        if (getActivity() == null) return;
        if (DeviceManager2.getInstance().hasDevices()) {
            getActivity().finish();
        } else {
            ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before listeners, skin and fonts are applied, because those steps use
        // them.
        rootView = inflater.inflate(R.layout.frag_blelink3_checking_device, null);
        findViews();
        setListeners();
        applySkin();
        initToolbar(rootView);
        applyFonts();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 不能锁屏
        }
        // Polling runs only while the page is visible; the next onResume restarts it with a fresh
        // 3 s wait and 60 s window.
        stopPolling();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 不能锁屏
        }
        startPolling();
    }

    public void setApItem(ApItem apItem) {
        this.apItem = apItem;
    }
}
