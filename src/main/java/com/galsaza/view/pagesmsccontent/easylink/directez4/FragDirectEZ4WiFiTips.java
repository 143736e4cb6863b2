/*
 * Android fragment in the device-setup flow that shows the steps for joining the speaker's
 * temporary Wi-Fi network, then detects that connection and fetches the device's access-point scan
 * list. onCreate records the phone's current SSID, and onCreateView inflates and wires the layout
 * once. Each onResume checks mobile data, then the direct device connection, then GPS, and after a
 * pause it polls with two RxJava interval streams. Once connected, onWifiConnected fills
 * WAApplication.instance.selectedDevice and static fields of LinkDeviceAddActivity, and
 * fetchApList puts the scan list in the activity-scoped APViewModel. It then moves the activity to
 * the password step or the network-choice step.
 */
package com.galsaza.view.pagesmsccontent.easylink.directez4;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.zentalia.wiimlight.R;
import com.rxjava.rxlife.RxLife;
import com.skin.SkinResources2;
import com.skin.font.FontApplier;
import com.skin.font.FontManager;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.log.LogManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ApScanItem;
import com.galsaza.model.DeviceItem;
import com.galsaza.presenter.autotrack.DirectSetupTracker;
import com.galsaza.service.DeviceManager2;
import com.galsaza.utils.WiFiUtils;
import com.galsaza.utils.SourceConfig;
import com.galsaza.utils.TranslateUtils;
import com.galsaza.utils.StringUtils;
import com.galsaza.view.dlg.MobileDataTipsDialog;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectSetup_Android_O;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragWiFiConnectHelperH5;
import com.galsaza.view.pagesmsccontent.easylink.hiddenssid.helper.DefaultSsidProvider;
import com.galsaza.view.pagesmsccontent.easylink.hiddenssid.viewModel.APViewModel;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import config.AppConfig;
import config.ThemeColors;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Back handling is routed through onBackAction, and isBackEnabled returns false; the header's left
 * control is hidden in bindViews.
 */
public class FragDirectEZ4WiFiTips extends FragDirectLinkBase {
    /**
     * Cached across onCreateView calls, so the layout is inflated, bound and styled only once per
     * fragment instance, and later calls return this same view.
     */
    private View rootView = null;
    ImageView ssidHintImage;
    TextView label1;
    TextView label2;
    TextView label3;
    TextView label4;
    private Button wifiSettingsButton = null;
    private Button gpsButton = null;
    private View gpsLayout;
    private View selectLayout;
    private TextView gpsHintText = null;
    private Button cancelButton;
    private TextView helpText;
    Button helpButton = null;
    private APViewModel apViewModel;
    /**
     * Set in onPause and cleared in onDestroyView; onResume starts SSID polling only when this is
     * true, so the first resume after creation never polls.
     */
    boolean paused = false;
    /**
     * SSID the phone was joined to when the fragment was created; onResume compares it with the
     * current SSID, and hasLastConnectWiFi looks for it in the device's scan list.
     */
    String phoneSsid = "";
    /**
     * Holds the 8-tick stream that waits for Wi-Fi to be enabled; onSsidCheckTick clears it.
     */
    CompositeDisposable ssidCheckDisposables = new CompositeDisposable();
    /**
     * Holds the 20-tick stream that waits for the direct device connection; cleared on success or
     * on the SSID check's timeout.
     */
    CompositeDisposable wifiCheckDisposables = new CompositeDisposable();
    /**
     * Guards against stacking dialogs when onResume runs repeatedly while mobile data is active;
     * reset by onDialogDismissed so a later resume can show the dialog again.
     */
    private boolean dataRoamingDialogShown = false;
    private boolean autoConnectEnabled = true;

    /**
     * Shows at most one dialog at a time; its settings action opens the system data-roaming
     * screen.
     */
    private void showDataRoamingDialog() {
        if (dataRoamingDialogShown) return;
        MobileDataTipsDialog dialog = new MobileDataTipsDialog(getActivity());
        dialog.setOnSettingsListener(this::openDataRoamingSettings);
        dialog.show();
        dialog.setOnDismissListener(d -> onDialogDismissed(d));
        dataRoamingDialogShown = true;
    }

    /**
     * Every view is null-checked because findViewById returns null when the inflated layout lacks
     * that id; the two buttons each get their own wrapped and tinted background with selected and
     * pressed colors.
     */
    private void applyThemeColors() {
        setHeaderBackground(rootView, new ColorDrawable(ThemeColors.toolbarColor));
        if (label1 != null) {
            label1.setTextColor(ThemeColors.iconColor);
        }

        if (label2 != null) {
            label2.setTextColor(ThemeColors.dividerColor);
        }

        if (label3 != null) {
            label3.setTextColor(ThemeColors.dividerColor);
        }

        if (label4 != null) {
            label4.setTextColor(ThemeColors.dividerColor);
        }

        if (this.gpsHintText != null) {
            this.gpsHintText.setTextColor(ThemeColors.iconColor);
        }

        // Called between the label colors and the button backgrounds; it styles the header of
        // rootView.
        updateHeaderTheme(rootView);
        if (this.wifiSettingsButton != null) {
            this.wifiSettingsButton.setTextColor(ThemeColors.subtitleColor);
            Drawable drawable = SkinResources2.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.btn_background));
            drawable = SkinResources2.tintDrawable(drawable, SkinResources2.createColorStateList(ThemeColors.selectedColor, ThemeColors.pressedColor));
            this.wifiSettingsButton.setBackground(drawable);
        }

        if (this.gpsButton != null) {
            this.gpsButton.setTextColor(ThemeColors.subtitleColor);
            Drawable gpsDrawable = SkinResources2.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.btn_background));
            gpsDrawable = SkinResources2.tintDrawable(gpsDrawable, SkinResources2.createColorStateList(ThemeColors.selectedColor, ThemeColors.pressedColor));
            this.gpsButton.setBackground(gpsDrawable);
        }
    }

    /**
     * Runs only when custom fonts are enabled; text views get the content typeface, and only
     * wifiSettingsButton gets the button typeface, so gpsButton and cancelButton keep the layout's
     * font.
     */
    private void applyFonts() {
        if (AppConfig.customFontEnabled) {
            if (label1 != null) {
                FontApplier.getInstance().applyTypeface(label1, FontManager.getInstance().getContentTypeface());
            }

            if (label2 != null) {
                FontApplier.getInstance().applyTypeface(label2, FontManager.getInstance().getContentTypeface());
            }

            if (label3 != null) {
                FontApplier.getInstance().applyTypeface(label3, FontManager.getInstance().getContentTypeface());
            }

            if (label4 != null) {
                FontApplier.getInstance().applyTypeface(label4, FontManager.getInstance().getContentTypeface());
            }

            if (this.gpsHintText != null) {
                FontApplier.getInstance().applyTypeface(this.gpsHintText, FontManager.getInstance().getContentTypeface());
            }

            if (helpText != null) {
                FontApplier.getInstance().applyTypeface(helpText, FontManager.getInstance().getContentTypeface());
            }

            if (this.wifiSettingsButton != null) {
                FontApplier.getInstance().applyTypeface(this.wifiSettingsButton, FontManager.getInstance().getButtonTypeface());
            }
        }
    }

    /**
     * selectedDevice must be replaced before onDirectLinkConnected runs, because that override
     * calls fetchApList, which sends selectedDevice to getApListEx.
     */
    private void onWifiConnected() {
        WAApplication.instance.selectedDevice = WiFiUtils.Companion.createDeviceItem();
        String currentSsid = WiFiUtils.getCurrentSsid();
        DeviceItem device = WAApplication.instance.selectedDevice;
        device.ssidName = currentSsid;
        device.Name = currentSsid;
        // Chained assignment writes the same SSID into three static fields that later setup steps
        // read.
        LinkDeviceAddActivity.directSsid = LinkDeviceAddActivity.deviceApSsid = LinkDeviceAddActivity.targetSsid = currentSsid;
        LinkDeviceAddActivity.directDeviceName = currentSsid;
        onDirectLinkConnected();
        String str = SkinResources2.getString("devicelist_Connected_to");
        String sRet = str + " " + currentSsid;
        WAApplication.instance.showToast(getActivity(), true, sRet);
        // One-shot flag: the first connection logs and clears it, so later connections skip this
        // branch.
        if (LinkDeviceAddActivity.needFirmwareLog) {
            LogManager.logger.info("Device-Setting", getLogTag() + "get firmware log start.");
            LinkDeviceAddActivity.needFirmwareLog = false;
        }
    }

    /**
     * Matches against phoneSsid, the network the phone was on before switching to the device. The
     * first match is stored in selectedAp as a side effect. A null or empty list returns
     * false.
     */
    private boolean hasLastConnectWiFi(List<ApScanItem> list) {

        if (list != null && list.size() != 0) {
            for (final ApScanItem item : list) {
                if (item != null) {
                    // SSID arrives hex-encoded and is decoded to bytes, then to a String with the
                    // platform default charset; for example "486F6D65" becomes "Home".
                    // TextUtils.equals also treats two nulls as equal.
                    String ssidName = new String(ConvertUtils.hexString2Bytes(item.SSID));
                    if (TextUtils.equals(ssidName, phoneSsid)) {
                        LinkDeviceAddActivity.selectedAp = item;
                        LogManager.logger.debug("DirectConnect", "FragDirectEZ4WiFiTips:hasLastConnectWiFi:phoneSSID=" + phoneSsid + ": exist in AP List");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shows either the GPS prompt or the setup instructions, with a matching header title, and
     * returns the GPS state so onResume can stop early. INVISIBLE keeps each hidden layout's
     * space.
     */
    private boolean updateGpsState() {
        boolean gpsEnabled = isGpsEnabled(getActivity());
        if (gpsEnabled) {
            gpsLayout.setVisibility(View.INVISIBLE);
            selectLayout.setVisibility(View.VISIBLE);
            String strTitle = TranslateUtils.translate("adddevice_setup");
            setHeaderTitle(rootView, strTitle);
        } else {
            gpsLayout.setVisibility(View.VISIBLE);
            selectLayout.setVisibility(View.INVISIBLE);
            setHeaderTitle(rootView, TranslateUtils.translate("adddevice_Turn_on_GPS"));
        }
        return gpsEnabled;
    }

    /**
     * True only for a connection to the device's direct network as judged by WiFiUtils, not for
     * any Wi-Fi connection.
     */
    private boolean isWifiConnected() {
        return WiFiUtils.Companion.isDirectDeviceConnected();
    }

    private void openLocationSettings(View v) {
        Intent locationSettings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(locationSettings);
    }

    /**
     * When reached from speaker selection this fragment is popped off the back stack; otherwise
     * the base class's cancelSetup runs.
     */
    private void onBackClicked(View v) {
        if (LinkDeviceAddActivity.fromSpeakerSelect) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            cancelSetup();
        }
    }

    /**
     * Pushes the direct-setup fragment into the activity's vlink_add_frame container.
     */
    private void openDirectSetup(View v) {
        FragDirectSetup_Android_O directSetup = new FragDirectSetup_Android_O();
        FragmentNavigator.addFragment(FragDirectEZ4WiFiTips.this.getActivity(), R.id.vlink_add_frame, directSetup, true);
    }

    private void openConnectHelper(View v) {
        FragWiFiConnectHelperH5 fragConnectHelper = new FragWiFiConnectHelperH5();
        FragmentNavigator.addFragment(FragDirectEZ4WiFiTips.this.getActivity(), R.id.vlink_add_frame, fragConnectHelper, true);
    }

    /**
     * If the phone is already on the device's network, settings are skipped and the connected path
     * runs at once.
     */
    private void onWifiSettingsClicked(View v) {
        if (isWifiConnected()) {
            onWifiConnected();
            return;
        }

        Intent wifiSettings = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(wifiSettings);
    }

    /**
     * Fires only if the SSID stream completes all 8 ticks without onSsidCheckTick clearing it,
     * meaning Wi-Fi stayed disabled. It also stops the 20-second connection poll and hides the
     * loading dialog.
     */
    private void onSsidCheckTimeout() {
        wifiCheckDisposables.clear();

        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
    }

    /**
     * The first tick that passes the Wi-Fi-enabled filter disposes the SSID stream, so its
     * completion callback never runs and the connection poll keeps going.
     */
    private void onSsidCheckTick(Long aLong) {
        ssidCheckDisposables.clear();
    }

    /**
     * Bound to completion of the 20-tick connection poll, which is reached only when no tick saw a
     * connection; it just hides the loading dialog.
     */
    private void onGpsCheckTimeout() {
        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
    }

    /**
     * Adapter for the Flowable filter; the tick value is ignored.
     */
    private boolean isWifiConnectedAt(Long aLong) {
        return isWifiConnected();
    }

    /**
     * First tick with a direct connection: clearing the disposables stops the remaining ticks and
     * the completion callback before the connected path runs.
     */
    private void onWifiCheckTick(Long aLong) {
        wifiCheckDisposables.clear();
        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
        onWifiConnected();
    }

    private void openDataRoamingSettings() {
        Intent roamSettings = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
        startActivity(roamSettings);
    }

    private void onDialogDismissed(DialogInterface d) {
        dataRoamingDialogShown = false;
    }

    /**
     * The callbacks return early when getActivity() is null, since the fragment may have been
     * detached before the device replies.
     */
    private void fetchApList() {
        // The dialog is shown with the value 15000; both callbacks hide it again through
        // toggleLoadingDialog.
        WAApplication.instance.showLoadingDialog(getActivity(), true, 15000);
        DeviceActions.getApListEx(WAApplication.instance.selectedDevice, new DeviceActions.ApListCallback() {

            @Override
            public void onFailed(Throwable exception) {
                if (getActivity() == null) {
                    return;
                }
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);

                LogManager.logger.error("DirectConnect", "FragDirectEZ4WiFiTips:onFailed:wlanGetApListEx Failed: " + exception);
            }

            @Override
            public void onSuccess(String deviceName, List<ApScanItem> data) {
                LogManager.logger.debug("DirectConnect", "FragDirectEZ4WiFiTips:onSuccess:wlanGetApListEx=" + data);
                if (getActivity() == null) {
                    return;
                }

                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                // The scan list goes into the activity-scoped view model so the next step's
                // fragment can read it; the cast expects the callback to pass an ArrayList.
                apViewModel.getApList().setValue((ArrayList<ApScanItem>) data);
                // hasLastConnectWiFi also stores the matching entry in selectedAp. If the phone's
                // earlier network is in the list, the password step comes next; otherwise the user
                // picks from the list.
                if (hasLastConnectWiFi(data)) {
                    ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ4_INPUT_WIFI_PASSWORD);
                } else {
                    ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ4_CHOOSE_APLIST);
                }
            }
        });
    }

    /**
     * Places the SSID hint label over the legend image once the layout has real sizes. Example:
     * image 600x410 in a 700x500 view gives topMargin 0.2439*410 + (500-410)/2 = 100 + 45 = 145,
     * rightMargin 0.1065*600 + 50 = 113 after truncation, and height 0.4878*410 = 200.
     */
    private void setupHintImage() {
        ssidHintImage.setImageResource(R.drawable.deviceaddflow_setup_001_legend);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = ssidHintImage.getHeight();
                int width = ssidHintImage.getWidth();
                Drawable imageDrawable = ssidHintImage.getDrawable();
                int imageHeight = imageDrawable.getIntrinsicHeight();
                int imageWidth = imageDrawable.getIntrinsicWidth();
                float marginTop = 0.2439f * imageHeight;
                // The added half-gap assumes the image is centered in its view when the view is
                // larger; integer division drops odd pixels.
                if (height > imageHeight) {
                    marginTop = marginTop + (height - imageHeight) / 2;
                }
                float marginRight = 0.1065f * imageWidth;
                if (width > imageWidth) {
                    marginRight = marginRight + (width - imageWidth) / 2;
                }

                float textHeight = 0.4878f * imageHeight;
                TextView textView = rootView.findViewById(R.id.tvt_ssid_hint);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                layoutParams.width = WAApplication.appResources.getDimensionPixelSize(R.dimen.width_100);
                layoutParams.height = (int) textHeight;
                layoutParams.topMargin = (int) marginTop;
                layoutParams.rightMargin = (int) marginRight;
                textView.setLayoutParams(layoutParams);
                final String strDeviceName = FragDirectLinkBase.deviceNamePrefix;
                textView.setText(strDeviceName + "_XXXX");
                // Removed after the first pass so later layout passes do not reapply these
                // margins.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Must run after bindViews; wifiSettingsButton is used without a null check, so the layout
     * must contain it, while the other views are optional.
     */
    public void bindListeners() {
        if (helpButton != null) {
            helpButton.setOnClickListener(v -> openConnectHelper(v));
        }
        this.wifiSettingsButton.setOnClickListener(v -> onWifiSettingsClicked(v));
        if (this.gpsButton != null) {
            this.gpsButton.setOnClickListener(v -> openLocationSettings(v));
        }

        if (cancelButton != null) {
            cancelButton.setOnClickListener(v -> onBackClicked(v));
        }

        if (helpText != null) {
            helpText.setOnClickListener(v -> openDirectSetup(v));
        }
    }

    public void applyStyles() {
        applyFonts();
        applyThemeColors();
    }

    public void bindViews() {
        this.label1 = rootView.findViewById(R.id.tv_label1);
        this.label2 = rootView.findViewById(R.id.tv_label2);
        this.label3 = rootView.findViewById(R.id.tv_label3);
        this.label4 = rootView.findViewById(R.id.tv_label4);
        this.ssidHintImage = rootView.findViewById(R.id.vimg_ssid_hint);
        this.wifiSettingsButton = rootView.findViewById(R.id.btn_dev_wifi_setting);
        this.cancelButton = rootView.findViewById(R.id.cancel_setup);
        this.helpText = rootView.findViewById(R.id.txt_help);
        this.selectLayout = rootView.findViewById(R.id.ll_select);
        this.gpsLayout = rootView.findViewById(R.id.rl_gps);
        this.gpsButton = rootView.findViewById(R.id.btn_gps);
        this.gpsHintText = rootView.findViewById(R.id.tv_gps_hint);
        helpButton = rootView.findViewById(R.id.btn_conn_help_h5);
        if (helpButton != null) {
            helpButton.setVisibility(View.VISIBLE);
            Drawable drawable = SkinResources2.getDrawable("deviceaddflow_directlyconnecttips_help_02");
            if (null != drawable) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                helpButton.setCompoundDrawables(null, null, drawable, null);
            }
        }

        // From speaker selection the help link is hidden. Otherwise the help text replaces every
        // case-insensitive match of the regex word with deviceNamePrefix.
        if (LinkDeviceAddActivity.fromSpeakerSelect) {
            String strContext = SkinResources2.getString("adddevice_Could_not_find_Zentalia_XXXX_");
            helpText.setVisibility(View.INVISIBLE);
        } else {
            helpText.setVisibility(View.VISIBLE);
            String strContext = SkinResources2.getString("adddevice_Could_not_find_Zentalia_XXXX_");
            String deviceName = deviceNamePrefix;
            String strReplacedContext = strContext.replaceAll("(?i)Linkplay", deviceName);
            helpText.setText(strReplacedContext);
        }

        helpText.setTextColor(ThemeColors.highlightColor);
        wifiSettingsButton.setText(SkinResources2.getString("adddevice_Settings"));
        if (this.cancelButton != null) {
            cancelButton.setText(SkinResources2.getString("adddevice_Cancel_setup"));
        }
        if (this.gpsButton != null) {
            this.gpsButton.setText(SkinResources2.getString("adddevice_Settings"));
        }


        if (this.gpsHintText != null) {
            this.gpsHintText.setText(SkinResources2.getString("adddevice_Please_turn_on_GPS_in_your_phone_settings_first__then_return_to_this_app_"));
        }

        String strContext = SkinResources2.getString("adddevice_Now_connect_this_mobile_device_to_a_temporary_wireless_network_created_by_the_speaker");
        this.label1.setText(strContext);
        this.label2.setText("1. " + SkinResources2.getString("adddevice_1__Open_your_phone_settings_and_tap_on_Wi_Fi"));

        // The translated step text is used as a format pattern, and target is substituted into it.
        String text = "2. " + SkinResources2.getString("adddevice_2__Tap_on_______XXX____in_the_list_of_networks");
        String target = deviceNamePrefix;
        // From speaker selection, the selected mode's strContext becomes the name when it is
        // non-empty; otherwise a generic device-name header string is used.
        if (LinkDeviceAddActivity.fromSpeakerSelect) {

            if (LinkDeviceAddActivity.speakerSelectModeItem != null && !StringUtils.isEmpty(LinkDeviceAddActivity.speakerSelectModeItem.strContext)) {
                target = LinkDeviceAddActivity.speakerSelectModeItem.strContext;
            } else {
                target = SkinResources2.getString("Device_name_header");
            }
        }
        text = String.format(text, target);
        int index = text.indexOf(target);
        SpannableString spannableString = new SpannableString(text);
        // index > 0 skips both a missing target (-1) and a target at position 0. The span covers
        // the target plus the next 5 characters; for example, a 7-character target at index 20
        // spans 20 to 32.
        if (index > 0) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ThemeColors.highlightColor);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {

                }
            }, index, index + target.length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        this.label3.setText(spannableString);
        // LinkMovementMethod is what routes touches to the ClickableSpan, and the transparent
        // highlight hides the tap background.
        this.label3.setHighlightColor(Color.TRANSPARENT);
        this.label3.setMovementMethod(LinkMovementMethod.getInstance());
        this.label4.setText("3. " + SkinResources2.getString("adddevice_3__Return_to_this_App"));
        setupHintImage();

        strContext = TranslateUtils.translate("adddevice_setup");
        setHeaderTitle(rootView, strContext);
        // The left header control is hidden to match isBackEnabled returning false; the right one
        // stays visible.
        setHeaderLeftVisible(rootView, false);
        setHeaderRightVisible(rootView, true);

    }

    @Override
    protected boolean isBackEnabled() {
        return false;
    }

    @Override
    public void onDirectLinkConnected() {
        super.onDirectLinkConnected();
        fetchApList();
    }

    @Override
    public void onBackAction() {
        super.onBackAction();
        if (getActivity() == null) {
            return;
        }

        if (AppConfig.searchDevicesOnBack) {
            if (LinkDeviceAddActivity.fromDeviceSearch) {
                ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH, false);
            } else {
                if (DeviceManager2.getInstance().hasDevice()) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH, false);
                }
            }
        } else {
            if (LinkDeviceAddActivity.fromSpeakerSelect) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                if (AppConfig.showDirectDeviceList) {
                    if (getActivity() != null && getActivity() instanceof LinkDeviceAddActivity) {
                        ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_DEVICE_LIST);
                    }
                } else {
                    if (!LinkDeviceAddActivity.fromDeviceSearch) {
                        if (null != getActivity())
                            getActivity().finish();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DirectSetupTracker.INSTANCE.startDirectConnect(SourceConfig.Companion.getSource());

        phoneSsid = WiFiUtils.getCurrentSsid();
        DefaultSsidProvider.setDefaultSsid(phoneSsid);
        apViewModel = new ViewModelProvider(getActivity()).get(APViewModel.class);
        LogManager.logger.debug("DirectConnect", "FragDirectEZ4WiFiTips:onCreate:SSID=" + phoneSsid + ":phone connected");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_directez4_wifi_tips, null);
            bindViews();
            bindListeners();
            initPageView(rootView);
            applyStyles();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (NetworkUtils.isMobileData()) {
            LogManager.logger.debug("DirectConnect", "FragDirectEZ4WiFiTips:directDeviceWiFi:isMobileData");
            showDataRoamingDialog();
            return;
        } else {

            if (isWifiConnected()) {
                onWifiConnected();
                return;
            } else {
                boolean gpsEnabled = updateGpsState();
                if (!gpsEnabled) {
                    LogManager.logger.debug("DirectConnect", "FragDirectEZ4WiFiTips:onResume:gpsEnabled=" + gpsEnabled + ":gps not enabled");
                    return;
                }
            }
        }

        if (paused) {
            String ssid = WiFiUtils.getCurrentSsid();
            // Still on the SSID recorded in onCreate means the user has not switched networks yet,
            // so no polling is started.
            boolean connectLastSSID = TextUtils.equals(phoneSsid, ssid);
            if (connectLastSSID) {
                return;
            }
            WAApplication.instance.toggleLoadingDialog(getActivity(), true, SkinResources2.getString("adddevice_Please_wait"));
            // intervalRange(0, 8, 1, 1, SECONDS) emits 0 to 7 on the io scheduler, the first after
            // one second and then one per second. RxLife delivers on the main thread and ties the
            // subscription to this fragment's lifecycle.
            ssidCheckDisposables.add(Flowable.intervalRange(0, 8, 1, 1, TimeUnit.SECONDS, Schedulers.io()).doOnComplete(this::onSsidCheckTimeout)
                    .filter(aLong -> WiFiUtils.Companion.isWifiEnabled()).as(RxLife.asOnMain(this)).subscribe(this::onSsidCheckTick));

            // Same timing with 20 ticks, about 20 seconds; each tick passes only if the direct
            // device connection is up.
            wifiCheckDisposables.add(Flowable.intervalRange(0, 20, 1, 1, TimeUnit.SECONDS, Schedulers.io()).doOnComplete(this::onGpsCheckTimeout)
                    .filter(this::isWifiConnectedAt).as(RxLife.asOnMain(this)).subscribe(this::onWifiCheckTick));
        }
    }
}
