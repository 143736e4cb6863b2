package com.lpms.tidalui;

import com.zentalia.wiimlight.R;

/**
 * Texts of the Tidal pages.
 */
public final class Strings {
    public static final int login_title = R.string.lpms_login_title;
    public static final int login_failed = R.string.lpms_login_failed;
    public static final int quality_title = R.string.tidal_quality_title;
    public static final int quality_standard = R.string.tidal_quality_standard;
    public static final int quality_high = R.string.tidal_quality_high;
    public static final int create_playlist = R.string.tidal_create_playlist;

    private Strings() {
    }
}
