package com.lpms.deezerui;

import com.zentalia.wiimlight.R;

/** Drawables of the Deezer module's views. */
public final class DrawableRes {
    public static final int ic_collected = R.drawable.lpms_icon_liked;

    private DrawableRes() {
    }
}
