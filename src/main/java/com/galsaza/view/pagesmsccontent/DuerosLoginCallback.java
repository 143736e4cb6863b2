/*
 * Receives a DuerOS token result for one menu entry. Both outcomes hide the loading dialog first.
 * A failure shows a toast; a success posts DuerosReadyRunnable with the login info so the page
 * opens on the fragment's handler.
 */
package com.galsaza.view.pagesmsccontent;

import com.skin.SkinResources2;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;
import com.galsaza.view.pagesmsccontent.dueros.api.DuerosAccountApi;

class DuerosLoginCallback implements DuerosAccountApi.TokenCallback {
    final FragMenuContentLT fragment;
    final int position;

    DuerosLoginCallback(FragMenuContentLT frag, int pos) {
        this.fragment = frag;
        this.position = pos;
    }

    @Override
    public void onFailed(int code, Exception e) {
        WAApplication.instance.toggleLoadingDialog(this.fragment.getActivity(), false, null);
        WAApplication.instance.showToast(this.fragment.getActivity(), true, SkinResources2.getString("dueros_Fail"));
    }

    @Override
    public void onSuccess(DuerosLoginInfo loginInfo) {
        WAApplication.instance.toggleLoadingDialog(this.fragment.getActivity(), false, null);
        this.fragment.getHandler().post(new DuerosReadyRunnable(this, loginInfo));
    }
}
