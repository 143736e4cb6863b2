/*
 * Drives one settings row with a title, a description and a switch for the device's fade-in/out
 * feature. initView must run first: it finds the views, colors them and asks the device for its
 * current setting, while bindListeners hooks the switch and does nothing if initView has not yet
 * found it. A reply body that trims to "1" checks the switch, and any other body, null included,
 * unchecks it. The loading flag is set only around that programmatic setChecked, so the listener
 * does not send the device's own value back as a set command.
 */
package com.galsaza.view.pagesdevcenter.audioOutput.item;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.galsaza.action.DeviceActions;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.utils.http.ResponseData;
import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

import config.ThemeColors;

/**
 * The audio settings row that turns fading in and out on play and pause on or off. It reads the
 * device's setting ("getFadeFeature") when built and sends a change ("setFadeFeature:1|0").
 */
public class FadeFeatureItemView {
    private final View root;
    private final DeviceItem device;
    private TextView titleView;
    private TextView descView;
    private Switch fadeSwitch;
    /**
     * True only while the device's reported value is being applied to the switch; it is set and
     * cleared inside the posted task on the switch's UI thread.
     */
    private boolean loading;

    public FadeFeatureItemView(View root, DeviceItem device) {
        this.root = root;
        this.device = device;
    }

    /** Finds the row's views, shows their texts and reads the current setting. */
    public void initView() {
        if (root == null) {
            return;
        }
        titleView = root.findViewById(R.id.tv_fade_title);
        descView = root.findViewById(R.id.tv_fade_desc);
        fadeSwitch = root.findViewById(R.id.sw_fade);
        titleView.setText(SkinResources2.getString("devicelist_Fade_in_out"));
        descView.setText(SkinResources2.getString("devicelist_Fade_the_sound_in_and_out_on_play_and_pause"));
        refreshSkin();
        DeviceActions.send(device, "getFadeFeature", new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                if (response instanceof ResponseData && fadeSwitch != null) {
                    final boolean on = "1".equals(((ResponseData) response).body == null ? ""
                            : ((ResponseData) response).body.trim());
                    // The reply may arrive off the UI thread, so the switch update is posted to
                    // the switch's thread.
                    fadeSwitch.post(() -> {
                        loading = true;
                        fadeSwitch.setChecked(on);
                        loading = false;
                    });
                }
            }
        });
    }

    public void bindListeners() {
        if (fadeSwitch == null) {
            return;
        }
        fadeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!loading) {
                    DeviceActions.send(device, "setFadeFeature:" + (isChecked ? 1 : 0), new ResponseCallback() {
                    });
                }
            }
        });
    }

    /**
     * The description uses the title's color at 55% alpha; nothing changes before initView has
     * found the title view.
     */
    public void refreshSkin() {
        if (titleView != null) {
            titleView.setTextColor(ThemeColors.tabTextColor);
            descView.setTextColor(SkinResources2.withAlpha(0.55f, ThemeColors.tabTextColor));
        }
    }
}
