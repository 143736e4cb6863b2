package com.galsaza.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.action.AppFirstTimeSessions;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

/** The launcher: opens the main screen (MusicContentPagersActivity), and the light's guide on first use, and closes itself. */
public class Splash2Activity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MusicContentPagersActivity.class);
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        // a new user first sees the light's guide, over the main screen that its last page reveals
        if (!AppFirstTimeSessions.getGuideStatus()) {
            startActivity(new Intent(this, ContainerActivity.class).putExtra("FRAGMENT_TAG", "first_guide_wiimlight"));
        }
        finish();
    }
}
