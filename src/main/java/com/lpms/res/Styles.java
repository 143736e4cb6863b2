/*
 * Aliases two app styles; PopupAnimation is the same style the Deezer StyleRes.popup_animation
 * uses.
 */
package com.lpms.res;

import com.zentalia.wiimlight.R;

/**
 * Styles of the SoundCloud pages.
 */
public final class Styles {
    public static final int InputDialogStyle = R.style.InputDialogStyle;
    public static final int PopupAnimation = R.style.dlg_favorite_anim_style;

    private Styles() {
    }
}
