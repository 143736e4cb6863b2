/*
 * Layout ids of the Amazon Music pages, each the value of a field of the app's R.layout.
 */
package com.lpms.ui;

import com.zentalia.wiimlight.R;

/**
 * Layouts of the Amazon Music pages.
 */
public final class Layouts {
    /**
     * Shares R.layout.frag_music_login with the Tidal login page (frag_tidal_login in
     * com.lpms.tidalui.Layouts).
     */
    public static final int fragAmLogin = R.layout.frag_music_login;
    public static final int fragAmIndex = R.layout.frag_am_index;
    public static final int fragAmSearch = R.layout.frag_am_search;
    public static final int fragAmSettings = R.layout.frag_am_settings;
    public static final int viewAmDetailHead = R.layout.view_am_detail_head;

    private Layouts() {
    }
}
