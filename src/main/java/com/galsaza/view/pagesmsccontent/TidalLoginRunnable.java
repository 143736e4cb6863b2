/*
 * Runnable that TidalUserInfoCallback posts to open the Tidal login page. run chooses the path
 * from the callback's constructor: a non-null callback.fragment means FragMenuContentLT, otherwise
 * the owner path for FragMenuContentAudioproLT runs. Both paths hide the loading dialog, select
 * the menu position and queue a pager refresh before the page is pushed. Both also clear
 * FragmentNavigator's stack and fragments.
 */
package com.galsaza.view.pagesmsccontent;

import com.galsaza.view.pagesmsccontent.PageNavigator;
import com.zentalia.lpmstidalui.page.FragTidalLogin;
import com.galsaza.app.WAApplication;

/**
 * Same steps as TidalIndexRunnable, but opens the login page with the URL from onLoginRequired
 * (passed through unchanged, including when it is null).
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
        // Tested before any use of owner, which is null on the FragMenuContentLT path.
        if (callback.fragment != null) {
            runForMenu();
            return;
        }
        WAApplication.instance.toggleLoadingDialog(callback.owner.getActivity(), false, "");
        callback.owner.setSelectedIndex(callback.index);
        callback.owner.handler.postDelayed(callback.owner.pagerUpdateTask, 0L);
        FragmentNavigator.clearStack();
        FragmentNavigator.removeFragments(callback.owner.getActivity());
        FragmentNavigator.detachFragments(callback.owner.getActivity());
        callback.owner.refreshContentPager();
        FragTidalLogin frgTidalLogin = new FragTidalLogin();
        frgTidalLogin.setLoginUrl(loginUrl);
        // Pushed onto the owner fragment itself, not onto the playback fragment host.
        PageNavigator.navigateTo(callback.owner, frgTidalLogin, true);
        callback.owner.setContentVisible(true);
    }

    private void runForMenu() {
        WAApplication.instance.toggleLoadingDialog(this.callback.fragment.getActivity(), false, "");
        // position equals index for both callback constructors, so either field selects the same
        // item.
        this.callback.fragment.setSelectedIndex(this.callback.position);
        this.callback.fragment.getHandler().postDelayed(this.callback.fragment.pagerRefreshTask, 0);
        FragmentNavigator.clearStack();
        FragmentNavigator.removeFragments(this.callback.fragment.getActivity());
        FragmentNavigator.detachFragments(this.callback.fragment.getActivity());
        this.callback.fragment.hideMusicPager();
        // The menu is hidden before the login page is added to the menu fragment, and the header
        // after it; AlexaReadyRunnable shows the menu instead.
        this.callback.fragment.setMenuVisible(false);
        FragTidalLogin f = new FragTidalLogin();
        f.setLoginUrl(this.loginUrl);
        FragmentNavigator.addFragment(this.callback.fragment, f, true);
        FragMenuContentCT.setHeaderVisible(false);
    }
}
