/*
 * String resource ids through which the Tidal pages read their texts, each the value of an
 * R.string field of the app.
 */
package com.lpms.tidalui;

import com.zentalia.wiimlight.R;

/**
 * Texts of the Tidal pages.
 */
public final class Strings {
    /**
     * Points at R.string.lpms_login_title, the same text that StringIds.loginTitle gives the
     * Amazon Music login page.
     */
    public static final int login_title = R.string.lpms_login_title;
    public static final int login_failed = R.string.lpms_login_failed;
    public static final int quality_title = R.string.tidal_quality_title;
    public static final int quality_standard = R.string.tidal_quality_standard;
    public static final int quality_high = R.string.tidal_quality_high;
    public static final int create_playlist = R.string.tidal_create_playlist;
    public static final int my_playlists = R.string.tidal_my_playlists;
    public static final int queue_title_prefix = R.string.tidal_queue_title_prefix;
    public static final int new_playlist_title = R.string.tidal_new_playlist_title;
    public static final int dialog_confirm = R.string.tidal_dialog_confirm;
    public static final int dialog_cancel = R.string.tidal_dialog_cancel;

    /**
     * Private, so the class only holds constants.
     */
    private Strings() {
    }
}
