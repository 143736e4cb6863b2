/*
 * Draws a rounded rectangle that fills the view's measured size in one paint color. The overridden
 * setBackgroundColor feeds that paint instead of the view background, so the rounded fill takes
 * the place of a rectangular background. The corner radius comes from the first entry of the
 * styled attribute set and defaults to 10dp.
 */
package com.galsaza.view.custom_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.app.attrs.ResourceAttrIds;

public class AlphaTileView extends View {

    private Paint colorPaint;
    private int mBorderRadius;
    private static final int BODER_RADIUS_DEFAULT = 10;

    public AlphaTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate();
        TypedArray a = context.obtainStyledAttributes(
                attrs, ResourceAttrIds.attrIdsGroup010);
        // The fallback converts 10dp to pixels; at a display density of 2.0 this gives 20 px.
        mBorderRadius = a.getDimensionPixelSize(0, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, BODER_RADIUS_DEFAULT, getResources().getDisplayMetrics()));
        a.recycle();
    }

    private void onCreate() {
        // The paint must exist before the next call, since the overridden setBackgroundColor
        // writes into it.
        colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        setBackgroundColor(Color.TRANSPARENT);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float deltaX = getMeasuredWidth();
        float deltaY = getMeasuredHeight();
        // The same radius is used for both axes, so corners are circular arcs.
        canvas.drawRoundRect(0, 0, deltaX, deltaY, mBorderRadius, mBorderRadius, colorPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int odlw, int oldh) {
        super.onSizeChanged(w, h, odlw, oldh);

    }

    // The background color is drawn as the rounded tile's fill.
    @Override
    public void setBackgroundColor(int color) {
        setPaintColor(color);
    }

    public void setPaintColor(int color) {
        colorPaint.setColor(color);
        // Invalidating schedules a redraw so the new color shows without a size change.
        invalidate();

    }


}
