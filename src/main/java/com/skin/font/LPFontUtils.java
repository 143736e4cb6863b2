package com.skin.font;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Puts the font of a kind of text (title, body, button, tab) on a text view, from FontManager.
 */
public class LPFontUtils {
    private static final LPFontUtils INSTANCE = new LPFontUtils();

    /** Kinds of text. Titles, buttons and tabs use the button face, body text the content face. */
    public enum LP_Enum_Text_Type {
        Text_Title,
        Text_Body_Title,
        Text_Body_Normal,
        Text_Button,
        Text_Tab
    }

    public static LPFontUtils getInstance() {
        return INSTANCE;
    }

    /** Body text font. */
    public void applyFont(TextView view) {
        applyFont(view, LP_Enum_Text_Type.Text_Body_Normal);
    }

    public void applyFont(TextView view, LP_Enum_Text_Type type) {
        if (view == null) {
            return;
        }
        FontManager fonts = FontManager.getInstance();
        view.setTypeface(type == LP_Enum_Text_Type.Text_Body_Normal ? fonts.getContentTypeface() : fonts.getButtonTypeface());
    }

    public void applyBoldFont(TextView view) {
        if (view != null) {
            view.setTypeface(FontManager.getInstance().getContentTypeface(), Typeface.BOLD);
        }
    }
}
