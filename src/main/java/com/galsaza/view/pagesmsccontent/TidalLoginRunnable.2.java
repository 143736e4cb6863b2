package com.galsaza.view.pagesmsccontent;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.common.ui.ActivityHelper;
import com.zentalia.lpmstidalui.page.FragTidalLogin;

/**
 * Opens the Tidal login page for the URL reported by onTidalLoginRequired.
 */
class TidalLoginRunnable implements Runnable {
    final TidalUserInfoCallback callback;
    final String url;

    TidalLoginRunnable(TidalUserInfoCallback callback, String str) {
        this.callback = callback;
        this.url = str;
    }

    @Override
    public void run() {
        ActivityHelper.dismissLoading(this.callback.fragment.getActivity());
        this.callback.fragment.setSelectedIndex(this.callback.position);
        this.callback.fragment.getHandler().postDelayed(this.callback.fragment.pagerRefreshTask, 0);
        // Uses the same page teardown as the index runnable, so moving between login and index
        // leaves no earlier pages behind.
        FragmentPageHelper.resetPages();
        FragmentPageHelper.removePages(this.callback.fragment.getActivity());
        FragmentPageHelper.hidePages(this.callback.fragment.getActivity());
        this.callback.fragment.hideMusicPager();
        this.callback.fragment.setMenuVisible(false);
        FragTidalLogin f = new FragTidalLogin();
        // The URL is passed through unchanged, including when it is null.
        f.setLoginUrl(this.url);
        FragmentNavigator.addFragment(this.callback.fragment, f, true);
        FragMenuContentCT.setHeaderVisible(false);
    }
}
