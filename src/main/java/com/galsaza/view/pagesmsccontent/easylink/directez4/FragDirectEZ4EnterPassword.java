/*
 * Collects the Wi-Fi password for the access point chosen earlier in direct setup and passes it on
 * to the connecting step. initViews fills the labels and pre-fills a password saved in
 * PasswordStore for the decoded SSID. Continue first checks that the phone is still on the
 * device's access point (deviceApSsid). proceedToConnect then checks the length for encrypted
 * networks, saves the password, and writes deviceName and wifiPassword to LinkDeviceAddActivity
 * before showing the connecting step. The eye toggle switches the field between hidden and visible
 * input.
 */
package com.galsaza.view.pagesmsccontent.easylink.directez4;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zentalia.wiimlight.R;
import com.skin.SkinUtils;
import com.skin.SkinViews;
import com.storage.password.PasswordStore;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ApScanItem;
import com.galsaza.utils.NumberUtils;
import com.galsaza.utils.TranslateUtils;
import com.galsaza.utils.WiFiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;

import config.ThemeColors;

public class FragDirectEZ4EnterPassword extends FragDirectLinkBase {
    View rootView;

    View vline1;
    View vline2;
    TextView wifiLabel;
    TextView passwordLabel;

    RelativeLayout wifiNameLayout;
    TextView wifiNameText;
    TextView changeWifiText;
    RelativeLayout passwordLayout;
    ToggleButton passwordToggle;
    EditText passwordInput;
    TextView tipLabel;

    Button continueButton;
    /**
     * Created in initViews. It is read by fillSavedPassword and written by validateAndSubmit and
     * proceedToConnect.
     */
    private PasswordStore credentialStore;
    /**
     * Filled by proceedToConnect from the selected device's uuid.
     */
    String savedUuid = "";
    /**
     * Last typed password. It is copied to the activity's wifiPassword only for encrypted
     * networks.
     */
    String enteredPassword = "";

    private void onContinueClick(View view) {
        validateAndSubmit();
    }

    private void onChangeWifiClick(View view) {
        // Goes back to the access-point list step so another network can be chosen.
        if (getActivity() == null) {
            return;
        }
        ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ4_CHOOSE_APLIST);
    }

    private void onPasswordVisibilityChanged(CompoundButton buttonView, final boolean isChecked) {
        hideKeyboard();
        // Changing the input type resets the cursor, so focus is requested and the caret moved to
        // the end. For "abc" the selection goes to 3.
        if (isChecked) {
            this.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            this.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        this.passwordInput.requestFocus();
        this.passwordInput.setSelection(this.passwordInput.getText().toString().length());
    }

    private void validateAndSubmit() {
        String currentWifi = WiFiUtils.getCurrentSsid();
        // The phone must still be on the device's own access point to continue. deviceApSsid must
        // be non-null, since equals is called on it.
        if (!LinkDeviceAddActivity.deviceApSsid.equals(currentWifi)) {
            String warnTips = SkinUtils.getString("adddevice_Please_reconnect") + " " + LinkDeviceAddActivity.deviceApSsid + " ";
            warnTips += SkinUtils.getString("adddevice_to_continue_configure_process");
            WAApplication.instance.showToast(getActivity(), true, warnTips);
            return;
        }

        // Does nothing when no access point was chosen.
        if (LinkDeviceAddActivity.selectedAp != null) {
            String pwd = this.passwordInput.getText() != null ? this.passwordInput.getText().toString() : "";
            if (LinkDeviceAddActivity.selectedAp != null) {
                this.credentialStore.savePassword(LinkDeviceAddActivity.selectedAp.SSID, pwd);
            }

            proceedToConnect(LinkDeviceAddActivity.selectedAp, getActivity());
        }
    }

    private void applyButtonStyle() {//  ButtonsStyle 按钮背景色
        //   state color
        ColorStateList bgColors = SkinUtils.createSelectorColors(ThemeColors.selectedColor, ThemeColors.pressedColor);
        Drawable btnBg = this.getResources().getDrawable(R.drawable.btn_background);
        Drawable tintedBg = SkinUtils.wrapDrawable(btnBg);
        if (bgColors != null) {
            tintedBg = SkinUtils.tintDrawable(tintedBg, bgColors);
        }

        if (tintedBg != null && this.continueButton != null) {
            tintedBg.setBounds(0, 0, btnBg.getMinimumWidth(), btnBg.getMinimumHeight());
            this.continueButton.setBackground(tintedBg);
            this.continueButton.setTextColor(ThemeColors.subtitleColor);
        }
    }

    private void applyToggleStyle() {//   view_eye_image

        // The eye icon is loaded by name and tinted with dividerColor for both toggle states.
        Drawable eyeIcon = SkinUtils.getDrawableByName(WAApplication.instance, 0, "select_icon_pwd_shower_ggmm");
        eyeIcon = SkinUtils.wrapDrawable(eyeIcon);
        Drawable eyeTogglerBg = SkinUtils.tintDrawable(eyeIcon, SkinUtils.createToggleColors(ThemeColors.dividerColor, ThemeColors.dividerColor));
        if (this.passwordToggle != null && eyeTogglerBg != null) {
            this.passwordToggle.setBackground(eyeTogglerBg);
        }
    }

    private void applyTextColors() {
        if (this.passwordInput != null) {
            this.passwordInput.setTextColor(ThemeColors.iconColor);
            this.passwordInput.setHintTextColor(ThemeColors.dividerColor);
        }

        if (this.changeWifiText != null) {
            this.changeWifiText.setTextColor(ThemeColors.highlightColor);
        }

        if (this.tipLabel != null) {
            this.tipLabel.setTextColor(ThemeColors.iconColor);
        }

        // Unlike the other views, wifiNameText is used without a null check, so the layout must
        // provide tv_wifi_name.
        this.wifiNameText.setTextColor(ThemeColors.iconColor);

        if (this.wifiLabel != null) {
            this.wifiLabel.setTextColor(ThemeColors.iconColor);
        }

        if (this.passwordLabel != null) {
            this.passwordLabel.setTextColor(ThemeColors.iconColor);
        }

        if (this.vline1 != null) {
            this.vline1.setBackgroundColor(ThemeColors.accentTintColor);
        }
        if (this.vline2 != null) {
            this.vline2.setBackgroundColor(ThemeColors.accentTintColor);
        }

        this.applyToggleStyle();
        this.applyButtonStyle();
    }

    public void bindListeners() {
        // continueButton and changeWifiText are required here. The password toggle is optional.
        this.continueButton.setOnClickListener((v) -> {
            onContinueClick(v);
        });
        this.changeWifiText.setOnClickListener((v) -> {
            onChangeWifiClick(v);
        });
        if (this.passwordToggle != null) {

            this.passwordToggle.setOnCheckedChangeListener((button, checked) -> {
                onPasswordVisibilityChanged(button, checked);
            });
        }
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null & imm.isActive()) {
            imm.hideSoftInputFromWindow(this.passwordInput.getWindowToken(), 2);
        }
    }

    public void applySkin() {
        //titlebar
        applyTitleBarStyle(rootView);
        this.applyTextColors();
    }

    public void initViews() {
        this.vline1 = rootView.findViewById(R.id.vline1);
        this.vline2 = rootView.findViewById(R.id.vline2);
        this.wifiLabel = rootView.findViewById(R.id.wifi_label);
        this.passwordLabel = rootView.findViewById(R.id.password_label);
        this.tipLabel = rootView.findViewById(R.id.tv_label1);
        this.wifiNameText = rootView.findViewById(R.id.tv_wifi_name);
        this.changeWifiText = rootView.findViewById(R.id.tv_change_wifi);
        this.passwordInput = rootView.findViewById(R.id.edit_password);
        this.passwordToggle = rootView.findViewById(R.id.toggle_btn_password);
        this.wifiNameLayout = rootView.findViewById(R.id.wifi_name_layout);
        this.passwordLayout = rootView.findViewById(R.id.wifi_pwd_layout);
        this.continueButton = rootView.findViewById(R.id.btn_continue);

        // titilebar
        this.setRightButtonVisible(this.rootView, false);
        this.setLeftButtonVisible(this.rootView, false);
        // The title and every label text come from SkinUtils/TranslateUtils keys, so the skin can
        // change them.
        this.setTitle(this.rootView, TranslateUtils.translate("adddevice_Speaker_network"));

        if (wifiLabel != null) {
            this.wifiLabel.setText(SkinUtils.getString("newadddevice_Wi_Fi_name_"));
        }
        if (passwordLabel != null) {
            this.passwordLabel.setText(SkinUtils.getString("newadddevice_Enter_password_"));
        }
        continueButton.setText(SkinUtils.getString("adddevice_Continue"));
        passwordInput.setHint(SkinUtils.getString("adddevice_Please_enter_Wi_Fi_password"));
        tipLabel.setText(SkinUtils.getString("adddevice_Please_enter_a_password_for_this_network"));
        changeWifiText.setText(" | " + SkinUtils.getString("newadddevice_Change_Wi_Fi"));
        String earphoneName = "";
        if (LinkDeviceAddActivity.selectedAp != null) {
            // The SSID is shown decoded. It stays empty when no access point is selected.
            earphoneName = NumberUtils.decodeString(LinkDeviceAddActivity.selectedAp.SSID);
        }
        wifiNameText.setText(earphoneName);

        // fill in the password saved for the selected network, if any
        credentialStore = new PasswordStore(getActivity());
        fillSavedPassword();
    }

    private void fillSavedPassword() {
        final ApScanItem selected = LinkDeviceAddActivity.selectedAp;
        if (selected == null) {
            return;
        }

        // Encry "NONE" marks an open network, whose field is cleared. Otherwise the saved password
        // for the decoded SSID is shown, or an empty string when none is stored.
        boolean ok = !"NONE".equals(selected.Encry);
        if (ok) {
            final String ssid = NumberUtils.decodeString(selected.SSID);
            String savedPass = this.credentialStore.getPassword(ssid);
            if (savedPass == null) {
                savedPass = "";
            }
            SkinViews.setText(passwordInput, savedPass, 0);
        } else {
            SkinViews.setText(passwordInput, "", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflation is cached. initViews, bindListeners and applySkin run on every call, so
        // the saved password is filled in again and listeners are set again each time.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.frag_directez4_enter_wifi_password, null);
        }
        this.initViews();
        this.bindListeners();
        this.applySkin();
        this.initRootView(this.rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void proceedToConnect(ApScanItem item, final Activity activity) {
        boolean encry;
        // Any Encry value except "NONE" requires a password. selectedDevice must be non-null,
        // since its uuid is read next.
        encry = !item.Encry.equals("NONE");

        savedUuid = WAApplication.instance.selectedDevice.uuid;
        if (encry) { // need key
            // save
            final String ssid = NumberUtils.decodeString(item.SSID);
            credentialStore.getPassword(ssid);
            Editable atext = this.passwordInput.getText();
            if (atext != null) {
                enteredPassword = atext.toString();
                // The password must be at least 5 characters. "abcd" (4) shows a toast and stops,
                // while "abcde" is saved and continues. A null Editable stops silently.
                if ((enteredPassword != null) && (enteredPassword.length() > 0) && (enteredPassword.length() >= 5)) {
                    credentialStore.savePassword(ssid, enteredPassword);
                } else {
                    WAApplication.instance.showToast(activity, true, SkinUtils.getString("adddevice_Password_length_needs_to_be_at_least_5_characters"));
                    return;
                }
            } else {
                return;
            }
        }

        // The device name comes from currentDevice when one is set, else from the selected device.
        if (WAApplication.instance.currentDevice != null) {
            ((LinkDeviceAddActivity) getActivity()).deviceName = WAApplication.instance.currentDevice.Name;
        } else {
            ((LinkDeviceAddActivity) getActivity()).deviceName = WAApplication.instance.selectedDevice.Name;
        }
        // For open networks, wifiPassword on the activity is left unchanged. The connecting step
        // reads it from the activity, so it must be set before showStep.
        if (encry) {
            ((LinkDeviceAddActivity) this.getActivity()).wifiPassword = this.enteredPassword;
        }

        ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ4_CONNECTING);
    }
}
