/*
 * A LayoutItem that adds nothing beyond passing its layout id upward.
 */
package com.zentalia.wiimu.common.view.dialog.item;

public class SimpleLayoutItem extends LayoutItem {

    public SimpleLayoutItem(int layoutId) {
        super(layoutId);
    }

}
