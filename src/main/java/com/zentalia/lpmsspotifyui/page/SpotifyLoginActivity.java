package com.zentalia.lpmsspotifyui.page;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.app.WAApplication;
import com.zentalia.baseui.FragUtils;

/**
 * The Spotify sign-in. Spotify's own sign-in can't be had here, so the page only names it; when
 * it closes, the caller's callback runs (and finds whether a user signed in).
 */
public class SpotifyLoginActivity extends FragmentActivity {
    private static Runnable onDone;

    /** Opens the sign-in; done runs when it closes. */
    public static void startLogin(Runnable done) {
        onDone = done;
        Intent intent = new Intent(WAApplication.instance, SpotifyLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        WAApplication.instance.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragUtils.simplePage(this, "Spotify", null, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Runnable done = onDone;
        onDone = null;
        if (done != null && isFinishing()) {
            done.run();
        }
    }
}
