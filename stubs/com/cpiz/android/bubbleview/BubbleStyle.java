// Stand-in for BubbleView's com.cpiz.android.bubbleview.BubbleStyle (cpiz/BubbleView, not served).
package com.cpiz.android.bubbleview;

/** A view drawn as a bubble whose arrow can point to any side. */
public interface BubbleStyle {

    /** The side the arrow sits on, pointing away from the bubble. */
    enum ArrowDirection { None, Left, Up, Right, Down }

    void setArrowDirection(ArrowDirection direction);

    void setFillColor(int color);
}
