/*
 * Lets the user pick the router network and password for a speaker being set up, then drives the
 * hand-off. The list comes from the device: its current network via getDeviceProperty, then its
 * own scan, retried on failure. The scan is merged, filtered, sorted by signal and shown with the
 * app's network preselected. Continue checks the password and moves the setup activity to the
 * network-config step. The return leg polls until phone and device meet on the router
 * (WifiSwitchTask, then DirectDeviceRunnable or ConnectWifiRunnable) and routes to alias naming or
 * voice-service login; all these helpers share uiHandler, and clearing it cancels their pending
 * work.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zentalia.wiimlight.R;
import com.storage.password.PasswordStore;
import com.skin.SkinResources2;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.action.alexa.AlexaActions;
import com.galsaza.adapter.WifiListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ApScanItem;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.DeviceManager2;
import com.galsaza.utils.NumberUtils;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.WifiConfigHelper;
import com.galsaza.utils.WifiConnector;
import com.galsaza.utils.WifiUtils;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.custom_view.RefreshLayout;
import com.galsaza.view.pagesdevcenter.AliasSettingActivity;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaReadyInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosDataInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.view.FragDuerosReadyInfo;
import com.galsaza.view.pagesmsccontent.dueros.api.DuerosAccountApi;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class FragEasyLinkNewConnectNetwork extends FragEasyLinkBackBase {
    private View rootView = null;
    private ImageView wifiMidBox = null;
    private EditText passwordInput;
    private ToggleButton pwdShower;
    private Button settingPwdButton;
    RelativeLayout bgLayout;
    TextView passwordHint = null;
    private String password;
    private TextView devNameView;
    private TextView cancelAllView;
    private TextView wifiNetworkHint;
    private ListView wifiList;
    private ImageView loadingView;
    private AnimationDrawable loadingAnimation = null;
    private WifiListAdapter wifiAdapter;
    public RefreshLayout swipeLayout;
    Resources resources = WAApplication.instance.getResources();
    /**
     * Activity captured in onCreateView. startDirectConnect posts through it, so it must be set
     * before that runs.
     */
    private Activity activity;

    /**
     * Main-thread handler shared with the helper runnables and callbacks. Any message sent to it,
     * as refreshWifiList does with sendEmptyMessage(0), ends a pull-to-refresh by clearing
     * refreshing and stopping the spinner. Posted runnables do not pass through handleMessage.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshing = false;
            if (swipeLayout != null)
                swipeLayout.setRefreshing(false);
        }
    };

    /**
     * Polls the device list after Next, looking for the device again by network name once it has
     * moved to the router. With maxAttempts 5 and a 3 s fixed rate from 0, ticks 1 to 4 (at 0, 3,
     * 6 and 9 s) search. Tick 5, at 12 s, gives up with a rollback-failure toast. Its task runs on
     * the timer's thread, not the UI thread.
     */
    private final class AliasCheckTimer extends Timer {
        private int maxAttempts = 5;
        /**
         * Tick counter, incremented before the limit check, so the tick that gives up is counted
         * too.
         */
        AtomicInteger i = new AtomicInteger(0);
        private boolean active = false;

        public AliasCheckTimer(int val) {
            super();
            maxAttempts = val;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public void startPolling() {
            scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (i.addAndGet(1) < maxAttempts) {
                        WAApplication.instance.toggleLoadingDialog(getActivity(), true, SkinResources2.getString("ezlink_config_check_alias"));
                        DeviceItem target = WAApplication.instance.selectedDevice;
                        boolean found = false;
                        for (DeviceItem device : DeviceManager2.getInstance().getDevices()) {
                            if (device != null) {
                                // Compares network names with quotes stripped on both sides,
                                // against the fragment's selectedDevice snapshot from initData.
                                // The first match replaces the app-wide selection.
                                if (WAApplication.stripQuotes(device.ssidName).equals(WAApplication.stripQuotes(selectedDevice.ssidName))) {
                                    WAApplication.instance.selectedDevice = device;
                                    found = true;
                                    break;
                                }
                            }
                        }
                        if (found) {
                            // Cancelling the timer from its own task stops further ticks, while
                            // the current run still finishes.
                            cancel();
                            WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                            DeviceItem device = WAApplication.instance.selectedDevice;
                            // A device whose name is blank or still equals its network name goes
                            // to alias naming first. Either way, setup is closed.
                            if (device != null && (device.ssidName.equals(device.Name) || device.Name.trim().length() == 0)) {
                                startActivity(new Intent(getActivity(), AliasSettingActivity.class));
                                getActivity().finish();
                            } else {
                                getActivity().finish();
                            }
                        }
                    } else {
                        cancel();
                        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                        String toast = SkinResources2.getString("ezlink_config_wifi_rollback_failure");
                        WAApplication.instance.showToast(getActivity(), true, toast);
                    }
                }
            }, 0, 3000);
        }
    }


    /**
     * uuid of the selected device, recorded by connectToNetwork.
     */
    String uuid = "";
    /**
     * Snapshot of the app-wide selection taken in initData and used by AliasCheckTimer for
     * matching.
     */
    DeviceItem selectedDevice = null;
    /**
     * True while a pull-to-refresh is in flight. It stops refreshWifiList from also showing the
     * timed loading dialog, and any handler message clears it.
     */
    private boolean refreshing = false;

    public FragEasyLinkNewConnectNetwork() {

    }

    /**
     * Password cache keyed by the decoded SSID and created in initData. connectToNetwork,
     * fillSavedPassword and directConnectHandler use it.
     */
    private PasswordStore passwordStore;
    WifiConnector wifiConnector;

    /**
     * On success, starts waitForWifiSwitch for the selected device and network, passing the
     * password cached under the decoded SSID. Failure or rejection calls startDirectConnect again.
     */
    private WifiConnector.ConnectListener directConnectHandler = new WifiConnector.ConnectListener() {
        @Override
        public void onFailed(DeviceItem device) {
            startDirectConnect();
        }

        @Override
        public void onConnected(DeviceItem connectedDevice) {

            waitForWifiSwitch(WAApplication.instance.selectedDevice.uuid, LinkDeviceAddActivity.selectedAp, passwordStore.getPassword(NumberUtils.decode(LinkDeviceAddActivity.selectedAp.SSID)));
        }

        @Override
        public void onRejected(DeviceItem connectedDevice) {
            startDirectConnect();
        }
    };

    /**
     * Listener that startDirectConnect installs. Every outcome, a successful connection included,
     * moves the setup activity to the direct-failed step.
     */
    private WifiConnector.ConnectListener selfConnectHandler = new WifiConnector.ConnectListener() {
        @Override
        public void onFailed(DeviceItem device) {
            ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_FAILED);
        }

        @Override
        public void onConnected(DeviceItem connectedDevice) {

            Logger2.e("EZLINK", "FragEasyLinkNewConnectNetwork connectSelfHandler  connected: " + connectedDevice.ssidName);
            ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_FAILED);
        }

        @Override
        public void onRejected(DeviceItem connectSelfHandler) {
            Logger2.e("EZLINK", "FragEasyLinkNewConnectNetwork connectSelfHandler  connectRejected");
            ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_FAILED);
        }
    };

    /**
     * Checks the chosen network and password and advances setup to the network-config step. It
     * stops with a toast when WifiUtils.isDeviceApConnected reports false, or when a secured
     * network's password is under 5 characters. For open networks, no password is read or stored.
     */
    private void connectToNetwork(final ApScanItem item, Activity activity) {

        if (!WifiUtils.isDeviceApConnected()) {
            String hint1 = SkinResources2.getString("adddevice_Please_reconnect") + " "
                    + WAApplication.instance.selectedDevice.ssidName + " "
                    + SkinResources2.getString("adddevice_to_continue_configure_process");
            WAApplication.instance.showToast(getActivity(), true, hint1);
            return;
        }
        // Only the exact value "NONE" counts as open. The placeholder item that refreshWifiList
        // adds has an empty Encry, so it asks for a password.
        boolean needsPassword = !item.Encry.equals("NONE");
        uuid = WAApplication.instance.selectedDevice.uuid;
        if (needsPassword) {
            String ssidName = NumberUtils.decode(item.SSID);
            String passwordFromCache = passwordStore.getPassword(ssidName);

            Editable et = passwordInput.getText();
            if (et != null) {
                password = et.toString();
                // The length test alone covers the empty case: "abcd" (4) is rejected and "abcde"
                // (5) passes.
                if (password == null || password.length() == 0 || password.length() < 5) {
                    String hint1 = SkinResources2.getString("adddevice_Password_length_needs_to_be_at_least_5_characters");
                    WAApplication.instance.showToast(activity, true, hint1);
                    return;
                }
                // Stored under the decoded SSID in passwordStore, apart from the raw-SSID entry
                // that the Continue button writes to savedPasswords.
                passwordStore.savePassword(ssidName, password);
                // deviceName prefers currentDevice and falls back to the selected device.
                if (WAApplication.instance.currentDevice != null) {
                    ((LinkDeviceAddActivity) getActivity()).deviceName = WAApplication.instance.currentDevice.Name;
                } else
                    ((LinkDeviceAddActivity) getActivity()).deviceName = WAApplication.instance.selectedDevice.Name;
                ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_NETWORK_CONFIG);
                ((LinkDeviceAddActivity) getActivity()).wifiPassword = password;
            }

        } else {
            // Wifi network doesn't need password
            if (WAApplication.instance.currentDevice != null) {
                ((LinkDeviceAddActivity) getActivity()).deviceName = WAApplication.instance.currentDevice.Name;
            } else
                ((LinkDeviceAddActivity) getActivity()).deviceName = WAApplication.instance.selectedDevice.Name;
            ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_NETWORK_CONFIG);
        }
    }


    /**
     * Asks the phone to connect directly to the selected device, on the UI thread through the
     * activity captured in onCreateView. It shows a waiting dialog with the device name, installs
     * selfConnectHandler and starts the connection. It then empties uiHandler's queue, which also
     * drops pending posts such as ConnectDoneRunnable or the Dueros dialog timeout.
     */
    final void startDirectConnect() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A detached fragment skips the whole attempt, since the dialog and connector need
                // an activity.
                if (getActivity() == null)
                    return;
                final DeviceItem device = WAApplication.instance.selectedDevice;
                String title = SkinResources2.getString("wifi_switch_to_start") + "\n" + device.Name + ", " + SkinResources2.getString("adddevice_Please_wait") + "...";
                WAApplication.instance.toggleLoadingDialog(getActivity(), true, title);

                wifiConnector.setEnabled(true);
                wifiConnector.setListener(selfConnectHandler);
                wifiConnector.connect(device);
                uiHandler.removeCallbacksAndMessages(null);
                uiHandler.removeCallbacks(dismissLoadingTask);


            }
        });


    }

    /**
     * Starts the Alexa status query. The answer comes back through AmazonLoginCallback, which
     * posts to uiHandler and ends in showAlexaReadyInfo.
     */
    final void checkAmazonLogin(final DeviceItem device) {
        AmazonLoginCallback callback = new AmazonLoginCallback(this, device);
        AlexaActions.getAlexaStatus(device, "ALEXA", callback);
    }

    /**
     * Shows a waiting dialog, arms a 20 s fallback that hides it, then queries the Dueros login
     * info. DuerosLoginCallback hides the dialog sooner on either outcome.
     */
    final void checkDuerosLogin(final DeviceItem device) {
        String hint = SkinResources2.getString("adddevice_Please_wait");

        WAApplication.instance.toggleLoadingDialog(getActivity(), true, hint);
        if (uiHandler == null)
            return;
        uiHandler.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                      WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                  }
              }
                ,
                20000);
        DuerosLoginCallback callback = new DuerosLoginCallback(this, device);
        DuerosAccountApi.getLoginInfo(device, "ALEXA", callback);
    }


    /**
     * Opens the Alexa ready page in the setup activity's vlink_add_frame container. The page is
     * marked as coming from easy link and carries the device and the login state.
     */
    final void showAlexaReadyInfo(DeviceItem device, boolean checked) {
        FragAmazonAlexaReadyInfo alxaRdyInfo = new FragAmazonAlexaReadyInfo();
        DataInfo dataInfo = new DataInfo();
        dataInfo.deviceItem = device;
        dataInfo.frameId = R.id.vlink_add_frame;
        alxaRdyInfo.setDataInfo(dataInfo);
        alxaRdyInfo.setLoggedIn(checked);
        alxaRdyInfo.setFromEasylink(true);
        ((LinkDeviceAddActivity) getActivity()).showFragment(alxaRdyInfo, false);
    }

    /**
     * Same as showAlexaReadyInfo but for Dueros, and it returns quietly when the fragment has no
     * activity.
     */
    final void showDuerosReadyInfo(DeviceItem device, boolean checked) {
        if (getActivity() == null)
            return;
        FragDuerosReadyInfo duersRdyInfo = new FragDuerosReadyInfo();
        DuerosDataInfo dataInfo = new DuerosDataInfo(1);
        dataInfo.deviceItem = device;
        dataInfo.frameId = R.id.vlink_add_frame;
        duersRdyInfo.setDataInfo(dataInfo);
        duersRdyInfo.setLoginChecked(checked);
        ((LinkDeviceAddActivity) getActivity()).showFragment(duersRdyInfo, false);
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null & imm.isActive()) {
            // Flag value 2 is InputMethodManager.HIDE_NOT_ALWAYS, so a keyboard shown with
            // SHOW_FORCED stays up.
            imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 2);
        }
    }

    /**
     * Next starts a new AliasCheckTimer with five attempts to find the device in the device list.
     */
    @Override
    public void onNextClick() {
        super.onNextClick();
        AliasCheckTimer aliasTimer = new AliasCheckTimer(5);
        aliasTimer.setActive(true);
        aliasTimer.startPolling();


    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Handles the alias screen that DirectDeviceRunnable opens with request code 1. Result code 2
     * continues to the voice-service page named by the extras: "Alexa" re-checks the login, and
     * "DUEROS" passes its boolean as the login state. Any other result code, or neither extra,
     * closes setup.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 2) {
            if (getActivity() == null)
                return;
            DeviceItem item = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
            // With no device stored on the activity there is nothing to continue with, and the
            // activity stays open.
            if (item == null)
                return;
            if (data.hasExtra("Alexa")) {
                checkAmazonLogin(item);
            } else if (data.hasExtra("DUEROS")) {
                showDuerosReadyInfo(item, data.getBooleanExtra("DUEROS", false));
            } else {
                getActivity().finish();
            }

        } else {
            getActivity().finish();
        }
    }

    /**
     * Fills the password field for the tapped network from passwordStore, keyed by the decoded
     * SSID, and puts the cursor at the end. Open networks clear the field.
     */
    private void fillSavedPassword() {
        boolean needsPassword = !LinkDeviceAddActivity.selectedAp.Encry.equals("NONE");
        if (needsPassword) {
            String ssidName = NumberUtils.decode(LinkDeviceAddActivity.selectedAp.SSID);
            String passwordFromCache = passwordStore.getPassword(ssidName);
            // A missing entry becomes empty text, so setSelection gets length 0.
            if (passwordFromCache == null)
                passwordFromCache = "";
            if (passwordInput != null) {
                passwordInput.setText(passwordFromCache);
                passwordInput.setSelection(passwordFromCache.length());
            }
        } else {
            // network doesn't need password
            if (passwordInput != null)
                passwordInput.setText("");
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // ADJUST_PAN pans the window so the focused password field stays visible above the
        // keyboard, instead of resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Second password store, keyed by the raw SSID. The Continue button writes it and
        // selectCurrentNetwork reads it.
        savedPasswords = new PasswordStore(getActivity());
    }

    private PasswordStore savedPasswords;
    /**
     * Decoded name of the network the device reports as current, set by refreshWifiList.
     * selectCurrentNetwork only checks it for null.
     */
    private String connectedSsid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup c, Bundle s) {
        // The root view is inflated once and kept, so a recreated view reuses the same widgets.
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.frag_link_connect_network_new, null);
        }
        // Order matters. findViews fills the widget fields that bindListeners and applyTheme
        // (called from initData) use. initData creates passwordStore and wifiConnector before any
        // list or connect callback needs them.
        activity = getActivity();
        findViews();
        bindListeners();
        initData();
        initTitleBar(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dropping every queued post on return cancels leftover timeouts and pending helper
        // runnables before the list reloads behind a loading dialog.
        if (uiHandler != null && getActivity() != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler.removeCallbacks(dismissLoadingTask);
        }
        refreshWifiList(true);
    }

    /**
     * Tints the page from ThemeColors. Each widget is null-checked, so this does nothing before
     * the views exist.
     */
    public void applyTheme() {
        if (rootView == null)
            return;
        applyTitleBarTheme(rootView);
        TextView hint = (TextView) rootView.findViewById(R.id.wifi_network_hint);
        if (hint != null) {
            hint.setTextColor(ThemeColors.iconColor);
        }
        if (passwordHint != null)
            passwordHint.setTextColor(ThemeColors.iconColor);
        Drawable icon_pwd = SkinResources2.wrapDrawable(WAApplication.instance.getResources().getDrawable(
                R.drawable.select_icon_pwd_shower_2));
        ColorStateList colorIcon = SkinResources2.createTintList(ThemeColors.tabSelectedColor, ThemeColors.tabSelectedColor);
        Drawable icon = SkinResources2.tintDrawable(icon_pwd, colorIcon);
        if (pwdShower != null)
            if (icon != null)
                pwdShower.setBackground(icon);
        //setting pwd btn
        Drawable btnDrawable = SkinResources2.wrapDrawable(resources.getDrawable(
                R.drawable.btn_background));
        ColorStateList color = SkinResources2.createColorStateList(ThemeColors.selectedColor, ThemeColors.pressedColor);
        // Without a color list, the button keeps the untinted drawable.
        if(color != null)
        btnDrawable = SkinResources2.tintDrawable(btnDrawable,color );
        if (btnDrawable != null && settingPwdButton != null) {
            settingPwdButton.setBackground(btnDrawable);
            settingPwdButton.setTextColor(ThemeColors.subtitleColor);
        }
        if (passwordInput != null) {
            passwordInput.setTextColor(ThemeColors.iconColor);
        }
        if (cancelAllView != null) {
            // The cancel link is made invisible but keeps its text and click handler.
            cancelAllView.setVisibility(View.INVISIBLE);
            cancelAllView.setTextColor(ThemeColors.highlightColor);
        }


    }

    @Override
    public void onDestroy() {
        // Hides any dialog this page left up before the fragment goes away.
        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
        super.onDestroy();
    }

    /**
     * Binds widgets from the cached root view and sets their localized text. It also starts the
     * looping loading animation and hides the title bar's next and back buttons.
     */
    public void findViews() {
        bgLayout = (RelativeLayout) rootView
                .findViewById(R.id.relayout_bg);
        swipeLayout = (RefreshLayout) rootView
                .findViewById(R.id.swipe_layout);
        wifiList = (ListView) rootView.findViewById(R.id.vlist);
        wifiMidBox = (ImageView) rootView.findViewById(R.id.wifi_midbox);

        devNameView = (TextView) rootView
                .findViewById(R.id.tv_dev_name);
        loadingView = (ImageView) rootView
                .findViewById(R.id.iv_loading);
        passwordHint = (TextView) rootView
                .findViewById(R.id.password_hint);
        wifiNetworkHint = (TextView) rootView
                .findViewById(R.id.wifi_network_hint);
        cancelAllView = (TextView) rootView
                .findViewById(R.id.cancel_all);
        passwordInput = (EditText) rootView.findViewById(R.id.input_password);
        settingPwdButton = (Button) rootView.findViewById(R.id.setting_pwd);
        pwdShower = (ToggleButton) rootView.findViewById(R.id.pwd_shower);

        if (passwordInput != null) {
            passwordInput.setHint(SkinResources2.getString("adddevice_Please_enter_router_password"));
        }
        if (cancelAllView != null) {
            cancelAllView.setText(SkinResources2.formatText(SkinResources2.getString("adddevice_Cancel_setup")));
        }
        if (wifiNetworkHint != null) {
            wifiNetworkHint.setText(SkinResources2.getString("adddevice_Select_your_Wi_Fi_Network_"));
        }
        if (settingPwdButton != null) {
            settingPwdButton.setText(SkinResources2.getString("adddevice_Continue"));

        }
        if (passwordHint != null) {
            passwordHint.setText(SkinResources2.getString("adddevice_Password"));
        }

        // Only an AnimationDrawable in the image can be animated; setOneShot(false) makes it loop.
        if (loadingView != null && loadingView.getDrawable() != null && loadingView.getDrawable() instanceof  AnimationDrawable) {

            loadingAnimation = (AnimationDrawable) loadingView.getDrawable();
            if (loadingAnimation != null) {
                loadingAnimation.setOneShot(false);
                loadingAnimation.start();
            }

        }

        setNextVisible(rootView, false);
        setBackVisible(rootView, false);
        setTitle(rootView, SkinResources2.getString("adddevice_SELECT_NETWORK"));
    }

    /**
     * Reloads the network list in two device calls: getDeviceProperty gives the network the device
     * is on, then scanWifi gives what it sees. userRefresh true, from onResume, shows a 20 s timed
     * dialog unless a pull refresh is running; the pull path passes false. A null selection stops
     * at once with the dialog hidden.
     */
    public void refreshWifiList(final boolean userRefresh) {
        if (!refreshing && userRefresh) {
            WAApplication.instance.showTimedLoading(getActivity(), 20000, SkinResources2.getString("adddevice_Please_wait"));
        }
        final DeviceItem current = WAApplication.instance.selectedDevice;
        if (current == null) {
            WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            return;
        }
        DeviceActions.DeviceInfoCallback callback = new DeviceActions.DeviceInfoCallback() {
            @Override
            public void onFailure(Throwable error) {
                if (uiHandler != null && getActivity() != null) {
                    uiHandler.sendEmptyMessage(0);
                }
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            }

            @Override
            public void onSuccess(String ssid, DeviceProperty deviceProperty) {

                // essid is decoded once and kept as defaultName, for both the merge below and the
                // adapter's connected mark.
                final String defaultName = NumberUtils.decode(deviceProperty.essid);
                connectedSsid = defaultName;

                DeviceActions.ScanCallback scanCallback = new DeviceActions.ScanCallback() {
                    // Per-callback retry counter. The check runs before the increment, so failures
                    // at counts 0 to 3 each retry, four retries in all, and the fifth failure
                    // gives up.
                    int retryCount = 0;

                    @Override
                    public void onFailure(Throwable error) {
                        if (retryCount <= 3) {
                            retryCount++;
                            try {
                                // Sleeps 2 s on whatever thread delivers the failure before
                                // scanning again.
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();

                            }
                            // Scans the current app-wide selection, not the device captured in
                            // current, and passes this same callback.
                            DeviceActions.scanWifi(WAApplication.instance.selectedDevice, this);
                        } else {
                            if (uiHandler != null && getActivity() != null) {
                                uiHandler.sendEmptyMessage(0);
                            }
                            WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);

                        }
                    }

                    @Override
                    public void onSuccess(String ssid, List<ApScanItem> wifis) {
                        retryCount = 0;
                        // Ends any pull-to-refresh spinner through handleMessage.
                        if (uiHandler != null && getActivity() != null) {
                            uiHandler.sendEmptyMessage(0);
                        }
                        wifiAdapter = new WifiListAdapter(getActivity());
                        boolean currentFound = false;
                        // Looks for the device's current network in the scan by decoded SSID.
                        for (int i = 0; i < wifis.size(); i++) {
                            String essName = NumberUtils.decode(wifis.get(i).SSID);
                            if (defaultName.equals(essName)) {
                                currentFound = true;
                                break;
                            }

                        }
                        // A current network missing from the scan is put first as a placeholder
                        // with RSSI 100, so it sorts ahead of weaker entries. An empty name adds
                        // nothing.
                        if (!currentFound) {
                            // If current network is not in scan result
                            // Add it manually
                            if (defaultName != null && defaultName.length() > 0) {
                                ApScanItem item = new ApScanItem();
                                item.SSID = defaultName;
                                item.BSSID = "00:00:00:00:00:01";
                                item.RSSI = 100;
                                item.Channel = 1;
                                item.Auth = "OPEN";
                                item.Encry = "";
                                wifis.add(0, item);
                            }
                        }
                        List<ApScanItem> ls = new ArrayList<>();

                        for (int i = 0; i < wifis.size(); i++) {
                            ApScanItem ssidItem = wifis.get(i);
                            String ssidName = NumberUtils.decode(wifis.get(i).SSID);
                            // Entries whose BSSID WifiUtils.isFilteredBssid flags are dropped, and
                            // the placeholder goes through the same check.
                            if (WifiUtils.isFilteredBssid(wifis.get(i).BSSID)) {

                            } else {
                                ls.add(ssidItem);
                            }
                        }
                        // Orders by RSSI, strongest first, and ties by raw SSID descending; each
                        // pass i swaps in any later entry that ranks higher. Example: A:50, B:70,
                        // C:70 becomes B,A,C then C,A,B during i=0, and C,B,A after i=1.
                        ApScanItem[] array = ls.toArray(new ApScanItem[0]);
                        for (int i = 0; i < array.length; i++) {
                            for (int j = i; j <= array.length - 1; j++) {
                                if (array[i].RSSI < array[j].RSSI) {
                                    ApScanItem temp = array[i];
                                    array[i] = array[j];
                                    array[j] = temp;
                                } else if (array[i].RSSI == array[j].RSSI) {
                                    if (array[i].SSID.compareTo(array[j].SSID) < 0) {
                                        ApScanItem temp = array[j];
                                        array[j] = array[i];
                                        array[i] = temp;
                                    }
                                }
                            }
                        }
                        wifiAdapter.setItems(Arrays.asList(array));
                        List<ApScanItem> wifiResult = Arrays.asList(array);
                        if (wifiResult != null) {
                            Iterator iter = wifiResult.iterator();
                            while (iter.hasNext()) {
                                ApScanItem deviceItem = (ApScanItem) iter.next();
                                Logger2.e("EZLINK", "FragEasyLinkNewConnectNetwork WIFI SSID after translating: " + NumberUtils.decode(deviceItem.SSID));
                            }

                        }
                        // The adapter is given the device's network so it can mark that entry.
                        wifiAdapter.setConnectedSsid(defaultName);
                        for (int i = 0; i < wifiAdapter.getItems().size(); i++) {
                            ApScanItem item = wifiAdapter.getItems().get(i);
                            String memo = NumberUtils.decode(defaultName);
                            String device = NumberUtils.decode(item.SSID);

                            memo = WAApplication.stripQuotes(memo);
                            device = WAApplication.stripQuotes(device);
                            if (memo.equals(device)) {
                                break;
                            }
                        }
                        ((Activity) wifiList.getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // View work goes through the list's activity on the UI thread. The
                                // adapter must be attached before selectCurrentNetwork reads it
                                // back.
                                wifiList.setAdapter(wifiAdapter);
                                selectCurrentNetwork();
                            }
                        });
                        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);

                    }
                };
                DeviceActions.scanWifi(WAApplication.instance.selectedDevice, scanCallback);
            }
        };
        DeviceActions.getDeviceProperty(current, callback);
    }

    /**
     * Schedules a WifiSwitchTask on a new timer, first run after 3 s and then every 3 s, with its
     * timeout measured from now. The task and DirectDeviceRunnable are the ones that stop this
     * timer.
     */
    private void waitForWifiSwitch(String uuid, ApScanItem item, String savedPassword) {
        String ssid = NumberUtils.decode(item.SSID);
        final WifiConfigHelper configHelper = new WifiConfigHelper(WAApplication.instance);
        long startTime = System.currentTimeMillis();
        Timer timer = new Timer();
        TimerTask task = new WifiSwitchTask(this, startTime, timer, ssid, configHelper, savedPassword, uuid);
        timer.schedule(task, 3000, 3000);
    }

    /**
     * Preselects the entry whose decoded, unquoted SSID equals the app's appCode, keeping the
     * first visible row's offset, and fills the password saved under that raw SSID. The comparison
     * uses appCode, while connectedSsid only has to be non-null; when it is null, each pass clears
     * selectedAp. With several matches, the last one stays selected.
     */
    private void selectCurrentNetwork() {
        List<ApScanItem> dataList = ((WifiListAdapter) wifiList.getAdapter()).getItems();
        String appnetwork = "";
        if (!StringUtils.isEmpty(WAApplication.instance.appCode)) {
            appnetwork = WAApplication.instance.appCode;
        }
        int position;
        for (ApScanItem item : dataList) {
            String ios_network = NumberUtils.decode(item.SSID);
            if (connectedSsid != null) {
                if (WAApplication.stripQuotes(appnetwork).equals(WAApplication.stripQuotes(ios_network))) {

                    LinkDeviceAddActivity.selectedAp = item;
                    position = dataList.indexOf(item);
                    View v = wifiList.getChildAt(0);
                    // Reusing the first child's top keeps the list from jumping while it scrolls
                    // to the match.
                    int top = (v == null) ? 0 : v.getTop();
                    wifiList.setItemChecked(position, true);
                    wifiList.setSelectionFromTop(position, top);
                    wifiAdapter.setSelectedIndex(position);
                    //load pwd data
                    ApScanItem selectItem = LinkDeviceAddActivity.selectedAp;
                    if (selectItem != null) {
                        String pwd = savedPasswords.getPassword(selectItem.SSID);
                        if (pwd != null && passwordInput != null) {
                            passwordInput.setText(pwd);
                        }
                    }
                }
            } else {
                LinkDeviceAddActivity.selectedAp = null;
            }
        }
    }

    /**
     * Wires up pull-to-refresh, row taps, Continue and the show-password toggle. findViews must
     * run first, and wifiList is used without a null check.
     */
    public void bindListeners() {

        if (swipeLayout != null)
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // refreshing suppresses the timed dialog for this reload and is cleared when
                    // the scan ends. The 500 ms delay goes through uiHandler, so clearing the
                    // queue in onResume or startDirectConnect drops the reload.
                    refreshing = true;
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshWifiList(false);
                        }
                    }, 500);
                }
            });

        wifiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                WifiListAdapter adapter = (WifiListAdapter) wifiList.getAdapter();
                // The tap sets the shared selectedAp that Continue and fillSavedPassword read.
                LinkDeviceAddActivity.selectedAp = adapter.getItems().get(position);
                // Password filling is posted so that it runs after this click handler returns.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fillSavedPassword();
                    }
                });
                adapter.setSelectedIndex(position);
                adapter.notifyDataSetChanged();

            }
        });


        if (cancelAllView != null) {
            cancelAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancelClick();
                }
            });
        }

        if (settingPwdButton != null) {
            settingPwdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is stored under the raw SSID when it is long enough or the
                    // network is open, before connectToNetwork runs.
                    if (LinkDeviceAddActivity.selectedAp != null) {
                        Editable et = passwordInput.getText();
                        String pwd = "";
                        if (et != null) {
                            pwd = et.toString();
                        }
                        if (pwd.length() >= 5 || LinkDeviceAddActivity.selectedAp.Encry.equals("NONE")) {
                            savedPasswords.savePassword(LinkDeviceAddActivity.selectedAp.SSID, pwd);
                        }
                        connectToNetwork(LinkDeviceAddActivity.selectedAp, activity);
                    }
                }
            });
        }
        if (pwdShower != null) {
            pwdShower.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton,
                                             boolean b) {
                    hideKeyboard();
                    // Checked shows the password as plain text and unchecked masks it; focus then
                    // returns to the field with the cursor at the end.
                    if (b)
                        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    else
                        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordInput.requestFocus();
                    passwordInput.setSelection(passwordInput.getText().toString().length());
                }
            });
            // Checking it at bind time starts the field in visible mode, running the listener if
            // the state changes.
            pwdShower.setChecked(true);
        }
    }

    /**
     * Shows the device name, takes the selectedDevice snapshot, applies the theme and creates
     * passwordStore and wifiConnector. It runs on every onCreateView, so those objects are rebuilt
     * each time.
     */
    public void initData() {
        DeviceItem item = WAApplication.instance.selectedDevice;

        if (item != null) {
            if (devNameView != null) {
                devNameView.setText(item.Name);
            }
        }
        selectedDevice = item;
        applyTheme();

        passwordStore = new PasswordStore(getActivity());
        wifiConnector = new WifiConnector(getActivity());


        ViewUtils.applyStatusBar(getActivity(), true, ThemeColors.toolbarColor);

    }


    /**
     * Hides the loading dialog. onResume and startDirectConnect remove it from uiHandler's queue.
     */
    Runnable dismissLoadingTask = new Runnable() {
        @Override
        public void run() {
            WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
        }
    };

}
