package com.galsaza.view.pagesmsccontent;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.common.ui.ActivityHelper;
import com.zentalia.lpmstidalui.page.FragTidalIndex;

/**
 * Opens the Tidal index page once user info has loaded.
 */
class TidalIndexRunnable implements Runnable {
    final TidalUserInfoCallback callback;

    TidalIndexRunnable(TidalUserInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ActivityHelper.dismissLoading(this.callback.fragment.getActivity());
        this.callback.fragment.setSelectedIndex(this.callback.position);
        this.callback.fragment.getHandler().postDelayed(this.callback.fragment.pagerRefreshTask, 0);
        // Existing pages are reset, removed and hidden, and the menu is hidden before the index
        // page is pushed. The vfrag pages instead show the menu.
        FragmentPageHelper.resetPages();
        FragmentPageHelper.removePages(this.callback.fragment.getActivity());
        FragmentPageHelper.hidePages(this.callback.fragment.getActivity());
        this.callback.fragment.hideMusicPager();
        this.callback.fragment.setMenuVisible(false);
        // Pushed through FragmentNavigator onto this fragment, not into vfrag.
        FragmentNavigator.addFragment(this.callback.fragment, new FragTidalIndex(), true);
        FragMenuContentCT.setHeaderVisible(false);
    }
}
