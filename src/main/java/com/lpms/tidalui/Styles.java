package com.lpms.tidalui;

import com.zentalia.wiimlight.R;

/**
 * Styles of the Tidal pages.
 */
public final class Styles {
    public static final int input_dialog = R.style.InputDialogStyle;

    private Styles() {
    }
}
