package com.app.core.base;

import com.zentalia.wiimlight.R;

/**
 * Background drawables of the plus dialog: the dimmed overlay behind it and the dialog's own panel.
 */
public final class Backgrounds {
    public static final int overlay = R.drawable.plusdlg_overlay;
    public static final int dialog = R.drawable.plusdlg_background;

    private Backgrounds() {
    }
}
