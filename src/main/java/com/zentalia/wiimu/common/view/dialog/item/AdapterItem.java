/*
 * A list item that wraps an ItemAdapter, passed straight to BaseItem.
 */
package com.zentalia.wiimu.common.view.dialog.item;

import com.zentalia.wiimu.common.view.dialog.adapter.ItemAdapter;

public class AdapterItem<T> extends BaseItem<T> {

    public AdapterItem(ItemAdapter<T> adapter) {
        super(adapter);
    }

}
