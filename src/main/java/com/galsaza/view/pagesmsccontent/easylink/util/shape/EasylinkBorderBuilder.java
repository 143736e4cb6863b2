package com.galsaza.view.pagesmsccontent.easylink.util.shape;

import android.graphics.drawable.GradientDrawable;

/** Builds the rounded, bordered background of a button or box. */
public class EasylinkBorderBuilder {

    /**
     * A rounded rectangle with a border of strokeWidth pixels in strokeColor and corners of
     * radius pixels; filled with fillColor when filled, and drawn at alpha (0..255).
     */
    public GradientDrawable setBorder(int strokeWidth, int strokeColor, int radius, boolean filled, int fillColor, int alpha) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setCornerRadius(radius);
        if (filled) {
            drawable.setColor(fillColor);
        }
        drawable.setAlpha(alpha);
        return drawable;
    }
}
