package com.galsaza.view.pagesmsccontent;

import com.common.request.callback.ResponseCallback;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.app.WAApplication;

/**
 * Callback for openTidal. Only onError hides the dialog here; the other two outcomes post
 * runnables that hide it on the handler thread.
 */
class TidalUserInfoCallback implements ResponseCallback {
    final FragMenuContentAudioproLT owner;
    final int index;

    TidalUserInfoCallback(FragMenuContentAudioproLT ft, int selected) {
        this.owner = ft;
        this.index = selected;
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        Logger2.log("MUZO-UI", "get user info error = " + e.getMessage());
        WAApplication.instance.toggleLoadingDialog(this.owner.getActivity(), false, "");
    }

    @Override
    public void onLoginRequired(String s) {
        this.owner.handler.post(new TidalLoginRunnable(this, s));
    }

    @Override
    public void onSuccess(String s) {
        this.owner.handler.post(new TidalIndexRunnable(this));
    }
}
