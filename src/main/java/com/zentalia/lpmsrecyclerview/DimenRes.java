package com.zentalia.lpmsrecyclerview;

import com.zentalia.wiimlight.R;

/** Dimensions of the music modules' views. */
public final class DimenRes {
    public static final int popup_bottom_padding = R.dimen.popup_bottom_padding;

    private DimenRes() {
    }
}
