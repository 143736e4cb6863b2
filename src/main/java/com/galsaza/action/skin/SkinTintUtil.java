package com.galsaza.action.skin;

import android.view.View;
import android.widget.ImageView;

import com.skin.SkinResources2;

import config.ThemeColors;

/**
 * Tints menu icons and backgrounds with the theme colours.
 */
public class SkinTintUtil {

    /** Shows the drawable named resName in icon: menu colour, accent colour when selected. */
    public static void setIconTint(ImageView icon, String resName) {
        if (icon == null) {
            return;
        }
        icon.setImageDrawable(SkinResources2.tintDrawable(SkinResources2.wrapDrawable(SkinResources2.getDrawable(resName)),
                SkinResources2.createColorStateList(ThemeColors.menuColor, ThemeColors.accentColor)));
    }

    /** Sets the drawable named resName, tinted with the accent colour, as the view's background. */
    public static void setViewTint(View view, String resName) {
        if (view == null) {
            return;
        }
        view.setBackground(SkinResources2.getTintedDrawable(resName, ThemeColors.accentColor));
    }
}
