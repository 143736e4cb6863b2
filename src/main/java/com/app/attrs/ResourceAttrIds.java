package com.app.attrs;

import com.zentalia.wiimlight.R;

/**
 * Styleable attribute sets read by custom views.
 */
public final class ResourceAttrIds {
    /**
     * AlphaTileView: index 0 is the tile's corner radius.
     */
    public static final int[] attrIdsGroup010 = R.styleable.AlphaTileView;

    private ResourceAttrIds() {
    }
}
