/*
 * Shows a themed instruction screen for connecting to a speaker from the Spotify app. It has a
 * button that launches that app, a link to an online guide and a "don't show again" check box.
 * onCreate sets the layout, then calls findViews, bindListeners and applySkin in that order:
 * findViews fills the view fields, localized texts and the resources field, bindListeners attaches
 * handlers to those fields, and applyTheme recolors and tints them from ThemeColors. The check box
 * writes straight to SpotifyNoticePrefs, so its choice is stored outside this activity.
 */
package com.galsaza.view.pagesmsccontent.spotify;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.wiimlight.R;
import com.settings.prefs.SpotifyNoticePrefs;
import com.skin.SkinResources2;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.ActivityUtils;
import com.galsaza.utils.BrowserUtils;
import com.galsaza.utils.ColorUtils;

import config.ThemeColors;

public class SpotifyActivity extends Activity {

    //title
    Button backButton = null;
    TextView titleText = null;
    //main content
    RelativeLayout contentLayout;
    //title
    View headerView;
    //intro
    TextView introText;
    TextView setupHintText;
    ImageView guideImage;
    //spotify guide steps
    TextView spotifyStep0Text;
    TextView spotifyStep1Text;
    TextView spotifyStep2Text;
    TextView spotifyStep3Text;
    TextView spotifyStep4Text;
    //bottom buttons
    Button moreButton = null;
    TextView webVisitText = null;
    Button runNowButton = null;
    /**
     * Starts unchecked; the listener set in bindListeners maps checked to showNotice false and
     * unchecked to true.
     */
    CheckBox dontShowAgainCheckBox = null;


    //other
    private Resources resources = null;

    /**
     * Each view is checked for null and skipped if absent. Each tinted drawable is applied only
     * when tintDrawable returns non-null, so otherwise the layout's default image stays.
     */
    private void applyTheme(){

        if (guideImage != null) {
            Drawable image = resources.getDrawable(R.drawable.sourcemanage_spotifyguide_001);
            Drawable k = SkinResources2.tintDrawable(WAApplication.instance, image, ThemeColors.accentColor);
            if (k != null) {
                guideImage.setBackground(k);
            }
        }

        if (introText != null) {
            introText.setTextColor(ThemeColors.tabTextColor);
        }

        if (setupHintText != null) {
            setupHintText.setTextColor(ThemeColors.tabTextColor);
        }

        if (spotifyStep0Text != null) {
            spotifyStep0Text.setTextColor(ThemeColors.tabTextColor);
            Drawable image = resources.getDrawable(R.drawable.sourcemanage_spotify_001);
            Drawable k = SkinResources2.tintDrawable(WAApplication.instance, image, ThemeColors.accentColor);
            if (k != null) {
                spotifyStep0Text.setCompoundDrawablesWithIntrinsicBounds(k, null, null, null);
            }
        }

        if (spotifyStep1Text != null) {
            spotifyStep1Text.setTextColor(ThemeColors.tabTextColor);
            Drawable image = resources.getDrawable(R.drawable.sourcemanage_spotify_002);
            Drawable k = SkinResources2.tintDrawable(WAApplication.instance, image, ThemeColors.accentColor);
            if (k != null) {
                spotifyStep1Text.setCompoundDrawablesWithIntrinsicBounds(k, null, null, null);
            }
        }

        if (spotifyStep2Text != null) {
            spotifyStep2Text.setTextColor(ThemeColors.tabTextColor);
            Drawable image = resources.getDrawable(R.drawable.sourcemanage_spotify_003);
            Drawable k = SkinResources2.tintDrawable(WAApplication.instance, image, ThemeColors.accentColor);
            if (k != null) {
                spotifyStep2Text.setCompoundDrawablesWithIntrinsicBounds(k, null, null, null);
            }
        }

        if (spotifyStep3Text != null) {
            spotifyStep3Text.setTextColor(ThemeColors.tabTextColor);
            // Quote characters are stripped from the localized string before it is used as a
            // format pattern. Because this runs after findViews, the result replaces the plain
            // text findViews already set for this step.
            String str = SkinResources2.getString("spotify_Tap_the_Spotify_Connect_icon___myicon___").replaceAll("\"","");
            // the placeholder in the text is replaced by an inline image
            String myIcon = String.format(str, "<img src='2131233191'/>");
            // Html.fromHtml passes each img source to the image getter from ColorUtils to obtain
            // the drawable shown inside the text.
            spotifyStep3Text.setText(Html.fromHtml(myIcon, ColorUtils.getImageGetter(WAApplication.instance.getApplicationContext()), null));

            Drawable image = resources.getDrawable(R.drawable.sourcemanage_spotify_005);
            Drawable k = SkinResources2.tintDrawable(WAApplication.instance, image, ThemeColors.accentColor);
            if (k != null) {
                spotifyStep3Text.setCompoundDrawablesWithIntrinsicBounds(k, null, null, null);
            }
        }

        if (spotifyStep4Text != null) {
            spotifyStep4Text.setTextColor(ThemeColors.tabTextColor);
            Drawable image = resources.getDrawable(R.drawable.sourcemanage_spotify_008);
            Drawable k = SkinResources2.tintDrawable(WAApplication.instance, image, ThemeColors.accentColor);
            if (k != null) {
                spotifyStep4Text.setCompoundDrawablesWithIntrinsicBounds(k, null, null, null);
            }
        }

        if (webVisitText != null) {
            webVisitText.setTextColor(ThemeColors.accentColor);
        }

        if (dontShowAgainCheckBox != null) {
            dontShowAgainCheckBox.setTextColor(ThemeColors.tabIdleColor);
        }

        // The run button background is a wrapped btn_background tinted with a state list built
        // from the selected and pressed theme colors, so its color follows the button state. It is
        // set only when both the tinted drawable and the button exist.
        Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
        Drawable d = SkinResources2.wrapDrawable(drawable);

        int colors[] = {ThemeColors.selectedColor, ThemeColors.pressedColor};
        ColorStateList colorStateList = SkinResources2.createColorStateList(colors[0], colors[1]);

        Drawable drawableSelector = SkinResources2.tintWithColorStateList(d, colorStateList);
        if (drawableSelector != null && runNowButton != null) {
            runNowButton.setBackground(drawableSelector);
        }

        if (headerView != null) {
            headerView.setBackgroundColor(ThemeColors.headerBgColor);
        }

        if (titleText != null) {
            titleText.setTextColor(ThemeColors.secondaryTextColor);
        }

        if (contentLayout != null) {
            contentLayout.setBackgroundColor(ThemeColors.backgroundColor);
        }


    }

    private void refreshTheme() {
        applyTheme();
    }

    /**
     * The guide address comes from the skin string table, under the same key whose text findViews
     * puts on webVisitText.
     */
    private void openLearnMore(){
        String link = SkinResources2.getString("spotify_https___support_spotify_com_us_learn_more_guides____article_spotify_connect");
        BrowserUtils.openUrl(SpotifyActivity.this, link);
    }

    /**
     * Must run after findViews, because every listener is attached without a null check and a view
     * missing from the layout would throw here.
     */
    public void bindListeners() {
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webVisitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLearnMore();
            }
        });

        runNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageManager packageManager = WAApplication.instance.getApplicationContext().getPackageManager();
                Intent intent = new Intent();
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launchable activity. In that case a toast is shown; otherwise the app is
                // started and this screen is closed.
                intent = packageManager.getLaunchIntentForPackage("com.spotify.music");
                if(intent == null) {
                    WAApplication.instance.showToast(getParent(),true,SkinResources2.getString("spotify_Find_no_Spotify__would_like_to_download_"));
                } else {
                    startActivity(intent);
                    finish();
                }
            }
        });

        dontShowAgainCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle writes the preference immediately, with the stored flag always the
                // inverse of the box.
                if(isChecked){
                    SpotifyNoticePrefs.setShowNotice(false);
                }else{
                    SpotifyNoticePrefs.setShowNotice(true);
                }
            }
        });
    }

    /**
     * Public entry point for theming that ends in applyTheme via refreshTheme; calling it again
     * reapplies whatever values ThemeColors holds at that moment.
     */
    public void applySkin() {
        refreshTheme();
    }

    /**
     * Binds every view field and sets its localized text. It also loads the resources field that
     * applyTheme depends on.
     */
    public void findViews() {
        resources = WAApplication.instance.getResources();

        contentLayout = (RelativeLayout) findViewById(R.id.vcontent);
        //title
        headerView = findViewById(R.id.vheader);
        backButton = (Button) findViewById(R.id.vback);
        backButton.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.vtitle);
        titleText.setText("Spotify");


        // The back arrow is tinted with a state list built from secondaryTextColor and
        // tabIdleColor, and it replaces the background only when the tint returns a drawable.
        Drawable d = resources.getDrawable(R.drawable.select_icon_menu_back);
        Drawable k = SkinResources2.wrapDrawable(d);
        Drawable bkg = SkinResources2.tintWithColorStateList(k, SkinResources2.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.tabIdleColor));
        if (bkg != null) {
            backButton.setBackground(bkg);
        }

        introText = (TextView) findViewById(R.id.txt1);
        setupHintText = (TextView) findViewById(R.id.txt2);
        guideImage = (ImageView) findViewById(R.id.img1);

        spotifyStep0Text = (TextView) findViewById(R.id.txt_spotify_step0);
        spotifyStep1Text = (TextView) findViewById(R.id.txt_spotify_step1);
        spotifyStep2Text = (TextView) findViewById(R.id.txt_spotify_step2);
        spotifyStep3Text = (TextView) findViewById(R.id.txt_spotify_step3);
        spotifyStep4Text = (TextView) findViewById(R.id.txt_spotify_step4);
        //bottom buttons
        moreButton = (Button) findViewById(R.id.vmore);
        moreButton.setVisibility(View.INVISIBLE);
        webVisitText = (TextView) findViewById(R.id.spotify_web_visit);
        runNowButton = (Button) findViewById(R.id.btn_spotify_setting);
        dontShowAgainCheckBox = (CheckBox) findViewById(R.id.radiobutton_spotify_help_show);
        // bindListeners runs later, so this call does not reach the preference listener and leaves
        // the stored flag unchanged.
        dontShowAgainCheckBox.setChecked(false);
        //text
        introText.setText(SkinResources2.getString("spotify_Spotify_lets_you_listen_to_millions_of_songs___the_artists_you_love__the_latest_hits__and_di"));
        setupHintText.setText(SkinResources2.getString("spotify_For_information_on_how_to_setup_and_use_Spotify_Connect_please_visit"));
        spotifyStep0Text.setText(SkinResources2.getString("spotify_Open_the_Spotify_App_"));
        spotifyStep1Text.setText(SkinResources2.getString("spotify_Play_any_song_of_your_choosing_"));
        spotifyStep2Text.setText(SkinResources2.getString("spotify_Tap_the_song_that_is_currently_playing_at_the_bottom_of_the_app_"));
        spotifyStep3Text.setText(SkinResources2.getString("spotify_Tap_the_Spotify_Connect_icon___myicon___"));
        spotifyStep4Text.setText(SkinResources2.getString("spotify_Select_your_speaker__or_speaker_group_from_the_list_"));
        webVisitText.setText(SkinResources2.getString("spotify_https___support_spotify_com_us_learn_more_guides____article_spotify_connect"));
        dontShowAgainCheckBox.setText(SkinResources2.getString("spotify_Don_t_show_again_"));
        runNowButton.setText(SkinResources2.getString("spotify_RUN_NOW"));
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

        // The layout must be set first because findViews looks up ids in it.
        setContentView(R.layout.spotify_notice);

        findViews();
        bindListeners();
        applySkin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands this instance to ActivityUtils.release once the superclass teardown has run.
        ActivityUtils.release(SpotifyActivity.this);
    }
}
