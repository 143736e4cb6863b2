/*
 * A Runnable posted on the fragment's handler after a successful preset save; it gives the item's
 * earlier name and image URL to dialog.onPresetReplaced, then redraws the item at the saved index
 * with dialog.updateItem.
 */
package com.galsaza.view.pagesmsccontent.preset;

import org.teleal.cling.c.a.a.x.b_2;

class PresetSuccessTask implements Runnable {
    final PresetResultCallback resultCallback;

    PresetSuccessTask(PresetResultCallback presetResultCallback) {
        this.resultCallback = presetResultCallback;
    }

    @Override
    public void run() {
        resultCallback.selectionListener.fragment.dialog.onPresetReplaced(resultCallback.name, resultCallback.imageUrl);
        resultCallback.selectionListener.fragment.dialog.updateItem((b_2) resultCallback.items.get(resultCallback.index));
    }
}
