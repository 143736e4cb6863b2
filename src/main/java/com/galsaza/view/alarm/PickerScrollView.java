/*
 * Draws a vertical wheel of text entries around a selected index and lets a drag move that index
 * one entry at a time. Drawing and touch share two values: `selected`, the centred entry, and
 * `moveOffset`, how far in pixels the wheel has been dragged from rest. onTouchEvent changes both,
 * and onDraw places each entry at its index distance times spacing() plus moveOffset. The listener
 * is called by setSelected with a valid position and on each drag release or cancel. setData must
 * come before setSelected, since positions outside the current list are ignored.
 */
package com.galsaza.view.alarm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galsaza.view.alarm.bean.ItemPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of texts (hours, minutes, AM/PM) that is dragged up and down: the middle entry is the
 * selected one and is drawn largest, the others shrink and fade with their distance. When a drag
 * ends on another entry, the listener is told.
 */
public class PickerScrollView extends View {

    /** Told of the entry a drag ended on. */
    public interface OnItemSelectListener {
        void onItemSelected(ItemPicker item, int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<ItemPicker> data = new ArrayList<>();
    /**
     * Index of the centred entry; setData and the drag loops keep it within 0..size-1, and it is 0
     * for an empty list.
     */
    private int selected;
    private float mMaxTextSize = 60f;
    private float mMinTextSize = 30f;
    private int textColor = Color.BLACK;
    /**
     * Pixel shift of the whole wheel from rest; positive means dragged down. Dragging turns each
     * whole spacing of shift into a change of `selected`, so the offset stays near half a spacing
     * except at the ends. It is zeroed on release.
     */
    private float moveOffset;
    private float lastY;
    private OnItemSelectListener listener;

    public PickerScrollView(Context context) {
        this(context, null);
    }

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<ItemPicker> data) {
        this.data = data == null ? new ArrayList<ItemPicker>() : data;
        // Clamps the old selection into the new list: selected 10 with 5 entries becomes 4, and an
        // empty list gives 0.
        selected = Math.min(selected, Math.max(0, this.data.size() - 1));
        invalidate();
    }

    /**
     * Makes the entry at position the selected one and tells the listener, so a page that reads
     * only its listener's items has them before the user scrolls.
     */
    public void setSelected(int position) {
        if (position >= 0 && position < data.size()) {
            selected = position;
            moveOffset = 0;
            invalidate();
            if (listener != null) {
                listener.onItemSelected(data.get(selected), selected);
            }
        }
    }

    public void setOnSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void setmMaxTextSize(float size) {
        mMaxTextSize = size;
        invalidate();
    }

    public void setmMinTextSize(float size) {
        mMinTextSize = size;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    private float spacing() {
        // Row distance follows the smaller text size: the default 30 gives 84 px.
        return mMinTextSize * 2.8f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        // Rows drawn on each side of the centre: height 300 and spacing 84 give (int) 3.57 = 3,
        // then 3 / 2 + 1 = 2, so entries selected-2 to selected+2.
        int visible = (int) (getHeight() / spacing()) / 2 + 1;
        for (int i = -visible; i <= visible; i++) {
            int index = selected + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            float distance = i * spacing() + moveOffset;
            // Scale is 1 at the centre and 0 at half the height away. With height 300 and distance
            // 84 it is 0.44, which gives a text size of 43.2 and an alpha of 157.
            float scale = Math.max(0f, 1f - Math.abs(distance) / (getHeight() / 2f));
            paint.setTextSize(mMinTextSize + (mMaxTextSize - mMinTextSize) * scale);
            // setColor also replaces the alpha, so it must come before setAlpha.
            paint.setColor(textColor);
            paint.setAlpha((int) (80 + 175 * scale));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Taking off half of ascent+descent centres the glyphs vertically on the row's y.
            float baseline = centerY + distance - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(data.get(index).getShowContent(), x, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable() && !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking the drag away from the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveOffset += event.getY() - lastY;
                lastY = event.getY();
                // Each time the offset passes half a spacing, the selection moves one entry and
                // one spacing is taken off. With spacing 84, an offset of 50 becomes selected-1
                // and offset -34. At either end the loop stops, so the offset can grow until
                // release.
                while (moveOffset > spacing() / 2 && selected > 0) {
                    selected--;
                    moveOffset -= spacing();
                }
                while (moveOffset < -spacing() / 2 && selected < data.size() - 1) {
                    selected++;
                    moveOffset += spacing();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release snaps to the selected entry by zeroing the offset, with no animation.
                moveOffset = 0;
                invalidate();
                // Fires on every release or cancel, even when the entry did not change.
                if (listener != null && !data.isEmpty()) {
                    listener.onItemSelected(data.get(selected), selected);
                }
                return true;
            default:
                return true;
        }
    }
}
