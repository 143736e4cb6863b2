package com.galsaza.view.pagesmsccontent.easylink;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.app.WAApplication;
import com.galsaza.model.ApScanItem;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager2;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.baseui.FragUtils;
import com.zentalia.wiimlight.R;

/**
 * Setting up a device: hosts the set-up pages (in vlink_add_frame), starting with the search for
 * devices. The pages move on by step (showStep) or page (showFragment), and share through it the
 * device being set up, the network chosen for it (selectedAp) and its password. The intent tells
 * where the set-up was opened from ("LinkLoader") and may name the device ("Device_UUID"; else
 * the selected device with "setupConfiguration").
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
    /** The network the device is to join. */
    public static ApScanItem selectedAp;
    /** The network the device broadcasts for a direct connection, and the phone's network before. */
    public static String deviceApSsid = "";
    public static String directSsid = "";
    public static String directDeviceName = "";
    /** The network the phone has to be on to go on. */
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
            showStep(STEPLINK.LINK_DEVICES_SEARCH, false);
        }
    }

    @Override
    protected void onDestroy() {
        isRunning = false;
        super.onDestroy();
    }

    public DeviceItem getDeviceItem() {
        return deviceItem;
    }

    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
    }

    public void setSelectedAp(ApScanItem ap) {
        selectedAp = ap;
    }

    /** Shows page in the set-up frame; with addToBackStack back returns to the page before. */
    public void showFragment(Fragment page, boolean addToBackStack) {
        FragmentNavigator.replaceFragment(this, R.id.vlink_add_frame, page, addToBackStack);
    }

    public void showStep(STEPLINK step) {
        showStep(step, true);
    }

    /** Shows the page of step. */
    public void showStep(STEPLINK step, boolean addToBackStack) {
        showFragment(pageOf(step), addToBackStack);
    }

    /** Goes on from the search with the device found: to its network settings. */
    public void handleConnectDevice() {
        showStep(STEPLINK.LINK_NETWORK_CONFIG);
    }

    /** The set-up pages of the steps (FragEasyLinkNew*, FragDirectEZ4*, FragFabriqDevSettingInfo) are
     * not in the build yet: each step shows its StepPage. */
    private static Fragment pageOf(STEPLINK step) {
        StepPage page = new StepPage();
        Bundle args = new Bundle();
        args.putString("step", step.name());
        page.setArguments(args);
        return page;
    }

    /** The speaker model chosen before the set-up: strContext names it. */
    public static class SpeakerSelectModeItem {
        public String strContext;
    }

    /** A step that has no page of its own: titled with the step. */
    public static class StepPage extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return FragUtils.simplePage(this, inflater, container, requireArguments().getString("step"), null, null);
        }
    }
}
