/*
 * Gives the SoundCloud sign-in page's views their ids from the app's R class, so that code refers
 * to them through these constants.
 */
package com.j.r;

import com.zentalia.wiimlight.R;

/**
 * View ids of the SoundCloud pages.
 */
public final class IdRes {
    public static final int loginContainer = R.id.login_root;
    public static final int loginBack = R.id.btn_back;
    public static final int loginReload = R.id.btn_refresh;
    public static final int loginProgress = R.id.progress_bar;
    public static final int loginWebView = R.id.web_view;

    private IdRes() {
    }
}
