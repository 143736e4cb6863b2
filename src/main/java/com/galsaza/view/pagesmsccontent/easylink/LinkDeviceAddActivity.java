package com.galsaza.view.pagesmsccontent.easylink;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blesdk.core.device.BleDeviceItem;
import com.galsaza.action.light.LightAlarmUtils;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ApScanItem;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager2;
import com.galsaza.utils.ble.BleDialogManager;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3ConnectFailed;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3ConnectSuccess;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3IndicatorNotOn;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3InputPWD;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3SearchBLE;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLElink3Product;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectSwitchNetwork_Android_O;
import com.galsaza.view.pagesmsccontent.easylink.directez4.FragDirectEZ4ChooseNetwork;
import com.galsaza.view.pagesmsccontent.easylink.directez4.FragDirectEZ4Connecting;
import com.galsaza.view.pagesmsccontent.easylink.directez4.FragDirectEZ4EnterPassword;
import com.galsaza.view.pagesmsccontent.easylink.directez4.FragDirectEZ4WiFiTips;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui.FragEasyLinkNewSearchDevices;
import com.lp.ble.manager.ApItem;
import com.zentalia.wiimlight.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Setting up a device: hosts the set-up pages (in vlink_add_frame), starting with the search for
 * devices, or with the network of the BLE device that the "device nearby" prompt offered
 * (BleDialogManager) when it opened the set-up ("setupConfiguration"). The pages move on by step
 * (showStep) or page (showFragment), and share through it the device being set up, the network
 * chosen for it (selectedAp; selectedBleAp over BLE) and its password. The intent tells where the
 * set-up was opened from ("LinkLoader") and may name the device ("Device_UUID"; else the selected
 * device with "setupConfiguration"). While it is open, discovery searches every few seconds, so
 * that a device that joins the network shows up.
 */
public class LinkDeviceAddActivity extends FragmentActivity {

    /** The steps of the set-up. */
    public enum STEPLINK {
        LINK_DEVICES_SEARCH, LINK_DEVICES_SETTING, LINK_NETWORK_CONFIG, LINK_INPUT_PWD, LINK_NOWIFI, LINK_2P4G,
        LINK_STEP_WPS, LINK_BLE_WPS, LINK_BLE3_SEARCH, LINK_BLE3_POWERON, LINK_BLE3_WPS, LINK_BAIDU_LOGIN_READY,
        LINK_BT_SMART_HUB_TIPS, LINK_SPEAKER_COMPATIBLE, LINK_GET_CTRL_FAIL_TIPS, LINK_DIRECT_CHOOSE_NETWORK,
        LINK_DIRECT_DEVICE_LIST, LINK_DIRECT_SELECT_DEVICE, LINK_DIRECT_FAILED, LINK_DIRECTEZ3_CHOOSE_APLIST,
        LINK_DIRECTEZ4_CHOOSE_APLIST, LINK_DIRECTEZ4_INPUT_WIFI_PASSWORD, LINK_DIRECTEZ4_CONNECTING,
        LINK_DIRECTEZ4_CONNECT_FAILED, LINK_DIRECTEZ4_SUCCESS
    }

    /** Whether a set-up is open. */
    public static boolean isRunning;
    /** The network the device is to join (a direct set-up; selectedBleAp over BLE). */
    public static ApScanItem selectedAp;
    public static ApItem selectedBleAp;
    /** The network the device opens for a direct set-up, which the phone has to stay on to go on. */
    public static String deviceApSsid = "";
    public static String directSsid = "";
    public static String directDeviceName = "";
    public static String targetSsid = "";
    /** Whether the set-up was entered from choosing a speaker model (speakerSelectModeItem). */
    public static boolean fromSpeakerSelect;
    public static SpeakerSelectModeItem speakerSelectModeItem;
    /** Whether the set-up was entered from the search for devices. */
    public static boolean fromDeviceSearch;
    public static boolean waitOnResume;
    public static boolean apConnecting;
    public static boolean needFirmwareLog;
    public static boolean permissionRequested;
    public static boolean remotePairingRequested;

    /** Name and Wi-Fi password of the device being set up. */
    public String deviceName = "";
    public String wifiPassword = "";
    private DeviceItem deviceItem;
    private Timer searchTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRunning = true;
        FrameLayout frame = new FrameLayout(this);
        frame.setId(R.id.vlink_add_frame);
        setContentView(frame);
        String uuid = getIntent().getStringExtra("Device_UUID");
        if (uuid != null) {
            deviceItem = DeviceManager2.getInstance().getDeviceByUuid(uuid);
        } else if (getIntent().getBooleanExtra("setupConfiguration", false)) {
            deviceItem = WAApplication.instance.selectedDevice;
        }
        if (savedInstanceState == null) {
            BleDeviceItem offered = BleDialogManager.instance.getDevice();
            if (getIntent().getBooleanExtra("setupConfiguration", false) && offered != null) {
                showFragment(networkPage(offered), false);
            } else {
                showStep(STEPLINK.LINK_DEVICES_SEARCH, false);
            }
        }
        searchTimer = new Timer();
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (WAApplication.instance.upnpDiscovery != null) {
                    WAApplication.instance.upnpDiscovery.search();
                }
            }
        }, 5000, 5000);
    }

    @Override
    protected void onDestroy() {
        isRunning = false;
        searchTimer.cancel();
        super.onDestroy();
    }

    /** The back key goes to the set-up page shown. */
    @Override
    public void onBackPressed() {
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.vlink_add_frame);
        if (page instanceof FragEasyLinkBackBase) {
            ((FragEasyLinkBackBase) page).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    public DeviceItem getDeviceItem() {
        return deviceItem;
    }

    /**
     * The device being set up; once the app has found it on the network, it is also the app's
     * selected and current device (the steps after, such as the rename and the routine times, act
     * on it, and the main screen shows it).
     */
    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
        if (deviceItem != null && DeviceManager2.getInstance().getDeviceByUuid(deviceItem.uuid) == deviceItem) {
            WAApplication.instance.selectedDevice = deviceItem;
            WAApplication.instance.currentDevice = deviceItem;
            WAApplication.instance.deviceTag = deviceItem.uuid;
            // the main screen's light card shows it once its light is read
            LightAlarmUtils.Companion.getLightInfo(deviceItem);
        }
    }

    public void setSelectedAp(ApScanItem ap) {
        selectedAp = ap;
    }

    public void setSelectedAp(ApItem ap) {
        selectedBleAp = ap;
    }

    /** Sets up device, found over BLE: its network and password come next. */
    public void setUpBleDevice(BleDeviceItem device) {
        showFragment(networkPage(device), true);
    }

    /**
     * Shows page in the set-up frame at once (on the main thread); with addToBackStack back returns
     * to the page before.
     */
    public void showFragment(final Fragment page, final boolean addToBackStack) {
        runOnUiThread(() -> {
            FragmentNavigator.replaceFragment(this, R.id.vlink_add_frame, page, addToBackStack);
            if (!getSupportFragmentManager().isStateSaved()) {
                getSupportFragmentManager().executePendingTransactions();
            }
        });
    }

    public void showStep(STEPLINK step) {
        showStep(step, true);
    }

    /** Shows the page of step (made on the main thread, as pages are). */
    public void showStep(final STEPLINK step, final boolean addToBackStack) {
        runOnUiThread(() -> showFragment(pageOf(step), addToBackStack));
    }

    /** The set-up went on from the search for devices (back may return there). */
    public void handleConnectDevice() {
        fromDeviceSearch = true;
    }

    private static Fragment networkPage(BleDeviceItem device) {
        FragBLELink3InputPWD page = new FragBLELink3InputPWD();
        page.setConnectCallback(device);
        return page;
    }

    /**
     * The page of step. Steps whose page the app does not have (WPS, 2.4 GHz only, DuerOS, the
     * EZ3 and device-list forms of the direct set-up) show the page of the set-up they stand for:
     * the search for BLE devices, or the direct set-up.
     */
    private Fragment pageOf(STEPLINK step) {
        switch (step) {
            case LINK_DEVICES_SEARCH:
                return new FragEasyLinkNewSearchDevices();
            case LINK_BLE3_POWERON:
                return new FragBLELink3IndicatorNotOn();
            case LINK_DIRECT_SELECT_DEVICE:
            case LINK_DIRECT_DEVICE_LIST:
                return new FragDirectEZ4WiFiTips();
            case LINK_DIRECT_CHOOSE_NETWORK:
            case LINK_DIRECTEZ3_CHOOSE_APLIST:
            case LINK_DIRECTEZ4_CHOOSE_APLIST:
                return new FragDirectEZ4ChooseNetwork();
            case LINK_DIRECTEZ4_INPUT_WIFI_PASSWORD:
                return new FragDirectEZ4EnterPassword();
            case LINK_NETWORK_CONFIG:
            case LINK_DIRECTEZ4_CONNECTING:
                return new FragDirectEZ4Connecting();
            case LINK_DIRECT_FAILED:
            case LINK_DIRECTEZ4_CONNECT_FAILED:
                return new FragBLELink3ConnectFailed();
            case LINK_DIRECTEZ4_SUCCESS:
                FragBLELink3ConnectSuccess success = new FragBLELink3ConnectSuccess();
                DeviceItem device = deviceItem != null ? deviceItem : WAApplication.instance.selectedDevice;
                if (device != null) {
                    success.setDeviceInfo(device.Name, device.uuid, device.project, device.devStatus.firmware, device.devStatus.hardware);
                }
                return success;
            case LINK_NOWIFI:
            case LINK_DEVICES_SETTING:
                return new FragDirectSwitchNetwork_Android_O();
            case LINK_BT_SMART_HUB_TIPS:
            case LINK_GET_CTRL_FAIL_TIPS:
                FragBLElink3Product help = new FragBLElink3Product();
                help.setMode("CNC");
                return help;
            default:
                FragBLELink3SearchBLE search = new FragBLELink3SearchBLE();
                search.setNotifyBTStatus(true);
                return search;
        }
    }

    /** The speaker model chosen before the set-up: strContext names it. */
    public static class SpeakerSelectModeItem {
        public String strContext;
    }
}
