/*
 * Runs the "connecting" step of direct device setup. On first view creation it asks the selected
 * device to join the chosen access point. It then polls on an IO thread until the device reports
 * that it is on that network, and moves the activity to a success, failure or change-phone-Wi-Fi
 * step. The success callback of connectAp starts the polling, and onResume restarts it once when
 * the activity's waitOnResume flag is set. The polling loop shares the volatile waiting and
 * startTime fields and the statusPending flag with asynchronous status callbacks, which can end
 * the loop or restart its timer. The screen is kept on only while the fragment is resumed.
 */
package com.galsaza.view.pagesmsccontent.easylink.directez4;

import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.zentalia.wiimlight.R;
import com.rxjava.rxlife.RxLife;
import com.skin.SkinUtils;
import com.skin.SkinViews;
import com.skin.font.FontApplier;
import com.skin.font.FontManager;
import com.galsaza.action.ApConnectActions;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ApScanItem;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.presenter.autotrack.DirectSetupTracker;
import com.galsaza.service.DeviceManager2;
import com.galsaza.utils.NumberUtils;
import com.galsaza.utils.TranslateUtils;
import com.galsaza.utils.WiFiUtils;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.utils.http.ResponseData;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;
import config.AppConfig;
import config.ThemeColors;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import org.teleal.cling.protocol.l;

import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicBoolean;

public class FragDirectEZ4Connecting extends FragDirectLinkBase {
    private View rootView = null;
    LinkDeviceAddActivity activity = null;

    DeviceItem deviceItem = null;
    private String ssidName;
    String randomKey = "";

    private TextView connectingText;
    private TextView subtitleView;
    private TextView keepCloseLabel;
    private TextView spanLabel;

    /**
     * Loop condition of waitDeviceOnline. It is cleared by the loop itself on timeout or redirect,
     * and by status callbacks running on other threads on success, so it must be volatile.
     */
    private volatile boolean waiting = false;
    /**
     * Base for the 90 s failure deadline and the 20 s change-Wi-Fi check. Sending setNetwork
     * resets it, which restarts both windows.
     */
    volatile long startTime = 0;
    /**
     * True while a getStatusEx request is outstanding, so at most one status request is in flight
     * at a time.
     */
    private final AtomicBoolean statusPending = new AtomicBoolean(false);
    /**
     * Makes setNetwork go out at most once per wait. Each start of waitDeviceOnline sets it back
     * to true.
     */
    boolean needSetNetwork = true;

    CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (LinkDeviceAddActivity) getActivity();
        // The cached rootView means views are built and the connect request is sent only on the
        // first creation. Later calls return the same view without reconnecting.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_directez3_connecting, null);
            initViews();
            initData();
            applySkin();
        }
        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Restarts polling only when the activity asked for it, for example after the user returns
        // from changing the phone's Wi-Fi.
        resumeWaiting();
    }

    private void connectSelectedAp() {
        if (getActivity() == null) {
            return;
        }

        LinkDeviceAddActivity activity = (LinkDeviceAddActivity) getActivity();
        // Uses the static selectedAp and the password that the password step stored on the
        // activity before showing this step.
        connectAp(LinkDeviceAddActivity.selectedAp, activity.wifiPassword);
    }

    private void connectAp(ApScanItem apItem, String pwd) {
        ApConnectActions.connectAp(deviceItem, apItem, pwd, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                Logger2.error("DirectConnect", "FragDirectEZ4Connect:onFailure: connectAp onFailure: " + e);
                // A failed request leads to the fail page only when AppConfig.returnToFailPage is
                // set. Otherwise it is only logged, polling never starts, and the screen stays on
                // "connecting".
                if (AppConfig.returnToFailPage) {
                    LinkDeviceAddActivity.apConnecting = false;
                    toFailPage();
                }
            }

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                ResponseData responseData = (ResponseData) data;
                if (responseData != null) {
                    Logger2.debug("DirectConnect", "FragDirectEZ4Connect:onSuccess: connectAp onSuccess " + responseData.body);
                }

                // Polling begins only after the device has accepted the join request.
                startWaitingForDevice();
            }
        });
    }

    // 16-digit key, generated once and reused
    private String generateRandomKey() {
        // Any key whose length is not 16, including the initial empty string, is replaced by 16
        // digits, each from SecureRandom.nextInt(10). The first call on "" (length 0) generates a
        // key, and later calls return that same key.
        if (randomKey == null) {
            randomKey = new String();
        }
        if (randomKey == null || randomKey.length() != 16) {
            randomKey = "";
            SecureRandom random = new SecureRandom();
            for (int i = 0; i < 16; i++) {
                int val = random.nextInt(10);
                randomKey += String.valueOf(val);
            }
        }
        return randomKey;
    }

    private boolean isPhoneConnected() {
        final String currentWiFiName = WiFiUtils.getCurrentSsid();
        // selectedAp.SSID is a hex string. Its bytes are turned into a String with the platform
        // default charset and compared with the phone's current SSID.
        boolean phoneConnectSuccess = TextUtils.equals(currentWiFiName, new String(ConvertUtils.hexString2Bytes(LinkDeviceAddActivity.selectedAp.SSID)));
        Logger2.debug("DirectConnect", "FragDirectEZ4Connect:isPhoneConnectSuccess:phoneConnectSuccess=" + phoneConnectSuccess);
        return phoneConnectSuccess;
    }

    private boolean isEssidMatch(DeviceItem device) {
        // A device with no status counts as not matching. Otherwise the essid the device reports
        // is compared with the decoded target SSID.
        if(device == null || device.devStatus == null) {
            return false;
        }

        String ssid = device.devStatus.essid;
        String destSSID = new String(ConvertUtils.hexString2Bytes(LinkDeviceAddActivity.selectedAp.SSID));
        boolean essidMatch = TextUtils.equals(ssid, destSSID);
        if (essidMatch) {
            Logger2.info("DirectConnect", "FragDirectEZ4Connect:essid=" + ssid + ",destSSID=" + destSSID + ":phone direct connect, equal, wait");
        } else {
            Logger2.error("DirectConnect", "FragDirectEZ4Connect:essid=" + ssid + ",destSSID=" + destSSID + ":phone direct connect, not equal, failed");
        }

        return essidMatch;
    }

    /**
     * Blocks its IO thread. The first 6 s sleep gives the device time to switch networks, and the
     * deadlines count from after it. Each pass checks the 90 s deadline, then the 20 s phone
     * check, then the device state, then sleeps 2 s.
     */
    private void waitDeviceOnline(SingleEmitter emitter) throws InterruptedException {
        waiting = true;

        Thread.sleep(6000);

        needSetNetwork = true;

        startTime = SystemClock.elapsedRealtime();

        if (deviceItem == null) {
            // Thrown inside Single.create, so RxJava delivers it to the error consumer in
            // startWaitingForDevice, where it is only logged.
            throw new IllegalArgumentException("FragDirectEZ4Connecting deviceItem is Null!!!");
        }

        Logger2.info("DirectConnect", "FragDirectEZ4Connect:waitDeviceOnline start [thread:" + Thread.currentThread().getId() + "]");
        String uuid = deviceItem.uuid;
        while (waiting) {
            //在规定时间内没连接成功 90秒连接时长
            if (SystemClock.elapsedRealtime() - startTime >= 90000) {
                // The result of l.e().o(uuid) chooses which failure code is reported: 4 when true,
                // 2 otherwise.
                boolean isBleConnect = l.e().o(uuid);
                if (isBleConnect) {
                    DirectSetupTracker.INSTANCE.reportDirectSetup(0 , 4,deviceItem);
                }else {
                    DirectSetupTracker.INSTANCE.reportDirectSetup(0 , 2,deviceItem);
                }
                toFailPage();
                waiting = false;
                break;
            }
            DeviceItem find = DeviceManager2.getInstance().findByUuid(uuid);
            // From 20 s on, if the device is not found by uuid and the phone is not on the target
            // SSID, the user must switch networks by hand. For example, at 22 s with no device and
            // the phone on another network, the loop redirects and stops.
            if (SystemClock.elapsedRealtime() - startTime >= 20000) {
                //20s后依然没连上设备ap
                if (find == null && !isPhoneConnected()) {
                    //20s后如果手机还没连上则需要手动连接
                    toChangeWiFiPage();
                    waiting = false;
                    break;
                }
            }

            if (find != null) {
                // The found device becomes the app-wide selected device and the activity's device
                // item, so later steps work on the fresh instance.
                WAApplication.instance.selectedDevice = find;
                LinkDeviceAddActivity activity = (LinkDeviceAddActivity) getActivity();
                activity.setDeviceItem(find);
                Logger2.info("DirectConnect", "FragDirectEZ4Connect:waitDeviceOnline find != null");

                final DeviceItem device = find;
                if (WiFiUtils.instance.isZentaliaAp()) {
                    Logger2.info("DirectConnect", "FragDirectEZ4Connect:waitDeviceOnline is ZentaliaAp");
                    // This callback runs asynchronously, and the loop keeps polling every 2 s.
                    // getStatusEx is issued again only after the pending one has answered.
                    if (statusPending.compareAndSet(false, true)) {
                    DeviceActions.getStatusEx(device, new DeviceActions.StatusCallback() {
                        @Override
                        public void onError(Throwable e) {
                            Logger2.error("DirectConnect", "FragDirectEZ4Connect:waitDeviceOnline essid:" + (device.devStatus != null ? device.devStatus.essid : null));

                            // The request failed, so the decision uses the status cached on the
                            // device. Success needs netstat 2 and a matching essid. Otherwise the
                            // pending flag is cleared so the next pass asks again. On the success
                            // path the flag stays set, so no further requests are sent.
                            if (!(device.devStatus != null &&
                                        device.devStatus.netstat == 2 && isEssidMatch(device))) {
                                statusPending.set(false);
                                return;
                            }

                            toSuccessPage();
                            waiting = false;
                        }

                        @Override
                        public void onStatusEx(String response, DeviceProperty info) {
                            statusPending.set(false);
                            Logger2.info("DirectConnect", "FragDirectEZ4Connect:waitDeviceOnline:getStatusEx: response=" + response);
                            // netstat 2 with SSIDStrategy "2" sends setNetwork once with the
                            // random key and restarts the timer, giving the device a fresh 90 s.
                            // The result of setNetwork is only logged. Success is decided on later
                            // passes, not here.
                            if (info.netstat == 2 && TextUtils.equals(info.SSIDStrategy, "2")) {
                                Logger2.debug("DirectConnect", "FragDirectEZ4Connect:setNetWork");
                                if (needSetNetwork) {
                                    needSetNetwork = false;
                                    startTime = SystemClock.elapsedRealtime();
                                    DeviceActions.setNetwork(device, generateRandomKey(), new ResponseCallback() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            super.onFailure(e);

                                            Logger2.debug("DirectConnect", "FragDirectEZ4Connect:setNetWork failed");
                                        }

                                        @Override
                                        public void onSuccess(Object data) {
                                            super.onSuccess(data);

                                            Logger2.debug("DirectConnect", "FragDirectEZ4Connect:setNetWork success");
                                        }
                                    });
                                }
                            }
                        }
                    });
                    }
                } else {
                    Logger2.info("DirectConnect", "FragDirectEZ4Connect:waitDeviceOnline is not ZentaliaAp");

                    // Without that access-point check, no status request is sent, and success is
                    // judged only from the status already held by the found device.
                    if (device.devStatus != null &&
                            device.devStatus.netstat == 2 && isEssidMatch(device)) {
                        toSuccessPage();
                        waiting = false;
                    }
                }
            } else {
                Logger2.info("DirectConnect", "FragDirectEZ4Connect:waitDeviceOnline find == null");
            }

            // With 2 s between passes, a full timeout is about 6 s plus 90 s, which is roughly 45
            // passes.
            Thread.sleep(2000);
        }
    }

    void startWaitingForDevice() {
        // Runs the blocking loop on an IO thread. RxLife.as(this) ties the subscription to this
        // fragment's lifecycle, and both consumers only log.
        Single.create(emitter -> waitDeviceOnline(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .as(RxLife.as(this))
                .subscribe(o -> {
                    Logger2.info("DirectConnect", "[thread:" + Thread.currentThread().getId() + "] FragDirectEZ4Connect:waitDeviceOnline success:");
                }, e -> {
                    Logger2.error("DirectConnect", "[thread:" + Thread.currentThread().getId() + "] FragDirectEZ4Connect:waitDeviceOnline Error:" + e);
                });
    }

    private void resumeWaiting() {
        // The flag is consumed before polling starts, so a second resume does not start another
        // loop.
        if (LinkDeviceAddActivity.waitOnResume == true) {
            LinkDeviceAddActivity.waitOnResume = false;
            startWaitingForDevice();
        }
    }

    private void toChangeWiFiPage() {
        Logger2.debug("DirectConnect", "FragDirectEZ4Connect:toChangeWiFiPage: toChangeWiFiPage");
        // Uses the activity captured in onCreateView. Navigation is skipped when it is null.
        if (activity == null) {
            return;
        }

        FragDirectEZ4ChangePhoneWiFi frag = new FragDirectEZ4ChangePhoneWiFi();
        activity.showFragment(frag, true);
    }

    private void toFailPage() {
        Logger2.debug("DirectConnect", "FragDirectEZ4Connect:toFailPage: toFailPage");
        if (activity == null) {
            return;
        }
        activity.showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ4_CONNECT_FAILED);
    }

    private void toSuccessPage() {
        Logger2.debug("DirectConnect", "FragDirectEZ4Connect:toSuccessPage: toSuccessPage");
        if (activity == null) {
            return;
        }

        activity.showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ4_SUCCESS);
        // First argument 1 marks success, against 0 on the failure reports in waitDeviceOnline.
        DirectSetupTracker.INSTANCE.reportDirectSetup(1 , 0,deviceItem);
    }

    //取色值
    private void applyColors() {
        if (this.connectingText != null) {
            this.connectingText.setTextColor(ThemeColors.iconColor);
        }

        if (this.subtitleView != null) {
            this.subtitleView.setTextColor(ThemeColors.dividerColor);
        }

        //titlebar
        applyTitleBarStyle(rootView);
    }


    private void applyFonts() {
        // Fonts are replaced only when skin fonts are enabled. Otherwise the layout's typefaces
        // stay.
        if (AppConfig.useSkinFonts) {
            // 取字体
            FontApplier.getInstance().applyTypeface(keepCloseLabel, FontManager.getInstance().getTypeface());
            FontApplier.getInstance().applyTypeface(connectingText, FontManager.getInstance().getTypeface());
            FontApplier.getInstance().applyTypeface(subtitleView, FontManager.getInstance().getTypeface());
        }
    }

    public void applySkin() {
        applyFonts();
        applyColors();
    }

    /**
     * Sets all texts first, then reads the selected device, then sends the connect request. With
     * no selected device the request is never sent.
     */
    public void initViews() {

        this.connectingText = (TextView) this.rootView.findViewById(R.id.txt_connecting);
        this.subtitleView = (TextView) this.rootView.findViewById(R.id.txt_label1);
        keepCloseLabel = (TextView)this.rootView.findViewById(R.id.tv_label0);
        spanLabel = (TextView)this.rootView.findViewById(R.id.txt_label2);

        if (keepCloseLabel != null) {
            keepCloseLabel.setText(SkinUtils.getString("adddevice_Keep_your_router__phone__and_device_close_to_each_other_"));
        }

        //左右按钮
        this.setLeftButtonVisible(this.rootView, false);
        this.setRightButtonVisible(this.rootView, false);

        this.setTitle(this.rootView, TranslateUtils.translate("adddevice_CONNECTING"));


        SkinViews.setText(this.connectingText, SkinUtils.getString("adddevice_Connecting___"), 0);
        this.subtitleView.setText(SkinUtils.getString("adddevice_Please_wait__it_might_take_a_minute_"));

        ssidName = "";
        if (LinkDeviceAddActivity.selectedAp != null) {
            ssidName = NumberUtils.decodeString(LinkDeviceAddActivity.selectedAp.SSID);
        }
        // The template is filled with the decoded SSID, and the span is added only when the name
        // appears after position 0. For "Connecting to Home..." with "Home" at index 14,
        // characters 14 to 18 are colored. An empty SSID gives index 0, so no span is added.
        String originalStr = SkinUtils.getString(SkinUtils.getString("adddevice_The_speaker_is_connecting_to_network_________"));
        originalStr = String.format(originalStr, ssidName);
        int index = originalStr.indexOf(ssidName);

        SpannableString s = new SpannableString(originalStr);
        if (index > 0) {
            // The ClickableSpan only recolors the SSID without underline. Its onClick does
            // nothing.
            s.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);

                    ds.setColor(ThemeColors.highlightColor);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View v) {
                }
            }, index, index + ssidName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        spanLabel.setText(s);
        // A transparent highlight stops a tap on the span from flashing a background.
        spanLabel.setHighlightColor(Color.TRANSPARENT);

        // Without LinkMovementMethod, the TextView would not deliver touches to the ClickableSpan.
        spanLabel.setMovementMethod(LinkMovementMethod.getInstance());

        deviceItem = WAApplication.instance.selectedDevice;
        if (deviceItem == null) {
            return;
        }

        connectSelectedAp();
    }

    public void initData() {
    }
}
