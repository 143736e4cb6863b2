package com.galsaza.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;

import com.skin.SkinResources2;

import java.util.Locale;

/**
 * Colours as html text, and html image getters for skin drawables.
 */
public class ColorUtils {

    /** "#RRGGBB" of a colour (alpha dropped), for html font tags. */
    public static String toHexString(int color) {
        return String.format(Locale.ENGLISH, "#%06X", color & 0xFFFFFF);
    }

    public static String toHexColor(int color) {
        return toHexString(color);
    }

    public static String toColorString(int color) {
        return toHexString(color);
    }

    /** An image getter for html img tags whose src names a skin drawable, at its own size. */
    public static Html.ImageGetter getImageGetter(Context context) {
        return getHtmlImageGetter(context, true);
    }

    /**
     * An image getter for html img tags whose src names a skin drawable (or is a resource id): at its own size, or
     * (intrinsicSize false) at 20dp square to sit in a line of text.
     */
    public static Html.ImageGetter getHtmlImageGetter(final Context context, final boolean intrinsicSize) {
        return source -> {
            // a number names the resource itself (an id the code pins), anything else a skin drawable
            Drawable d = source != null && !source.isEmpty() && TextUtils.isDigitsOnly(source)
                    ? context.getResources().getDrawable(Integer.parseInt(source), null) : SkinResources2.getDrawable(source);
            if (d == null) {
                return null;
            }
            if (intrinsicSize) {
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            } else {
                int size = Math.round(20 * context.getResources().getDisplayMetrics().density);
                d.setBounds(0, 0, size, size);
            }
            return d;
        };
    }
}
