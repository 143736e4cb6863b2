// Stand-in for the drag guide line view copied into the app as com.views.view.dslv.DragLineView
// (not a served library).
package com.views.view.dslv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay that draws a vertical line with round ends between two window y positions, joining a
 * dragged row to the row it would join.
 */
public class DragLineView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float startY;
    private float endY;

    public DragLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Line ends as y positions in the window; equal values draw nothing. */
    public void setPointYs(float startY, float endY) {
        this.startY = startY;
        this.endY = endY;
        invalidate();
    }

    public void clearPoints() {
        setPointYs(0f, 0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (startY == endY) {
            return;
        }
        int[] loc = new int[2];
        getLocationInWindow(loc);
        float density = getResources().getDisplayMetrics().density;
        float x = 24 * density;
        float top = startY - loc[1];
        float bottom = endY - loc[1];
        canvas.drawLine(x, top, x, bottom, paint);
        canvas.drawCircle(x, top, 4 * density, paint);
        canvas.drawCircle(x, bottom, 4 * density, paint);
    }
}
