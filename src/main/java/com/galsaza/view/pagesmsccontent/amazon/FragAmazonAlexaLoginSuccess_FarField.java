/*
 * Shows the far-field form of the Alexa-ready screen: a title, sample phrases to ask Alexa, a
 * tappable "Learn more" text, the device name, a Next button and a settings icon. onCreateView
 * inflates the layout once and reuses it. It then calls initViews to bind views and write the
 * device name, setupClickListeners to wire Next and settings, and afterViewsCreated to style the
 * tree and fill in the tips. Next moves on to a FragAmazonAlexaMute page in deviceInfo's frame, so
 * setDeviceInfo must be called first.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalia.wiimlight.R;
import com.skin.Skin;
import com.skin.SkinViews;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.HighlightTextBuilder;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import config.AppConfig;
import config.ThemeColors;

public class FragAmazonAlexaLoginSuccess_FarField extends FragAmazonBase {
    private View rootView = null;

    private Resources resources = null;

    private Button nextButton = null;

    private TextView deviceNameText = null;

    DataInfo deviceInfo = null;

    private boolean fromLinkDevice = false;

    private ImageView settingsIcon;

    private ImageView ringImage;

    private TextView weatherTipText;
    private TextView rainTipText;
    private TextView lightTipText;
    private TextView timerTipText;
    private TextView titleText;
    private TextView tipsHeaderText;

    /**
     * If AlexaHelper.checkAlexaApp called with false returns true, it is called again with true.
     * Otherwise the Alexa page is opened through AlexaHelper.openAlexaPage.
     */
    private void openAlexaHelp() {
        if (AlexaHelper.checkAlexaApp(getActivity(), false)) {
            AlexaHelper.checkAlexaApp(getActivity(), true);
        }else{
            AlexaHelper.openAlexaPage(getActivity());
        }
    }

    /**
     * Styles the Next button, then fills the four tip views. The weather and light tips also get a
     * background drawable, tinted with accentColor only when themed drawables are on. Each tip
     * view is null-checked, so the code still runs when the layout lacks one.
     */
    private void applyTipStyles() {
        Drawable b = Skin.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1));
        b = Skin.tintDrawable(b, Skin.createColorStateList(ThemeColors.selectedColor, ThemeColors.pressedColor));


        if (AppConfig.useThemeDrawables) {
            nextButton.setBackground(b);
        }

        nextButton.setTextColor(ThemeColors.subtitleColor);

        nextButton.setText(Skin.getString("alexa_Next"));

        if ( titleText != null ) {
            titleText.setTextColor(ThemeColors.tabTextColor);
        }


        int textColor = ThemeColors.accentColor;

        if ( weatherTipText != null ) {
            String tipOne = Skin.getString("alexa_Alexa__what_s_the_weather_");
            // Two strings are read one after the other; the second is the text that gets
            // displayed, and the same holds for the other three tips.
            tipOne = Skin.getString("Alexa_Alexa__wake_me_up_to_pop_music_at_7_AM_");

            SkinViews.setText(weatherTipText, tipOne, 0);

            Drawable d = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_alexa_a_004);

            if (AppConfig.useThemeDrawables) {
                d = Skin.tintWithColor(WAApplication.instance, d, textColor);
            }

            // When d is null the view keeps the background it already has.
            if (d != null) {
                weatherTipText.setBackground(d);
            }

        }

        if ( rainTipText != null ) {
            String tipOne = Skin.getString("alexa_Alexa__play_my_Flash_Briefing_");
            tipOne = Skin.getString("Alexa_Alexa__open_rain_sounds_");
            SkinViews.setText(rainTipText, tipOne, 0);
        }

        if ( lightTipText != null ) {
            String tipOne = Skin.getString("alexa_Alexa__what_are_some_top_rated_Indian_restaurants_");
            tipOne = Skin.getString("Alexa_Alexa__turn_on_the_light_");
            SkinViews.setText(lightTipText, tipOne, 0);

            Drawable d = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_amazon_alexa_002);

            if (AppConfig.useThemeDrawables) {
                d = Skin.tintWithColor(WAApplication.instance, d, textColor);
            }
            if (d != null) {
                lightTipText.setBackground(d);
            }

        }

        if ( timerTipText != null ) {
            String tipOne = Skin.getString("alexa_Alexa__set_a_timer_for_20_mins_");
            tipOne = Skin.getString("Alexa_Alexa__good_morning_");
            SkinViews.setText(timerTipText, tipOne, 0);
        }
    }

    /**
     * Must run after initViews, because titleText is used without a null check and applyTipStyles
     * needs nextButton.
     */
    private void setupTipsView() {
        applyTipStyles();
        titleText.setText(Skin.getString("alexa_Alexa_is_ready"));

        if ( tipsHeaderText != null ) {
            // The colour is set twice; the later tabTextColor call is the one that stays.
            tipsHeaderText.setTextColor(ThemeColors.tabIdleColor);
            tipsHeaderText.setTypeface(tipsHeaderText.getTypeface(), Typeface.BOLD);
            tipsHeaderText.setTextColor(ThemeColors.tabTextColor);
            tipsHeaderText.setText(Skin.getString("alexa_Here_are_some_of_the_many_things_you_can_ask_Alexa_"));
        }

        TextView learnTxt = (TextView) rootView.findViewById(R.id.vtxt7);
        if ( learnTxt != null ) {

            learnTxt.setVisibility(View.VISIBLE);

            String learnMore = Skin.getString("alexa_Learn_more");

            // The whole "Learn more" string is highlighted in tabSelectedColor and underlined, and
            // a tap on it runs openAlexaHelp.
            HighlightTextBuilder builder = new HighlightTextBuilder();
            builder.setText(learnMore);
            builder.setHighlight(learnMore, ThemeColors.tabSelectedColor);
            builder.setUnderline(true);
            builder.setOnClickListener(() -> {
                openAlexaHelp();
            });

            SkinViews.setText(learnTxt, builder.build(), -1);

            // LinkMovementMethod is what lets the clickable span receive taps, and the transparent
            // highlight colour hides the default tap highlight.
            learnTxt.setHighlightColor(Color.TRANSPARENT);
            learnTxt.setMovementMethod(LinkMovementMethod.getInstance());
        }

        View v = rootView.findViewById(R.id.vline);
        if ( v != null ) {
            v.setVisibility(View.GONE);
        }
    }

    public boolean isFromLinkDevice() {
        return fromLinkDevice;
    }


    public void setDeviceInfo(DataInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setFromLinkDevice(boolean fromLinkDevice) {
        this.fromLinkDevice = fromLinkDevice;
    }

    @Override
    public void setupClickListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches build a FragAmazonAlexaMute with deviceInfo, pass fromLinkDevice
                // as its muted flag, and replace this page inside deviceInfo.frameId.
                if (isFromLinkDevice()) {
                    FragAmazonAlexaMute far = new FragAmazonAlexaMute();
                    far.setDataInfo(deviceInfo);
                    far.setMuted(isFromLinkDevice());
                    FragmentNavigator.replaceFragment(getActivity(), deviceInfo.frameId, far, false);
                }else {
                    FragAmazonAlexaMute far = new FragAmazonAlexaMute();
                    far.setDataInfo(deviceInfo);
                    far.setMuted(isFromLinkDevice());
                    FragmentNavigator.replaceFragment(getActivity(), deviceInfo.frameId, far, false);
                }
            }
        });

        if (settingsIcon != null) {
            settingsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The device item is passed through a static setter before the activity
                    // starts, because the Intent carries no extras.
                    AlexaSettingsActivity.setDeviceItem(deviceInfo != null ? deviceInfo.deviceItem : null);
                    startActivity(new Intent(getActivity(), AlexaSettingsActivity.class));
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is kept and reused whenever the view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_amazon_alexa_login_success_far_filed, null);
        }

        initViews();

        setupClickListeners();

        afterViewsCreated();

        return rootView;
    }

    @Override
    public void afterViewsCreated() {
        ViewUtils.applyStyle(rootView, true);
        setupTipsView();
    }

    @Override
    public void initViews() {
        resources = WAApplication.instance.getResources();

        nextButton = (Button) rootView.findViewById(R.id.vbtn1);

        settingsIcon = (ImageView) rootView.findViewById(R.id.alexa_setting);

        deviceNameText = (TextView) rootView.findViewById(R.id.device_name);

        ringImage = (ImageView) rootView.findViewById(R.id.vimg2);
        weatherTipText = (TextView) rootView.findViewById(R.id.vtxt1);
        rainTipText = (TextView) rootView.findViewById(R.id.vtxt2);
        lightTipText = (TextView) rootView.findViewById(R.id.vtxt3);
        timerTipText = (TextView) rootView.findViewById(R.id.vtxt4);
        titleText = (TextView) rootView.findViewById(R.id.vtxt5);

        tipsHeaderText = (TextView) rootView.findViewById(R.id.vtxt6);

        initPageView(rootView);

        // The name falls back to ssidName when Name is empty. Nothing is written when deviceInfo
        // or its deviceItem is missing.
        if ( deviceInfo!= null) {
            if ( deviceInfo.deviceItem != null) {
                String deviceName = deviceInfo.deviceItem.Name;
                if (StringUtils.isEmpty(deviceName)) {
                    deviceName = deviceInfo.deviceItem.ssidName;
                }

                if (deviceNameText != null){
                    SkinViews.setText(deviceNameText, deviceName, 0);
                }

            }
        }

    }
}
