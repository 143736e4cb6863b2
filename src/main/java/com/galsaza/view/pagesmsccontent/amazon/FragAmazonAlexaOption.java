/*
 * Shows the last assistant setup page: sample phrases, an optional learn-more line and, in the
 * micless layout, tip cards with help links, plus a Next/Done button that decides where the user
 * goes next. As on the mute page, dataInfo and fromEasylink must be set before onCreateView. The
 * root view is inflated once, from one of two layouts chosen by AppConfig.micless, and findViews,
 * bindClickListeners and applyViewState then run in that order. The Next handler branches on
 * fromEasylink. During device setup it may start the IOT login and calibration and then finish the
 * host. Outside setup it may start the IOT login and then either returns the pager activity to its
 * default tab or finishes the host.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.content.res.ColorStateList;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.skin.SkinViews;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.utils.ColorUtils;
import com.galsaza.utils.HighlightTextBuilder;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectSwitchNetwork_Android_O;

import config.AppConfig;
import config.ThemeColors;

public class FragAmazonAlexaOption extends FragAmazonBase {
    private View rootView = null;
    private TextView firstTipText;
    private TextView secondTipText;
    private TextView thirdTipText;
    private TextView fourthTipText;
    private TextView deviceNameView;

    private Button nextButton;
    private ImageView settingsButton;
    private TextView labelText;

    private Resources resources = null;
    /**
     * Filled from tv_learnMore. loadLearnMoreText does nothing when the layout has no such view.
     */
    TextView learnMoreText;

    private ImageView headerImage;
    private TextView title1View;
    private TextView title2View;
    private TextView title3View;
    private TextView contentText1;
    private TextView contentText2;
    private TextView learnMoreLink1;
    private TextView learnMoreLink2;
    private LinearLayout cardLayout1;
    private LinearLayout cardLayout2;
    private LinearLayout cardLayout3;

    /**
     * Device context. findViews reads it for the name, and the Next handler reads it for the IOT
     * and calibration decisions.
     */
    DataInfo dataInfo = null;

    public boolean getFromEasylink() {
        return fromEasylink;
    }

    /**
     * Set while the page is part of device setup. It chooses the Next branch and, in the micless
     * layout, the button label.
     */
    private boolean fromEasylink = false;

    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    public void setFromEasylink(boolean fromEasylink) {
        this.fromEasylink = fromEasylink;
    }

    /**
     * Builds a sentence that ends with the app name, then turns that name into a highlighted,
     * clickable span through HighlightTextBuilder.
     */
    private void loadLearnMoreText() {
        String accentColorStr = ColorUtils.toHexColor(ThemeColors.accentColor);
        String learnMoreAppText = SkinResources2.getString("alexa__Amazon_Alexa_App");
        Spanned learnMoreDescText = null;

        if (learnMoreText != null) {
            // The two branches differ only in the middle phrase: "open the" when
            // checkAlexaApp(activity, false) returns true, and "download the" otherwise. Each part
            // is trimmed and joined with a space before the app name and a closing full stop.
            if (AlexaHelper.checkAlexaApp(getActivity(), false)) {
                String learnMoreDescription = SkinResources2.getString("alexa_To_learn_more_and_access_additional").trim() + " " +
                        SkinResources2.getString("alexa__features__open_the").trim() + " ";
                learnMoreDescText = Html.fromHtml(String.format("%s %s.",
                        learnMoreDescription,
                        "<font color=" + accentColorStr + ">" + learnMoreAppText + "</font>"));
            } else {
                String learnMoreDescription = SkinResources2.getString("alexa_To_learn_more_and_access_additional").trim() + " " +
                        SkinResources2.getString("alexa__features__download_the").trim() + " ";
                learnMoreDescText = Html.fromHtml(String.format("%s %s.",
                        learnMoreDescription,
                        "<font color=" + accentColorStr + ">" + learnMoreAppText + "</font>"));
            }


            HighlightTextBuilder textBuilder = new HighlightTextBuilder();
            // Only the plain text of the HTML result is kept. The colour and the click target are
            // then set by the builder on the learnMoreAppText substring.
            textBuilder.setText(learnMoreDescText.toString());
            textBuilder.setHighlight(learnMoreAppText, ThemeColors.accentColor);
            textBuilder.setUnderline(false);
            textBuilder.setOnLinkClickListener(new HighlightTextBuilder.LinkClickListener() {
                @Override
                public void onClick() {
                    // The check is repeated at click time, so the choice between checkAlexaApp
                    // with true and downloadAlexaApp follows the state at the moment of the tap,
                    // not when the text was built.
                    if (AlexaHelper.checkAlexaApp(getActivity(), false)) {
                        AlexaHelper.checkAlexaApp(getActivity(), true);
                    } else {
                        AlexaHelper.downloadAlexaApp(getActivity());
                    }
                }
            });

            SkinViews.setText(learnMoreText, textBuilder.build(), -1);
            // The transparent highlight colour hides the tint shown while a span is pressed.
            // LinkMovementMethod is what lets the clickable span receive taps.
            learnMoreText.setHighlightColor(Color.TRANSPARENT);
            learnMoreText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == nextButton) {
                if (getActivity() == null)
                    return;
                // Setup flow. Only with the home network connected does the page finish the host.
                // Otherwise the host must be a LinkDeviceAddActivity, or the cast below throws
                // ClassCastException.
                if (getFromEasylink()) {
                    if (WAApplication.instance.homeNetworkConnected) {
                        // 判断设备的mqtt_support字段为1，且IOT账号未登录，则登录IOT账号
                        if (dataInfo != null && dataInfo.deviceItem != null && AppConfig.iotAccountEnabled) {
                            // The IOT login starts only when the device reports mqtt_support "1"
                            // and no login token is stored. Flow then continues without waiting,
                            // so the calibration check and finish() run right after the login
                            // activity is started.
                            if (TextUtils.equals(dataInfo.deviceItem.devStatus.mqtt_support, "1")) {
                                if (StringUtils.isEmpty(IOTLocalPreference.Companion.getLoginToken()))
                                    // 主动登录IOT账号
                                {
                                    Intent intent = new Intent(getActivity(), AccountLoginActivity.class);
                                    intent.putExtra("IOT_CURRENT_DEVICE", dataInfo.deviceItem);
                                    intent.putExtra("FRAGMENT_TAG", "BEFORE LOGIN");
                                    intent.putExtra("iot from easylink", getFromEasylink());
                                    startActivity(intent);
                                }

                            }

                        }
                        AlbumInfoManager.getInstance().reset();
                        if (getActivity() != null) {
                            // Calibration opens in ContainerActivity only when it is enabled and
                            // not skipped, and only when the project check in DeviceProperty
                            // rejects the device. Missing device info counts as eligible. For
                            // example, calibrationEnabled true, skipCalibration false and dataInfo
                            // null opens the calibration page.
                            if (AppConfig.calibrationEnabled && !AppConfig.skipCalibration) {
                                if (dataInfo == null || dataInfo.deviceItem == null || !DeviceProperty.isMuzoProProject(dataInfo.deviceItem.project)) {
                                    Intent intent = new Intent(getActivity(), ContainerActivity.class);
                                    intent.putExtra("FRAGMENT_TAG", "CALIBRATION");
                                    getActivity().startActivity(intent);
                                }
                            }
                            // Finishing after startActivity leaves the login or calibration
                            // activity just started in front.
                            getActivity().finish();
                        }
                    } else {
                        FragDirectSwitchNetwork_Android_O direct_ez = new FragDirectSwitchNetwork_Android_O();
                        ((LinkDeviceAddActivity) getActivity()).showFragment(direct_ez, false);
                    }
                } else {
                    // Outside setup the IOT login is offered when iotLoginFromAlexa and
                    // iotAccountEnabled are both set and mqtt_support is "1". Unlike the setup
                    // branch there is no stored-token check, and the easylink extra is always
                    // false here.
                    if (AppConfig.iotLoginFromAlexa) {
                        // 登录IOT账号
                        if (AppConfig.iotAccountEnabled && dataInfo != null && dataInfo.deviceItem != null) {
                            if (TextUtils.equals(dataInfo.deviceItem.devStatus.mqtt_support, "1")) {
                                Intent intent = new Intent(getActivity(), AccountLoginActivity.class);
                                intent.putExtra("IOT_CURRENT_DEVICE", dataInfo.deviceItem);
                                intent.putExtra("FRAGMENT_TAG", "CONNECT TO ALEXA");
                                intent.putExtra("iot from easylink", getFromEasylink());
                                startActivity(intent);
                            }
                        }
                    }

                    // From the main pager the app leaves the Alexa pages and returns to home
                    // instead of closing the activity.
                    if (getActivity() instanceof MusicContentPagersActivity) {
                        FragmentNavigator.removeFragments(getActivity());
                        ((MusicContentPagersActivity) getActivity()).selectDefaultTab(true);
                    } else {
                        getActivity().finish();
                    }
                }
            } else if (v == settingsButton) {
                // As on the mute page, the device item reaches the settings activity through its
                // static setter.
                AlexaSettingsActivity.setDeviceItem(FragAmazonAlexaOption.this.dataInfo != null ? FragAmazonAlexaOption.this.dataInfo.deviceItem : null);
                Intent intent = new Intent(FragAmazonAlexaOption.this.getActivity(), AlexaSettingsActivity.class);
                FragAmazonAlexaOption.this.startActivity(intent);
            }
        }
    };

    @Override
    public void bindClickListeners() {
        if (nextButton != null)
            nextButton.setOnClickListener(clickListener);

        if (settingsButton != null) {
            settingsButton.setOnClickListener(clickListener);
        }

        // Both help links open a fixed web page through an ACTION_VIEW intent. The null checks let
        // a layout without these views skip them.
        if (learnMoreLink2 != null) {
            learnMoreLink2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse("https://www.amazon.com/gp/help/customer/display.html/ref=vnid_GZ5U38E9GGBBWEM8?nodeId=GZ5U38E9GGBBWEM8");
                    intent.setData(uri);
                    startActivity(intent);
                }
            });
        }

        if (learnMoreLink1 != null) {
            learnMoreLink1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse("https://www.amazon.com/gp/help/customer/display.html?nodeId=GKLJNKYFKRRT3FEQ");
                    intent.setData(uri);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = WAApplication.instance.getResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            // The layout is chosen only when rootView is first inflated. applyThemeColors reads
            // AppConfig.micless again on every call, so the flag must keep the same value for this
            // instance's lifetime.
            if (!AppConfig.micless) {
                rootView = inflater.inflate(R.layout.frag_amazon_alexa_option, null);
            } else {
                rootView = inflater.inflate(R.layout.frag_amazon_alexa_option_micless, null);
            }
        }

        findViews();
        bindClickListeners();
        applyViewState();
        return rootView;
    }


    @Override
    public void applyViewState() {
        ViewUtils.applyStyle(rootView, true);
        refreshTheme();
    }

    /**
     * Public entry that re-applies texts and colours to the views already found. findViews must
     * have run first, because nextButton is used without a check.
     */
    public void refreshTheme() {
        applyThemeColors();
    }

    private void applyThemeColors() {
        if (labelText != null) {
            labelText.setTextColor(ThemeColors.tabTextColor);
        }
        // Same tinted-button treatment as the mute page: the background is replaced only with
        // tintButtonBackground, and the text colour always.
        Drawable buttonDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1);
        buttonDrawable = SkinResources2.wrapDrawable(buttonDrawable);
        ColorStateList newDrawable = SkinResources2.createColorList(ThemeColors.selectedColor, ThemeColors.pressedColor);
        buttonDrawable = SkinResources2.tintDrawable(buttonDrawable, newDrawable);
        if (AppConfig.tintButtonBackground) {
            nextButton.setBackground(buttonDrawable);
        }
        nextButton.setTextColor(ThemeColors.subtitleColor);

        if (!AppConfig.micless) {
            // Standard layout: each tip view is optional. The first and third tips get an
            // accent-tinted bubble only when tintDrawableWithColor returns a drawable, and
            // otherwise keep their layout background.
            if (firstTipText != null) {
                SkinViews.setText(firstTipText, SkinResources2.getString("alexa_What_s_the_weather_"), 0);
                Drawable tipDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_alexa_a_004);
                Drawable newTipDrawable = SkinResources2.tintDrawableWithColor(WAApplication.instance, tipDrawable, ThemeColors.accentColor);
                if (newTipDrawable != null) {
                    firstTipText.setBackground(newTipDrawable);
                }
            }

            if (secondTipText != null)
                SkinViews.setText(secondTipText, SkinResources2.getString("alexa_Play_my_Flash_Briefing_"), 0);

            if (thirdTipText != null) {
                SkinViews.setText(thirdTipText, SkinResources2.getString("alexa_What_are_some_top_rated_Indian_restaurants_"), 0);
                Drawable restaurantDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_amazon_alexa_002);
                Drawable newRestaurantDrawable = SkinResources2.tintDrawableWithColor(WAApplication.instance, restaurantDrawable, ThemeColors.accentColor);
                if (newRestaurantDrawable != null) {
                    thirdTipText.setBackground(newRestaurantDrawable);
                }
            }

            if (fourthTipText != null)
                SkinViews.setText(fourthTipText, SkinResources2.getString("alexa_Set_a_timer_for_20_mins_"), 0);
        } else {
            // Micless layout: these views are used without null checks, so that layout must
            // provide every one of them. Each phrase is shown wrapped in double quotes.
            firstTipText.setText("\"" + SkinResources2.getString("alexa_Alexa_set_an_alarm_for_6_a_m__on_test_device") + "\"");
            firstTipText.setTextColor(ThemeColors.dividerColor);
            secondTipText.setText("\"" + SkinResources2.getString("alexa_Alexa_play_Taylor_Swift_on_test_device") + "\"");
            secondTipText.setTextColor(ThemeColors.dividerColor);
            thirdTipText.setText("\"" + SkinResources2.getString("alexa_Alexa_next_on_test_device") + "\"");
            thirdTipText.setTextColor(ThemeColors.dividerColor);
            fourthTipText.setText("\"" + SkinResources2.getString("alexa_Alexa_shuffle_on_test_device_") + "\"");
            fourthTipText.setTextColor(ThemeColors.dividerColor);
            // This overrides the alexa_Next label set in findViews. For example,
            // calibrationEnabled true and fromEasylink true give adddevice_Next, while either one
            // false gives devicelist_Done.
            if (!AppConfig.calibrationEnabled || !getFromEasylink() ) {
                nextButton.setText(SkinResources2.getString("devicelist_Done"));
            } else {
                nextButton.setText(SkinResources2.getString("adddevice_Next"));
            }
            title1View.setText(SkinResources2.getString("alexa_here_are_some_things_you_can_say"));
            title1View.setTextColor(ThemeColors.tabTextColor);
            title2View.setText(SkinResources2.getString("alexa_stetup_a_prefeered_speaker"));
            title2View.setTextColor(ThemeColors.tabTextColor);
            title3View.setText(SkinResources2.getString("alexa_setup_alexa_multi_room_music"));
            title3View.setTextColor(ThemeColors.tabTextColor);
            contentText1.setText(SkinResources2.getString("alexa_stetup_a_prefeered_speaker_content"));
            contentText1.setTextColor(ThemeColors.dividerColor);
            String deviceNametext = SkinResources2.getString("devicelist_PRODUCT_NAME");
            // The localized template gets the product name as its only format argument, so a
            // template with more than one specifier would throw at runtime.
            contentText2.setText(String.format(SkinResources2.getString("alexa_setup_alexa_multi_room_music_content"), deviceNametext));
            contentText2.setTextColor(ThemeColors.dividerColor);
            learnMoreLink1.setText(SkinResources2.getString("alexa_learn_more"));
            learnMoreLink1.setTextColor(ThemeColors.accentTintColor);
            learnMoreLink2.setText(SkinResources2.getString("alexa_learn_more"));
            learnMoreLink2.setTextColor(ThemeColors.accentTintColor);
            // Each card background is tinted with SkinResources2.applyAlpha(0.1f,
            // accentTintColor). getBackground() is used directly, so every card needs a background
            // in the layout.
            cardLayout1.getBackground().setTint(SkinResources2.applyAlpha(0.1f, ThemeColors.accentTintColor));
            cardLayout2.getBackground().setTint(SkinResources2.applyAlpha(0.1f, ThemeColors.accentTintColor));
            cardLayout3.getBackground().setTint(SkinResources2.applyAlpha(0.1f, ThemeColors.accentTintColor));
        }
    }

    @Override
    public void findViews() {
        // The same ids are looked up whichever layout was inflated. An id the layout lacks leaves
        // its field null, which later code either checks or, in the micless branch, expects to be
        // present.
        labelText = (TextView) rootView.findViewById(R.id.vtxt_label);
        firstTipText = (TextView) rootView.findViewById(R.id.vtxt1);
        secondTipText = (TextView) rootView.findViewById(R.id.vtxt2);
        thirdTipText = (TextView) rootView.findViewById(R.id.vtxt3);
        fourthTipText = (TextView) rootView.findViewById(R.id.vtxt4);
        nextButton = (Button) rootView.findViewById(R.id.vbtn2);
        deviceNameView = (TextView) rootView.findViewById(R.id.device_name);
        learnMoreText = (TextView) rootView.findViewById(R.id.tv_learnMore);
        headerImage = (ImageView) rootView.findViewById(R.id.vimg1);
        title1View = (TextView) rootView.findViewById(R.id.vtitle1);
        title2View = (TextView) rootView.findViewById(R.id.vtitle2);
        title3View = (TextView) rootView.findViewById(R.id.vtitle3);
        contentText1 = (TextView) rootView.findViewById(R.id.vtxt5);
        contentText2 = (TextView) rootView.findViewById(R.id.vtxt6);
        learnMoreLink1 = (TextView) rootView.findViewById(R.id.vbtn1);
        learnMoreLink2 = (TextView) rootView.findViewById(R.id.vbtn3);
        cardLayout1 = (LinearLayout) rootView.findViewById(R.id.vlayout1);
        cardLayout2 = (LinearLayout) rootView.findViewById(R.id.vlayout2);
        cardLayout3 = (LinearLayout) rootView.findViewById(R.id.vlayout3);

        SkinViews.setButtonText(nextButton, SkinResources2.getString("alexa_Next"), 0);
        // labelText is dereferenced directly here, so the layout in use must contain vtxt_label.
        labelText.setText(SkinResources2.getString("alexa_Here_are_some_of_the_many_things_you_can_ask_Alexa_"));
        // The device name falls back to ssidName when Name is empty. Without device info the
        // layout's own text stays.
        if (dataInfo != null && dataInfo.deviceItem != null) {
            String deviceNamestr = dataInfo.deviceItem.Name;
            if (StringUtils.isEmpty(deviceNamestr)) {
                deviceNamestr = dataInfo.deviceItem.ssidName;
            }
            if (deviceNameView != null) {
                SkinViews.setText(deviceNameView, deviceNamestr, 0);
            }
        }
        // The settings icon is looked up after the texts are set. bindClickListeners still sees
        // it, because it runs after findViews returns.
        settingsButton = (ImageView) rootView.findViewById(R.id.alexa_setting);
        initPageView(rootView);
        // Runs last because it needs learnMoreText from the lookups above and the host activity
        // for the app check.
        loadLearnMoreText();
    }
}
