package com.settings.prefs;

import android.content.Context;

import com.galsaza.app.WAApplication;

/**
 * Whether the Spotify Connect guide (SpotifyActivity) shows when Spotify is opened: until the user
 * ticks "Don't show again".
 */
public class SpotifyNoticePrefs {
    private static final String PREFS = "spotify_notice";

    public static boolean isShowNotice() {
        return WAApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("show", true);
    }

    public static void setShowNotice(boolean show) {
        WAApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("show", show).apply();
    }
}
