package com.skin;

import android.graphics.drawable.Drawable;

/**
 * Skin lookups by name, as SkinResources2.
 */
public class SkinResourcesUtils extends SkinResources2 {

    /** Whether the skin has a drawable named name. */
    public static boolean hasResource(String name) {
        return getDrawable(name) != null;
    }

    public static Drawable getBackgroundDrawable(String name) {
        return getDrawable(name);
    }
}
