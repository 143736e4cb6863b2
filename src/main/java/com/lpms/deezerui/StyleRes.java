package com.lpms.deezerui;

import com.zentalia.wiimlight.R;

/** Styles of the Deezer module's views. */
public final class StyleRes {
    public static final int popup_animation = R.style.dlg_favorite_anim_style;

    private StyleRes() {
    }
}
