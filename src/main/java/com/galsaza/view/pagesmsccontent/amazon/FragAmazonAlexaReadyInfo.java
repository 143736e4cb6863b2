/*
 * Shows the Alexa introduction page for one device, labelled with the device's name, with two
 * buttons whose text and role depend on whether the user is already signed in. The first button
 * reads the device's Alexa version and fetches an Alexa profile through the V1 or V2 call, then
 * adds a FragAmazonAlexaLogin carrying that profile into the frame named by dataInfo.frameId. The
 * second button leaves the page: inside LinkDeviceAddActivity it goes on to account login or
 * network switching, elsewhere it refreshes the tabs or finishes the activity. Callers must set
 * dataInfo and the login and easylink flags before the view is created, because initView reads
 * them to fill the page.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.skin.SkinViews;
import com.galsaza.action.alexa.AlexaActions;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.action.log.LogManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectSwitchNetwork_Android_O;

import config.AppConfig;
import config.ThemeColors;

public class FragAmazonAlexaReadyInfo extends FragAmazonBase{
    private View rootView = null;
    private Resources resources = null;
    private Button prevButton = null, nextButton = null;
    private TextView messageText, detailText;
    private ImageView settingsIcon,headerImage;
    private TextView deviceNameText = null;
    /**
     * Chooses which texts initView shows and whether the settings icon is visible; both button
     * handlers stay the same either way.
     */
    private boolean isLoggedIn = false;
    /**
     * Decides what the second button does and is passed on to the login fragment, so the setup
     * flow continues after sign-in.
     */
    private boolean fromEasylink = false;
    /**
     * Supplies the device and the frame id used for navigation; the profile fetch and login paths
     * read deviceItem and frameId without checking for null.
     */
    DataInfo dataInfo = null;

    public boolean isFromEasylink() {
        return fromEasylink;
    }

    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    public void setFromEasylink(boolean fromEasylink) {
        this.fromEasylink = fromEasylink;
    }

    public void setLoggedIn(boolean loggedIn) {
        isLoggedIn = loggedIn;
    }

    @Override
    public void bindListeners() {
        prevButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        if(settingsIcon != null) {
            settingsIcon.setOnClickListener(clickListener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is inflated once and kept, so a returning fragment reuses it, while
        // initView, bindListeners and initAppearance still run each time so the texts and theme
        // follow the current flags.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_amazon_alexa_readyinfo, null);
        }

        // initView must run before bindListeners, because bindListeners uses the button fields
        // that initView looks up.
        initView();
        bindListeners();
        initAppearance();

        return rootView;
    }

    @Override
    public void initAppearance() {
        ViewUtils.setEnabled(rootView, true);
        applyTheme();
    }


    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();

        messageText = (TextView) rootView.findViewById(R.id.vtxt1);
        detailText = (TextView) rootView.findViewById(R.id.vtxt2);
        headerImage = (ImageView) rootView.findViewById(R.id.vimg1);
        prevButton = (Button) rootView.findViewById(R.id.vbtn_prev);
        nextButton = (Button) rootView.findViewById(R.id.vbtn_next);

        deviceNameText = (TextView) rootView.findViewById(R.id.device_name);
        settingsIcon = (ImageView) rootView.findViewById(R.id.alexa_setting);
        // An empty Name falls back to ssidName, so a device with Name "" and ssidName "X" shows
        // "X"; with no dataInfo or device the label is left as laid out.
        String deviceName = null;
        if (dataInfo != null && dataInfo.deviceItem != null) {
            deviceName = dataInfo.deviceItem.Name;
            if (StringUtils.isEmpty(deviceName)) {
                deviceName = dataInfo.deviceItem.ssidName;
            }

            if (deviceNameText != null) {
                SkinViews.setText(deviceNameText, deviceName, 0);
            }
        }
        // Hidden by default here; only the signed-in branch below makes it visible again.
        if (settingsIcon != null) {
            settingsIcon.setVisibility(View.GONE);
        }

        LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.ll_devname);
        if (ll != null) {
            // The cast requires the name row's parent to be a RelativeLayout; the rule centers the
            // row in it.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            ll.setLayoutParams(lp);
        }

        // Signed in, the first button reads "switch account" and the second "skip"; signed out,
        // they read "sign in" and "cancel", and the detail text is set to "" with a different
        // style argument than the two-line description.
        if (isLoggedIn) {
            SkinViews.setText(messageText, SkinResources2.getStr("alexa_You_are_logged_into_Amazon_Alexa__If_you_don_t_need_to_switch_accounts__please_skip_this_step_"), 0);
            SkinViews.setText(detailText, "", -1);
            SkinViews.setButtonText(prevButton, SkinResources2.getStr("alexa_Switch_account"), 0);
            SkinViews.setButtonText(nextButton, SkinResources2.getStr("alexa_Skip"), 0);
            if (settingsIcon != null) {
                settingsIcon.setVisibility(View.VISIBLE);
            }
        } else {
            String str = SkinResources2.getStr("alexa_Your_device_includes_access_to_Alexa__Connect_your_Amazon_account_to_access_personalized_featu");
            SkinViews.setText(messageText, str, 0);

            str = SkinResources2.getStr("alexa_Alexa_allows_you_to_use_your_voice_to_play_music_and_get_news__sports_scores__weather_and_more") + "\n"
                    + SkinResources2.getStr("alexa__All_you_have_to_do_is_ask_Alexa_");
            SkinViews.setText(detailText, str, -1);
            SkinViews.setButtonText(prevButton, SkinResources2.getStr("alexa_Sign_in_with_Amazon"), 0);
            SkinViews.setButtonText(nextButton, SkinResources2.getStr("alexa_Cancel"), 0);
        }
        // Lets the base class apply the background and the colors of the name, back and settings
        // icons.
        initPageView(rootView);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleClick(v);
        }
    };

    /**
     * Every branch below needs the host activity, so nothing happens once the fragment is
     * detached.
     */
    private void handleClick(View view) {
        if (getActivity() == null) {
            return;
        }
        // The same auth flow runs whether the button is labelled as sign-in or as switch account.
        if (view == prevButton) {
            chooseAuthFlow();
        } else if(view == nextButton) {
            // In the setup flow the button only acts when hosted by LinkDeviceAddActivity; any
            // other host does nothing.
            if (isFromEasylink()) {
                if (getActivity() instanceof LinkDeviceAddActivity) {
                    // In direct setup, account login opens only when IoT is enabled, the device
                    // reports mqtt_support "1" and no login token is stored; the activity finishes
                    // in every case, and the return skips network switching.
                    if (WAApplication.instance.isDirectSetup) {
                        //if mqtt support && isIotEnabled
                        if (dataInfo != null && dataInfo.deviceItem != null && AppConfig.isIotEnabled && TextUtils.equals(dataInfo.deviceItem.devStatus.mqtt_support, "1") && StringUtils.isEmpty(IOTLocalPreference.Companion.getLoginToken())) {
                            Intent intent = new Intent(getActivity(), AccountLoginActivity.class);
                            intent.putExtra("IOT_CURRENT_DEVICE", dataInfo.deviceItem);
                            intent.putExtra("FRAGMENT_TAG", "BEFORE LOGIN");
                            intent.putExtra("iot from easylink", isFromEasylink());
                            startActivity(intent);
                        }
                        getActivity().finish();
                        return;
                    }
                    // Outside direct setup the setup activity moves on to the network-switching
                    // fragment.
                    FragDirectSwitchNetwork_Android_O ez = new FragDirectSwitchNetwork_Android_O();
                    ((LinkDeviceAddActivity) getActivity()).showFragment(ez, false);
                }
            } else {
                // Outside the setup flow a music pager host refreshes its tabs instead of closing;
                // any other host is finished.
                if (getActivity() instanceof MusicContentPagersActivity) {
                    ((MusicContentPagersActivity) getActivity()).refreshTabs(true);
                } else {
                    getActivity().finish();
                }
            }
        }

        // This is a separate check, not part of the else chain; the device is handed to the
        // settings activity through a static setter before it starts.
        if (view == settingsIcon && dataInfo != null) {
            AlexaSettingsActivity.setDeviceItem(dataInfo.deviceItem);
            Intent alexaSetting = new Intent(getActivity(), AlexaSettingsActivity.class);
            startActivity(alexaSetting);
        }
    }


    /**
     * Picks the V2 profile call only when both the app setting and the device's version allow it,
     * otherwise the V1 call.
     */
    private void chooseAuthFlow() {
        boolean isAlexaV2 = false;
        if (dataInfo != null && dataInfo.deviceItem != null && dataInfo.deviceItem.devStatus != null) {
            LogManager.e("AMAZON-ALEXA", "设备联网状态:" + dataInfo.deviceItem.devStatus.isInternetAccessed()
                    + " netstat: " + dataInfo.deviceItem.devStatus.netstat);
        }

        // alexa_ver is parsed as an integer and compared with 20180604, so "20180604" selects V2
        // and "20170101" does not; a missing or empty version keeps V1.
        if (dataInfo != null && dataInfo.deviceItem != null && dataInfo.deviceItem.devStatus != null
                && (!StringUtils.isEmpty(dataInfo.deviceItem.devStatus.alexa_ver))) {
            int alexaVer = Integer.parseInt(dataInfo.deviceItem.devStatus.alexa_ver);
            LogManager.e("AMAZON-ALEXA", "alexaVer:  " + alexaVer);
            isAlexaV2 = (alexaVer >= 20180604);
        }

        // 在参数上控制，是否支持ALEXA V2的登录流程
        if (AppConfig.isAlexaV2Enabled && isAlexaV2) {
            loadAlexaProfileV2();
        } else {
            loadAlexaProfile();
        }
    }

    /**
     * A profile counts as usable only when name, client_id, client_secert and url are all
     * non-empty; otherwise a retry toast is shown and no navigation happens.
     */
    private void loadAlexaProfileV2() {
        AlexaActions.fetchAlexaProfileV2(dataInfo.deviceItem,new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                // Null or non-profile results end the attempt with no message.
                if (o == null) return;
                if (!(o instanceof AlexaProfileInfo)) return;

                AlexaProfileInfo profileInfo = (AlexaProfileInfo) o;
                if (TextUtils.isEmpty(profileInfo.name)
                        || TextUtils.isEmpty(profileInfo.client_id)
                        || TextUtils.isEmpty(profileInfo.client_secert)
                        || TextUtils.isEmpty(profileInfo.url)) {
                    if (getActivity() != null) {
                        WAApplication.instance.showToast(getActivity(), true,
                                SkinResources2.getStr("alexa_Time_out__please_retry"));
                    }
                    return;
                }

                FragAmazonAlexaLogin fragLogin = new FragAmazonAlexaLogin();
                fragLogin.setProfileInfo(profileInfo);
                fragLogin.setDataInfo(dataInfo);
                fragLogin.setFromEasylink(isFromEasylink());

                // The login fragment receives the profile, the same dataInfo and the easylink
                // flag, and is placed in the frame given by dataInfo.frameId.
                FragmentNavigator.addFragment(getActivity(), dataInfo.frameId, fragLogin, true);
            }

            @Override
            public void onError(Exception e) {
                if (getActivity() == null) return;
                // The error toast appears only while the fragment is attached and after initView
                // has set resources.
                if (resources == null) return;

                if (getActivity() != null) {
                    WAApplication.instance.showToast(getActivity(), true, SkinResources2.getStr("alexa_Time_out__please_retry"));
                }

            }
        });
    }


    /**
     * Behaves like the V2 path, using the older profile request, and also logs the error message
     * on failure.
     */
    private void loadAlexaProfile() {
        AlexaActions.fetchAlexaProfile(dataInfo.deviceItem, new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                if (o == null) return;
                if (!(o instanceof AlexaProfileInfo)) return;

                AlexaProfileInfo profileInfo = (AlexaProfileInfo) o;
                if (TextUtils.isEmpty(profileInfo.name)
                        || TextUtils.isEmpty(profileInfo.client_id)
                        || TextUtils.isEmpty(profileInfo.client_secert)
                        || TextUtils.isEmpty(profileInfo.url)) {
                    if (getActivity() != null) {
                        WAApplication.instance.showToast(getActivity(), true, SkinResources2.getStr("alexa_Time_out__please_retry"));
                    }
                    return;
                }

                FragAmazonAlexaLogin fragLogin = new FragAmazonAlexaLogin();
                fragLogin.setProfileInfo(profileInfo);
                fragLogin.setDataInfo(dataInfo);
                fragLogin.setFromEasylink(isFromEasylink());

                FragmentNavigator.addFragment(getActivity(), dataInfo.frameId, fragLogin, true);
            }

            @Override
            public void onError(Exception e) {
                if (e != null) {
                    LogManager.e("AMAZON-ALEXA","get Alexa Profile faile: "+e.getMessage());
                }
                if (getActivity() == null) return;
                // Unlike the V2 handler, this one does not check resources before showing the
                // toast.
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getStr("alexa_Time_out__please_retry"));
            }
        });
    }

    /**
     * Each button background is copied and tinted with a selected/pressed state list; the
     * background is applied only when useButtonBackground is set, while the text colors are always
     * applied.
     */
    private void applySkinColors(){
        messageText.setTextColor(ThemeColors.tabTextColor);

        Drawable d1 = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1);
        d1 = SkinResources2.copyDrawable(d1);
        d1 = SkinResources2.tintDrawable(d1, SkinResources2.buildStateList(ThemeColors.selectedColor, ThemeColors.pressedColor));
        if (AppConfig.useButtonBackground) {
            prevButton.setBackground(d1);
        }
        prevButton.setTextColor(ThemeColors.subtitleColor);

        Drawable nextBackground = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button2);
        nextBackground = SkinResources2.copyDrawable(nextBackground);
        nextBackground = SkinResources2.tintDrawable(nextBackground, SkinResources2.buildStateList(ThemeColors.selectedColor, ThemeColors.pressedColor));
        // The second button is colored only when both the button and its drawable exist.
        if (nextButton != null && nextBackground != null) {
            if (AppConfig.useButtonBackground) {
                nextButton.setBackground(nextBackground);
            }
            nextButton.setTextColor(ThemeColors.selectedColor);
        }

    }

    /**
     * Entry point called by initAppearance on each view creation, so a theme change shows on the
     * next visit.
     */
    public void applyTheme(){
        applySkinColors();
    }
}
