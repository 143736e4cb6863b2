/*
 * Shows a small notice screen with a localized message and a run button that launches the Spotify
 * app if it is installed. The header's previous and next buttons are hidden, and both are wired
 * only to close the screen. onCreate sets the layout, then findViews binds views and texts, then
 * bindListeners attaches handlers, then the empty onInitDone hook runs.
 */
package com.galsaza.view.pagesmsccontent.spotify;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.BrowserUtils;

public class SpotifyActivity2 extends Activity {
    Button prevButton = null;
    Button nextButton = null;
    TextView titleText = null;
    TextView webVisitText = null;
    Button runNowButton = null;

    /*
    * open link
    * */
    private void openLearnMore(){
        // The guide address is fixed in code here rather than read from the skin string table.
        String link = "https://support.spotify.com/us/learn-more/guides/#!/article/spotify-connect";
        BrowserUtils.openUrl(SpotifyActivity2.this, link);
    }


    /**
     * Runs after findViews and dereferences each field without a null check, so every view looked
     * up there must be present in the layout.
     */
    public void bindListeners() {
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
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
                // A null launch intent means the package is absent or not launchable, so a toast
                // is shown instead. Otherwise the app starts and this screen finishes.
                intent = packageManager.getLaunchIntentForPackage("com.spotify.music");
                if(intent == null) {
                    WAApplication.instance.showToast(getParent(),true,SkinResources2.getString("spotify_Find_no_Spotify__would_like_to_download_"));
                } else {
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    public void findViews() {
        prevButton = (Button) findViewById(R.id.veasy_link_prev);
        prevButton.setVisibility(View.INVISIBLE);
        titleText = (TextView) findViewById(R.id.vtxt_title);
        titleText.setVisibility(View.INVISIBLE);
        nextButton = (Button) findViewById(R.id.veasy_link_next);
        // GONE removes the button from the layout entirely, while the previous button and title
        // are INVISIBLE and keep their space.
        nextButton.setVisibility(View.GONE);
        nextButton.setBackgroundResource(R.drawable.select_icon_close);
        webVisitText = (TextView) findViewById(R.id.spotify_web_visit);
        runNowButton = (Button) findViewById(R.id.btn_spotify_setting);

        // The message and button texts are set only when their views exist in the layout.
        if(webVisitText != null) {
            webVisitText.setText(SkinResources2.getString("Once you have connected to the 2.4GHz band on your Wi-Fi router, Press the ADD BIG MO button to set up your speaker"));
        }
        if(runNowButton != null) {
            runNowButton.setText(SkinResources2.getString("spotify_RUN_NOW"));
        }
        // The back label is looked up first and then passed through formatLabel.
        prevButton.setText(SkinResources2.formatLabel(SkinResources2.getString("spotify_Back")));
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.spotify_notice_bigmo);
        findViews();
        bindListeners();
        onInitDone();

    }

    /**
     * Empty hook called last in onCreate, after views and listeners are ready.
     */
    public void onInitDone() {

    }
}
