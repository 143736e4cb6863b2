/*
 * Listener for the RhapsodyAccountLoader.loadUserInfo call from openRhapsody, shared by both
 * Rhapsody-based menu items; serviceName tells them apart. Each outcome hides the loading dialog.
 * Errors also show the napster_Fail toast, and a success posts RhapsodyLoginRunnable to the
 * owner's handler.
 */
package com.galsaza.view.pagesmsccontent;

import android.os.Handler;

import com.skin.SkinResources2;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.action.rhapsody.RhapsodyAccountLoader;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;

class RhapsodyUserInfoCallback implements RhapsodyAccountLoader.Listener {
    final FragMenuContentAudioproLT owner;
    final String serviceName;
    final int index;

    RhapsodyUserInfoCallback(FragMenuContentAudioproLT ft, String s, int selected) {
        this.owner = ft;
        serviceName = s;
        index = selected;
    }

    @Override
    public void onError(Throwable e) {
        Logger2.log("MUZO-UI", "RHAPSODY \u4ece\u76d2\u5b50\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u5931\u8d25\uff01\uff01\uff01");
        WAApplication.instance.toggleLoadingDialog(this.owner.getActivity(), false, null);
        WAApplication.instance.showToast(this.owner.getActivity(), true, SkinResources2.getString("napster_Fail"));
    }

    @Override
    public void onSuccess(RhapsodyGetUserInfoItem item) {
        Logger2.log("MUZO-UI", "RHAPSODY \u4ece\u76d2\u5b50\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u6210\u529f\uff01\uff01\uff01");
        WAApplication.instance.toggleLoadingDialog(this.owner.getActivity(), false, null);
        Handler handler = this.owner.handler;
        // With no handler the reply is dropped and no page opens.
        if (handler == null)
            return;
        handler.post(new RhapsodyLoginRunnable(this, item));
    }
}
