package com.lpms.tidalui;

import com.zentalia.wiimlight.R;

/**
 * Images of the Tidal pages.
 */
public final class Drawables {
    public static final int ic_selected = R.drawable.lpms_ic_selected;

    private Drawables() {
    }
}
