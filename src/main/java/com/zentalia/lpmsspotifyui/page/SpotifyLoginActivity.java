package com.zentalia.lpmsspotifyui.page;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.app.WAApplication;
import com.lpms.spotify.SpotifyManager;
import com.lpms.spotify.callback.SpotifyCallback;
import com.zentalia.wiimlight.R;

/**
 * The Spotify sign-in. Spotify's own sign-in can't be had here: a plain page takes the name and
 * password to the accounts service (SpotifyManager.login) and closes once it signed in; a refusal
 * shows and the page stays. When it closes, the caller's callback runs (and finds whether a user
 * signed in).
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
        setContentView(R.layout.spotify_login);
        final TextView message = findViewById(R.id.spotify_login_message);
        findViewById(R.id.spotify_login_button).setOnClickListener(v -> {
            message.setText("");
            String user = ((EditText) findViewById(R.id.spotify_login_user)).getText().toString().trim();
            String password = ((EditText) findViewById(R.id.spotify_login_password)).getText().toString();
            SpotifyManager.login(user, password, new SpotifyCallback() {
                @Override
                public void onSuccess(String result) {
                    runOnUiThread(() -> finish());
                }

                @Override
                public void onError(Exception e) {
                    runOnUiThread(() -> message.setText(R.string.spotify_login_failed));
                }
            });
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Runnable done = onDone;
        if (isFinishing()) onDone = null;
        if (done != null && isFinishing()) {
            done.run();
        }
    }
}
