/*
 * Adapts DoubanLoader's callback to the player service's Douban listener: a read account goes to
 * onSourceItem and a failure to onError.
 */
package com.galsaza.action.douban;

import com.galsaza.model.DeviceItem;
import com.galsaza.service.PlayerService;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;

/** Douban FM for the audio-pro menu: the device's Douban source item (through DoubanLoader). */
public class DoubanAction {
    private final DoubanLoader loader = new DoubanLoader();

    public void loadSourceItem(DeviceItem device, final PlayerService.OnLoadSrcDoubanListener listener) {
        loader.loadUserInfo(device, new PlayerService.DoubanCallback() {
            @Override
            public void onSuccess(SourceItemDouban douban) {
                // Also reached when the device is not signed in; the item then has loginOK false.
                listener.onSourceItem(douban);
            }

            @Override
            public void onFailure(Throwable error) {
                listener.onError(error);
            }
        });
    }
}
