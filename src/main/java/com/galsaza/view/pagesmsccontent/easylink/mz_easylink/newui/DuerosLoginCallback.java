/*
 * Receives the Dueros login info for one device. Either outcome hides the loading dialog that
 * checkDuerosLogin showed. Failure shows a toast directly, while success posts DuerosLoginRunnable
 * to the fragment's main-thread handler.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import com.skin.SkinResources2;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;
import com.galsaza.view.pagesmsccontent.dueros.api.DuerosAccountApi;

class DuerosLoginCallback implements DuerosAccountApi.TokenCallback {
    final FragEasyLinkNewConnectNetwork fragment;
    final DeviceItem device;

    DuerosLoginCallback(FragEasyLinkNewConnectNetwork network, DeviceItem item) {
        fragment = network;
        device = item;
    }

    @Override
    public void onFailed(int statCode, Exception error) {
        // The failure path updates the dialog and toast directly instead of going through the
        // handler.
        WAApplication.instance.toggleLoadingDialog(fragment.getActivity(), false, null);
        WAApplication.instance.showToast(fragment.getActivity(), true, SkinResources2.getString("adddevice_Fail"));
    }

    @Override
    public void onSuccess(final DuerosLoginInfo loginInfo) {
        WAApplication.instance.toggleLoadingDialog(fragment.getActivity(), false, null);
        // The dialog is already hidden before this null check, so a null handler just drops the
        // result.
        if (fragment.uiHandler == null)
            return;
        fragment.uiHandler.post(new DuerosLoginRunnable(this, loginInfo));
    }

}
