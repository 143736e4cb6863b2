/*
 * Reports the result when QueueCallback inserts a track that was not already queued. Both outcomes
 * close the options popup and the loading dialog opened by playNextTrack. Then a toast shows
 * either the failure text or the next-to-play text followed by the track title.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import com.skin.SkinResources2;
import com.galsaza.app.WAApplication;
import com.galsaza.service.queue.QueueResultCallback;

import java.util.Map;

class NextToPlayCallback implements QueueResultCallback {

    private final QueueCallback queueCallback;

    NextToPlayCallback(QueueCallback queueCallback) {
        this.queueCallback = queueCallback;
    }

    @Override
    public void onFailure(Throwable e) {
        queueCallback.base.dismissLoadingDialog();
        WAApplication.instance.toggleLoadingDialog(queueCallback.base.getActivity(), false, null);
        WAApplication.instance
            .showToast(queueCallback.base.getActivity(), true, SkinResources2.getString("qobuz_Added_failed"));
    }

    @Override
    public void onSuccess(Map info) {
        // The title comes from the AlbumInfo that QueueCallback was built with, the album selected
        // in the popup.
        queueCallback.base.dismissLoadingDialog();
        WAApplication.instance.toggleLoadingDialog(queueCallback.base.getActivity(), false, null);
        WAApplication.instance.showToast(queueCallback.base.getActivity(), true,
            SkinResources2.getString("qobuz_Next_To_Play") + " " + queueCallback.albumInfo.title);
    }
}
