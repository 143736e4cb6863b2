// Stand-in for BubbleView's com.cpiz.android.bubbleview.BubbleRelativeLayout (cpiz/BubbleView, not served).
package com.cpiz.android.bubbleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A RelativeLayout drawn as a bubble (rounded body and arrow), for BubblePopupWindow. */
public class BubbleRelativeLayout extends RelativeLayout implements BubbleStyle {

    private final BubbleDrawable bubble = new BubbleDrawable(this);
    private final int basePadding = (int) (8 * getResources().getDisplayMetrics().density);

    public BubbleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(bubble);
        bubble.apply(this, ArrowDirection.None, basePadding);
    }

    @Override
    public void setArrowDirection(ArrowDirection direction) {
        bubble.apply(this, direction, basePadding);
    }

    @Override
    public void setFillColor(int color) {
        bubble.setColor(color);
    }
}
