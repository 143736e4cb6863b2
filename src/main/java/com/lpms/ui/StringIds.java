/*
 * String resource ids of the Amazon Music pages, each copied from the app's R.string.
 */
package com.lpms.ui;

import com.zentalia.wiimlight.R;

/**
 * Texts of the Amazon Music pages.
 */
public final class StringIds {
    /**
     * The same R.string.lpms_login_title as the Tidal login title in com.lpms.tidalui.Strings.
     */
    public static final int loginTitle = R.string.lpms_login_title;
    public static final int play = R.string.am_play;
    public static final int save = R.string.am_save;
    public static final int loadFailed = R.string.am_load_failed;
    public static final int unauthorized = R.string.am_unauthorized;
    public static final int signedIn = R.string.am_signed_in;
    public static final int signedOut = R.string.am_signed_out;

    private StringIds() {
    }
}
