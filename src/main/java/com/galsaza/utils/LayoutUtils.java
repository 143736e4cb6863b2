package com.galsaza.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.skin.font.LPFontUtils;

import config.AppConfig;

/**
 * Applies the skin's fonts to the text views of a layout (with AppConfig.useSkinFonts or
 * AppConfig.customFontEnabled): buttons get the button font, other text the body font.
 */
public class LayoutUtils {

    public static void applyLayout(ViewGroup group) {
        if (group == null || !(AppConfig.useSkinFonts || AppConfig.customFontEnabled)) {
            return;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                applyLayout((ViewGroup) child);
            } else if (child instanceof Button) {
                LPFontUtils.getInstance().applyFont((TextView) child, LPFontUtils.LP_Enum_Text_Type.Text_Button);
            } else if (child instanceof TextView) {
                LPFontUtils.getInstance().applyFont((TextView) child);
            }
        }
    }

    public static void adjustLayout(ViewGroup group) {
        applyLayout(group);
    }

    public static void adjustViewGroup(ViewGroup group) {
        applyLayout(group);
    }
}
