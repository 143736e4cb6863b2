package com.galsaza.view.pagesmsccontent.baiduvoice.view;

import android.app.Activity;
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
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectSwitchNetwork_Android_O;

import config.AppConfig;
import config.ThemeColors;

public class FragDuerosNearSuccess_Tips2 extends FragDuerosBase {

    private ImageView settingIcon;

    private TextView deviceNameView;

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
        nextButton = (Button) rootView.findViewById(R.id.vbtn1);

        initPageView(rootView);

        nextButton.setText(SkinResources2.getString("dueros_Next"));
        // This hides the icon only until applyTheme, which runs later from applyStyles and sets
        // the visibility from AppConfig.enableDuerosSetting.
        settingIcon.setVisibility(View.INVISIBLE);

        // The title falls back to ssidName when Name is null or empty; a null deviceItem leaves
        // the label unchanged.
        final DeviceItem item = dataInfo.deviceItem;
        if (item != null) {
            DeviceItem deviceItem = item;
            if (deviceItem != null) {
                String deviceName = deviceItem.Name;
                if (StringUtils.isEmpty(deviceName)) {
                    deviceName = dataInfo.deviceItem.ssidName;
                }
                if (deviceNameView != null) {
                    SkinViews.setText(deviceNameView, deviceName, 0);
                }
            }
        }
    }

    private void applyTheme() {

        Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1);
        drawable = SkinResources2.wrapDrawable(drawable);
        ColorStateList bgColor = SkinResources2.createColorStateList(ThemeColors.accentColor, ThemeColors.pressedColor);
        drawable = SkinResources2.tintDrawable(drawable, bgColor);
        if (nextButton != null && drawable != null) {
            nextButton.setBackground(drawable);
            nextButton.setTextColor(ThemeColors.buttonTextColor);
        }

        settingIcon.setVisibility(AppConfig.enableDuerosSetting ? View.VISIBLE : View.INVISIBLE);
    }

    View.OnClickListener onButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // getActivity returns null once the fragment is detached, so the next button does
            // nothing in that case.
            final Activity activity = getActivity();

            if (v == nextButton) {

                if (activity == null) {
                    return;
                }

                // fromAddr values other than 0, 1 and 2 fall through every branch and the click
                // has no effect.
                if (dataInfo.fromAddr == 1) {

                    boolean direct = AppConfig.enableDirectSwitchNetwork;
                    // All three conditions must hold to switch fragments in place; if any fails,
                    // for example when the activity is of another type, the activity is simply
                    // finished.
                    if (direct && WifiUtils.isAndroidOOrAbove() && activity instanceof LinkDeviceAddActivity) {
                        FragDirectSwitchNetwork_Android_O switchFrag = new FragDirectSwitchNetwork_Android_O();
                        ((LinkDeviceAddActivity)  activity).showFragment(switchFrag, false);
                    } else {
                        activity.finish();
                    }
                } else if (dataInfo.fromAddr == 0) {
                    // When the host is not a MusicContentPagersActivity, the click does nothing.
                    if (activity instanceof MusicContentPagersActivity) {
                        ((MusicContentPagersActivity) activity).selectDefaultTab(true);
                    }
                } else if (dataInfo.fromAddr == 2) {
                    activity.finish();
                }
            } else if (v == settingIcon) {
                openSettings();
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This page inflates its own layout, distinct from the one used by
        // FragDuerosNearSuccess_Tips1.
        rootView = inflater.inflate(R.layout.frag_dueros_login_success_final, container, false);
        bindViews();
        bindListeners();
        applyStyles();
        return rootView;
    }

}
