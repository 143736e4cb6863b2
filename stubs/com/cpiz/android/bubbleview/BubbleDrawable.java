// Stand-in for BubbleView's com.cpiz.android.bubbleview.BubbleDrawable (cpiz/BubbleView, not
// served): the rounded body and arrow drawn behind a bubble view.
package com.cpiz.android.bubbleview;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/** Fills a rounded rectangle and a triangular arrow on the side given by the bubble's direction. */
class BubbleDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float arrow;
    private final float radius;
    private BubbleStyle.ArrowDirection direction = BubbleStyle.ArrowDirection.None;

    BubbleDrawable(View view) {
        float density = view.getResources().getDisplayMetrics().density;
        arrow = 8 * density;
        radius = 6 * density;
        paint.setColor(0xCC000000);
    }

    /** Sets the arrow side and pads the view so its content stays clear of the arrow. */
    void apply(View view, BubbleStyle.ArrowDirection direction, int basePadding) {
        this.direction = direction;
        int a = (int) arrow;
        view.setPadding(basePadding + (direction == BubbleStyle.ArrowDirection.Left ? a : 0),
                basePadding + (direction == BubbleStyle.ArrowDirection.Up ? a : 0),
                basePadding + (direction == BubbleStyle.ArrowDirection.Right ? a : 0),
                basePadding + (direction == BubbleStyle.ArrowDirection.Down ? a : 0));
        invalidateSelf();
    }

    void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        RectF body = new RectF(b);
        Path path = new Path();
        float cx = b.exactCenterX();
        float cy = b.exactCenterY();
        switch (direction) {
            case Up:
                body.top += arrow;
                path.moveTo(cx - arrow, body.top); path.lineTo(cx, b.top); path.lineTo(cx + arrow, body.top);
                break;
            case Down:
                body.bottom -= arrow;
                path.moveTo(cx - arrow, body.bottom); path.lineTo(cx, b.bottom); path.lineTo(cx + arrow, body.bottom);
                break;
            case Left:
                body.left += arrow;
                path.moveTo(body.left, cy - arrow); path.lineTo(b.left, cy); path.lineTo(body.left, cy + arrow);
                break;
            case Right:
                body.right -= arrow;
                path.moveTo(body.right, cy - arrow); path.lineTo(b.right, cy); path.lineTo(body.right, cy + arrow);
                break;
            default:
                break;
        }
        path.close();
        canvas.drawRoundRect(body, radius, radius, paint);
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
