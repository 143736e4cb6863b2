package com.galsaza.action.deezer;

import com.galsaza.app.WAApplication;

/** Spacing of the Deezer grids, in pixels of the app's display: between columns and at the sides. */
public class DisplayDimens {
    private static final float DENSITY = WAApplication.instance.getResources().getDisplayMetrics().density;

    public static final int horizontalSpacing = (int) (8 * DENSITY);
    public static final int horizontalPadding = (int) (12 * DENSITY);
}
