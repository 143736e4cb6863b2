/*
 * Holds R drawable ids for the favourite on and off icons and the transitioning background; the
 * private constructor blocks instances.
 */
package com.core.res;

import com.zentalia.wiimlight.R;

/**
 * Icons of the Tidal detail head.
 */
public final class DrawableRes {
    public static final int favoriteOn = R.drawable.lpms_icon_liked;
    public static final int favoriteOff = R.drawable.tidal_icon_favorite_off;
    public static final int transitioningBackground = R.drawable.mainui_ph_cover;

    private DrawableRes() {
    }
}
