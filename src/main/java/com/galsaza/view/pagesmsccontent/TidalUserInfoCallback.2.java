package com.galsaza.view.pagesmsccontent;

import com.module.account.callback.UserInfoCallback;
import com.common.ui.ActivityHelper;
import com.galsaza.action.log.LogManager;
import com.galsaza.model.MenuSlideItem;

/**
 * Routes the Tidal user-info result to the login page when login is required, or to the index page
 * on success.
 */
class TidalUserInfoCallback implements UserInfoCallback {
    final FragMenuContentLT fragment;
    final MenuSlideItem item;
    final int position;

    TidalUserInfoCallback(FragMenuContentLT fragMenuContentLT, int i, MenuSlideItem menuSlideItem) {
        this.fragment = fragMenuContentLT;
        this.position = i;
        this.item = menuSlideItem;
    }

    @Override
    public void onTidalLoginRequired(String loginUrl) {
        // The login URL is captured in the posted runnable and handed to the login page.
        this.fragment.getHandler().post(new TidalLoginRunnable(this, loginUrl));
    }

    @Override
    public void onUserInfoError(Exception exception) {
        // Errors only log and dismiss the loading indicator. No page change follows.
        exception.printStackTrace();
        LogManager.e("MUZO-UI", "get user info error = " + exception.getMessage());
        ActivityHelper.dismissLoading(this.fragment.getActivity());
    }

    @Override
    public void onSuccess(String content) {
        this.fragment.getHandler().post(new TidalIndexRunnable(this));
    }
}
