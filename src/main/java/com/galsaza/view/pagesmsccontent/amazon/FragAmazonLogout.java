/*
 * Shows the signed-in Alexa page for one device and handles sign-out from it. onCreateView
 * inflates the layout once, then runs bindViews, bindListeners and onPageReady in that order.
 * bindViews looks up the views and fills in the device name and button labels. onPageReady applies
 * the style, the theme colours and the hint texts chosen by device type. Sign-out runs from a
 * confirm dialog to startSignOut, through an optional unlink step, to AlexaAccountManager.signOut.
 * The callbacks of that call hide the loading dialog and post a replacement fragment through the
 * handler. setDataInfo must be called before the page is used, because navigation and sign-out
 * read deviceItem and frameId from dataInfo.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.app.alexa.account.AlexaAccountManager;
import com.app.alexa.account.AlexaCallback;
import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.skin.SkinViews;
import com.galsaza.app.WAApplication;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.utils.HighlightTextBuilder;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.ColorUtils;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.dlg.ConfirmDialog2;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.alexaauth.AlexaAuthManager;
import com.galsaza.view.pagesmsccontent.callbacks.ConnectCallback;
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.DialogUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import config.AppConfig;
import config.ThemeColors;

/**
 * 功能：显示包含注销按钮在内的 Amazon Alexa 提示页面。
 */
public class FragAmazonLogout extends FragAmazonBase {
    /**
     * Bound to R.id.vbtn_prev and opens the voice page; centerSignOutButton hides it for device
     * types 2 and 4.
     */
    private Button inAppButton;

    private Button signOutButton;
    private TextView weatherText;
    private TextView flashBriefingText;
    private TextView restaurantsText;
    private TextView timerText;
    private TextView learnMoreText;

    /**
     * Kept across onCreateView calls, so the layout is inflated only once per fragment instance;
     * later calls rebind views and listeners on the same tree.
     */
    private View rootView = null;
    /**
     * Created with no looper argument, so it is tied to the thread that builds the fragment; the
     * sign-out callbacks post their fragment navigation through it.
     */
    private Handler handler = new Handler();
    private TextView deviceNameText = null;
    private ImageView backButton = null;
    private ImageView settingsButton = null;
    private TextView introText = null;
    private ImageView logoImage = null;
    /**
     * Set through setDataInfo; its deviceItem and frameId are handed on to each fragment this page
     * navigates to.
     */
    DataInfo dataInfo = null;
    /**
     * Read only through getLoginFlag, whose value is passed to FragAmazonVoice.setLoggedIn.
     */
    private boolean loginFlag = false;

    /**
     * These containers are looked up in both layouts, but only the micless branch of populateViews
     * uses them, tinting each background to 10% alpha of accentTintColor.
     */
    private LinearLayout layout1, layout2, layout3;
    private TextView titleText1, titleText2, titleText3;
    private TextView contentText1, contentText2;
    private TextView learnMoreLink1, learnMoreLink2;

    public boolean getLoginFlag() {
        return loginFlag;
    }

    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    /**
     * One listener is shared by four views and picks the action by comparing view identity; taps
     * are ignored while the fragment has no activity.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() == null) return;
            // 使用In APP TALK键来启动Alexa语音控制体验。
            if (v == inAppButton) {
                openVoicePage();
            }
            else if (v == signOutButton) {
                showSignOutConfirm();
            } else if (v == settingsButton) {
                if (dataInfo != null) {
                    // The device reaches AlexaSettingsActivity through a static setter, not
                    // through intent extras; when dataInfo is null the setter is skipped and the
                    // activity still starts.
                    AlexaSettingsActivity.setDeviceItem(dataInfo.deviceItem);
                }
                Intent intent = new Intent(getActivity(), AlexaSettingsActivity.class);
                startActivity(intent);
            }
            else if (v == backButton) {
                // In MusicContentPagersActivity the back button refreshes the tabs with true, and
                // in LinkDeviceAddActivity it finishes the activity; any other host ignores the
                // tap.
                if (getActivity() instanceof MusicContentPagersActivity) {
                    ((MusicContentPagersActivity) getActivity()).refreshTabs(true);
                }
                else if (getActivity() instanceof LinkDeviceAddActivity) {
                    getActivity().finish();
                }
            }
        }
    };

    /**
     * Returns silently without dataInfo; otherwise pushes a FragAmazonVoice in mode 0 into
     * container dataInfo.frameId, passing on the same dataInfo.
     */
    private void openVoicePage() {
        if (dataInfo == null) return;
        FragAmazonVoice f = new FragAmazonVoice();
        f.setDataInfo(dataInfo);
        f.setLoggedIn(getLoginFlag());
        f.setMode(0);
        FragmentNavigator.pushFragment(getActivity(), dataInfo.frameId, f, true);
    }

    /**
     * 注销 Alexa 账号，并根据结果跳转页面。
     */
    private void signOutFromAmazon() {
        // Every callback except onCancel hides the loading dialog that startSignOut showed. The
        // two success paths navigate through handler.post, while onFailure stays on this page and
        // shows a toast.
        AlexaAccountManager.signOut(dataInfo.deviceItem, new AlexaCallback() {

            @Override
            public void onProfileLoaded(AlexaProfileInfo amazonSR) {
                // A loaded profile leads to FragAlexaSplash, which receives both dataInfo and the
                // profile object from the callback.
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                //跳转
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FragAlexaSplash f = new FragAlexaSplash();
                        f.setDataInfo(dataInfo);
                        f.setProfileInfo(amazonSR);
                        FragmentNavigator.replaceFragment(getActivity(), dataInfo.frameId, f, false);
                        // getActivity is read again inside the posted runnable, so the host check
                        // uses the activity attached at run time, not at callback time.
                        FragmentActivity activity = getActivity();
                        if (activity instanceof MusicContentPagersActivity) {
                            ((MusicContentPagersActivity) activity).popAllFragments();
                        }
                    }
                });
            }

            @Override
            public void onSignedOut() {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A plain sign-out leads to FragAmazonAlexaReadyInfo instead of the splash
                        // page, with the same replace-then-clear handling for
                        // MusicContentPagersActivity.
                        FragAmazonAlexaReadyInfo f = new FragAmazonAlexaReadyInfo();

                        f.setDataInfo(dataInfo);
                        FragmentNavigator.replaceFragment(getActivity(), dataInfo.frameId, f, false);

                        FragmentActivity activity = getActivity();
                        if (activity instanceof MusicContentPagersActivity) {
                            ((MusicContentPagersActivity) activity).popAllFragments();
                        }
                    }
                });
            }


            @Override
            public void onFailure(Exception e) {

                // The text is the localized sign-out failure string with the fixed suffix " Code =
                // -1003", the same text unlinkAlexaDevice shows, so both failures look the same to
                // the user.
                String message = SkinResources2.getString("alexa_Log_out_failed") + " Code = -1003";
                WAApplication.instance.showToast(getActivity(), true, message);
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null); //隐藏进度框
            }

            @Override
            public void onCancel() {
            }


        });

    }

    /**
     * Logs out through the AlexaAuthManager singleton, built from the application context, before
     * the account sign-out; signOutFromAmazon runs only from onSuccess, so a failed unlink stops
     * the whole sequence.
     */
    private void unlinkAlexaDevice() {
        AlexaAuthManager.getInstance(WAApplication.instance.getApplicationContext()).logout(
                new ConnectCallback() {

                    @Override
                    public void onError(Exception e) {
                        String message = SkinResources2.getString("alexa_Log_out_failed") + " Code = -1003";
                        WAApplication.instance.showToast(getActivity(), true, message);
                        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                    }

                    @Override
                    public void onSuccess() {
                        signOutFromAmazon();

                    }
                });
    }

    /***
     * 使右侧的注销按钮居中。
     */
    private void centerSignOutButton() {
        // Hides the in-app button, then turns the right-aligned sign-out button into a fixed-width
        // button centred in its RelativeLayout parent.
        inAppButton.setVisibility(View.GONE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) signOutButton
                .getLayoutParams();
        params.width = WAApplication.appResources.getDimensionPixelSize(R.dimen.width_300);
        // RelativeLayout.LayoutParams.removeRule exists from API 17; older versions clear the rule
        // by adding it again with anchor 0.
        if (Build.VERSION.SDK_INT >= 17) {
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        signOutButton.setLayoutParams(params);
    }

    /**
     * The loading dialog appears before any branch, and each completing callback in
     * unlinkAlexaDevice and signOutFromAmazon hides it again.
     */
    private void startSignOut() {
        String message = SkinResources2.getString("alexa_Logging_out___");
        WAApplication.instance.toggleLoadingDialog(getActivity(), true, message);

        if (handler == null) return;

        // dataInfo is dereferenced here without a check, so it must be set. Devices whose
        // devStatus.lwa_support equals 1 are unlinked first; any other value, or a null
        // deviceItem, goes straight to the account sign-out.
        if (dataInfo.deviceItem != null
                && dataInfo.deviceItem.devStatus.lwa_support == 1) {
            unlinkAlexaDevice();
        } else {
            signOutFromAmazon();
        }
    }

    /**
     * The sentence is assembled as "%s %s." from the learn-more text, the open or download phrase,
     * and the app name wrapped in a font tag. Html.fromHtml then toString drops that tag, so the
     * visible colour comes from addHighlight on the plain app name. Example: "To learn more ...
     * open the " plus the name plus "." gives one sentence in which only the name is
     * accent-coloured and clickable.
     */
    private void setLearnMoreText() {
        if (learnMoreText == null) return;
        String appName = SkinResources2.getString("alexa__Amazon_Alexa_App");
        int color = ThemeColors.accentColor;
        String styledAppName = "<font color=" + ColorUtils.toHexColor(color) + ">" + appName + "</font>";
        Spanned s;
        // The check with false picks the wording: "open" if it passes, "download" otherwise. The
        // click handler below repeats the check at tap time.
        if (AlexaHelper.checkAlexaApp(getActivity(), false)) {
            String template = "%s %s.";
            String text = SkinResources2.getString("alexa_To_learn_more_and_access_additional").trim() + " ";
            String actionText = SkinResources2.getString("alexa__features__open_the").trim() + " ";
            s = Html.fromHtml(String.format(template, text + actionText, styledAppName));
        } else {
            String template = "%s %s.";
            String text = SkinResources2.getString("alexa_To_learn_more_and_access_additional").trim() + " ";
            String actionText = SkinResources2.getString("alexa__features__download_the").trim() + " ";
            s = Html.fromHtml(String.format(template, text + actionText, styledAppName));
        }

        HighlightTextBuilder builder1 = new HighlightTextBuilder();
        builder1.setText(s.toString());
        builder1.addHighlight(appName, color);
        builder1.setUnderline(false);
        // On tap, if the check with false passes, checkAlexaApp is called again with true;
        // otherwise downloadAlexaApp runs.
        builder1.setOnClickListener(() -> {
            if (AlexaHelper.checkAlexaApp(getActivity(), false)) {
                AlexaHelper.checkAlexaApp(getActivity(), true);
            } else {
                AlexaHelper.downloadAlexaApp(getActivity());
            }
        });

        //  以下是用来获取 Spannable 的代码
        CharSequence spannable = builder1.build();
        SkinViews.setText(learnMoreText,spannable,-1);

        // On screens taller than 1920 px the bottom margin becomes width_35; this happens only
        // when the view's params are RelativeLayout params.
        if(WAApplication.instance.screenHeight > 1920){
            if (learnMoreText.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) learnMoreText.getLayoutParams();
                layoutParams.bottomMargin = (int)WAApplication.appResources.getDimension(R.dimen.width_35);
                learnMoreText.setLayoutParams(layoutParams);
            }
        }

        // A transparent highlight color keeps the tapped span from flashing a background.
        // LinkMovementMethod is what routes taps to the clickable span.
        learnMoreText.setHighlightColor(Color.TRANSPARENT);
        learnMoreText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The dialog has an empty first text and a grey cancel button; only the confirm button starts
     * sign-out.
     */
    private void showSignOutConfirm() {
        String title = SkinResources2.getString("alexa_Would_you_like_to_Sign_Out_");
        DialogUtils.showConfirmDialog(getActivity(), "", title, SkinResources2.getString("alexa_Cancel"), Color.GRAY, SkinResources2.getString("alexa_Sign_Out"), new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onCancel() {
                DialogUtils.dismiss();
            }

            @Override
            public void onConfirm() {
                // startSignOut shows its loading dialog before the confirm dialog is dismissed.
                startSignOut();
                DialogUtils.dismiss();
            }
        });
    }

    /**
     * Used for device type 0: short sample requests, with an intro that tells the user to press
     * the in-app button.
     */
    private void setInAppHints() {
        if (weatherText != null)
            SkinViews.setText(weatherText,SkinResources2.getString("alexa_What_s_the_weather_"),0);

        if (flashBriefingText != null)
            SkinViews.setText(flashBriefingText,SkinResources2.getString("alexa_Play_my_Flash_Briefing_"),0);

        if (restaurantsText != null)
            SkinViews.setText(restaurantsText,SkinResources2.getString("alexa_What_are_some_top_rated_Indian_restaurants_"),0);

        if (timerText != null)
            SkinViews.setText(timerText,SkinResources2.getString("alexa_Set_a_timer_for_20_mins_"),0);

        if (introText != null) {
            String text = SkinResources2.getString("alexa_You_have_logged_into_Amazon_Alexa__To_speak_to_Alexa__press_the_In_APP_Alexa_");
            SkinViews.setText(introText,text,0);
        }
    }

    /**
     * Used for device types 3 and 4: each hint shows a request that starts with the wake word, and
     * the intro tells the user to say her name before the request.
     */
    private void setDetailedHints() {
        if (weatherText != null) {
            SkinResources2.getString("alexa_Alexa__what_s_the_weather_");
            String text = SkinResources2.getString("Alexa_Alexa__wake_me_up_to_pop_music_at_7_AM_");

            SkinViews.setText(weatherText,text,0);
        }
        if (flashBriefingText != null) {
            SkinResources2.getString("alexa_Alexa__play_my_Flash_Briefing_");
            String text = SkinResources2.getString("Alexa_Alexa__open_rain_sounds_");

            SkinViews.setText(flashBriefingText,text,0);
        }
        if (restaurantsText != null) {
            SkinResources2.getString("alexa_Alexa__what_are_some_top_rated_Indian_restaurants_");
            String text = SkinResources2.getString("Alexa_Alexa__turn_on_the_light_");

            SkinViews.setText(restaurantsText,text,0);
        }

        if (timerText != null) {
            SkinResources2.getString("alexa_Alexa__set_a_timer_for_20_mins_");
            String text = SkinResources2.getString("Alexa_Alexa__good_morning_");

            SkinViews.setText(timerText,text,0);
        }

        if (introText != null) {
            String text = SkinResources2.getString("alexa_You_have_logged_into_Amazon_Alexa__To_speak_to_Alexa_just_say_her_name_followed_by_your_reques");

            SkinViews.setText(introText,text,0);

        }
    }

    /**
     * Used for device types 1 and 2: the same sample requests as setInAppHints, but the intro
     * refers to the device's Alexa button.
     */
    private void setGenericHints() {
        if (weatherText != null)
            SkinViews.setText(weatherText,SkinResources2.getString("alexa_What_s_the_weather_"),0);

        if (flashBriefingText != null)
            SkinViews.setText(flashBriefingText,SkinResources2.getString("alexa_Play_my_Flash_Briefing_"),0);

        if (restaurantsText != null)
            SkinViews.setText(restaurantsText,SkinResources2.getString("alexa_What_are_some_top_rated_Indian_restaurants_"),0);

        if (timerText != null)
            SkinViews.setText(timerText,SkinResources2.getString("alexa_Set_a_timer_for_20_mins_"),0);

        if (introText != null) {
            String text = SkinResources2.getString("alexa_You_have_logged_into_Amazon_Alexa__To_speak_to_Alexa__press_the_Alexa_button_");
            SkinViews.setText(introText,text,0);
        }
    }

    /**
     * Public entry point to reapply theme colours; populateViews also calls it during page setup.
     */
    public void refreshTheme() {

        applyThemeColors();

    }

    /**
     * introText is used without a null check, so this must run after bindViews. Button backgrounds
     * are tinted with selected and pressed colours only when AppConfig.skinButtonBackground is
     * set, while text colours are always applied.
     */
    private void applyThemeColors() {
        introText.setTextColor(ThemeColors.tabTextColor);
        Drawable dwSign = WAApplication.appResources.getDrawable(R.drawable.alexa_button1);
        dwSign = SkinResources2.wrapDrawable(dwSign);
        dwSign = SkinResources2.tintDrawable(dwSign, SkinResources2.createColorStateList(ThemeColors.selectedColor, ThemeColors.pressedColor));
        if (dwSign != null && signOutButton != null) {
            if (AppConfig.skinButtonBackground) {
                signOutButton.setBackground(dwSign);
            }
            signOutButton.setTextColor(ThemeColors.subtitleColor);
            ;
        }

        Drawable dwAlexa = WAApplication.appResources.getDrawable(R.drawable.alexa_button2);
        dwAlexa = SkinResources2.wrapDrawable(dwAlexa);
        dwAlexa = SkinResources2.tintDrawable(dwAlexa, SkinResources2.createColorStateList(ThemeColors.selectedColor, ThemeColors.pressedColor));
        if (dwAlexa != null && inAppButton != null) {
            if (AppConfig.skinButtonBackground) {
                inAppButton.setBackground(dwAlexa);
            }
            inAppButton.setTextColor(ThemeColors.accentColor);
        }
        // The accent colour also tints the backgrounds of the weather and restaurants hints.
        int bg = ThemeColors.accentColor;


        // In the standard layout this also resets the four hint texts to the generic requests;
        // populateViews calls the type-specific hint setters after refreshTheme, so their text
        // wins.
        if (!AppConfig.useMiclessLayout) {

            if (weatherText != null) {
                SkinViews.setText(weatherText,SkinResources2.getString("alexa_What_s_the_weather_"),0);
                Drawable dw = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_alexa_a_004);
                dw = SkinResources2.tintDrawableColor(WAApplication.instance, dw, bg);
                if (dw != null)
                    weatherText.setBackground(dw);
            }

            if (flashBriefingText != null) {
                SkinViews.setText(flashBriefingText,SkinResources2.getString("alexa_Play_my_Flash_Briefing_"),0);
            }

            if (restaurantsText != null) {
                SkinViews.setText(restaurantsText,SkinResources2.getString("alexa_What_are_some_top_rated_Indian_restaurants_"),0);
                Drawable dw = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_amazon_alexa_002);
                dw = SkinResources2.tintDrawableColor(WAApplication.instance, dw, bg);
                if (dw != null)
                    restaurantsText.setBackground(dw);
            }

            if (timerText != null)
                SkinViews.setText(timerText,SkinResources2.getString("alexa_Set_a_timer_for_20_mins_"),0);
        }
    }

    /**
     * Steps run in order: learn-more text, theme, then hints. Device type 3 gets detailed hints, 4
     * gets detailed hints and a centred button, 1 gets generic hints, 2 gets generic hints and a
     * centred button, and 0 gets in-app hints. Any other type, or a missing device, keeps the
     * texts set by the theme step.
     */
    private void populateViews() {
        setLearnMoreText();
        refreshTheme();
        if (dataInfo != null && dataInfo.deviceItem != null) {
            int type = AlexaHelper.getDeviceType(dataInfo.deviceItem);

            if (type == 3) {
                setDetailedHints();
                resetState();
            } else if (type == 4) {
                setDetailedHints();

                centerSignOutButton();
            } else if (type == 1) {
                setGenericHints();
                resetState();

            } else if (type == 2) {
                setGenericHints();
                centerSignOutButton();
            } else if (type == 0) {
                setInAppHints();
                resetState();
            }

            // The micless branch runs only when a device is present; it dereferences every micless
            // view without a check and replaces the hint texts with quoted example phrases.
            if(AppConfig.useMiclessLayout) {
                weatherText.setText("\"" + SkinResources2.getString("alexa_Alexa_set_an_alarm_for_6_a_m__on_test_device") + "\"");
                weatherText.setTextColor(ThemeColors.dividerColor);

                flashBriefingText.setText("\"" + SkinResources2.getString("alexa_Alexa_play_Taylor_Swift_on_test_device") + "\"");
                flashBriefingText.setTextColor(ThemeColors.dividerColor);

                restaurantsText.setText("\"" + SkinResources2.getString("alexa_Alexa_next_on_test_device") + "\"");
                restaurantsText.setTextColor(ThemeColors.dividerColor);

                timerText.setText("\"" + SkinResources2.getString("alexa_Alexa_shuffle_on_test_device_") + "\"");
                timerText.setTextColor(ThemeColors.dividerColor);

                titleText1.setText(SkinResources2.getString("alexa_here_are_some_things_you_can_say"));
                titleText1.setTextColor(ThemeColors.tabTextColor);

                titleText2.setText(SkinResources2.getString("alexa_stetup_a_prefeered_speaker"));
                titleText2.setTextColor(ThemeColors.tabTextColor);

                titleText3.setText(SkinResources2.getString("alexa_setup_alexa_multi_room_music"));
                titleText3.setTextColor(ThemeColors.tabTextColor);

                contentText1.setText(SkinResources2.getString("alexa_stetup_a_prefeered_speaker_content"));
                contentText1.setTextColor(ThemeColors.dividerColor);

                String productName = SkinResources2.getString("devicelist_PRODUCT_NAME");
                // The product name is inserted into the multi-room description through
                // String.format.
                String multiRoomContent = String.format(SkinResources2.getString("alexa_setup_alexa_multi_room_music_content"), productName);
                contentText2.setText(multiRoomContent);
                contentText2.setTextColor(ThemeColors.dividerColor);

                learnMoreLink1.setText(SkinResources2.getString("alexa_learn_more"));
                learnMoreLink1.setTextColor(ThemeColors.accentTintColor);

                learnMoreLink2.setText(SkinResources2.getString("alexa_learn_more"));
                learnMoreLink2.setTextColor(ThemeColors.accentTintColor);

                layout1.getBackground().setTint(SkinResources2.alphaColor(0.1f,ThemeColors.accentTintColor));
                layout2.getBackground().setTint(SkinResources2.alphaColor(0.1f,ThemeColors.accentTintColor));
                layout3.getBackground().setTint(SkinResources2.alphaColor(0.1f,ThemeColors.accentTintColor));
            }
        }

    }

    private void resetState() {
    }

    /**
     * 生命周期
     */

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
        // The view is inflated without a parent, so the root's own layout_ attributes are not
        // applied by the inflater; the host container adds the returned view.
        if (rootView == null) {
            rootView = inflater.inflate(AppConfig.useMiclessLayout?R.layout.frag_amazon_logout_micless:R.layout.frag_amazon_logout, null);
        }
        // bindViews has to run first, because bindListeners and onPageReady both use the fields it
        // fills.
        bindViews();
        bindListeners();
        onPageReady();
        return rootView;
    }

    /**
     * 事件监听
     */

    @Override
    public void bindListeners() {
        // These three views are used without null checks, so every layout passed to inflate must
        // contain them.
        inAppButton.setOnClickListener(clickListener);
        signOutButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        if (settingsButton != null) {
            settingsButton.setOnClickListener(clickListener);
        }
        // The two help links are optional views, and only the micless layout uses them; each opens
        // a fixed help page through an ACTION_VIEW intent.
        if (learnMoreLink2 != null) {
            learnMoreLink2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent();
                    browserIntent.setAction( "android.intent.action.VIEW");
                    browserIntent.setData(Uri.parse("https://www.amazon.com/gp/help/customer/display.html/ref=vnid_GZ5U38E9GGBBWEM8?nodeId=GZ5U38E9GGBBWEM8"));
                    startActivity(browserIntent);
                }
            });
        }


        if (learnMoreLink1 != null) {
            learnMoreLink1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent();
                    browserIntent.setAction( "android.intent.action.VIEW");
                    browserIntent.setData(Uri.parse("https://www.amazon.com/gp/help/customer/display.html?nodeId=GKLJNKYFKRRT3FEQ"));
                    startActivity(browserIntent);
                }
            });
        }
    }

    /**
     * 控件绑定
     */

    @Override
    public void bindViews() {
        // Both layouts share these ids; a view missing from the inflated layout leaves its field
        // null, and later code guards some of these fields.
        inAppButton =  rootView.findViewById(R.id.vbtn_prev);
        signOutButton = (Button) rootView.findViewById(R.id.vbtn_next);
        deviceNameText = (TextView) rootView.findViewById(R.id.device_name);
        backButton = (ImageView) rootView.findViewById(R.id.alexa_back);
        settingsButton = (ImageView) rootView.findViewById(R.id.alexa_setting);
        logoImage = (ImageView) rootView.findViewById(R.id.vimg1);
        introText = (TextView) rootView.findViewById(R.id.vtxt);
        weatherText = (TextView) rootView.findViewById(R.id.vtxt1);
        flashBriefingText = (TextView) rootView.findViewById(R.id.vtxt2);
        restaurantsText = (TextView) rootView.findViewById(R.id.vtxt3);
        timerText = (TextView) rootView.findViewById(R.id.vtxt4);
        learnMoreText = (TextView) rootView.findViewById(R.id.tv_learnMore);

        titleText1 = rootView.findViewById(R.id.vtitle1);
        titleText2 = rootView.findViewById(R.id.vtitle2);
        titleText3 = rootView.findViewById(R.id.vtitle3);

        contentText1 = rootView.findViewById(R.id.vtxt5);
        contentText2 = rootView.findViewById(R.id.vtxt6);

        learnMoreLink1 = rootView.findViewById(R.id.vbtn1);
        learnMoreLink2 = rootView.findViewById(R.id.vbtn3);

        layout1 = rootView.findViewById(R.id.vlayout1);
        layout2 = rootView.findViewById(R.id.vlayout2);
        layout3 = rootView.findViewById(R.id.vlayout3);

        initPageView(rootView);
        // When StringUtils.isEmpty reports the device name empty, the SSID name is shown instead;
        // for example, an empty Name with ssidName "Living" displays "Living".
        if (dataInfo != null && dataInfo.deviceItem != null) {
            String name = dataInfo.deviceItem.Name;
            if (StringUtils.isEmpty(name)) {
                name = dataInfo.deviceItem.ssidName;
            }
            if (deviceNameText != null)
                SkinViews.setText(deviceNameText,name,0);
        }
        // The settings and back buttons are forced visible whatever the layout declares.
        settingsButton.setVisibility(View.VISIBLE);

        inAppButton.setText(SkinResources2.getString("alexa_In_APP_Alexa"));

        signOutButton.setText(SkinResources2.getString("alexa_Sign_Out"));

        backButton.setVisibility(View.VISIBLE);

        LinearLayout ll_devName = (LinearLayout) rootView.findViewById(R.id.ll_devname);

        if (ll_devName != null) {
            // The cast assumes the device-name row sits directly in a RelativeLayout; the
            // CENTER_IN_PARENT rule then centres it.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_devName.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT); // 居中显示
            ll_devName.setLayoutParams(params);
        }


    }

    @Override
    public void onPageReady() {
        // The style pass runs before populateViews, so the texts and colours set while populating
        // are applied after it.
        ViewUtils.applyStyle(rootView, true);

        populateViews();
    }
}
