/*
 * Drives a device-search screen in the add-device flow: it polls the app's known-device list,
 * optionally scans over BLE, and moves the user on to the next setup step or closes the screen. A
 * background ScanThread reads the device count every 300 ms and posts each result to uiHandler
 * through updateSearchResult. On the UI thread that result updates the result text, buttons and
 * hints, and decides whether to finish the activity or, after repeated empty polls, route to a tip
 * step. uiHandler also runs an endless searching-hint animation and treats message 2000 as "stop
 * the search", which both a found BLE device and a 15-second scan timeout send. A Wi-Fi broadcast
 * receiver is registered on the activity in onCreate and onCreateView and removed in
 * onDestroyView. The scan thread is created in onResume and dropped in onPause, so each resume
 * starts a fresh one.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blesdk.core.device.BleDeviceItem;
import com.blesetup.core.session.SessionManager;
import com.zentalia.wiimlight.R;
import com.galsaza.action.AppFirstTimeSessions;
import com.galsaza.action.CurrentDeviceId;
import com.galsaza.action.log.LogManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager2;
import com.galsaza.service.errordevice.ErrorDeviceManager;
import com.zentalia.wiimu.common.view.dialog.DialogUtils;
import com.galsaza.utils.LanguageUtil;
import com.galsaza.utils.SourceConfig;
import com.galsaza.utils.WifiUtils;
import com.galsaza.utils.device.DeviceRouterUtils;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.utils.ble.BleDialogManager;
import com.galsaza.utils.ble.BleStateNotifier;
import com.galsaza.view.custom_view.Radar;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.FeedbackActivity;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3HelperH5;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3IndicatorNotOn;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLElink3Product;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;
import com.lp.ble.manager.BleScanListener;
import com.lp.ble.manager.BleWifiProvisioner;
import com.skin.SkinResources2;
import com.skin.font.FontApplier;
import com.skin.font.FontManager;

import config.AppConfig;
import config.ThemeColors;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class FragEasyLinkNewSearchDevices extends FragDirectLinkBase {
    /**
     * Upper bound of the message codes that uiHandler cycles through: with 6, the hint ticks use
     * codes 0 to 5 and then wrap back to 0. It is static, so every instance of this fragment
     * shares it.
     */
    private static int hintCycleLimit = 6;
    /**
     * Static handler shared by all instances, bound to the looper of the thread that loads the
     * class. It carries the delayed no-device fallback, and every path that finds devices clears
     * it.
     */
    private static Handler searchHandler = new Handler();
    /**
     * Background poller. It sleeps 300 ms, skips the poll while Wi-Fi is unusable, and otherwise
     * reports the current device count to updateSearchResult. It runs until stopRunning clears
     * isRunning or the elapsed-time limit is reached.
     */
    class ScanThread extends Thread {
        private boolean isRunning = true;

        /**
         * Start of the current timing window. It is reset on every poll skipped for missing Wi-Fi,
         * so the auto-stop limit only counts time spent with a usable network.
         */
        private long lastScanActivity = 0;
        /**
         * With Long.MAX_VALUE, the elapsed-time check in runMain cannot succeed, so the loop ends
         * only through stopRunning.
         */
        private long autoStopAutoScanDuration = Long.MAX_VALUE;
        private long nowTime = 0;
        /**
         * Counts calls to checkFoundAgain; the first call reads 0 and every later call reads at
         * least 1.
         */
        private AtomicInteger hasCloseAudio = new AtomicInteger(0);
        /**
         * Counts polls that found no devices; it is incremented by checkEmptyTimeout and read by
         * getEmptyPollCount.
         */
        private AtomicInteger bluetoothScanFailCount = new AtomicInteger(0);

        /**
         * Runs on the worker thread. Each updateSearchResult call posts a runnable to uiHandler,
         * so every view change happens on the UI thread.
         */
        private void runMain() {
            lastScanActivity = System.currentTimeMillis();

            do {
                try {
                    // Poll interval. An interrupt only prints the stack trace, and the loop goes
                    // on.
                    Thread.sleep(300L);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                // Without Wi-Fi, a poll still runs when AP-mode search is enabled and the AP is
                // both enabled and connected; in every other case the poll is skipped.
                if (WifiUtils.isWifiUnavailable()) {
                    if (AppConfig.apModeSearchEnabled) {
                        // The empty branch falls through to the poll below.
                        if (WifiUtils.isApEnabled() && WifiUtils.isApConnected()) {

                        } else {
                            lastScanActivity = System.currentTimeMillis();
                            continue;
                        }
                    } else {
                        lastScanActivity = System.currentTimeMillis();
                        continue;
                    }
                }
                nowTime = System.currentTimeMillis();

                // Final poll: reports the count with needStop true, clears isRunning and returns
                // without looping again.
                if ((nowTime - lastScanActivity) >= autoStopAutoScanDuration) {
                    int devicescount = getDeviceCount();
                    updateSearchResult(devicescount, true);
                    isRunning = false;
                    return;
                }
                // Regular poll with needStop false. This is posted every 300 ms for as long as the
                // thread runs.
                int devicescount = getDeviceCount();
                updateSearchResult(devicescount, false);
            } while (isRunning);
        }

        /**
         * getAndAdd returns the previous value, so the first call gives false and every later call
         * gives true. Example: call 1 reads 0 and returns false; call 2 reads 1 and returns true.
         */
        public boolean checkFoundAgain() {
            int count = this.hasCloseAudio.getAndAdd(1);
            if (count >= 1)
                return true;
            return false;
        }

        /**
         * Increments the empty-poll count and returns true once 10 earlier calls have been made.
         * Example: the 11th call reads 10 and returns true, and so does every call after it.
         */
        public boolean checkEmptyTimeout() {
            int count = this.bluetoothScanFailCount.getAndAdd(1);
            if (count >= 10) {
                return true;
            }
            return false;
        }

        /**
         * Reads the empty-poll count without changing it. updateSearchResult calls it after
         * checkEmptyTimeout, so on the fourth empty poll it already reads 4.
         */
        public int getEmptyPollCount() {
            AtomicInteger counter = this.bluetoothScanFailCount;
            if (counter == null)
                return 0;
            return counter.get();
        }

        /**
         * Only clears the flag: the do-while loop ends after the current sleep and poll finish, so
         * one more result may still be posted.
         */
        public void stopRunning() {
            isRunning = false;
        }

        @Override
        public void run() {
            // A Thread built without a Runnable does nothing in super.run(), so all the work is in
            // runMain.
            super.run();
            runMain();
        }
    }

    /**
     * Inflated only while null, so the same view tree is reused across onCreateView calls until
     * onDestroyView clears it.
     */
    private View rootView = null;

    private TextView noInternetHintText = null;
      private TextView searchHintText = null;
    private TextView deviceStatusText = null;
    private TextView extraHintText = null;
    private Button addDeviceButton = null;

    /**
     * Text shown by the hint animation; it is set in bindViews and must be set before uiHandler's
     * first tick.
     */
    private String searchingMessage = null;

    private RelativeLayout contentLayout = null;
    private TextView secondaryText = null;
    private TextView tertiaryText = null;
    private TextView quaternaryText = null;
    private ImageView wifiList = null;

    private boolean pendingFlag = false;
    /**
     * When false, onResume still creates a ScanThread but does not start it, and no new thread is
     * created until onPause clears the field.
     */
    private boolean autoStartScan = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // First registration attempt; the receiverRegistered flag makes any later call a no-op
        // until the receiver is removed.
        registerWifiReceiver();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The host activity is finished only when finishOnBack is set; otherwise the base class
        // handles the back press alone.
        if (finishOnBack) {
            getActivity().finish();
        }
    }

    /**
     * bindViews must run before initButtonListeners and applyStyles, because both use the views it
     * looks up. bindViews also starts the hint animation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated without a parent, so this view tree is kept and reused even when the
            // fragment is shown again.
            rootView = inflater.inflate(R.layout.frag_link_add_new, null);
        }

        bindViews();
        initButtonListeners();
        applyStyles();
        // Registers again after onDestroyView has removed the receiver and cleared the flag, for
        // example when the view is recreated from the back stack.
        registerWifiReceiver();
        return rootView;
    }

    /**
     * Wires the add, Wi-Fi settings, direct-mode, confirm and FAQ controls. The add button picks
     * the next setup step from AppConfig flags, and the first matching flag in the if-chain wins.
     */
    public void initButtonListeners() {
        initBaseListeners(rootView);
        addDeviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The source tag is set before any branch, so it is recorded whichever step is
                // shown.
                SourceConfig.instance.setSource("3");
                // May be null; the direct-connection branches below require a non-null device
                // whose netstat is not 2.
                DeviceItem device = WAApplication.instance.selectedDevice;

                // Branch order sets priority. For example, with both baiduLoginEnabled and
                // wpsStepEnabled set, only the Baidu login step is shown.
                if (AppConfig.baiduLoginEnabled) {
                    ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_BAIDU_LOGIN_READY);

                } else if (AppConfig.wpsStepEnabled) {
                    ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_STEP_WPS);

                } else if (WifiUtils.isDirectConnection()&&device!=null&&device.devStatus.netstat!= 2) {
                    // EZ4 takes precedence over EZ3; with neither flag set, the plain
                    // choose-network step is used.
                    if (AppConfig.directEz4Enabled)
                        ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ4_CHOOSE_APLIST);
                    else if (AppConfig.directEz3Enabled)
                        ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ3_CHOOSE_APLIST);
                    else ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_CHOOSE_NETWORK);
                } else if (AppConfig.bleLinkEnabled || AppConfig.bleWpsLinkEnabled) {
                    // With BLE or BLE-WPS linking enabled, the direct device list replaces the
                    // BLE-WPS step when directDeviceListEnabled is set.
                    if(AppConfig.directDeviceListEnabled)
                    {
                        ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_DEVICE_LIST);
                    }
                    else ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_BLE_WPS);
                } else if (AppConfig.bleLink3Enabled||AppConfig.bleLink3SetupEnabled) {
                    // The step change runs 400 ms later, and getActivity() is read at that time,
                    // not when the button is tapped.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (AppConfig.ble3WpsEnabled) {
                                ((LinkDeviceAddActivity) getActivity())
                                        .showStep(LinkDeviceAddActivity.STEPLINK.LINK_BLE3_WPS);
                            } else if (AppConfig.ble3IndicatorPageEnabled) {
                                ((LinkDeviceAddActivity) getActivity())
                                        .showFragment(new FragBLELink3IndicatorNotOn(), false);
                            } else {
                                if (WifiUtils.isDirectConnection())
                                    ((LinkDeviceAddActivity) getActivity())
                                            .showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_SELECT_DEVICE);
                                 else if (AppConfig.directDeviceListEnabled)
                                    ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_DEVICE_LIST);
                                 else if (AppConfig.ble3SearchEnabled) {
                                    ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_BLE3_SEARCH);
                                } else {
                                    ((LinkDeviceAddActivity) getActivity())
                                            .showStep(LinkDeviceAddActivity.STEPLINK.LINK_BLE3_POWERON);
                                }
                            }

                        }
                    }, 400);
                    // This runs synchronously, so when the flag reads back true,
                    // handleConnectDevice is called before the delayed step change posted above.
                    AppFirstTimeSessions.setConnectDevice(true);
                    if (AppFirstTimeSessions.getConnectDevice())
                    {
                        ((LinkDeviceAddActivity) getActivity()).handleConnectDevice();
                    }
                } else if (AppConfig.directLinkEnabled) {
                    /*direct 时候 是选择设备界面*/

                    if (WifiUtils.isDirectConnection()&&device!=null&&device.devStatus.netstat!= 2) {

                        // Same EZ4, EZ3, plain order as the earlier direct-connection branch, but
                        // reached only when directLinkEnabled is the first matching flag.
                        if (AppConfig.directEz4Enabled)
                            ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ4_CHOOSE_APLIST);
                        else if (AppConfig.directEz3Enabled)
                            ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ3_CHOOSE_APLIST);
                        else ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_CHOOSE_NETWORK);

                    } else if (AppConfig.directLinkDeviceListEnabled) {
                        ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_DEVICE_LIST);
                    } else {
                        ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_SELECT_DEVICE);
                    }
                } else if(AppConfig.speakerCompatibleStepEnabled)
                {
                    ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_SPEAKER_COMPATIBLE);

                }
                else if(AppConfig.only2p4GStepEnabled)
                {
                    ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_2P4G);

                }
                else {
                    ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_INPUT_PWD);
                }
            }

        });

        /**
         * 前往Wifi设置。
         */
        wifiSettingButton.setOnClickListener(v -> openWifiSettings(v));
        // The direct-mode button gets a listener only when the feature flag is set and the layout
        // has the view.
        if(AppConfig.directModeButtonEnabled)
        {
            if(directModeButton!=null)
            {
                directModeButton.setOnClickListener(v -> onDirectModeClick(v));
            }

        }
        // Confirm and FAQ controls are optional in the layout and are skipped when null.
        if(confirmButton!=null)
        {
            confirmButton.setOnClickListener(v -> onConfirmClick(v));
        }
        if(faqText!=null)
        {
            faqText.setOnClickListener(v -> onFaqClick(v));
        }

    }

    private void openWifiSettings(View v) {
        // Opens the system Wi-Fi settings screen through its standard action string.
        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
        startActivity(intent);

    }

    /**
     * Direct-mode and confirm both just leave the page through exitSearchPage, with the same
     * checks that method applies.
     */
    private void onDirectModeClick(View v) {

        exitSearchPage();
    }
    private void onConfirmClick(View v) {
        exitSearchPage();

    }

    private void onFaqClick(View v) {

        showFaqPage();
    }

    /**
     * Called only from bindViews when productHelpEnabled is set; a layout without txt_help skips
     * it.
     */
    @SuppressLint("StringFormatInvalid")
    public void initHelpLink() {
        TextView textViewHelp = (TextView)rootView.findViewById(R.id.txt_help);
        if (textViewHelp != null) {
            textViewHelp.setText(SkinResources2.getString("adddevice_Help"));
            textViewHelp.setTextColor(ThemeColors.iconColor);
            textViewHelp.setOnClickListener(v->onHelpClick(v));
            }
    }
    /**
     * With productHelpEnabled, opens the product page tagged "deviceadd"; otherwise opens the H5
     * helper page. Both are shown in vlink_add_frame with the back-stack flag set to true.
     */
    private void onHelpClick(View v) {
        LogManager.e("UI", "FragEasyLinkNewSearchDevices:initHelpEvet:onClick");
        if (AppConfig.productHelpEnabled) {
            FragBLElink3Product content = new FragBLElink3Product();
            content.setSource("deviceadd");
            FragmentNavigator.showFragment(getActivity(), R.id.vlink_add_frame, content, true);
            return;
        }
        FragBLELink3HelperH5 blelink = new FragBLELink3HelperH5();
        blelink.setUrl("");
        FragmentNavigator.showFragment(getActivity(), R.id.vlink_add_frame, blelink, true);
    }

    /**
     * Opens the same H5 helper page as the help link, but with the FAQ title set.
     */
    private void showFaqPage()
    {
        FragBLELink3HelperH5 blelink = new FragBLELink3HelperH5();
        blelink.setUrl("");
        blelink.setTitle(SkinResources2.getString("setting_FAQ"));
        FragmentNavigator.showFragment(getActivity(), R.id.vlink_add_frame, blelink, true);

    }
    /**
     * Base view style and status bar come first, then fonts, then theme colours and backgrounds.
     */
    public void applyStyles() {
        ViewUtils.applyViewStyle(rootView, true);
        ViewUtils.applyStatusBar(getActivity(), true, ThemeColors.cardColor);
        applyFonts();
        applyTheme();
    }

    /**
     * Returns early when the view tree has been released, because every step below works on views
     * from it.
     */
    public void applyTheme() {
        if (rootView == null) return;
        applyBaseTheme( rootView);

        if (searchHintText != null) {
            searchHintText.setTextColor(ThemeColors.iconColor);
        }
        if(AppConfig.centeredSearchLayout)
        {
            if (searchHintText != null) {
                // The cast assumes the hint's parent is a RelativeLayout; CENTER_HORIZONTAL needs
                // those layout params.
                RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams) searchHintText.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                searchHintText.setLayoutParams(params);
                searchHintText.setGravity(Gravity.CENTER);
                // Keeps the current typeface and adds bold.
                searchHintText.setTypeface(searchHintText.getTypeface(), Typeface.BOLD);
            }

            if(deviceStatusText != null)
            {
                deviceStatusText.setGravity(Gravity.CENTER);
            }
            if(noInternetHintText != null)
            {
                noInternetHintText.setGravity(Gravity.CENTER);
            }
        }
        if (searchResultText != null) {
            searchResultText.setTextColor(ThemeColors.highlightColor);
        }
        // Builds the themed button background, tinted with the selected and pressed colours when a
        // ColorStateList is available.
        Drawable d = SkinResources2.getDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.btn_background));
        ColorStateList sl = SkinResources2.createColorStateList(ThemeColors.selectedColor, ThemeColors.pressedColor);

        if (sl != null) {
            d = SkinResources2.tintDrawable(d, sl);
        }

        // The text colour is applied whenever the button and drawable exist; the background only
        // when addButtonBackgroundEnabled is set.
        if (addDeviceButton != null && d != null) {
            if(AppConfig.addButtonBackgroundEnabled)
            {
                addDeviceButton.setBackground(d);
            }
            addDeviceButton.setTextColor(ThemeColors.subtitleColor);
        }
        if(AppConfig.directButtonBackgroundEnabled)
        {

            // The direct-mode button gets its own drawable built here, not the one made for the
            // add button.
            Drawable directBackground = SkinResources2.getDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.btn_background));
            ColorStateList directsl = SkinResources2.createColorStateList(ThemeColors.selectedColor, ThemeColors.pressedColor);

            if (directsl != null) {
                directBackground = SkinResources2.tintDrawable(directBackground, directsl);
            }

            if (directModeButton != null && directBackground!= null) {

               directModeButton.setBackground(directBackground);
               directModeButton.setTextColor(ThemeColors.subtitleColor);

            }
        }
        // Rebuilt for the Wi-Fi settings button. Here the tint is applied without the null check
        // used above.
        d = SkinResources2.getDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.btn_background));
        sl = SkinResources2.createColorStateList(ThemeColors.selectedColor, ThemeColors.pressedColor);
        d = SkinResources2.tintDrawable(d, sl);
        if (wifiSettingButton != null && d != null) {

            wifiSettingButton.setBackground(d);
            wifiSettingButton.setTextColor(ThemeColors.subtitleColor);
        }
        // In outdoor mode the Wi-Fi hint is centred horizontally.
        if(AppConfig.outdoorModeEnabled)
        {
            wifiHintText.setGravity(Gravity.CENTER_HORIZONTAL);
        }

    }

    /**
     * Only with customFontEnabled: content typeface for the text views, button typeface for the
     * two buttons.
     */
    private void applyFonts() {
        if (AppConfig.customFontEnabled) {
            FontApplier.getInstance().applyTypeface(searchHintText, FontManager.getInstance().getContentTypeface());
            FontApplier.getInstance().applyTypeface(searchResultText, FontManager.getInstance().getContentTypeface());
            FontApplier.getInstance().applyTypeface(deviceStatusText, FontManager.getInstance().getContentTypeface());
            FontApplier.getInstance().applyTypeface(wifiHintText, FontManager.getInstance().getContentTypeface());
            FontApplier.getInstance().applyTypeface(addDeviceButton, FontManager.getInstance().getButtonTypeface());
            FontApplier.getInstance().applyTypeface(wifiSettingButton, FontManager.getInstance().getButtonTypeface());
        }
    }

    /**
     * Opens the outdoor-mode container with FRAGMENT_TAG "Out_Door", then closes this page through
     * exitSearchPage.
     */
    private void openOutdoorMode() {
        if (getActivity() == null)
            return;

        Intent intent = new Intent(getActivity(), ContainerActivity.class);
        intent.putExtra("FRAGMENT_TAG", "Out_Door");
        getActivity().startActivity(intent);
        exitSearchPage();
    }

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int flag = msg.what;
            String newTxt = searchingMessage;
            // Ends the search without scheduling another tick, which also stops the animation.
            if (flag == 2000) {  //BLE_SCAN_STOP_FLAG
                stopSearch();
                return;
            }
            // The tick code does not change the text: every tick writes searchingMessage followed
            // by two spaces and three dots.
            searchHintText.setText(newTxt + "  ...");
            // With searchHintWithDeviceName, the plain message replaces the dotted one.
            if (AppConfig.searchHintWithDeviceName)
                searchHintText.setText(searchingMessage);
            if (AppConfig.directEz3Enabled) {
                searchHintText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }

            // Wraps the code. Example: tick 5 gives 6, which is not below hintCycleLimit, so the
            // next message is 0.
            int newFlag = flag + 1;
            if (newFlag >= hintCycleLimit)
                newFlag = 0;
            this.sendEmptyMessageDelayed(newFlag, 500);
        }
    };

    /**
     * Set by checkBluetoothSupport; it stays null until BLE support has been confirmed.
     */
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Checks, in order, for the BLE system feature, Android Lollipop or later, and a Bluetooth
     * adapter, and shows a failure toast on the first check that fails. Only when all pass does it
     * go on to checkBluetoothEnabled.
     */
    private void checkBluetoothSupport() {
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("content_Fail"));
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("content_Fail"));
            return;
        }

        if (getActivity() == null) return;
        BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);

        bluetoothAdapter = bluetoothManager.getAdapter();

        if (bluetoothAdapter == null) {
            WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("content_Fail"));
            return;
        }

        checkBluetoothEnabled();
    }

    /**
     * If Bluetooth is off, asks the user to enable it with request code 1 and does not start the
     * scan here; if it is on, the scan starts at once.
     */
    private void checkBluetoothEnabled() {
        LogManager.e("BLE-SETUP", "FragEasyLinkNewSearchDevices  checkBTEnable++");
        if (bluetoothAdapter == null) return;
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, 1);
        } else {
            startBleScan();
        }
    }

    /**
     * First makes the device under CurrentDeviceId the app's current device, unless it is marked
     * as a build backup. It then tears down the BLE session and provisioner and finishes the
     * activity, but only while no BLE dialog is showing, as judged both by BleDialogManager and by
     * bleDialogShowing.
     */
    private void exitSearchPage() {
        String devId = CurrentDeviceId.getCurrentUuid();
        if (!TextUtils.isEmpty(devId)) {
            DeviceItem dev = DeviceManager2.getInstance().getDeviceByUuid(devId);
            if (dev != null && !dev.devStatus.isBuildBackup())
                WAApplication.instance.currentDevice = dev;
        }

        if (getActivity() == null) return;
        // While the BLE dialog is up, the page stays open and nothing is disconnected.
        if (BleDialogManager.instance.isShowing()) return;

        if (!bleDialogShowing) {
            // Callbacks are cleared after disconnecting, so later BLE events no longer reach this
            // finished page.
            BleDialogManager.instance.dismiss();
            if (AppConfig.bleSessionEnabled) {
                SessionManager.getInstance().disconnect();
                SessionManager.getInstance().setCallback(null);
            }
            BleWifiProvisioner.getInstance().disconnect();
            BleWifiProvisioner.getInstance().setCallback(null);

            getActivity().finish();
        }
    }

    /**
     * Stopping any previous scan first keeps repeated calls from running two scans.
     */
    private void startBleScan() {
        BleWifiProvisioner.getInstance().stopScan();
        LogManager.e("BLE-SETUP", "FragEasyLinkNewSearchDevices  on Searching page start scan ble device+++");
        BleWifiProvisioner.getInstance().startScan(bleScanCallback);
        // A 15-second timeout: message 2000 stops the search unless a found device has already
        // cleared the queue and sent 2000 earlier.
        uiHandler.sendEmptyMessageDelayed(2000, 1000 * 15);
    }

    /**
     * Keyed by BLE address, so repeated reports of the same device replace its entry instead of
     * adding a new one.
     */
    private ConcurrentHashMap<String, BleDeviceItem> scannedDevices = new ConcurrentHashMap<>();

    /**
     * The first device that passes both filters ends the search: it is stored, the handler queue
     * is cleared, and message 2000 runs stopSearch.
     */
    BleScanListener bleScanCallback = new BleScanListener() {
        @Override
        public void onDeviceFound(BleDeviceItem bleDevice) {
            // Paired devices are ignored unless the BLE session feature is enabled.
            if (!AppConfig.bleSessionEnabled) {
                if (bleDevice.isPaired()) return;
            }

            if (AppConfig.bleDeviceFilterEnabled) {
                // With the filter on, only devices that are unconfigured, or configured but
                // reconfigurable, are kept.
                if (bleDevice.isConfigured() && !bleDevice.isReconfigurable()) return;
            }

            scannedDevices.put(bleDevice.getAddress(), bleDevice);
            // Clearing the queue also cancels the hint animation, the 15-second timeout, pending
            // updateSearchResult runnables and the delayed step change from the add button.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler.sendEmptyMessage(2000);
        }

        @Override
        public void onScanError(int errorCode) {
            BleStateNotifier.getInstance().showScanError(getActivity(), errorCode);
        }

        @Override
        public void onScanStopped() {
            LogManager.e("BLE-SETUP", "FragEasyLinkNewSearchDevices  on Searching page start scan ble device finish---");
        }
    };

    private Button confirmButton;
    private Button wifiSettingButton;
    private Button directModeButton;
    private TextView wifiHintText;
    private TextView faqText;
    private TextView buttonHintText;

    /**
     * Gate checked in onResume before the BLE dialog is shown.
     */
    private boolean bleDialogEnabled = true;

    /**
     * For request code 1, only a granted first permission leads on to the Bluetooth checks and
     * clears the activity's permissionRequested flag; a denial does nothing. Other request codes
     * go to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (getActivity() == null) return;
                checkBluetoothSupport();
                LinkDeviceAddActivity.permissionRequested = false;
            }
        } else super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Read by onBackPressed to decide whether back also finishes the activity.
     */
    private boolean finishOnBack = false;

    /**
     * Looked up in bindViews; when present, it receives the device list on each poll that finds
     * devices.
     */
    private Radar radar;

    /**
     * Outdoor mode with a remembered device index goes straight to outdoor mode. Otherwise it
     * shows the BLE dialog when a BLE flow is enabled, makes sure a scan thread exists, and sets
     * the controls for the current Wi-Fi state.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AppConfig.outdoorModeEnabled && WAApplication.lastDeviceIndex != -1)
            openOutdoorMode();
        else {
            if (AppConfig.bleLinkEnabled || AppConfig.bleWpsLinkEnabled || AppConfig.bleLink3Enabled) {
                if (bleDialogEnabled)
                    showBleDialog();
            }

            // A new thread is made after every pause, because onPause drops the old one and a
            // finished Thread cannot be started again.
            if (scanThread == null) {
                scanThread = new ScanThread();
                if (autoStartScan) scanThread.start();
            }

            if (WifiUtils.isWifiUnavailable()) {

                // Both branches hide the search controls; setSearchControlsVisible also hides the
                // settings button, so any visibility set after it takes effect.
                setSearchControlsVisible(false);
                if (AppConfig.apModeSearchEnabled) {
                    // In AP-mode search, a connected, enabled AP counts as a usable network, so
                    // the Wi-Fi settings button stays hidden.
                    if (WifiUtils.isApEnabled() && WifiUtils.isApConnected()==true) {
                        wifiSettingButton.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        wifiSettingButton.setVisibility(View.VISIBLE);

                    }
                } else {
                    wifiSettingButton.setVisibility(View.VISIBLE);
                }
                setWifiHintVisibility(View.VISIBLE);
            } else {

                setSearchControlsVisible(false);
            }
        }
    }

    /**
     * With wifiHintVisible off, the hint is always INVISIBLE, whatever value is passed in.
     */
    private void setWifiHintVisibility(int visibility) {
        if((wifiHintText != null) )
        {
            if(!AppConfig.wifiHintVisible)
            {
                wifiHintText.setVisibility(View.INVISIBLE);
            }
            else wifiHintText.setVisibility(visibility);

        }
    }

    /**
     * Does nothing unless all three views are bound. Showing does not touch the direct-mode
     * button, and both paths end with the settings button hidden, so callers that need it must
     * show it again afterwards.
     */
    private void setSearchControlsVisible(boolean visible) {
        if (addDeviceButton == null || deviceStatusText == null || wifiSettingButton == null)
            return;

        if (visible) {
            setWifiHintVisibility(View.VISIBLE);
            addDeviceButton.setVisibility(View.VISIBLE);
            deviceStatusText.setVisibility(View.VISIBLE);

        } else {
            setWifiHintVisibility(View.GONE);
            addDeviceButton.setVisibility(View.INVISIBLE);
            if(AppConfig.directModeButtonEnabled)
            {
                if(directModeButton!=null)
                {
                    directModeButton.setVisibility(View.GONE);
                }
            }
            deviceStatusText.setVisibility(View.INVISIBLE);
        }
        wifiSettingButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Set when the no-device fallback is scheduled and never cleared here, so the fallback is
     * scheduled at most once per fragment instance.
     */
    private boolean retryScheduled = false;

    /**
     * A null or empty list counts as 0 devices.
     */
    private int getDeviceCount() {
        List<DeviceItem> devices = DeviceManager2.getInstance().getDevices();
        int count = ((devices == null || devices.size() == 0) ? 0 : devices.size());

        return count;
    }

    /**
     * Both tip methods return quietly when the fragment is detached, because the step change needs
     * the host activity.
     */
    private void showBtSmartHubTips() {
        if (getActivity() == null) return;
        ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_BT_SMART_HUB_TIPS);
    }

    private void showGetCtrlFailTips() {
        if (getActivity() == null) return;
        ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_GET_CTRL_FAIL_TIPS);
    }

    /**
     * Created in onResume. onPause and stopSearch set it back to null, and updateSearchResult
     * checks for null, because a result may arrive after the thread has been dropped.
     */
    private ScanThread scanThread;

    /**
     * Listens for the app's own Wi-Fi connected and disconnected broadcasts and for the system
     * Wi-Fi state change. A system disable sends the flow to the no-Wi-Fi step unless AP mode or
     * the connect-network page is active.
     */
    BroadcastReceiver wifiReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // These action strings must match the ones added to the filter exactly, spaces
            // included.
            if (action.equals("wifi  connected")) {
                LogManager.e("EZLINK", "FragEasyLinkNewSearchDevices  searching page wifi Connected");

                setSearchControlsVisible(true);

            } else if (action.equals("wifi disconnected")) {
                LogManager.e("EZLINK", "FragEasyLinkNewSearchDevices  searching page wifi Disconnected");
                setSearchControlsVisible(false);
                if (wifiSettingButton != null) {
                    // The controls are hidden first, which also hides the settings button, so it
                    // is shown again here together with the hint.
                    wifiSettingButton.setVisibility(View.VISIBLE);
                    setWifiHintVisibility(View.VISIBLE);
                }
            }

            if ("android.net.wifi.WIFI_STATE_CHANGED".equals(intent.getAction())) {
                // A missing extra reads as 0, which is not WIFI_STATE_DISABLED, so such an intent
                // is ignored.
                int wifiState = intent.
                        getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);

                if ((wifiState == WifiManager.WIFI_STATE_DISABLED)) {
                    // In AP-mode search the controls are hidden, and the page stays put while the
                    // AP is connected and enabled.
                    if (AppConfig.apModeSearchEnabled) {
                        setSearchControlsVisible(false);
                        if ((WifiUtils.isApConnected() && WifiUtils.isApEnabled()))
                            return;
                    }
                    // Does not jump to the no-Wi-Fi step while the connect-network page is in the
                    // container.
                    if (getActivity().getSupportFragmentManager().findFragmentById(R.id.vlink_add_frame) instanceof FragEasyLinkNewConnectNetwork) { //当前处于进入ApSetting或者连接网络的界面
                        return;
                    }

                    LogManager.e("EZLINK", "FragEasyLinkNewSearchDevices  searching page no wifi");
                    ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_NOWIFI);
                }
            }

        }
    };

    /**
     * Guards against registering the receiver twice and against unregistering one that was never
     * registered.
     */
    private boolean receiverRegistered = false;

    /**
     * Called from onCreate and onCreateView. The flag keeps the receiver from being registered twice on the
     * activity.
     */
    private void registerWifiReceiver() {
        if (getActivity() == null)
            return;

        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();

            filter.addAction("wifi  connected");
            filter.addAction("wifi disconnected");
            filter.addAction("android.net.wifi.STATE_CHANGE");
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            getActivity().registerReceiver(wifiReceiver, filter);
            receiverRegistered = true;
        }
    }

    private void unregisterWifiReceiver() {

        // The flag is cleared even when no activity is attached, in which case the unregister call
        // is skipped.
        if (receiverRegistered) {
            receiverRegistered = false;
            if (getActivity() == null)
                return;

            if (wifiReceiver != null) {
                getActivity().unregisterReceiver(wifiReceiver);
            }
        }
    }

    /**
     * Clears uiHandler's queue (hint animation, timeout, pending results), stops the BLE scan, and
     * then drops the scan thread in a runnable posted to the UI thread.
     */
    private void stopSearch() {
        if (uiHandler != null)
            uiHandler.removeCallbacksAndMessages(null);
        BleWifiProvisioner.getInstance().stopScan();
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (scanThread != null) {
                    scanThread.stopRunning();
                    scanThread = null;
                }

                if (scannedDevices != null) {
                    scannedDevices.size();
                }
            }
        });
    }

    /**
     * Called from the scan thread; all work happens in the posted runnable. A positive count
     * updates the result text and decides whether to leave the page. A zero count counts empty
     * polls, may show the controls again, and may schedule the no-device fallback.
     */
    private void updateSearchResult(final int numOfDevices, final boolean needStop) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean connectedInternet = true;

                if (numOfDevices > 0) {
                    String foundDevices = SkinResources2.getString("adddevice_Found____devices");
                    // The singular string is used only for exactly one device; any other positive
                    // count uses the plural format.
                    if (numOfDevices == 1) {
                        foundDevices = SkinResources2.getString("adddevice_Found____device");
                    }

                    searchResultText.setText(String.format(foundDevices, numOfDevices));
                    searchResultText.setVisibility(View.VISIBLE);
                    // The device-related UI updates run only while a scan thread exists; the
                    // result text above is set either way.
                    if (scanThread != null) {

                        if (radar != null)
                            radar.setCountOfDevices(DeviceManager2.getInstance().getDevices());

                        addDeviceButton.setVisibility(View.INVISIBLE);
                        if(AppConfig.directModeButtonEnabled)
                        {
                            if(directModeButton!=null)
                            {
                                directModeButton.setVisibility(View.GONE);
                            }
                        }
                        deviceStatusText.setVisibility(View.INVISIBLE);
                        setWifiHintVisibility(View.INVISIBLE);

                        boolean internetAvailable = isConnectedToInternet();
                        // a single device that already has an address counts as connected
                        if (numOfDevices == 1) {
                            List<DeviceItem> items = DeviceManager2.getInstance().getDevices();
                            DeviceItem device = null;
                            if (items != null && items.size() > 0) {
                                device = items.get(0);
                            }

                            if (device == null || (TextUtils.equals(device.devStatus.eth2, "0.0.0.0") && !AppConfig.directModeButtonEnabled))
                                connectedInternet = internetAvailable;
                        } else {
                            connectedInternet = internetAvailable;
                        }

                        // When not connected, the add (and direct-mode) buttons and the hint are
                        // shown again, with text chosen by directEz3Enabled.
                        if (!connectedInternet) { //direct mode or not connect internet
                            if(addDeviceButton != null) {
                                addDeviceButton.setVisibility(View.VISIBLE);
                            }
                            if(AppConfig.directModeButtonEnabled) {
                                if (directModeButton != null) {
                                    directModeButton.setVisibility(View.VISIBLE);
                                }
                            }
                            if (noInternetHintText != null) {
                                if(AppConfig.directEz3Enabled)
                                {
                                    noInternetHintText.setText(SkinResources2.getString("adddevice_The_device_is_not_connected_to_the_Wi_Fi_network_yet__Click____Connect____to_connect_it_to_network_"));
                                    noInternetHintText.setTextColor(ThemeColors.dividerColor);
                                    addDeviceButton.setText(SkinResources2.getString("adddevice_Connect"));
                                }else
                                {
                                    noInternetHintText.setText(SkinResources2.getString("adddevice_The_device_is_not_connected_to_the_Wi_Fi_network_yet__Click__Add_Device__to_connect_it_to_network_"));
                                    addDeviceButton.setText(SkinResources2.getString("adddevice_Add_Device"));
                                }

                                noInternetHintText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (noInternetHintText != null) {
                                noInternetHintText.setText("");
                                noInternetHintText.setVisibility(View.INVISIBLE);
                            }
                        }
                        // The first poll with devices only updates the UI; from the second poll
                        // on, the page closes if connectedInternet is true. Example: devices
                        // appear at one poll, and the page exits about 300 ms later.
                        if(scanThread.checkFoundAgain()) {
                            if (getActivity() == null) {
                                return;
                            }

                            if (connectedInternet)
                                exitSearchPage();
                        }
                    }

                    // The thread's final poll always tries to leave the page once devices are
                    // present.
                    if (needStop)
                        exitSearchPage();
                    // Devices were found, so any pending no-device fallback is cancelled.
                    searchHandler.removeCallbacksAndMessages(null);
                } else {
                    if (scanThread != null) {
                        // From the 11th empty poll on, the result text is cleared and the search
                        // controls are shown again.
                        if (scanThread.checkEmptyTimeout()) {
                            searchResultText.setText("");
                            searchResultText.setVisibility(View.INVISIBLE);
                            setSearchControlsVisible(true);
                            if (noInternetHintText != null) {
                                noInternetHintText.setText("");
                                noInternetHintText.setVisibility(View.INVISIBLE);
                            }
                        }
                        if (AppConfig.errorDeviceCheckEnabled) {
                            // With error-device checking, the page exits as soon as any error
                            // device exists; otherwise it returns, and this poll's needStop
                            // handling is skipped.
                            if (!(ErrorDeviceManager.getInstance().getErrorDevices().size() > 0)) return;
                            searchHandler.removeCallbacksAndMessages(null);
                            exitSearchPage();
                            return;

                        } else {
                            if (retryScheduled) return;

                            // The fallback is scheduled once the empty-poll count reaches 4 and
                            // the second condition holds. While the BLE dialog is showing, it
                            // returns without setting retryScheduled, so the next empty poll tries
                            // again.
                            if (scanThread.getEmptyPollCount() >= 4 && !org.teleal.cling.protocol.l.e().n()) {
                                if (BleDialogManager.instance.isShowing())
                                    return;
                                retryScheduled = true;
                                searchHandler.removeCallbacksAndMessages(null);
                                // handleNoDevices runs 1200 ms later and checks the count again
                                // before routing.
                                searchHandler.postDelayed(() -> handleNoDevices(), 1200);
                            }
                        }
                    } else {
                        searchResultText.setText("");
                        searchResultText.setVisibility(View.INVISIBLE);
                    }

                    // A final empty poll shows the search controls so the user can act.
                    if (needStop)
                        setSearchControlsVisible(true);

                }
            }

            // Runs on the static handler after the delay. If devices have appeared since, it only
            // clears that handler; otherwise it shows the BT smart-hub tips or the
            // get-control-failure tips.
            private void handleNoDevices() {
                int numOfDevices = getDeviceCount();

                if (numOfDevices > 0) {
                    searchHandler.removeCallbacksAndMessages(null);
                } else {
                    if (DeviceRouterUtils.instance.hasBtSmartHub())
                        showBtSmartHubTips();
                    else showGetCtrlFailTips();
                }
            }
        });

    }

    private TextView searchResultText;

    /**
     * Stops and drops the poller; the BLE scan and the uiHandler loop are left running.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (scanThread != null) {
            scanThread.stopRunning();
            scanThread = null;
        }
    }

    /**
     * Clearing uiHandler stops the hint loop and pending posts before the views go away. rootView
     * is nulled so the next onCreateView inflates a fresh tree.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (uiHandler != null)
            uiHandler.removeCallbacksAndMessages(null);

        unregisterWifiReceiver();
        rootView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Set and cleared by the BLE dialog listener; exitSearchPage does not finish the activity
     * while it is true.
     */
    boolean bleDialogShowing = false;

    /**
     * Requires rootView to be inflated. It looks up the views, fills the button, status and hint
     * texts, builds the clickable feedback hint, and starts the hint animation with message 0.
     */
    private void bindViews()
    {
        noInternetHintText = (TextView) rootView.findViewById(R.id.txt_hint_dev_no_internet);
        searchHintText = (TextView) rootView.findViewById(R.id.txt_search_hint);
        deviceStatusText = (TextView) rootView.findViewById(R.id.txt_hint_dev_status);
        // The status text starts visible; onResume and later polls may hide it.
        deviceStatusText.setVisibility(View.VISIBLE);
        addDeviceButton = (Button) rootView.findViewById(R.id.btn_dev_add);
        searchResultText = (TextView) rootView.findViewById(R.id.txt_search_results);

        wifiSettingButton = rootView.findViewById(R.id.btn_dev_wifi_setting);
        wifiHintText = rootView.findViewById(R.id.tv_varo_wifi_hint);
        buttonHintText = rootView.findViewById(R.id.txt_button_hint);
        directModeButton = rootView.findViewById(R.id.btn_direct);
        if (faqText != null) {
            faqText.setText(SkinResources2.getString("setting_FAQ"));
        }
        searchingMessage = SkinResources2.getString("adddevice_Searching_for_M_ZO_Wireless_Hi_Fi_System");
        if(AppConfig.searchHintWithDeviceName)
        {
            SkinResources2.getString("newadddevice_Searching_for_your______");
            String devicesname = SkinResources2.getString("title_dev_add");
            // String.format ignores surplus arguments, so this is safe whether or not the resource
            // has a placeholder for the device name.
            searchingMessage =  String.format(SkinResources2.getString("adddevice_Searching_for_M_ZO_Wireless_Hi_Fi_System"),"" + devicesname);
        }
        wifiSettingButton.setText(SkinResources2.getString("adddevice_Settings"));
        if(AppConfig.directModeButtonEnabled)
        {
            if(directModeButton!=null)
            {
               directModeButton.setText(SkinResources2.getString("devicelist_Direct_Mode"));
            }
        }
        addDeviceButton.setText(SkinResources2.getString("adddevice_Add_Device"));

        // With no Wi-Fi info, the network name stays empty, and the outdoor-mode status text is
        // formatted with an empty name.
        WifiInfo info = WifiUtils.getConnectionInfo();
        String netWorkName = "";
        if (info != null)
            netWorkName = info.getSSID();

        String netName = "";
        if (netWorkName != null)
            netName = WAApplication.instance.formatSsid(netWorkName);

        String deviceStatus;
        // Outdoor mode picks the outdoor or indoor text from WAApplication.outdoorConnected;
        // otherwise a fixed instruction is used.
        if (AppConfig.outdoorModeEnabled) {
            if (WAApplication.outdoorConnected)
                deviceStatus = String.format(SkinResources2.getString("Your_phone_is_connected_to_xxx_in_Outdoor_Mode_Please_tap_the_below_button_to_enter_Outdoor_Mode"), netName);
            else
                deviceStatus = String.format(SkinResources2.getString("Your_phone_is_connected_to_xxx_in_Indoor_Mode_Please_tap_Add_Device_button_to_connect_device_to_Indoor_Network"), netName);
        } else {
            deviceStatus = SkinResources2.getString("adddevice_Please_make_sure_your_device_is_powered_up_and_connected_to_the_same_network");
        }
        SkinResources2.getString("adddevice_To_set_up_a_new_device__tap_the_button_below_to_start");
        deviceStatusText.setText(deviceStatus);
        if(AppConfig.directEz3Enabled)
        {
          deviceStatusText.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        radar= (Radar)rootView.findViewById(R.id.radar);
        confirmButton = rootView.findViewById(R.id.btn_confirm);

        if (confirmButton != null) {
            confirmButton.setText(SkinResources2.getString("adddevice_Confirm"));
        }

        if (netWorkName != null && AppConfig.feedbackHintEnabled) {
            if (wifiHintText != null) {
                // Joins the problem prompt and the feedback label, adding one extra space for
                // non-CJK languages. With productHelpEnabled, only the feedback label is used, so
                // the span then starts at 0 and covers the whole text.
                String tip = SkinResources2.getString("adddevice_Any_Problems_") + (LanguageUtil.isCjkLanguage() ? "" : " ") + " " +
                        SkinResources2.getString("adddevice_Give_Us_Feedback");
                if (AppConfig.productHelpEnabled) {
                    tip = SkinResources2.getString("adddevice_Give_Us_Feedback");
                }
                int start = tip.indexOf(SkinResources2.getString("adddevice_Give_Us_Feedback"));

                SpannableString spannableString = new SpannableString(tip);
                ClickableSpan myClickableSpan1 = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        openFeedback();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(ThemeColors.highlightColor);
                        ds.setUnderlineText(false);
                    }
                };
                // The span runs from the start of the feedback label to the end, so only that
                // label opens the feedback page.
                spannableString.setSpan(myClickableSpan1, start, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                wifiHintText.setText(spannableString);
                if (AppConfig.productHelpEnabled) {
                    wifiHintText.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                // A transparent highlight avoids a coloured flash on tap, and LinkMovementMethod
                // is needed for the ClickableSpan to receive clicks at all.
                wifiHintText.setHighlightColor(Color.TRANSPARENT);
                wifiHintText.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        // Starts the hint animation; each bindViews call starts it again after onDestroyView has
        // cleared the queue.
        uiHandler.sendEmptyMessage(0);
        onViewsBound();
        if(AppConfig.productHelpEnabled)
        {
            initHelpLink();
        }
    }
    private void onViewsBound() {

    }
    /**
     * Opens the feedback activity; it does nothing when the fragment is detached.
     */
    private void openFeedback() {
        if (getActivity() == null) {
            return;
        }

        Intent feedback = new Intent(getActivity(), FeedbackActivity.class);
        getActivity().startActivity(feedback);
    }

    /**
     * Tracks the dialog in bleDialogShowing. Two seconds after the dialog closes, the page exits
     * if DeviceManager2 reports any devices by then.
     */
    private void showBleDialog()
    {
        BleDialogManager.instance.show(true, new DialogUtils.DialogListener() {
            @Override
            public void onDismiss() {
                super.onDismiss();
                bleDialogShowing = false;
                LogManager.e("BLE-SETUP", "FragEasyLinkNewSearchDevices  onBLEDialogDismiss");
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (DeviceManager2.getInstance().hasDevices()) {
                            exitSearchPage();
                        }
                    }
                }, 2000);
            }

            @Override
            public void onShow() {
                super.onShow();
                bleDialogShowing = true;
                LogManager.e("BLE-SETUP", "FragEasyLinkNewSearchDevices  onBLEDialogShow");
            }
        });
    }
}
