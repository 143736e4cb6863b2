/*
 * Listener for the IHeartManager.fetchUserInfo call that requestIHeartUserInfo starts. It carries
 * the owner, the device's DeviceInfoExt, used later for the UUID when saving, and the menu
 * position. Both outcomes hide the loading dialog. Errors show a failure toast; a success posts
 * IHeartLoginRunnable to the owner's handler.
 */
package com.galsaza.view.pagesmsccontent;

import android.os.Handler;

import com.skin.SkinResources2;
import com.galsaza.action.iheart.IHeartManager;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;

class IHeartUserInfoCallback implements IHeartManager.Listener {
    final FragMenuContentAudioproLT owner;
    final DeviceInfoExt deviceInfo;
    final int index;

    IHeartUserInfoCallback(FragMenuContentAudioproLT ft, DeviceInfoExt info, int i) {
        this.owner = ft;
        deviceInfo = info;
        index = i;
    }

    @Override
    public void onError(Throwable e) {
        Logger2.log("MUZO-UI", "IHEART_NEW \u4ece\u76d2\u5b50\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u5931\u8d25\uff01\uff01\uff01");
        WAApplication.instance.toggleLoadingDialog(this.owner.getActivity(), false, null);
        WAApplication.instance.showToast(this.owner.getActivity(), true, SkinResources2.getString("iheartradio_Fail"));
    }

    @Override
    public void onSuccess(NIHeartRadioGetUserInfoItem item) {
        Logger2.log("MUZO-UI", "IHEART_NEW \u4ece\u76d2\u5b50\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u6210\u529f\uff01\uff01\uff01");
        WAApplication.instance.toggleLoadingDialog(this.owner.getActivity(), false, null);
        Handler handler = this.owner.handler;
        // With no handler the reply is dropped; the dialog is already hidden.
        if (handler == null)
            return;
        handler.post(new IHeartLoginRunnable(this, item));
    }
}
