package com.j.q.d;

import android.net.Uri;

import com.zentalia.lpmssoundcloud.auth.LPSoundCloudTokenManager;

/**
 * The SoundCloud sign-in page. authHost (or the setting "soundcloud.auth.base") may point at
 * another server.
 */
public class LoginUrls {
    public static String authHost = "https://secure.soundcloud.com";

    /**
     * The authorization page for the stored client; it redirects to the stored redirect URL with
     * a code.
     */
    public static String getLoginUrl() {
        return Uri.parse(System.getProperty("soundcloud.auth.base", authHost) + "/authorize").buildUpon()
                .appendQueryParameter("client_id", LPSoundCloudTokenManager.INSTANCE.getClientId())
                .appendQueryParameter("redirect_uri", LPSoundCloudTokenManager.INSTANCE.getRedirectUrl())
                .appendQueryParameter("response_type", "code")
                .build().toString();
    }
}
