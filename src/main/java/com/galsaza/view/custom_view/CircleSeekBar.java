package com.galsaza.view.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar that marks its steps with small circles along the track (count steps, optionally
 * including both ends) and can write the current value above the thumb.
 */
public class CircleSeekBar extends AppCompatSeekBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int drawStyle;
    private int count;
    private boolean drawText;
    private boolean startEndPointDraw;
    private boolean showTopOfThumb;

    public CircleSeekBar(Context context) {
        super(context);
    }

    public CircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 0 draws filled circles, any other value rings. */
    public void setDrawStyle(int drawStyle) {
        this.drawStyle = drawStyle;
        invalidate();
    }

    /** Number of steps marked along the track. */
    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setDrawText(boolean drawText) {
        this.drawText = drawText;
        invalidate();
    }

    public void setCircleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Whether the first and last marks are drawn too. */
    public void setStartEndPointDraw(boolean draw) {
        this.startEndPointDraw = draw;
        invalidate();
    }

    /** Whether the value is written above the thumb (with drawText). */
    public void setShowTopOfThumb(boolean show) {
        this.showTopOfThumb = show;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float cy = getHeight() / 2f;
        float radius = getResources().getDisplayMetrics().density * 3;
        paint.setStyle(drawStyle == 0 ? Paint.Style.FILL : Paint.Style.STROKE);
        if (count > 1 && width > 0) {
            for (int i = 0; i < count; i++) {
                if (!startEndPointDraw && (i == 0 || i == count - 1)) {
                    continue;
                }
                canvas.drawCircle(left + width * i / (float) (count - 1), cy, radius, paint);
            }
        }
        if (drawText && showTopOfThumb && getMax() > 0) {
            Paint.Style style = paint.getStyle();
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(radius * 4);
            float x = left + width * getProgress() / (float) getMax();
            canvas.drawText(String.valueOf(getProgress()), x, paint.getTextSize(), paint);
            paint.setStyle(style);
        }
    }
}
