/*
 * A LayoutItem that only forwards its layout id to the base.
 */
package com.zentalia.wiimu.common.view.dialog.item;

public class ResourceLayoutItem extends LayoutItem {

    public ResourceLayoutItem(int layoutId) {
        super(layoutId);
    }

}
