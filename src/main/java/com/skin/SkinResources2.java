package com.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.Utils;

import java.util.Locale;

import config.AppConfig;

/**
 * The skin: strings, drawables and colours that the app looks up by resource name, and the
 * colour state lists and tints that it builds from the theme colours (config.ThemeColors).
 * Names resolve in the app's own resources. A string name that has no resource gives the name
 * itself; a drawable name that has none gives null.
 *
 * The (Context, int, String) forms take a fallback resource id, used when the name has no
 * resource (0: none).
 */
public class SkinResources2 {

    private static Context context() {
        return Utils.getApp();
    }

    /** The resource id of name of the given type ("string", "drawable" ...), or 0. */
    public static int getIdentifier(String name, String type) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        Context ctx = context();
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    // ---- strings

    public static String getString(String name) {
        int id = getIdentifier(name, "string");
        return id != 0 ? context().getString(id) : name;
    }

    public static String getString(Context ctx, int defResId, String name) {
        int id = getIdentifier(name, "string");
        if (id == 0 && defResId != 0) {
            id = defResId;
        }
        return id != 0 ? ctx.getString(id) : name;
    }

    public static String getText(String name) {
        return getString(name);
    }

    public static String getSkinString(String name) {
        return getString(name);
    }

    public static String getSkinString(Context ctx, int defResId, String name) {
        return getString(ctx, defResId, name);
    }

    public static String getLocalString(String name) {
        return getString(name);
    }

    public static String getLocalString(Context ctx, int defResId, String name) {
        return getString(ctx, defResId, name);
    }

    public static String resolveString(Context ctx, int defResId, String name) {
        return getString(ctx, defResId, name);
    }

    public static String getLocalizedString(String name) {
        return getString(name);
    }

    public static String localizedString(String name) {
        return getString(name);
    }

    public static String localizedValue(String name) {
        return getString(name);
    }

    public static String translate(String name) {
        return getString(name);
    }

    public static String getStr(String name) {
        return getString(name);
    }

    public static String getStringByKey(String name) {
        return getString(name);
    }

    public static String getTitleString(String name) {
        return formatTitle(getString(name));
    }

    /** Text of a light mode ("Sunrise", "Reading" ...): the string named after the mode. */
    public static String getModeText(String mode) {
        return getString(mode);
    }

    public static String[] getStringArray(String name) {
        int id = getIdentifier(name, "array");
        return id != 0 ? context().getResources().getStringArray(id) : new String[0];
    }

    /** A title as the skin shows titles: upper case with AppConfig.titleUppercase. */
    public static String formatTitle(String title) {
        if (title == null || !AppConfig.titleUppercase) {
            return title;
        }
        return title.toUpperCase(Locale.getDefault());
    }

    public static String applyTitleCase(String title) {
        return formatTitle(title);
    }

    public static String formatText(String text) {
        return formatTitle(text);
    }

    public static String formatLabel(String text) {
        return formatTitle(text);
    }

    // ---- drawables

    public static Drawable getDrawable(String name) {
        int id = getIdentifier(name, "drawable");
        if (id == 0) {
            id = getIdentifier(name, "mipmap");
        }
        return id != 0 ? context().getResources().getDrawable(id, null) : null;
    }

    public static Drawable getDrawable(Context ctx, int defResId, String name) {
        Drawable d = getDrawable(name);
        if (d == null && defResId != 0) {
            d = ctx.getResources().getDrawable(defResId, null);
        }
        return d;
    }

    public static Drawable getSkinDrawable(String name) {
        return getDrawable(name);
    }

    public static Drawable getSkinDrawable(Context ctx, int defResId, String name) {
        return getDrawable(ctx, defResId, name);
    }

    public static Drawable getDrawableByName(String name) {
        return getDrawable(name);
    }

    public static Drawable getDrawableByName(Context ctx, int defResId, String name) {
        return getDrawable(ctx, defResId, name);
    }

    public static Drawable getDrawableResoures(Context ctx, int defResId, String name) {
        return getDrawable(ctx, defResId, name);
    }

    public static Drawable drawableByName(String name) {
        return getDrawable(name);
    }

    public static Drawable loadDrawable(String name) {
        return getDrawable(name);
    }

    public static Drawable loadDrawable(Context ctx, int defResId, String name) {
        return getDrawable(ctx, defResId, name);
    }

    public static Drawable getImageDrawable(String name) {
        return getDrawable(name);
    }

    /** The drawable name as the skin keeps it (the name itself: one skin only). */
    public static String getDrawableName(String name) {
        return name;
    }

    /** The drawable named name, tinted with color; null when there is no such drawable. */
    public static Drawable getTintedDrawable(String name, int color) {
        Drawable d = getDrawable(name);
        return d == null ? null : tintDrawable(wrapDrawable(d), color);
    }

    public static Drawable getTintDrawable(String name, int color) {
        return getTintedDrawable(name, color);
    }

    public static Drawable tintedDrawable(String name, int color) {
        return getTintedDrawable(name, color);
    }

    public static Drawable getSkinIcon(String name, int color) {
        return getTintedDrawable(name, color);
    }

    public static Drawable getSkinBackground(String name, int color) {
        return getTintedDrawable(name, color);
    }

    public static Drawable getBackgroundDrawable(String name, int color) {
        return getTintedDrawable(name, color);
    }

    public static Drawable createBackground(String name, int color) {
        return getTintedDrawable(name, color);
    }

    /** The drawable named name, tinted normal, and pressedColor when pressed or selected. */
    public static Drawable createButtonBackground(String name, int normalColor, int pressedColor) {
        Drawable d = getDrawable(name);
        return d == null ? null : tintDrawable(wrapDrawable(d), createColorStateList(normalColor, pressedColor));
    }

    /**
     * A state drawable: normalName tinted normalColor, and pressedName tinted pressedColor while
     * pressed or selected.
     */
    public static Drawable getStateDrawable(Context ctx, String normalName, int normalColor,
                                            String pressedName, int pressedColor) {
        StateListDrawable states = new StateListDrawable();
        Drawable pressed = getTintedDrawable(pressedName, pressedColor);
        Drawable normal = getTintedDrawable(normalName, normalColor);
        if (pressed != null) {
            states.addState(new int[]{android.R.attr.state_pressed}, pressed);
            states.addState(new int[]{android.R.attr.state_selected}, pressed);
        }
        if (normal != null) {
            states.addState(new int[]{}, normal);
        }
        return states;
    }

    public static Drawable getStateDrawable(String normalName, int normalColor, String pressedName, int pressedColor) {
        return getStateDrawable(context(), normalName, normalColor, pressedName, pressedColor);
    }

    public static Drawable createSelector(Context ctx, String normalName, int normalColor,
                                          String pressedName, int pressedColor) {
        return getStateDrawable(ctx, normalName, normalColor, pressedName, pressedColor);
    }

    public static Drawable stateDrawable(String normalName, int normalColor, String pressedName, int pressedColor) {
        return getStateDrawable(context(), normalName, normalColor, pressedName, pressedColor);
    }

    public static Drawable getSelectorDrawable(String normalName, int normalColor, String pressedName, int pressedColor) {
        return getStateDrawable(context(), normalName, normalColor, pressedName, pressedColor);
    }

    public static Bitmap toBitmap(Drawable d) {
        if (d == null) {
            return null;
        }
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
            return ((BitmapDrawable) d).getBitmap();
        }
        int w = Math.max(1, d.getIntrinsicWidth());
        int h = Math.max(1, d.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, w, h);
        d.draw(canvas);
        return bitmap;
    }

    // ---- tints

    /** A tintable copy of d, whose tint does not reach other users of the same resource. */
    public static Drawable wrapDrawable(Drawable d) {
        return d == null ? null : DrawableCompat.wrap(d.mutate());
    }

    public static Drawable wrap(Drawable d) {
        return wrapDrawable(d);
    }

    public static Drawable applySkinIcon(Drawable d) {
        return wrapDrawable(d);
    }

    public static Drawable mutateDrawable(Drawable d) {
        return wrapDrawable(d);
    }

    public static Drawable copyDrawable(Drawable d) {
        if (d == null) {
            return null;
        }
        Drawable.ConstantState state = d.getConstantState();
        return wrapDrawable(state != null ? state.newDrawable() : d);
    }

    public static Drawable tintDrawable(Drawable d, ColorStateList colors) {
        if (d == null) {
            return null;
        }
        Drawable wrapped = DrawableCompat.wrap(d);
        DrawableCompat.setTintList(wrapped, colors);
        return wrapped;
    }

    public static Drawable tint(Drawable d, ColorStateList colors) {
        return tintDrawable(d, colors);
    }

    public static Drawable setTintList(Drawable d, ColorStateList colors) {
        return tintDrawable(d, colors);
    }

    public static Drawable applyTintList(Drawable d, ColorStateList colors) {
        return tintDrawable(d, colors);
    }

    public static Drawable tintWithColorList(Drawable d, ColorStateList colors) {
        return tintDrawable(d, colors);
    }

    public static Drawable tintWithColorStateList(Drawable d, ColorStateList colors) {
        return tintDrawable(d, colors);
    }

    public static Drawable tintDrawable(Drawable d, int color) {
        return tintDrawable(d, ColorStateList.valueOf(color));
    }

    public static Drawable tintWithColor(Drawable d, int color) {
        return tintDrawable(d, color);
    }

    /** A tintable copy of d, as wrapDrawable. */
    public static Drawable tintDrawable(Drawable d) {
        return wrapDrawable(d);
    }

    public static Drawable tintDrawable(Context ctx, Drawable d, int color) {
        return tintDrawable(wrapDrawable(d), color);
    }

    public static Drawable tintIcon(Context ctx, Drawable d, int color) {
        return tintDrawable(ctx, d, color);
    }

    public static Drawable tintDrawableWithColor(Context ctx, Drawable d, int color) {
        return tintDrawable(ctx, d, color);
    }

    public static Drawable tintDrawableWithColor(Drawable d, int color) {
        return tintDrawable(wrapDrawable(d), color);
    }

    public static Drawable tintDrawableColor(Context ctx, Drawable d, int color) {
        return tintDrawable(ctx, d, color);
    }

    /** Tints every frame of an animation; gives back a new AnimationDrawable. */
    public static Drawable tintAnimation(AnimationDrawable anim, int color) {
        if (anim == null) {
            return null;
        }
        AnimationDrawable tinted = new AnimationDrawable();
        for (int i = 0; i < anim.getNumberOfFrames(); i++) {
            tinted.addFrame(tintDrawable(wrapDrawable(anim.getFrame(i)), color), anim.getDuration(i));
        }
        tinted.setOneShot(anim.isOneShot());
        return tinted;
    }

    // ---- colours

    /** color with its alpha multiplied by factor (0..1). */
    public static int adjustAlpha(float factor, int color) {
        int alpha = Math.round(Color.alpha(color) * factor);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int applyAlpha(float factor, int color) {
        return adjustAlpha(factor, color);
    }

    public static int withAlpha(float factor, int color) {
        return adjustAlpha(factor, color);
    }

    public static int getAlphaColor(float factor, int color) {
        return adjustAlpha(factor, color);
    }

    public static int alphaColor(float factor, int color) {
        return adjustAlpha(factor, color);
    }

    public static int getColorWithAlpha(float factor, int color) {
        return adjustAlpha(factor, color);
    }

    public static int colorWithAlpha(float factor, int color) {
        return adjustAlpha(factor, color);
    }

    /**
     * normalColor by default, activeColor while pressed, selected, checked or activated. All
     * the state-list builders below give this list.
     */
    public static ColorStateList createColorStateList(int normalColor, int activeColor) {
        int[][] states = {
                {android.R.attr.state_pressed},
                {android.R.attr.state_selected},
                {android.R.attr.state_checked},
                {android.R.attr.state_activated},
                {}
        };
        int[] colors = {activeColor, activeColor, activeColor, activeColor, normalColor};
        return new ColorStateList(states, colors);
    }

    public static ColorStateList getColorStateList(int normalColor, int activeColor) {
        return createColorStateList(normalColor, activeColor);
    }

    public static ColorStateList colorStateList(int normalColor, int activeColor) {
        return createColorStateList(normalColor, activeColor);
    }

    public static ColorStateList colorStates(int normalColor, int activeColor) {
        return createColorStateList(normalColor, activeColor);
    }

    public static ColorStateList createStateList(int normalColor, int activeColor) {
        return createColorStateList(normalColor, activeColor);
    }

    public static ColorStateList buildStateList(int normalColor, int activeColor) {
        return createColorStateList(normalColor, activeColor);
    }

    public static ColorStateList createColorList(int normalColor, int activeColor) {
        return createColorStateList(normalColor, activeColor);
    }

    public static ColorStateList createTintList(int normalColor, int activeColor) {
        return createColorStateList(normalColor, activeColor);
    }

    public static ColorStateList createTextColorList(int normalColor, int activeColor) {
        return createColorStateList(normalColor, activeColor);
    }

    public static ColorStateList createTextColorStateList(int normalColor, int activeColor) {
        return createColorStateList(normalColor, activeColor);
    }

    public static ColorStateList createHintStateList(int normalColor, int activeColor) {
        return createColorStateList(normalColor, activeColor);
    }

    public static ColorStateList createPressedColorStateList(int normalColor, int activeColor) {
        return createColorStateList(normalColor, activeColor);
    }

    public static ColorStateList createPressedColorList(int normalColor, int activeColor) {
        return createColorStateList(normalColor, activeColor);
    }

    public static ColorStateList pressedColorList(int normalColor, int activeColor) {
        return createColorStateList(normalColor, activeColor);
    }

    public static ColorStateList getCheckedColorStateList(int normalColor, int checkedColor) {
        return createColorStateList(normalColor, checkedColor);
    }

    public static ColorStateList checkedColorStateList(int normalColor, int checkedColor) {
        return createColorStateList(normalColor, checkedColor);
    }

    public static ColorStateList checkedColorList(int normalColor, int checkedColor) {
        return createColorStateList(normalColor, checkedColor);
    }

    public static ColorStateList createCheckedColorList(int normalColor, int checkedColor) {
        return createColorStateList(normalColor, checkedColor);
    }

    public static ColorStateList getSwitchTrackTint(int normalColor, int checkedColor) {
        return createColorStateList(normalColor, checkedColor);
    }
}
