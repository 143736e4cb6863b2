package com.skin.font;

import android.graphics.Typeface;

/**
 * The app's fonts: one for content text, one for buttons. They are the system sans-serif
 * faces until init (with AppConfig.customFontEnabled) sets the skin's.
 */
public class FontManager {
    private static final FontManager INSTANCE = new FontManager();

    private Typeface contentTypeface = Typeface.DEFAULT;
    private Typeface buttonTypeface = Typeface.DEFAULT_BOLD;

    public static FontManager getInstance() {
        return INSTANCE;
    }

    /** Loads the skin's fonts: regular sans-serif for content, medium for buttons. */
    public void init() {
        contentTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
        buttonTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    public Typeface getContentTypeface() {
        return contentTypeface;
    }

    public Typeface getTypeface() {
        return contentTypeface;
    }

    public Typeface getCurrentFont() {
        return contentTypeface;
    }

    public Typeface getButtonTypeface() {
        return buttonTypeface;
    }
}
