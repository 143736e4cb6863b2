/*
 * Listener that openDeezer passes to DeezerAccountLoader.loadUserInfo. Both outcomes hide the
 * loading dialog. An error also shows a toast from the napster_Fail string. A success posts
 * DeezerLoginRunnable to the owner's handler, and that runnable chooses the page. index is the
 * menu position to select.
 */
package com.galsaza.view.pagesmsccontent;

import android.os.Handler;

import com.skin.SkinResources2;
import com.galsaza.action.deezer.DeezerAccountLoader;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerUserInfoItem;

class DeezerUserInfoCallback implements DeezerAccountLoader.Listener {
    final FragMenuContentAudioproLT owner;
    final int index;

    DeezerUserInfoCallback(FragMenuContentAudioproLT ft, int selected) {
        this.owner = ft;
        this.index = selected;
    }

    @Override
    public void onError(Throwable e) {
        Logger2.log("MUZO-UI", "RHAPSODY \u4ece\u76d2\u5b50\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u5931\u8d25\uff01\uff01\uff01");
        WAApplication.instance.toggleLoadingDialog(this.owner.getActivity(), false, null);
        WAApplication.instance.showToast(this.owner.getActivity(), true, SkinResources2.getString("napster_Fail"));
    }

    @Override
    public void onSuccess(DeezerUserInfoItem item) {
        Logger2.log("MUZO-UI", "RHAPSODY \u4ece\u76d2\u5b50\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u6210\u529f\uff01\uff01\uff01");
        WAApplication.instance.toggleLoadingDialog(this.owner.getActivity(), false, null);
        Handler handler = this.owner.handler;
        // With no handler the result is dropped and no page opens, although the dialog is already
        // hidden.
        if (handler == null)
            return;
        handler.post(new DeezerLoginRunnable(this, item));
    }
}
