package com.zentalia.wiimu.common.view.loadingview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The loading box: a vertical stack drawn on a rounded rectangle of the window colour.
 */
public class InternalLoadingViewLayout extends LinearLayout {
    private final GradientDrawable background = new GradientDrawable();

    public InternalLoadingViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackground(background);
    }

    public void setBaseColor(int color) {
        background.setColor(color);
    }

    public void setCornerRadius(float radius) {
        background.setCornerRadius(radius);
    }
}
