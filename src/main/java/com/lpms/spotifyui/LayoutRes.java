package com.lpms.spotifyui;

import com.zentalia.wiimlight.R;

/**
 * Layouts of the Spotify pages and popups.
 */
public final class LayoutRes {
    public static final int frag_spotify_search = R.layout.frag_spotify_search;
    public static final int itemPopup = R.layout.popup_spotify_item;

    private LayoutRes() {
    }
}
