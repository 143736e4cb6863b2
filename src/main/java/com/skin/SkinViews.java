package com.skin;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Sets skin texts on views. The int argument is a typeface style (Typeface.BOLD ...) applied
 * with the text; 0 or less keeps the view's style.
 */
public class SkinViews {

    public static void setText(TextView view, CharSequence text, int style) {
        if (view == null) {
            return;
        }
        view.setText(text);
        if (style > 0) {
            view.setTypeface(view.getTypeface(), style);
        }
    }

    public static void setSkinText(TextView view, CharSequence text, int style) {
        setText(view, text, style);
    }

    public static void setButtonText(TextView view, CharSequence text, int style) {
        setText(view, text, style);
    }

    public static void setSkinButtonText(TextView view, CharSequence text, int style) {
        setText(view, text, style);
    }

    public static void setStyledText(TextView view, CharSequence text, int style) {
        setText(view, text, style);
    }

    public static void setLocalizedText(TextView view, CharSequence text, int style) {
        setText(view, text, style);
    }

    /** Sets text with the font at fontPath in the app's assets; without that font the view's stays. */
    public static void setTextWithFont(TextView view, CharSequence text, String fontPath) {
        if (view == null) {
            return;
        }
        view.setText(text);
        try {
            view.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), fontPath));
        } catch (RuntimeException e) {
            // no such font in the assets
        }
    }
}
