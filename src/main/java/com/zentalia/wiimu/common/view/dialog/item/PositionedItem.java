/*
 * Abstract item built with a null adapter, so getAdapter returns null for it.
 */
package com.zentalia.wiimu.common.view.dialog.item;

public abstract class PositionedItem<T> extends BaseItem<T> {

    private int position;

    protected PositionedItem() {
        super(null);
    }

    public int getPosition() {
        return position;
    }
}
