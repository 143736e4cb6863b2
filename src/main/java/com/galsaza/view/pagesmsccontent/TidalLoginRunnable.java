package com.galsaza.view.pagesmsccontent;

import com.galsaza.view.pagesmsccontent.PageNavigator;
import com.zentalia.lpmstidalui.page.FragTidalLogin;
import com.galsaza.app.WAApplication;

/**
 * Same steps as TidalIndexRunnable, but opens the login page with the URL from onLoginRequired.
 */
class TidalLoginRunnable implements Runnable {
    final TidalUserInfoCallback callback;
    final String loginUrl;

    TidalLoginRunnable(TidalUserInfoCallback ft, String url) {
        this.callback = ft;
        this.loginUrl = url;
    }

    @Override
    public void run() {
        WAApplication.instance.toggleLoadingDialog(callback.owner.getActivity(), false, "");
        callback.owner.setSelectedIndex(callback.index);
        callback.owner.handler.postDelayed(callback.owner.pagerUpdateTask, 0L);
        FragmentNavigator.clearStack();
        FragmentNavigator.removeFragments(callback.owner.getActivity());
        FragmentNavigator.detachFragments(callback.owner.getActivity());
        callback.owner.refreshContentPager();
        FragTidalLogin frgTidalLogin = new FragTidalLogin();
        frgTidalLogin.setLoginUrl(loginUrl);
        PageNavigator.navigateTo(callback.owner, frgTidalLogin, true);
        callback.owner.setContentVisible(true);
    }
}
