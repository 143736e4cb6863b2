/*
 * Gathers the app's view ids that the Tidal page code refers to, each constant holding the value
 * of the matching R.id field.
 */
package com.lpms.tidalui;

import com.zentalia.wiimlight.R;

/**
 * View ids of the Tidal pages.
 */
public final class Ids {
    /**
     * These six login ids name the same R.id fields as the login ids in com.lpms.ui.ViewIds, so
     * both login pages find their views by one set of ids.
     */
    public static final int login_root = R.id.login_root;
    public static final int btn_back = R.id.btn_back;
    public static final int login_title = R.id.login_title;
    public static final int btn_refresh = R.id.btn_refresh;
    public static final int progress_bar = R.id.progress_bar;
    public static final int web_view = R.id.web_view;
    public static final int quality_close = R.id.quality_close;
    public static final int quality_title = R.id.quality_title;
    public static final int quality_standard = R.id.quality_standard;
    public static final int quality_high = R.id.quality_high;
    public static final int quality_hifi = R.id.quality_hifi;
    public static final int quality_master = R.id.quality_master;
    public static final int quality_divider = R.id.quality_divider;
    public static final int quality_master_divider = R.id.quality_master_divider;
    public static final int btn_play_all = R.id.btn_play_all;
    public static final int btn_queue = R.id.btn_queue;
    public static final int create_playlist_icon = R.id.create_playlist_icon;
    public static final int create_playlist_text = R.id.create_playlist_text;

    /**
     * Private, so the class only holds constants.
     */
    private Ids() {
    }
}
