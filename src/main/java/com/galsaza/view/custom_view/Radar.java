/*
 * Draws three concentric rings sized by the smaller half of the view, with one dot per device
 * spaced evenly on the middle ring. setCountOfDevices keeps only the list size, so a redraw
 * reflects the list as it was at the last call.
 */
package com.galsaza.view.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galsaza.model.DeviceItem;

import java.util.List;

import config.ThemeColors;

/** The search radar: rings around the phone and a dot for each device found. */
public class Radar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;

    public Radar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountOfDevices(List<DeviceItem> devices) {
        // A null list counts as zero; later changes to the list need another call.
        count = devices == null ? 0 : devices.size();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ThemeColors.dividerColor);
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, r * i / 3, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ThemeColors.highlightColor);
        // With a count of 0 this loop does not run, so the division by count below never sees
        // zero.
        for (int i = 0; i < count; i++) {
            // Evenly spaced angles starting at the right and going clockwise on screen: 4 devices
            // give 0, 90, 180 and 270 degrees. Each dot has radius r/12 and sits at 2r/3, the
            // middle ring.
            double a = 2 * Math.PI * i / count;
            canvas.drawCircle(cx + (float) (Math.cos(a) * r * 2 / 3), cy + (float) (Math.sin(a) * r * 2 / 3), r / 12, paint);
        }
    }
}
