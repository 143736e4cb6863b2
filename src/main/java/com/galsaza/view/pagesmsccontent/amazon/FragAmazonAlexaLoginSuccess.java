/*
 * Shows the screen that tells the user Alexa is ready after login, with the device name, a Next
 * button, a settings icon and either a GIF or a ring animation. onCreateView inflates the layout
 * once and keeps it, then runs initViews, setupClickListeners and afterViewsCreated in that order,
 * because the listeners and the theme code use the views that initViews binds. initViews also
 * picks the animation: a named drawable GIF when firstLoad is set, else a device-specific GIF from
 * AlexaHelper, else the rings. deviceInfo and fromLinkDevice come in through the setters and must
 * be set before the view is created, since initViews and the click handlers read them.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalia.wiimlight.R;
import com.skin.Skin;
import com.skin.SkinViews;
import com.galsaza.app.WAApplication;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.custom_view.GifView;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.AppConfig;
import config.ThemeColors;

public class FragAmazonAlexaLoginSuccess extends FragAmazonBase {
    private View rootView = null;

    private Resources resources = null;

    private ImageView logoImage = null;

    private Button nextButton = null;
    private Button skipButton = null;

    private TextView deviceNameText = null;

    /***
     * animations for ring two, three
     */
    Animation ringTwoAnimation = null;
    Animation ringTwoFadeAnimation = null;
    Animation ringThreeAnimation = null;

    /***
     * rings
     ****/
    private ImageView ringOneImage = null;
    private ImageView ringTwoImage = null;
    private ImageView ringThreeImage = null;

    TextView descriptionText;

    /**
     * Device and frame data for this page; when it is null, no device name is written and the
     * rings animate with no device. The non-link branch of Next uses its frameId as the container
     * to replace.
     */
    DataInfo deviceInfo = null;

    /**
     * When true, Next hands off through the hosting LinkDeviceAddActivity; when false, the next
     * page goes through FragmentNavigator.
     */
    private boolean fromLinkDevice = false;

    private ImageView settingsIcon;

    private TextView titleText;


    /**
     * On any message it makes ring three visible, returning early if the views were never bound.
     */
    private Handler animationHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if ( ringThreeImage == null ) {
                return ;
            }

            ringThreeImage.setVisibility(View.VISIBLE);
        }
    };



    /**
     * Set to true in onCreateView only when that call inflates a new root view; initViews requires
     * it before showing either of the two named GIF drawables.
     */
    private boolean firstLoad = false;


    private final int animPhaseOne = 1;
    private final int animPhaseTwo = 2;

    // end listener for ring three
    private Animation.AnimationListener ringThreeEndListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        // Starting the animation again from its own end makes ring three loop for as long as this
        // listener is attached.
        @Override
        public void onAnimationEnd(Animation animation) {
            ringThreeImage.startAnimation(ringThreeAnimation);
        }
    };

    // end listener for ring two
    private Animation.AnimationListener ringTwoEndListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        // Same looping pattern for ring two's main animation.
        @Override
        public void onAnimationEnd(Animation animation) {
            ringTwoImage.startAnimation(ringTwoAnimation);

        }
    };

    // end listener for ring two fade out
    private Animation.AnimationListener ringTwoFadeEndListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        // Same looping pattern for ring two's fade animation.
        @Override
        public void onAnimationEnd(Animation animation) {
            ringTwoImage.startAnimation(ringTwoFadeAnimation);
        }
    };

    /**
     * Without deviceInfo the rings animate with no device.
     */
    private void startRingAnimations() {
        AlexaHelper.animateRings(deviceInfo == null ? null : deviceInfo.deviceItem, ringOneImage, ringTwoImage,
                ringThreeImage);
    }

    /**
     * The GIF replaces the rings: the three ring images are hidden before the GifView is shown and
     * given resId, so the rings and the GIF are not visible at the same time.
     */
    private void showGifAnimation (int resId) {
        rootView.findViewById(R.id.vimg1).setVisibility(View.GONE);
        rootView.findViewById(R.id.vimg2).setVisibility(View.GONE);
        rootView.findViewById(R.id.vimg3).setVisibility(View.GONE);
        GifView view = (GifView) rootView.findViewById(R.id.gif);
        view.setVisibility(View.VISIBLE);
        view.setMovieResource(resId);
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
                // Both branches give a new FragAmazonAlexaOption the device data and the link
                // flag. In the link-device flow the host activity is cast to
                // LinkDeviceAddActivity, so it must be one. Otherwise the option page replaces
                // this one inside deviceInfo.frameId.
                if (isFromLinkDevice()) {
                    FragAmazonAlexaOption amazonAlexaOption = new FragAmazonAlexaOption();
                    amazonAlexaOption.setDataInfo(deviceInfo);
                    amazonAlexaOption.setFromEasylink(isFromLinkDevice());

                    ((LinkDeviceAddActivity) getActivity()).showFragment(amazonAlexaOption, false);
                }else {
                    FragAmazonAlexaOption amazonAlexaOption = new FragAmazonAlexaOption();
                    amazonAlexaOption.setDataInfo(deviceInfo);
                    amazonAlexaOption.setFromEasylink(isFromLinkDevice());

                    FragmentNavigator.replaceFragment(getActivity(), deviceInfo.frameId, amazonAlexaOption, false);
                }
            }
        });

        if (skipButton != null) {
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFromLinkDevice()) {
                        getActivity().finish();
                        AlbumInfoManager.getInstance().refresh();
                    }else {
                        if ( getActivity() instanceof MusicContentPagersActivity) {
                            ((MusicContentPagersActivity) getActivity()).selectDefaultTab(true);
                        }else{
                            getActivity().finish();
                        }
                    }

                }
            });
        }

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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only while rootView is null reuses the same view tree when the fragment's view
        // is created again. The inflate call is given no parent.
        if (rootView == null) {
            firstLoad = true;
            rootView = inflater.inflate(R.layout.frag_amazon_alexa_login_success, null);
        }

        // Order matters here: initViews binds nextButton and the other views that
        // setupClickListeners and applyTheme use next.
        initViews();

        setupClickListeners();

        afterViewsCreated();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume, ring three becomes visible after 2000 ms. The work is moved to the UI
        // thread and skipped if the fragment no longer has an activity or the views were never
        // bound.
        if ( animationHandler != null ) {
            animationHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                if ( getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if ( ringThreeImage == null ) {
                                return ;
                            }

                           ringThreeImage.setVisibility(View.VISIBLE);
                        }
                    });

                } }
            }, 2000);
        }

    }

    @Override
    public void afterViewsCreated() {
        // The shared style is applied to the whole tree first, and the theme colours then override
        // text colours and the Next button.
        ViewUtils.applyStyle(rootView, true);
        applyTheme();
    }

    @Override
    public void initViews() {
        resources = WAApplication.instance.getResources();

        titleText = (TextView) rootView.findViewById(R.id.vtxt1);

        ringOneImage = (ImageView) rootView.findViewById(R.id.vimg1);
        ringTwoImage = (ImageView) rootView.findViewById(R.id.vimg2);
        ringThreeImage = (ImageView) rootView.findViewById(R.id.vimg3);

        settingsIcon = (ImageView) rootView.findViewById(R.id.alexa_setting);

        descriptionText = (TextView) rootView.findViewById(R.id.vtxt2);

        logoImage = (ImageView) rootView.findViewById(R.id.vimg4);
        deviceNameText = (TextView) rootView.findViewById(R.id.device_name);
        // The shown name falls back to ssidName when Name is empty. Nothing is written when
        // deviceInfo or its deviceItem is missing, so the layout's own text remains.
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

        titleText.setText(Skin.getString("alexa_Alexa_is_ready"));

        nextButton = (Button) rootView.findViewById(R.id.vbtn1);
        SkinViews.setButtonText(nextButton, Skin.getString("alexa_Next"), 0);

        if (descriptionText != null){
            SkinViews.setText(descriptionText, Skin.getString("alexa_Please_press_the_Alexa_button_to_start_talking_to_Alexa_"), 0);
        }

        initPageView(rootView);

        // getIdentifier returns 0 when no drawable has that name, so each lookup also checks
        // whether it exists. For example, with firstLoad true and alexa_anim_near present, that
        // GIF is shown and the method returns.
        int resId = WAApplication.instance.getResources().getIdentifier("alexa_anim_near", "drawable", WAApplication.instance.getPackageName());
        if ( resId != 0 && firstLoad ) {
            showGifAnimation(resId);
            return ;
        }


        resId = WAApplication.instance.getResources().getIdentifier("amazon_alexa_001", "drawable", WAApplication.instance.getPackageName());

        // Example: with firstLoad false, or with neither named drawable present, AlexaHelper's GIF
        // for the device is tried. Only if that lookup gives 0, or deviceInfo is null, do the
        // rings animate.
        if (resId != 0 && firstLoad) {
            showGifAnimation(resId);

        }else {
             DataInfo dataInfo = this.deviceInfo;
            if ( dataInfo != null ) {
                resId = AlexaHelper.getGifResource(dataInfo.deviceItem);
                if  ( resId != 0 ) {
                    showGifAnimation(resId);
                    return ;
                }
            }

            startRingAnimations();
        }

    }

    private void applyThemeColors () {
        if ( descriptionText != null) {
            descriptionText.setTextColor(ThemeColors.tabTextColor);
        }

        if (titleText != null) {
            titleText.setTextColor(ThemeColors.tabTextColor);
        }

        // The button drawable is wrapped and tinted with the selected and pressed colours. It only
        // becomes the background when AppConfig.useThemeDrawables is set, but the text colour is
        // applied either way.
        Drawable nextButtonDrawable = Skin.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1));
        nextButtonDrawable = Skin.tintDrawable(nextButtonDrawable, Skin.createColorStateList(ThemeColors.selectedColor, ThemeColors.pressedColor));

        if (AppConfig.useThemeDrawables) {
            nextButton.setBackground(nextButtonDrawable);
        }

        nextButton.setTextColor(ThemeColors.subtitleColor);
    }

    public void applyTheme() {
        applyThemeColors();
    }

}
