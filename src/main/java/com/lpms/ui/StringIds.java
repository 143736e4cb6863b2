package com.lpms.ui;

import com.zentalia.wiimlight.R;

/**
 * Texts of the Amazon Music pages.
 */
public final class StringIds {
    public static final int loginTitle = R.string.lpms_login_title;

    private StringIds() {
    }
}
