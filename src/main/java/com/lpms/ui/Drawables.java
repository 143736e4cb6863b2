package com.lpms.ui;

import com.zentalia.wiimlight.R;

/**
 * Images of the Amazon Music pages.
 */
public final class Drawables {
    public static final int defaultCover = R.drawable.lpms_default_cover;
    public static final int refreshArrow = R.drawable.lpms_ic_back;

    private Drawables() {
    }
}
