/*
 * Shows the microphone-mute step of the assistant setup: a privacy message, a mute picture, the
 * device name and a Next button that pushes the following options fragment. The host sets dataInfo
 * and muted before the view is built. onCreateView inflates the layout only the first time, then
 * runs findViews, bindClickListeners and applyViewState in that order on every view creation. The
 * last of these applies the style, the mute image and the theme colours. The muted flag is passed
 * unchanged to the next fragment as its from-easylink value.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.content.res.ColorStateList;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import config.AppConfig;
import config.ThemeColors;

public class FragAmazonAlexaMute extends FragAmazonBase {
    private View rootView = null;
    private Button alexaNextButton;
    private ImageView settingsButton;
    private TextView privacyText = null;
    private ImageView muteImage = null;
    private Handler handler = new Handler();
    private TextView deviceNameView;

    /**
     * Device context from the host. It must be set before onCreateView, because findViews and
     * loadMuteImage read it then and the Next click uses its frameId and deviceItem.
     */
    DataInfo dataInfo = null;

    public boolean getMuted() {
        return muted;
    }

    /**
     * Stored by setMuted and read only in the Next handler, where it becomes the next fragment's
     * from-easylink flag.
     */
    private boolean muted = false;

    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == alexaNextButton) {
                if (getActivity() == null)
                    return;
                // Next adds the options fragment to the container given by dataInfo.frameId and
                // hands it the same device info, so the later setup pages share one container.
                FragAmazonAlexaOption_FraField fragtAlexaOp = new FragAmazonAlexaOption_FraField();
                fragtAlexaOp.setDeviceInfo(dataInfo);
                fragtAlexaOp.setFromEasylink(getMuted());
                FragmentNavigator.addFragment(getActivity(), dataInfo.frameId, fragtAlexaOp, false);

            } else if (v == settingsButton) {
                // The device item, or null when there is no dataInfo, reaches the settings
                // activity through its static setter rather than through an intent extra.
                AlexaSettingsActivity.setDeviceItem(FragAmazonAlexaMute.this.dataInfo != null ? FragAmazonAlexaMute.this.dataInfo.deviceItem : null);
                Intent alexacontrol_intent = new Intent(FragAmazonAlexaMute.this.getActivity(), AlexaSettingsActivity.class);
                FragAmazonAlexaMute.this.startActivity(alexacontrol_intent);
            }
        }
    };

    @Override
    public void bindClickListeners() {
        if (alexaNextButton != null)
            alexaNextButton.setOnClickListener(clickListener);
        if (settingsButton != null)
            settingsButton.setOnClickListener(clickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in the field and reused when the view is created again, while
        // the lookups and listeners below still run each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_amazon_alexa_mute, null);
        }

        // Order matters: findViews fills the fields that bindClickListeners and applyViewState
        // then use.
        findViews();
        bindClickListeners();
        applyViewState();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadMuteImage() {
        // Without dataInfo the mute image keeps whatever the layout declares.
        if (dataInfo == null)
            return;
        if (dataInfo != null) {
            muteImage.setImageDrawable(SkinResources2.getDrawable("sourcemanage_alexa_mute"));
        }
    }

    public void applyTheme() {
        privacyText.setTextColor(ThemeColors.tabTextColor);
        // The background is alexa_button1 tinted with a selected/pressed colour list. It replaces
        // the layout's background only when tintButtonBackground is set, while the text colour is
        // applied in every case.
        Drawable buttonDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1);
        buttonDrawable = SkinResources2.wrapDrawable(buttonDrawable);
        ColorStateList newDrawable = SkinResources2.createColorList(ThemeColors.selectedColor, ThemeColors.pressedColor);
        buttonDrawable = SkinResources2.tintDrawable(buttonDrawable, newDrawable);
        if (AppConfig.tintButtonBackground) {
            alexaNextButton.setBackground(buttonDrawable);
        }
        alexaNextButton.setTextColor(ThemeColors.subtitleColor);
    }

    @Override
    public void applyViewState() {
        ViewUtils.applyStyle(rootView, true);
        loadMuteImage();

        applyTheme();
    }

    @Override
    public void findViews() {
        alexaNextButton = (Button) rootView.findViewById(R.id.vbtn1);
        deviceNameView = (TextView) rootView.findViewById(R.id.device_name);
        privacyText = (TextView) rootView.findViewById(R.id.vtxt1);
        settingsButton = (ImageView) rootView.findViewById(R.id.alexa_setting);
        muteImage = (ImageView) rootView.findViewById(R.id.vimg1);

        privacyText.setText(SkinResources2.getString("Alexa_We_value_your_privacy__You_can_mute_your_microform_as_show_in_the_image_below_"));
        SkinViews.setButtonText(alexaNextButton, SkinResources2.getString("alexa_Next"), 0);
        // The settings icon is hidden each time the views are found, so its click branch runs only
        // if something makes it visible again.
        if (settingsButton != null)
            settingsButton.setVisibility(View.GONE);

        // The label shows the device's Name, or its ssidName when Name is empty. Without device
        // info the layout's own text stays.
        if (dataInfo != null && dataInfo.deviceItem != null) {
            String deviceNamestr = dataInfo.deviceItem.Name;
            if (StringUtils.isEmpty(deviceNamestr)) {
                deviceNamestr = dataInfo.deviceItem.ssidName;
            }
            if (deviceNameView != null) {
                SkinViews.setText(deviceNameView, deviceNamestr, 0);
            }
        }

        initPageView(rootView);
    }
}
