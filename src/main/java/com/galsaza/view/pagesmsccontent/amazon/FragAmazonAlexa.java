/*
 * Shows a page of sample Alexa requests with the device name, a voice button, a settings icon and
 * a "learn more" link to the Alexa app. onCreateView inflates the layout once but reruns
 * initViews, bindListeners and applyTheme on every call, so texts, colours and listeners are
 * applied again each time the view is created. dataInfo, set beforehand, supplies the device name,
 * the device item for settings and the frameId the voice fragment is pushed into. Colours come
 * from ThemeColors, and all text goes through SkinResources2 translation.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.skin.SkinViews;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.ColorUtils;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import config.AppConfig;
import config.ThemeColors;

public class FragAmazonAlexa extends FragAmazonBase {
    /**
     * Kept across onCreateView calls so the same inflated tree is reused.
     */
    private View rootView = null;
    private Resources resources = null;

    DataInfo dataInfo = null;

    private boolean loggedIn = false;
    private TextView titleView;
    private TextView weatherText;
    private TextView flashBriefingText;
    private TextView restaurantText;
    private TextView timerText;
    TextView learnMoreView;
    private Button voiceButton;
    private TextView deviceNameView;
    private ImageView settingsIcon;

    /**
     * One listener is shared by the voice button and the settings icon and tells them apart by
     * reference. Clicks are ignored while the fragment is detached or dataInfo is unset.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if(getActivity() == null || dataInfo == null) return;
            if (arg0 == voiceButton){
                openVoiceScreen();
            } else if(arg0 == settingsIcon){
                // The device item is passed through a static setter, not through the Intent, so it
                // has to be set before the activity starts.
                AlexaSettingsActivity.setDeviceItem(dataInfo.deviceItem);
                startActivity(new Intent(getActivity(), AlexaSettingsActivity.class));
            }
        }
    };

    /**
     * Pushes FragAmazonVoice in mode 2 with the same data and logged-in flag. The continue text
     * puts the translated app title into the template's placeholder.
     */
    private void openVoiceScreen() {
        FragAmazonVoice frag = new FragAmazonVoice();
        frag.setDataInfo(dataInfo);
        frag.setLoggedIn(isLoggedIn());
        frag.setMode(2);
        frag.setContinueText(String.format(SkinResources2.translate("alexa_Continue_to____App"), SkinResources2.translate("app_title")));
        FragmentNavigator.navigateTo(getActivity(), dataInfo.frameId, frag, true);


    }

    /**
     * The result of checkAlexaApp(…, false) picks the "open the" or the "download the" wording.
     * The app name is appended in accent colour through a font tag.
     */
    private void setupLearnMoreLink(){
        learnMoreView = (TextView) rootView.findViewById(R.id.tv_learnMore);
        int colorInt = ThemeColors.accentColor;
        String _ttt = ColorUtils.toHexString(colorInt);
        String appName = SkinResources2.translate("alexa__Amazon_Alexa_App");
        CharSequence html = null;
        if (learnMoreView != null) {
            if(AlexaHelper.checkAlexaApp(getActivity(),false)){
                html = Html.fromHtml(String.format("%s %s",
                            (SkinResources2.translate("alexa_To_learn_more_and_access_additional").trim() + " " + SkinResources2.translate("alexa__features__open_the").trim() + " "),
                            "<font color=" + _ttt + ">" + appName + "</font>"));
            }else{
                html = Html.fromHtml(String.format("%s %s",
                            (SkinResources2.translate("alexa_To_learn_more_and_access_additional").trim() + " " + SkinResources2.translate("alexa__features__download_the").trim() + " "),
                            "<font color=" + _ttt + ">" + appName + "</font>"));
            }
            // The span is found by searching the plain text for the app name. Example: for "Open
            // the Alexa App" with appName "Alexa App", _sta is 9 and _end is 18.
            int _sta = html.toString().indexOf(appName);
            int _end = _sta + appName.length();
            // html.toString() drops the font colour, so the link colour is applied again in
            // updateDrawState.
            SpannableString spannableString = new SpannableString(html.toString());
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The check is repeated at tap time, so installing or removing the app after
                    // the text was built still leads to the right action.
                    if(AlexaHelper.checkAlexaApp(getActivity(),false)){
                        AlexaHelper.checkAlexaApp(getActivity(),true);
                    }else{
                        AlexaHelper.downloadAlexaApp(getActivity());
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ThemeColors.accentColor);
                    ds.setUnderlineText(false);
                }
            }, _sta, _end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            SkinViews.setSkinText(learnMoreView, spannableString,-1);
            // Hides the coloured box that a TextView draws behind a tapped link.
            learnMoreView.setHighlightColor(Color.TRANSPARENT);
            // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the link
            // does nothing.
            learnMoreView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void refreshColors() {
        updateColorsAndText();
    }

    /**
     * Sets the title colour and builds a voice button background tinted with the selected and
     * pressed colours. It also sets the translated sample texts, adding accent-tinted backgrounds
     * to the first and third.
     */
    private void updateColorsAndText(){
        if (titleView != null) {
            titleView.setTextColor(ThemeColors.tabTextColor);
        }

        Drawable du = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1);
        // Mutating first keeps the tint from reaching other users of the same drawable resource.
        du = SkinResources2.mutateDrawable(du);
        du = SkinResources2.tintDrawable(du, SkinResources2.createColorStateList(ThemeColors.selectedColor, ThemeColors.pressedColor));
        // Without this flag the button keeps its layout background, even though the tinted
        // drawable has already been built.
        if(AppConfig.useVoiceButtonBackground) {
            voiceButton.setBackground(du);

        }

        if (weatherText != null) {
            SkinViews.setSkinText(weatherText, SkinResources2.translate("alexa_What_s_the_weather_"),0);
            Drawable d = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_alexa_a_004);
            Drawable dStateButtonDrawable = SkinResources2.tintIcon(WAApplication.instance, d, ThemeColors.accentColor);
            // The background is replaced only when tintIcon returns a drawable.
            if (dStateButtonDrawable != null) weatherText.setBackground(dStateButtonDrawable);
        }

        if (flashBriefingText != null) {
            SkinViews.setSkinText(flashBriefingText, SkinResources2.translate("alexa_Play_my_Flash_Briefing_"),0);
        }

        if (restaurantText != null) {
            SkinViews.setSkinText(restaurantText, SkinResources2.translate("alexa_What_are_some_top_rated_Indian_restaurants_"),0);
            Drawable d = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_amazon_alexa_002);
            Drawable dStateButtonDrawable = SkinResources2.tintIcon(WAApplication.instance, d, ThemeColors.accentColor);
            if (dStateButtonDrawable != null) restaurantText.setBackground(dStateButtonDrawable);

        }

        if (timerText != null) {
            SkinViews.setSkinText(timerText, SkinResources2.translate("alexa_Set_a_timer_for_20_mins_"),0);
        }


    }

    private void applyThemeColors() {
        refreshColors();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }


    @Override
    public void bindListeners() {
        if (voiceButton != null) voiceButton.setOnClickListener(clickListener);
        if(settingsIcon != null) settingsIcon.setOnClickListener(clickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = WAApplication.instance.getResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_amazon_alexa, null);
        }
        // Runs on every onCreateView call, even when rootView already exists.
        initViews();
        bindListeners();
        applyTheme();
        return rootView;
    }

    @Override
    public void applyTheme() {
        ViewUtils.setViewEnabled(rootView, true);
        applyThemeColors();
    }

    @Override
    public void initViews() {
        titleView = (TextView) rootView.findViewById(R.id.vtxt_label);
        weatherText = (TextView) rootView.findViewById(R.id.vtxt1);
        flashBriefingText = (TextView) rootView.findViewById(R.id.vtxt2);
        restaurantText = (TextView) rootView.findViewById(R.id.vtxt3);
        timerText = (TextView) rootView.findViewById(R.id.vtxt4);
        voiceButton = (Button) rootView.findViewById(R.id.vbtn2);
        deviceNameView = (TextView) rootView.findViewById(R.id.device_name);
        SkinViews.setSkinButtonText(voiceButton, SkinResources2.translate("alexa_In_APP_Alexa"),0);
        titleView.setText(SkinResources2.translate("alexa_Here_are_some_of_the_many_things_you_can_ask_Alexa_"));
        // When the device's Name is empty, its ssidName is shown instead.
        if (dataInfo != null && dataInfo.deviceItem != null) {
            String name = dataInfo.deviceItem.Name;
            if (StringUtils.isEmptyString(name)) {
                name = dataInfo.deviceItem.ssidName;
            }

            if (deviceNameView != null) {
                SkinViews.setSkinText(deviceNameView, name, 0);
            }
        }


        // Looked up here because bindListeners runs right after initViews and needs it.
        settingsIcon = (ImageView) rootView.findViewById(R.id.alexa_setting);
        initPageView(rootView);
        setupLearnMoreLink();
    }
}
