package com.skin;

/**
 * Drawable ids of the skin by name.
 */
public class SkinDrawableUtils extends SkinResources2 {

    /** The id of the drawable named name, or 0. */
    public static int getDrawableId(String name) {
        return SkinResources.getDrawableId(name);
    }
}
