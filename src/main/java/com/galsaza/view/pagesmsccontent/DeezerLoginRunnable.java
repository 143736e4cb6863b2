/*
 * Runs on the menu fragment's handler after DeezerUserInfoCallback gets a user-info item, and
 * turns item.msg into a page. Auto_Define saves the account and opens the main content; not login
 * opens the login page. Any other message, action timeout included, only logs and opens nothing.
 * Once a page is chosen, it selects the owner's item, queues the tab update, pops the pager and
 * pushes the page onto the playback fragment host.
 */
package com.galsaza.view.pagesmsccontent;

import com.galsaza.view.pagesmsccontent.PageNavigator;
import com.galsaza.action.deezer.AccountManager;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.action.playlist.PlaybackController;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerBase;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerLogin;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerMainContent;

class DeezerLoginRunnable implements Runnable {
    final DeezerUserInfoCallback callback;
    final DeezerUserInfoItem item;

    DeezerLoginRunnable(DeezerUserInfoCallback ft, DeezerUserInfoItem userInfo) {
        this.callback = ft;
        this.item = userInfo;
    }

    @Override
    public void run() {
        FragDeezerBase fragment = null;
        // item.msg must be non-null, because equals is called on it.
        if (item.msg.equals("Auto_Define")) {
            Logger2.log("MUZO-UI", "Deezer \u76d2\u5b50\u5df2\u7ecf\u6709Deezer\u7528\u6237\u767b\u5f55\uff01\uff01\uff01      msg: " + item.toString());
            // Only this case stores the account.
            AccountManager.getInstance().saveUserInfo(item);
            fragment = new FragDeezerMainContent();
        } else if (item.msg.equals("action timeout")) {
            Logger2.log("MUZO-UI", "Deezer \u7528\u6237\u767b\u5f55\u8d85\u65f6\uff01\uff01\uff01");
        } else if (item.msg.equals("not login")) {
            Logger2.log("MUZO-UI", "Deezer \u76d2\u5b50\u6ca1\u6709Deezer\u7528\u6237\u767b\u5f55\uff01\uff01\uff01");
            fragment = new FragDeezerLogin();
        }
        // Covers action timeout and any unknown message; the selection and pager are left as they
        // were.
        if (fragment == null)
            return;
        callback.owner.setSelectedIndex(callback.index);
        callback.owner.handler.postDelayed(callback.owner.pagerUpdateTask, 0L);
        callback.owner.refreshContentPager();
        PageNavigator.navigateTo(PlaybackController.getInstance().getFragmentHost(), fragment, true);
        callback.owner.setContentVisible(true);
    }
}
