/*
 * Draws a white pie wedge that grows clockwise from twelve o'clock in proportion to progress over
 * max, and calls the listener when setProgress reaches or passes max. Each setter stores its value
 * and calls invalidate, so onDraw works out the sweep again from the current fields on the next
 * frame.
 */
package com.zentalia.wiimu.common.view.loadingview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pie that fills as progress goes from 0 to the maximum; the listener hears when it is full.
 */
public class DeterminateView extends View {

    /**
     * Told once progress reaches the maximum.
     */
    public interface OnMaxProgressListener {
        void onMaxProgress();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int max = 100;
    private int progress;
    private OnMaxProgressListener listener;

    public DeterminateView(Context context) {
        this(context, null);
    }

    public DeterminateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
        // The listener fires on every call at or above max, not only the first: with max 100, two
        // calls with 100 fire it twice. It runs after invalidate, so the full pie is already
        // scheduled for drawing.
        if (progress >= max && listener != null) {
            listener.onMaxProgress();
        }
    }

    public void setOnMaxProgressListener(OnMaxProgressListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 40dp square. At density 2 that is 80 px, which resolveSize may shrink to fit
        // the parent's limit.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        // Progress is clamped to max, and a max of 0 or less draws nothing, so there is no
        // division by zero. Progress 25 of 100 gives 90 degrees; the start angle -90 puts the
        // wedge at the top, and useCenter true closes it to the middle as a pie.
        float sweep = max > 0 ? 360f * Math.min(progress, max) / max : 0;
        canvas.drawArc(bounds, -90, sweep, true, paint);
    }
}
