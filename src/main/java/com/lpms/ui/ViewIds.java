package com.lpms.ui;

import com.zentalia.wiimlight.R;

/**
 * View ids of the Amazon Music pages.
 */
public final class ViewIds {
    public static final int loginContainer = R.id.login_root;
    public static final int loginBack = R.id.btn_back;
    public static final int loginTitle = R.id.login_title;
    public static final int loginRefresh = R.id.btn_refresh;
    public static final int loginProgress = R.id.progress_bar;
    public static final int loginWebView = R.id.web_view;

    private ViewIds() {
    }
}
