/*
 * A list item described by a layout resource id, set once in the constructor and read back by
 * getLayoutId.
 */
package com.zentalia.wiimu.common.view.dialog.item;

import android.view.View;

public class LayoutItem implements Item2 {

    private View view;
    private int layoutId;

    public LayoutItem(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public View getView() {
        return view;
    }
}
