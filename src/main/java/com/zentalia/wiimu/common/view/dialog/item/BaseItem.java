/*
 * Base for list items that carry an ItemAdapter; the adapter is fixed at construction and
 * getAdapter returns it unchanged.
 */
package com.zentalia.wiimu.common.view.dialog.item;

import com.zentalia.wiimu.common.view.dialog.adapter.ItemAdapter;

public abstract class BaseItem<T> implements Item2 {
    private ItemAdapter<T> adapter;

    public BaseItem(ItemAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public ItemAdapter<T> getAdapter() {
        return adapter;
    }
}
