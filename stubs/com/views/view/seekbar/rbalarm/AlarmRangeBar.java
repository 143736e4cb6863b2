// Stand-in for the tick bar copied into the app as com.views.view.seekbar.rbalarm.AlarmRangeBar
// (a modified RangeBar, not a served library).
package com.views.view.seekbar.rbalarm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A bar of evenly spaced ticks, one per label (label i under tick i), with a thumb that is
 * dragged or tapped onto a tick. The listener hears each new tick index.
 */
public class AlarmRangeBar extends View {

    /** Hears the thumb land on a new tick. */
    public interface OnRangeBarChangeListener {
        void onIndexChangeListener(AlarmRangeBar rangeBar, int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private Map<Integer, String> texts = new HashMap<>();
    private int barColor = Color.LTGRAY;
    private int index;
    private OnRangeBarChangeListener listener;

    public AlarmRangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * density);
    }

    /** Labels by tick index; the bar has as many ticks as labels (at least two). */
    public void setBarTexts(HashMap<Integer, String> barTexts) {
        texts = barTexts;
        index = Math.min(index, tickCount() - 1);
        invalidate();
    }

    public void setBarColor(int color) {
        barColor = color;
        invalidate();
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    private int tickCount() {
        return Math.max(2, texts.size());
    }

    private float tickX(int i) {
        float margin = 24 * density;
        return margin + (getWidth() - 2 * margin) * i / (tickCount() - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (56 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barY = getHeight() / 3f;
        paint.setColor(barColor);
        paint.setStrokeWidth(2 * density);
        canvas.drawLine(tickX(0), barY, tickX(tickCount() - 1), barY, paint);
        for (int i = 0; i < tickCount(); i++) {
            canvas.drawLine(tickX(i), barY - 4 * density, tickX(i), barY + 4 * density, paint);
            String text = texts.get(i);
            if (text != null) {
                canvas.drawText(text, tickX(i), barY + 24 * density, paint);
            }
        }
        canvas.drawCircle(tickX(index), barY, 9 * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int nearest = 0;
        for (int i = 1; i < tickCount(); i++) {
            if (Math.abs(event.getX() - tickX(i)) < Math.abs(event.getX() - tickX(nearest))) {
                nearest = i;
            }
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (nearest != index) {
            index = nearest;
            invalidate();
            if (listener != null) {
                listener.onIndexChangeListener(this, index);
            }
        }
        return true;
    }
}
