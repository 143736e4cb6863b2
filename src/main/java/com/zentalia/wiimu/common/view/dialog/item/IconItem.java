/*
 * Holds an icon given either as a drawable or as a resource id. The single-argument constructors
 * set the other field to null or -1, e.g. IconItem(drawable) leaves getIconResId() at -1.
 */
package com.zentalia.wiimu.common.view.dialog.item;

import android.graphics.drawable.Drawable;

public class IconItem {
    private Drawable icon;
    private int iconResId;

    public Drawable getIcon() {
        return icon;
    }

    public int getIconResId() {
        return iconResId;
    }

    public IconItem(int iconResId) {
        this(iconResId, null);
    }

    public IconItem(Drawable icon) {
        this(-1, icon);
    }

    public IconItem(int iconResId, Drawable icon) {
        this.iconResId = iconResId;
        this.icon = icon;
    }

}
