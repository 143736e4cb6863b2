// Stand-in for BubbleView's com.cpiz.android.bubbleview.BubblePopupWindow (cpiz/BubbleView, not
// served).
package com.cpiz.android.bubbleview;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup that shows a bubble next to an anchor view, with the bubble's arrow pointing at the
 * anchor. A touch outside closes it; setCancelOnLater closes it after a delay.
 */
public class BubblePopupWindow extends PopupWindow {

    private final BubbleStyle bubble;
    private long cancelDelay;
    private final Runnable dismissRunnable = this::dismiss;

    public BubblePopupWindow(View contentView, BubbleStyle bubble) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.bubble = bubble;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(false);
    }

    /** Closes the popup this many milliseconds after each show; 0 keeps it open. */
    public void setCancelOnLater(long delayMillis) {
        cancelDelay = delayMillis;
    }

    /**
     * Shows the bubble at pos relative to anchor, moved by marginH/marginV pixels away from it,
     * with its arrow towards the anchor.
     */
    public void showArrowTo(View anchor, RelativePos pos, int marginH, int marginV) {
        int v = pos.getVerticalRelate();
        int h = pos.getHorizontalRelate();
        bubble.setArrowDirection(v == RelativePos.ABOVE ? BubbleStyle.ArrowDirection.Down
                : v == RelativePos.BELOW ? BubbleStyle.ArrowDirection.Up
                : h == RelativePos.TO_LEFT ? BubbleStyle.ArrowDirection.Right
                : h == RelativePos.TO_RIGHT ? BubbleStyle.ArrowDirection.Left
                : BubbleStyle.ArrowDirection.None);
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = content.getMeasuredWidth();
        int ht = content.getMeasuredHeight();
        int[] loc = new int[2];
        anchor.getLocationInWindow(loc);
        int ax = loc[0];
        int ay = loc[1];
        int x;
        switch (h) {
            case RelativePos.TO_LEFT: x = ax - w - marginH; break;
            case RelativePos.TO_RIGHT: x = ax + anchor.getWidth() + marginH; break;
            case RelativePos.ALIGN_LEFT: x = ax + marginH; break;
            case RelativePos.ALIGN_RIGHT: x = ax + anchor.getWidth() - w - marginH; break;
            default: x = ax + (anchor.getWidth() - w) / 2 + marginH; break;
        }
        int y;
        switch (v) {
            case RelativePos.ABOVE: y = ay - ht - marginV; break;
            case RelativePos.BELOW: y = ay + anchor.getHeight() + marginV; break;
            case RelativePos.ALIGN_TOP: y = ay + marginV; break;
            case RelativePos.ALIGN_BOTTOM: y = ay + anchor.getHeight() - ht - marginV; break;
            default: y = ay + (anchor.getHeight() - ht) / 2 + marginV; break;
        }
        showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, x, y);
        content.removeCallbacks(dismissRunnable);
        if (cancelDelay > 0) {
            content.postDelayed(dismissRunnable, cancelDelay);
        }
    }
}
