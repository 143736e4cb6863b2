/*
 * Last step of the path that moves an already-queued track, reporting the result of
 * AddTrackCallback's reinsert. It reaches the fragment and the track through
 * addTrackCallback.queueCallback. Either way it closes the options popup and the loading dialog,
 * then shows the failure toast or the next-to-play text with the track title.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import com.skin.SkinResources2;
import com.galsaza.app.WAApplication;
import com.galsaza.service.queue.QueueResultCallback;

import java.util.Map;

class PlayNextCallback implements QueueResultCallback {

    /**
     * Kept only to reach queueCallback's base and albumInfo.
     */
    final AddTrackCallback addTrackCallback;

    PlayNextCallback(AddTrackCallback addTrackCallback) {
        this.addTrackCallback = addTrackCallback;
    }

    @Override
    public void onFailure(Throwable e) {
        addTrackCallback.queueCallback.base.dismissLoadingDialog();
        WAApplication.instance
            .toggleLoadingDialog(addTrackCallback.queueCallback.base.getActivity(), false, null);
        WAApplication.instance
            .showToast(addTrackCallback.queueCallback.base.getActivity(), true, SkinResources2.getString("qobuz_Added_failed"));
    }

    @Override
    public void onSuccess(Map info) {
        addTrackCallback.queueCallback.base.dismissLoadingDialog();
        WAApplication.instance
            .toggleLoadingDialog(addTrackCallback.queueCallback.base.getActivity(), false, null);
        WAApplication.instance.showToast(addTrackCallback.queueCallback.base.getActivity(),
            true, SkinResources2.getString("qobuz_Next_To_Play") + " " + addTrackCallback.queueCallback.albumInfo.title);
    }
}
