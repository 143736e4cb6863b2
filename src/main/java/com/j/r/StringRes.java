package com.j.r;

import com.zentalia.wiimlight.R;

/**
 * Texts of the SoundCloud pages.
 */
public final class StringRes {
    public static final int loginFailed = R.string.lpms_login_failed;

    private StringRes() {
    }
}
