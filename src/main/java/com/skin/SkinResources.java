package com.skin;

import android.content.Context;
import android.content.res.ColorStateList;

/**
 * Skin lookups by name, as SkinResources2, plus resource ids, dimensions and image sources.
 */
public class SkinResources extends SkinResources2 {

    /** The id of the drawable named name, or 0. */
    public static int getResourceId(String name) {
        return getDrawableId(name);
    }

    public static int getDrawableId(String name) {
        int id = getIdentifier(name, "drawable");
        return id != 0 ? id : getIdentifier(name, "mipmap");
    }

    /** The dimension named name in pixels, or that of defResId when there is none. */
    public static float getDimension(Context ctx, int defResId, String name) {
        int id = getIdentifier(name, "dimen");
        if (id == 0) {
            id = defResId;
        }
        return id != 0 ? ctx.getResources().getDimension(id) : 0f;
    }

    /** The source to put in an html img tag for the drawable named name (see ColorUtils.getImageGetter). */
    public static String getImageSource(String name) {
        return name;
    }

    public static ColorStateList getColor(int normalColor, int activeColor) {
        return createColorStateList(normalColor, activeColor);
    }
}
