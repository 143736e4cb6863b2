package com.lpms.spotifyui;

import com.zentalia.wiimlight.R;

/**
 * Styles of the Spotify popups.
 */
public final class StyleRes {
    public static final int popupAnimation = R.style.dlg_favorite_anim_style;

    private StyleRes() {
    }
}
