/*
 * Splits the height into equal cells, one per letter, and draws each letter centred in its cell.
 * On touch it maps y to a cell index and reports that letter for every event except release.
 */
package com.galsaza.view.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A bar of the letters A–Z and "#" beside a list; touching a letter tells the listener. */
public class SideBar extends View {
    private static final String[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".split("");

    /** The letter touched. */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getHeight() / (float) LETTERS.length;
        // The text takes 80% of the cell height or of the width, whichever is smaller, so letters
        // fit both ways.
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            // The baseline sits 0.8 of the way down each cell.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Casting truncates towards zero, so a y just above the top still maps to the first
        // letter. Touches further outside give an out-of-range index, which is ignored.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // DOWN and MOVE both report, so the same letter repeats while the finger moves within one
        // cell.
        if (listener != null && index >= 0 && index < LETTERS.length && event.getAction() != MotionEvent.ACTION_UP) {
            listener.onTouchingLetterChanged(LETTERS[index]);
        }
        // Always consuming keeps MOVE events coming for the whole gesture.
        return true;
    }
}
