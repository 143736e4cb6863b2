/*
 * Shows a failure page when the phone and the provisioned device seem to be on different networks,
 * and asks the user to switch the phone to the Wi-Fi named by the AP item. The button opens the
 * system Wi-Fi settings, and each onResume then compares the phone's current SSID with that name.
 * On a match it looks the device up by UDN and then by name. If found it opens the success page;
 * if not, it opens the BLE checking page or the re-search page, depending on the BLE setup flag.
 * The setters must supply the AP item and ids before the fragment resumes.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blesdk.core.device.BleDeviceItem;
import com.zentalia.wiimlight.R;
import com.lp.ble.manager.ApItem;
import com.skin.SkinResources2;
import com.skin.font.LPFontUtils;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager2;
import com.galsaza.utils.ColorUtils;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import config.AppConfig;
import config.ThemeColors;

/**
 * 手机和并网设备在两个网络中
 */
public class FragBLELink3ConnectErrorNetwork extends FragBLELink3Base {
    private ImageView iconView;
    private TextView labelView;
    private TextView descView;
    private Button nextButton;
    /**
     * Required: onResume calls getDisplaySSID on it without a null check.
     */
    private ApItem apItem;
    private String wifiPassword;
    private String deviceName;
    private String deviceUdn;
    /**
     * No setter here assigns these, so they are passed on as empty strings.
     */
    private String deviceModel = "";
    private String firmwareVersion = "";
    private String rssi;
    private BleDeviceItem bleDevice;
    private int attemptCount = 0;
    /**
     * Message 1 enables the next button and message 2 disables it; the null checks cover messages
     * that arrive before findViews.
     */
    private Handler stateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (nextButton != null) nextButton.setEnabled(true);
            } else if (msg.what == 2) {
                if (nextButton != null) nextButton.setEnabled(false);
            }
        }
    };

    private void openWifiSettings(View v) {
        // Logs the target SSID with the password masked as *** (empty when there is none); coming
        // back from settings triggers the check in onResume.
        Logger2.info("BLE-SETUP", "change target wifi:" + (apItem != null ? apItem.getDisplaySSID() : "") + ", pas=" + (TextUtils.isEmpty(wifiPassword) ? "" : "***"));
        startActivity(new Intent("android.settings.WIFI_SETTINGS"));
    }

    /**
     * The icon is tinted with the accent colour. The button background is tinted with a
     * normal/pressed colour list and sized to its minimum bounds, but it is applied only when
     * skinButtonBackground is on. The button text colour is set either way.
     */
    private void applyThemeColors() {
        if (iconView != null) {
            Drawable icon = SkinResources2.getTintedDrawable("deviceaddflow_alternateaddfail_002", ThemeColors.accentTintColor);
            if (icon != null) iconView.setImageDrawable(icon);
        }
        if (labelView != null) {
            labelView.setTextColor(ThemeColors.primaryTextColor);
        }

        if (descView != null) {
            descView.setTextColor(ThemeColors.primaryTextColor);
        }

        ColorStateList fontColorList = SkinResources2.createColorStateList(ThemeColors.accentColor, ThemeColors.pressedColor);
        Drawable btnBg = SkinResources2.wrapDrawable(getResources().getDrawable(R.drawable.btn_background));
        if (fontColorList != null) {
            btnBg = SkinResources2.tintDrawable(btnBg, fontColorList);
        }
        if (btnBg != null && nextButton != null) {
            btnBg.setBounds(0, 0, btnBg.getMinimumWidth(), btnBg.getMinimumHeight());
            if (AppConfig.skinButtonBackground) {
                nextButton.setBackground(btnBg);
            }
            nextButton.setTextColor(ThemeColors.buttonTextColor);
        }
    }

    @Override
    public void setListeners() {
        nextButton.setOnClickListener(v -> openWifiSettings(v));
    }

    @Override
    public void applySkin() {
        super.applySkin();
        setupBackground(rootView);
        applyThemeColors();
    }

    /**
     * Needs rootView already inflated. The default text puts the AP SSID in red, enlarged HTML
     * inside the localized sentence. The new setup style hides the progress bar and replaces the
     * label, button and description with fixed strings.
     */
    @Override
    public void findViews() {
        setBackButtonVisible(rootView, false);
        setNextVisible(rootView, false);
        setProgressVisible(rootView, true);
        setTitle(rootView, SkinResources2.getString("adddevice_Wi_Fi_Setup_Timeout").toUpperCase());
        iconView = rootView.findViewById(R.id.img_failed);
        labelView = rootView.findViewById(R.id.tv_failed);
        descView = rootView.findViewById(R.id.tv_message);
        nextButton = rootView.findViewById(R.id.btn_next);
        nextButton.setText(SkinResources2.getString("adddevice_Next"));
        labelView.setText(SkinResources2.getString("adddevice_connection_failed"));

        // An empty SSID is used when no AP item is set, so the message still formats.
        String ssid = apItem != null ? apItem.getDisplaySSID() : "";
        //"Change the Wi-Fi of your mobile device to ##MyHomeWiFi## (that is the same network as the speaker).";
        Spanned spanned = Html.fromHtml(String.format(SkinResources2.getString("adddevice_Change_the_Wi_Fi_of_your_mobile_device_to__________that_is_the_same_network_as_the_speaker_"),
                "<font color='" + ColorUtils.toHexString(Color.RED) + "'><big>" + ssid + "</big></font>"));
        descView.setText(spanned);
        if (AppConfig.newSetupStyle) {
            setProgressVisible(rootView, false);
            labelView.setText(SkinResources2.getString("newAdddevice_Fail_to_Connect"));
            nextButton.setText(SkinResources2.getString("newAdddevice_Go_to_Setting"));
            descView.setText(SkinResources2.getString("newAdddevice_WiiM_device_and_your_mobile_device_are_connected_to_two_different_networks_even_though_the_two_have_the_same_network_name_"));
        }
    }

    @Override
    public void applyFonts() {
        LPFontUtils.getInstance().applyFont(labelView, LPFontUtils.LP_Enum_Text_Type.Text_Body_Title);
        LPFontUtils.getInstance().applyFont(descView, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal);
        LPFontUtils.getInstance().applyFont(nextButton, LPFontUtils.LP_Enum_Text_Type.Text_Button);
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public void setBleDevice(BleDeviceItem bleDevice) {
        this.bleDevice = bleDevice;
    }

    public void setDeviceNames(String deviceName, String udn) {
        this.deviceName = deviceName;
        this.deviceUdn = udn;
    }

    public void setApItem(ApItem apItem, String wifiPassword) {
        this.apItem = apItem;
        this.wifiPassword = wifiPassword;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the tag is already in place while the base class runs
        // its own onCreate.
        fragmentTag = "FragBLELink3ConnectErrorNetwork";
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_blelink3_connect_error_network, null);
        findViews();
        setListeners();
        applySkin();
        initToolbar(rootView);
        applyFonts();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Android reports the SSID in quotes, hence stripQuotes.
        String ssid = WifiUtils.getWifiInfo().getSSID();
        ssid = WAApplication.stripQuotes(ssid);
        Logger2.info("BLE-SETUP", " Current Network: " + ssid);
        // The match uses contains, so a current SSID of "Home_5G" matches an AP named "Home"; with
        // no match the page stays as it is and the user can try again.
        if (ssid.contains(apItem.getDisplaySSID())) {
            DeviceItem i = DeviceManager2.getInstance().findByUuid(deviceUdn);
            if (i == null) i = DeviceManager2.getInstance().findByName(deviceName);
            if (i != null) {
                navigateNext();
            } else {
                if (AppConfig.bleSetupEnabled) {
                    // The BLE flow goes back to the checking page, which starts polling again in
                    // its own onResume.
                    FragBLELink3CheckingDevice frag = new FragBLELink3CheckingDevice();
                    frag.setCheckParams(deviceName, deviceUdn, deviceModel, rssi, firmwareVersion);
                    frag.setBleDevice(bleDevice);
                    frag.setApItem(apItem);
                    ((LinkDeviceAddActivity) getActivity()).showFragment(frag, false);
                } else {
                    FragBLELink3Researching frag = new FragBLELink3Researching();
                    frag.setDeviceIds(deviceName, deviceUdn);
                    ((LinkDeviceAddActivity) getActivity()).showFragment(frag, true);
                }
            }
        }
    }

    private void navigateNext() {
        // Passes the ids and device details on to the success page.
        FragBLELink3ConnectSuccess frag = new FragBLELink3ConnectSuccess();
        frag.setDeviceInfo(deviceName, deviceUdn, deviceModel, rssi, firmwareVersion);
        ((LinkDeviceAddActivity) getActivity()).showFragment(frag, true);
    }

}
