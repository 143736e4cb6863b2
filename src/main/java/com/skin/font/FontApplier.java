/*
 * Keeps one shared instance that sets a given typeface on a text view and does nothing when either
 * the view or the typeface is null.
 */
package com.skin.font;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Puts FontManager's typefaces on text views.
 */
public class FontApplier {
    private static final FontApplier INSTANCE = new FontApplier();

    public static FontApplier getInstance() {
        return INSTANCE;
    }

    public void applyTypeface(TextView view, Typeface typeface) {
        if (view != null && typeface != null) {
            view.setTypeface(typeface);
        }
    }

    /**
     * Does the same as applyTypeface under another name, with the same null checks.
     */
    public void applyFont(TextView view, Typeface typeface) {
        applyTypeface(view, typeface);
    }
}
