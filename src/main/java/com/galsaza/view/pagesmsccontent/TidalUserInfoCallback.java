package com.galsaza.view.pagesmsccontent;

import com.common.request.callback.ResponseCallback;
import com.common.service.callback.UserInfoCallback;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.app.WAApplication;
import com.galsaza.model.MenuSlideItem;

/**
 * Callback for openTidal, of FragMenuContentAudioproLT (owner) or of FragMenuContentLT (fragment):
 * routes the Tidal user-info result to the login page when login is required, or to the index
 * page on success. Errors only log and hide the loading dialog; no page change follows.
 */
class TidalUserInfoCallback implements ResponseCallback, UserInfoCallback {
    final FragMenuContentAudioproLT owner;
    final int index;
    final FragMenuContentLT fragment;
    final MenuSlideItem item;
    final int position;

    TidalUserInfoCallback(FragMenuContentAudioproLT ft, int selected) {
        this.owner = ft;
        this.index = selected;
        this.fragment = null;
        this.item = null;
        this.position = selected;
    }

    TidalUserInfoCallback(FragMenuContentLT fragMenuContentLT, int i, MenuSlideItem menuSlideItem) {
        this.owner = null;
        this.index = i;
        this.fragment = fragMenuContentLT;
        this.position = i;
        this.item = menuSlideItem;
    }

    private android.os.Handler handler() {
        return fragment != null ? fragment.getHandler() : owner.handler;
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        Logger2.log("MUZO-UI", "get user info error = " + e.getMessage());
        WAApplication.instance.toggleLoadingDialog(fragment != null ? fragment.getActivity() : this.owner.getActivity(), false, "");
    }

    @Override
    public void onLoginRequired(String s) {
        handler().post(new TidalLoginRunnable(this, s));
    }

    @Override
    public void onSuccess(String s) {
        handler().post(new TidalIndexRunnable(this));
    }

    @Override
    public void onNotLoggedIn(String loginUrl) {
        onLoginRequired(loginUrl);
    }

    @Override
    public void onFailure(Exception exception) {
        onError(exception);
    }
}
