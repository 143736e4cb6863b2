package com.lpms.res;

import com.zentalia.wiimlight.R;

/**
 * Images of the SoundCloud pages.
 */
public final class Drawables {
    public static final int icon_liked = R.drawable.lpms_icon_liked;

    private Drawables() {
    }
}
