/*
 * A RelativeLayout that implements Checkable and rebuilds its background on every setChecked call.
 * A checked layout gets a rounded GradientDrawable filled with the theme's accent color, and an
 * unchecked one gets the transparent color resource. toggle flips the stored flag through
 * setChecked, so both paths update the background the same way.
 */
package com.galsaza.view.custom_view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import com.zentalia.wiimlight.R;

import config.AppConfig;
import config.ThemeColors;

public class CheckableLayout extends RelativeLayout implements Checkable {
    private boolean mChecked;

    public CheckableLayout(Context context) {
        super(context);
    }

    public CheckableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        // The flag is stored first, so isChecked matches the background chosen below.
        mChecked = checked;
        // The accent color is read from the static theme value on each call, so a theme change
        // appears at the next setChecked or toggle.
        int accentColor = ThemeColors.accentTintColor;
        int transparent = getResources().getColor(R.color.color_10ffffff);
        // Both drawables are created fresh on each call and share the width_3 corner radius.
        GradientDrawable mGradientChecked = new GradientDrawable();
        GradientDrawable mGradientNormal = new GradientDrawable();
        mGradientChecked.setCornerRadius(getResources().getDimension(R.dimen.width_3));
        mGradientNormal.setCornerRadius(getResources().getDimension(R.dimen.width_3));
        int stroke = 0;
        if (AppConfig.isLightTheme) {
            stroke = ThemeColors.highlightColor;
        } else {
            stroke = ThemeColors.dividerColor;
        }
        transparent = getResources().getColor(R.color.transparent);
        // The checked state is filled with the accent color, the normal state with the transparent color resource.
        mGradientChecked.setColor(accentColor);
        mGradientNormal.setColor(transparent);

        // Only one of the two drawables is applied; the other is discarded.
        if (!mChecked) {
            setBackground(mGradientNormal);
        } else {
            setBackground(mGradientChecked);
        }
    }

    @Override
    public void toggle() {
        // Going through setChecked keeps the background in step with the flipped state.
        setChecked(!mChecked);
    }
}
