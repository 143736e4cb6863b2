package com.galsaza.utils;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.skin.SkinResources2;

import config.ThemeColors;

/**
 * Click handling, underlines and theme tints for text views and controls.
 */
public class TextViewUtils {

    /** A click on a view. */
    public interface ClickCallback {
        void onClick(View view);
    }

    public static void setClickCallback(View view, final ClickCallback callback) {
        if (view != null) {
            view.setOnClickListener(callback == null ? null : callback::onClick);
        }
    }

    public static void setOnClick(View view, ClickCallback callback) {
        setClickCallback(view, callback);
    }

    public static void setClickListener(View view, ClickCallback callback) {
        setClickCallback(view, callback);
    }

    public static void setOnClickCallback(View view, ClickCallback callback) {
        setClickCallback(view, callback);
    }

    public static void underline(TextView view) {
        if (view != null) {
            view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    /** Progress and thumb in the accent colour, track in the idle tab colour. */
    public static void tintSeekBar(SeekBar seekBar) {
        if (seekBar == null) {
            return;
        }
        seekBar.setProgressTintList(ColorStateList.valueOf(ThemeColors.accentColor));
        seekBar.setThumbTintList(ColorStateList.valueOf(ThemeColors.accentColor));
        seekBar.setProgressBackgroundTintList(ColorStateList.valueOf(ThemeColors.tabIdleColor));
    }

    /** Text in the theme's text colour, pressed or selected in the accent colour. */
    public static void tintButton(Button button) {
        if (button != null) {
            button.setTextColor(SkinResources2.createColorStateList(ThemeColors.tabTextColor, ThemeColors.accentColor));
        }
    }
}
