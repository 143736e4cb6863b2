/*
 * A Runnable posted on the fragment's handler after a failed preset save; it passes the list item
 * at the callback's index, already cleared by onFailure, and that index to dialog.resetItem.
 */
package com.galsaza.view.pagesmsccontent.preset;

import org.teleal.cling.c.a.a.x.b_2;

class PresetFailureTask implements Runnable {
    final PresetResultCallback resultCallback;

    PresetFailureTask(PresetResultCallback presetResultCallback) {
        this.resultCallback = presetResultCallback;
    }

    @Override
    public void run() {
        resultCallback.selectionListener.fragment.dialog.resetItem((b_2) resultCallback.items.get(resultCallback.index), resultCallback.index);
    }
}
