/*
 * Receives the result of a preset save started by PresetSelectionListener, holding the item list,
 * the picked index and the item's earlier values. Either outcome hides the loading dialog and
 * shows a toast, then posts a Runnable to the fragment's handler so the dialog row is redrawn on
 * that handler's thread: PresetSuccessTask on success, PresetFailureTask on failure.
 */
package com.galsaza.view.pagesmsccontent.preset;

import com.skin.SkinResources2;
import com.galsaza.app.WAApplication;
import com.galsaza.service.callback.QueueCallback;

import java.util.List;
import java.util.Map;

import org.teleal.cling.c.a.a.x.b_2;

class PresetResultCallback implements QueueCallback {
    final PresetSelectionListener selectionListener;
    /**
     * name and imageUrl hold the item's a and c values from before the listener overwrote them;
     * PresetSuccessTask passes both to dialog.onPresetReplaced.
     */
    final String name;
    final String imageUrl;
    final List items;
    final int index;

    PresetResultCallback(PresetSelectionListener listener,
                         String name, String imageUrl,
                         List list, int i) {
        this.selectionListener = listener;
        this.name = name;
        this.imageUrl = imageUrl;
        this.items = list;
        this.index = i;
    }

    @Override
    public void onSuccess(Map errorList) {
        WAApplication.instance.toggleLoadingDialog(selectionListener.fragment.presetItem.activity, false, null);
        WAApplication.instance.showToast(selectionListener.fragment.presetItem.activity, true, SkinResources2.getString("preset_Preset_OK"));
        // With no handler nothing is posted, and the dialog row is not redrawn.
        if (selectionListener.fragment.handler == null) {
            return;
        }
        selectionListener.fragment.handler.post(new PresetSuccessTask(this));
    }

    @Override
    public void onFailure(Throwable error) {
        WAApplication.instance.toggleLoadingDialog(selectionListener.fragment.presetItem.activity, false, null);
        WAApplication.instance.showToast(selectionListener.fragment.presetItem.activity, true, SkinResources2.getString("preset_Fail"));
        // The return comes before the clearing below, so without a handler the item keeps the
        // values the listener wrote into it.
        if (selectionListener.fragment.handler == null) {
            return;
        }
        ((b_2) items.get(index)).a = "";
        ((b_2) items.get(index)).c = "";
        ((b_2) items.get(index)).e = "";
        ((b_2) items.get(index)).f_3 = false;
        // The cleared item is redrawn by PresetFailureTask on the handler's thread.
        selectionListener.fragment.handler.post(new PresetFailureTask(this));
    }
}
