/*
 * View ids of the Amazon Music pages under names of their own, each equal to an R.id field of the
 * app. The constant names differ from the resource names, so trace a view by its R.id value.
 */
package com.lpms.ui;

import com.zentalia.wiimlight.R;

/**
 * View ids of the Amazon Music pages.
 */
public final class ViewIds {
    /**
     * The login group maps to the same generic R.id fields as the Tidal login ids, since both
     * login pages inflate frag_music_login.
     */
    public static final int loginContainer = R.id.login_root;
    public static final int loginBack = R.id.btn_back;
    public static final int loginTitle = R.id.login_title;
    public static final int loginRefresh = R.id.btn_refresh;
    public static final int loginProgress = R.id.progress_bar;
    public static final int loginWebView = R.id.web_view;
    /**
     * From here on the ids carry the am_ prefix.
     */
    public static final int recyclerView = R.id.am_recycler;
    public static final int title = R.id.am_title;
    public static final int back = R.id.am_back;
    public static final int search = R.id.am_search;
    public static final int settings = R.id.am_settings;
    public static final int errorLayout = R.id.am_error_layout;
    public static final int errorText = R.id.am_error_text;
    public static final int emptyView = R.id.am_empty;
    public static final int searchInput = R.id.am_search_input;
    public static final int accountText = R.id.am_account_text;
    public static final int signOut = R.id.am_sign_out;
    public static final int poster = R.id.am_poster;
    public static final int podTitle = R.id.am_pod_title;
    public static final int podAuthor = R.id.am_pod_author;
    public static final int podPlayNum = R.id.am_pod_play_num;
    public static final int podMusicOption = R.id.am_pod_option;
    public static final int playButton = R.id.am_play_button;
    public static final int saveButton = R.id.am_save_button;
    public static final int followButton = R.id.am_follow_button;

    /**
     * Private, so the class only holds constants.
     */
    private ViewIds() {
    }
}
