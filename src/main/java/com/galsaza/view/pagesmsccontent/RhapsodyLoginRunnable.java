/*
 * Posted by RhapsodyUserInfoCallback.onSuccess, it maps the reply's msg to a page. Auto_Define
 * stores the account for the current device and service name and opens the main content. action
 * timeout and not login both open the login page, and any other message does nothing. Once a page
 * is chosen, it selects the owner's item, queues the tab update, pops the pager and pushes the
 * page onto the playback fragment host.
 */
package com.galsaza.view.pagesmsccontent;

import com.galsaza.view.pagesmsccontent.PageNavigator;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.action.playlist.PlaybackController;
import com.galsaza.action.rhapsody.RhapsodyActionManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyBase;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyLogin;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyMainContent;

class RhapsodyLoginRunnable implements Runnable {
    final RhapsodyUserInfoCallback callback;
    final RhapsodyGetUserInfoItem item;

    RhapsodyLoginRunnable(RhapsodyUserInfoCallback ft, RhapsodyGetUserInfoItem userInfo) {
        this.callback = ft;
        this.item = userInfo;
    }

    @Override
    public void run() {
        FragRhapsodyBase mBase = null;
        // item.msg must be non-null, because equals is called on it.
        if (item.msg.equals("Auto_Define")) {
            Logger2.log("MUZO-UI", "RHAPSODY \u76d2\u5b50\u5df2\u7ecf\u6709RHAPSODY\u7528\u6237\u767b\u5f55\uff01\uff01\uff01      msg: " + item.toString());
            // currentDevice must be non-null here. serviceName is the name openRhapsody passed,
            // Rhapsody or AldiLife.
            RhapsodyActionManager.getInstance().saveUserInfo(item, WAApplication.instance.currentDevice.uuid, callback.serviceName);
            mBase = new FragRhapsodyMainContent();
        } else if (item.msg.equals("action timeout")) {
            Logger2.log("MUZO-UI", "RHAPSODY \u7528\u6237\u767b\u5f55\u8d85\u65f6\uff01\uff01\uff01");
            mBase = new FragRhapsodyLogin();
        } else if (item.msg.equals("not login")) {
            Logger2.log("MUZO-UI", "RHAPSODY \u76d2\u5b50\u6ca1\u6709RHAPSODY\u7528\u6237\u767b\u5f55\uff01\uff01\uff01");
            mBase = new FragRhapsodyLogin();
        }
        if (mBase == null)
            return;
        callback.owner.setSelectedIndex(callback.index);
        callback.owner.handler.postDelayed(callback.owner.pagerUpdateTask, 0L);
        callback.owner.refreshContentPager();
        PageNavigator.navigateTo(PlaybackController.getInstance().getFragmentHost(), mBase, true);
        callback.owner.setContentVisible(true);
    }
}
