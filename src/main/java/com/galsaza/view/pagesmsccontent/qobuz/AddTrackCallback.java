/*
 * Used by QueueCallback as the deleteTracks callback when the chosen track is already queued: once
 * the deletion succeeds, onSuccess reinserts the same track with the shared base.sourceItem and
 * the same argument 1 used for new tracks, and PlayNextCallback reports the outcome.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import com.skin.SkinResources2;
import com.galsaza.app.WAApplication;
import com.galsaza.service.PlaybackService;
import com.galsaza.service.queue.QueueResultCallback;

import java.util.Map;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

class AddTrackCallback implements QueueResultCallback {

    final QueueCallback queueCallback;

    AddTrackCallback(QueueCallback queueCallback) {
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
        SourceItemBase sourceItemBase = queueCallback.base.sourceItem;
        PlaybackService.insertTrack(sourceItemBase, queueCallback.albumInfo, 1, new PlayNextCallback(this));
    }
}
