package com.galsaza.view.pagesmsccontent;

import com.galsaza.view.pagesmsccontent.PageNavigator;
import com.zentalia.lpmstidalui.page.FragTidalIndex;
import com.galsaza.app.WAApplication;

/**
 * Hides the dialog, resets the stacks and pushes the index onto the menu fragment itself, not onto
 * the playback fragment host.
 */
class TidalIndexRunnable implements Runnable {
    final TidalUserInfoCallback callback;

    TidalIndexRunnable(TidalUserInfoCallback ft) {
        this.callback = ft;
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
        PageNavigator.navigateTo(callback.owner, new FragTidalIndex(), true);
        callback.owner.setContentVisible(true);
    }
}
