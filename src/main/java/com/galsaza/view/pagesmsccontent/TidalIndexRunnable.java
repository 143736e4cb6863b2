package com.galsaza.view.pagesmsccontent;

import com.galsaza.view.pagesmsccontent.PageNavigator;
import com.zentalia.lpmstidalui.page.FragTidalIndex;
import com.galsaza.app.WAApplication;

/**
 * Hides the dialog, resets the stacks and pushes the index onto the menu fragment itself, not onto
 * the playback fragment host. For a callback of FragMenuContentLT the menu is hidden and the
 * header too before the index page is pushed.
 */
class TidalIndexRunnable implements Runnable {
    final TidalUserInfoCallback callback;

    TidalIndexRunnable(TidalUserInfoCallback ft) {
        this.callback = ft;
    }

    @Override
    public void run() {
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
        PageNavigator.navigateTo(callback.owner, new FragTidalIndex(), true);
        callback.owner.setContentVisible(true);
    }

    private void runForMenu() {
        WAApplication.instance.toggleLoadingDialog(this.callback.fragment.getActivity(), false, "");
        this.callback.fragment.setSelectedIndex(this.callback.position);
        this.callback.fragment.getHandler().postDelayed(this.callback.fragment.pagerRefreshTask, 0);
        FragmentNavigator.clearStack();
        FragmentNavigator.removeFragments(this.callback.fragment.getActivity());
        FragmentNavigator.detachFragments(this.callback.fragment.getActivity());
        this.callback.fragment.hideMusicPager();
        this.callback.fragment.setMenuVisible(false);
        // Pushed through FragmentNavigator onto this fragment, not into vfrag.
        FragmentNavigator.addFragment(this.callback.fragment, new FragTidalIndex(), true);
        FragMenuContentCT.setHeaderVisible(false);
    }
}
