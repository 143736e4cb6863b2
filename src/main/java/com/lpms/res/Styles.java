package com.lpms.res;

import com.zentalia.wiimlight.R;

/**
 * Styles of the SoundCloud pages.
 */
public final class Styles {
    public static final int InputDialogStyle = R.style.InputDialogStyle;

    private Styles() {
    }
}
