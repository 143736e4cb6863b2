/*
 * Item listener for PubPresetFuc.showPresetPicker. When slot i is picked, it builds a queue from
 * the fragment's presetItem, overwrites that list item with presetItem's values, and saves the
 * queue with the album list into slot i + 1. PresetResultCallback gets the item's earlier values
 * so the dialog can be updated or reset when the save finishes.
 */
package com.galsaza.view.pagesmsccontent.preset;

import com.galsaza.adapter.ItemAdapter;

import java.util.List;

import org.teleal.cling.c.a.a.x.b_2;
import org.teleal.cling.support.playqueue.callback.model.a;

class PresetSelectionListener implements ItemAdapter.ItemListener {
    final PubPresetFuc fragment;

    PresetSelectionListener(PubPresetFuc currentfragment) {
        this.fragment = currentfragment;
    }

    @Override
    public void onItemSelected(final int i, final List<b_2> list) {

        // This runs first so the queue built next uses the time-stamped queue name.
        fragment.appendLocalTimeToQueueName();

        final a queue = new a(fragment.presetItem.queueName, fragment.presetItem.sourceType, fragment.presetItem.searchUrl);
        queue.c(fragment.presetItem.search_page, fragment.presetItem.page_count);
        // These are read before the item is overwritten below; otherwise the callback would
        // receive the new values.
        final String name = list.get(i).a;
        final String imageUrl = list.get(i).c;
        if(org.teleal.cling.c.a.a.z.b_2.h(list.get(i).e)) queue.b("");
        else
        	queue.b(name);
        list.get(i).a = fragment.presetItem.queueName;
        list.get(i).e = fragment.presetItem.sourceType;
        list.get(i).c = fragment.presetItem.strImgUrl;
        list.get(i).f_3 = fragment.presetItem.isRadio;
        fragment.showSavingProgress();
        // Slots are one-based while list indexes start at 0, so picking index 0 saves to slot 1.
        fragment.savePresetQueueWithAlbums(queue, fragment.presetItem.albumlist, list, i + 1, new PresetResultCallback(this, name, imageUrl, list, i));
    }
}
