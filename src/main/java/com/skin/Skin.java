package com.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Skin lookups by name, as SkinResources2.
 */
public class Skin extends SkinResources2 {

    public static Drawable tintWithColor(Context ctx, Drawable d, int color) {
        return tintDrawable(ctx, d, color);
    }
}
