/*
 * Shows the first tip page after a successful sign-in: it fills in the device name, plays an
 * animation or falls back to static device images, themes the next button and shows or hides the
 * settings icon. onCreateView runs bindViews, bindListeners and applyStyles in that order, so
 * every view field is looked up before listeners or colours touch it. The next button hands this
 * page's dataInfo, extraInfo and authInfo to a new FragDuerosNearSuccess_Tips2 and swaps it into
 * the frame given by dataInfo.frameId, while the settings icon calls openSettings.
 */
package com.galsaza.view.pagesmsccontent.baiduvoice.view;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.StringUtils;
import com.galsaza.view.custom_view.GifView;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.amazon.AlexaHelper;

import config.AppConfig;
import config.ThemeColors;

public class FragDuerosNearSuccess_Tips1 extends FragDuerosBase {

    private ImageView settingIcon;
    /**
     * The three image views hold the static fallback pictures; they stay null until bindViews runs
     * and are hidden whenever a GIF is shown instead.
     */
    private ImageView firstImage = null;

    private ImageView secondImage = null;

    private ImageView thirdImage = null;

    private TextView deviceNameView;

    /**
     * Package-private and compared by identity in onButtonClickListener to tell it apart from the
     * settings icon.
     */
    Button nextButton;

    @Override
    public void bindListeners() {
        nextButton.setOnClickListener(onButtonClickListener);
        settingIcon.setOnClickListener(onButtonClickListener);
    }

    @Override
    public void applyStyles() {
        applyTheme();
    }

    @Override
    public void bindViews() {
        deviceNameView = (TextView) rootView.findViewById(R.id.device_name);
        settingIcon = (ImageView) rootView.findViewById(R.id.dueros_setting);
        firstImage = (ImageView) rootView.findViewById(R.id.vimg1);
        secondImage = (ImageView) rootView.findViewById(R.id.vimg2);
        thirdImage = (ImageView) rootView.findViewById(R.id.vimg3);
        nextButton = (Button) rootView.findViewById(R.id.vbtn1);

        initPageView(rootView);
        nextButton.setText(SkinResources2.getString("dueros_Next"));
        // The label shows deviceItem.Name, or ssidName when Name is null or empty; for example
        // Name "" with ssidName "Speaker" shows "Speaker". A null deviceItem leaves the label as
        // the layout defines it.
        DeviceItem item = dataInfo.deviceItem;
        if (item != null) {
            DeviceItem deviceItem = item;
            if (deviceItem != null) {
                String deviceName = deviceItem.Name;
                if (StringUtils.isEmpty(deviceName))
                    deviceName = dataInfo.deviceItem.ssidName;
                if (deviceNameView != null)
                    SkinViews.setText(deviceNameView, deviceName, 0);
            }
        }

        // Runs last so the three image fields are already bound when the fallback path needs them.
        chooseAnimation();
    }

    private void showStaticImages() {
        final DeviceItem deviceItem = dataInfo.deviceItem;
        AlexaHelper.showDeviceImages(deviceItem, firstImage, secondImage, thirdImage);
    }

    /**
     * getIdentifier resolves a drawable by name at run time and returns 0 when the package has
     * none, so the first name wins, the second is tried next, and only when both are 0 do the
     * static images appear.
     */
    private void chooseAnimation() {
        int alexa_anim_far = WAApplication.instance.getResources().getIdentifier("alexa_anim_far", "drawable", WAApplication.instance.getPackageName());
        if (alexa_anim_far != 0) {
            //show gif
            showGif(alexa_anim_far);
        } else {
            int alexa = WAApplication.instance.getResources().getIdentifier("amazon_alexa_001", "drawable", WAApplication.instance.getPackageName());
            if (alexa != 0) {
                showGif(alexa);
            } else {
                showStaticImages();
            }
        }
    }

    /**
     * Hides the three static images so only the GIF view is visible in their place.
     */
    private void showGif(int res) {

        firstImage.setVisibility(View.GONE);
        secondImage.setVisibility(View.GONE);
        thirdImage.setVisibility(View.GONE);

        // The GIF view is looked up here rather than in bindViews, so the inflated layout must
        // contain a GifView with the id gif.
        GifView gifView = (GifView) rootView.findViewById(R.id.gif);
        gifView.setVisibility(View.VISIBLE);
        gifView.setMovieResource(res);
    }

    /**
     * Wraps the button drawable and tints it with a state list built from the accent and pressed
     * colours, so the button changes colour while pressed.
     */
    private void applyTheme() {

        Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1);
        drawable = SkinResources2.wrapDrawable(drawable);
        ColorStateList bgColor = SkinResources2.createColorStateList(ThemeColors.accentColor, ThemeColors.pressedColor);
        drawable = SkinResources2.tintDrawable(drawable, bgColor);
        if (nextButton != null && drawable != null) {
            nextButton.setBackground(drawable);
            nextButton.setTextColor(ThemeColors.buttonTextColor);
        }

        // INVISIBLE rather than GONE keeps the icon's space in the layout when the setting is
        // disabled.
        settingIcon.setVisibility(AppConfig.enableDuerosSetting ? View.VISIBLE : View.INVISIBLE);
    }

    View.OnClickListener onButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v == nextButton) {

                FragDuerosBase fragment = new FragDuerosNearSuccess_Tips2();
                fragment.setDataInfo(dataInfo);
                fragment.setExtraInfo(extraInfo);
                fragment.setAuthInfo(authInfo);
                FragmentNavigator.replaceFragment(getActivity(), dataInfo.frameId, fragment, false);
            } else if (v == settingIcon) {
                openSettings();
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_dueros_login_success_near, container, false);
        bindViews();
        bindListeners();
        applyStyles();
        return rootView;
    }

}
