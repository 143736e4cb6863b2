// Stand-in for BubbleView's com.cpiz.android.bubbleview.RelativePos (cpiz/BubbleView, not served).
package com.cpiz.android.bubbleview;

/** Where a popup bubble sits relative to its anchor, horizontally and vertically. */
public class RelativePos {

    /** Horizontal: centred on the anchor, left of it, right of it, left edges or right edges aligned. */
    public static final int CENTER_HORIZONTAL = 0;
    public static final int TO_LEFT = 1;
    public static final int TO_RIGHT = 2;
    public static final int ALIGN_LEFT = 3;
    public static final int ALIGN_RIGHT = 4;
    /** Vertical: centred on the anchor, above it, below it, tops or bottoms aligned. */
    public static final int CENTER_VERTICAL = 0;
    public static final int ABOVE = 1;
    public static final int BELOW = 2;
    public static final int ALIGN_TOP = 3;
    public static final int ALIGN_BOTTOM = 4;

    private int horizontalRelate;
    private int verticalRelate;

    public RelativePos(int horizontalRelate, int verticalRelate) {
        this.horizontalRelate = horizontalRelate;
        this.verticalRelate = verticalRelate;
    }

    public int getHorizontalRelate() {
        return horizontalRelate;
    }

    public int getVerticalRelate() {
        return verticalRelate;
    }

    public void setVerticalRelate(int verticalRelate) {
        this.verticalRelate = verticalRelate;
    }
}
