/*
 * Opens the DuerOS ready page in the vfrag frame, with its login switch set from the token
 * response's message. It runs after DuerosLoginCallback posts it, and it uses that callback's
 * fragment and position to select the menu entry and refresh the pager before adding the page.
 */
package com.galsaza.view.pagesmsccontent;

import com.zentalia.wiimlight.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosDataInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.view.FragDuerosReadyInfo;

class DuerosReadyRunnable implements Runnable {
    final DuerosLoginCallback callback;
    final DuerosLoginInfo loginInfo;

    DuerosReadyRunnable(DuerosLoginCallback callback, DuerosLoginInfo duerosLoginInfo) {
        this.callback = callback;
        this.loginInfo = duerosLoginInfo;
    }

    @Override
    public void run() {
        FragDuerosReadyInfo f = new FragDuerosReadyInfo();
        DuerosDataInfo obj = new DuerosDataInfo(0);
        obj.deviceItem = WAApplication.instance.currentDevice;
        obj.frameId = R.id.vfrag;
        f.setDataInfo(obj);
        // The page counts as logged in only when msg is exactly "login"; any other text gives
        // false, and a null msg throws NullPointerException here.
        boolean b = this.loginInfo.msg.equals("login");
        if (!b) {
            this.loginInfo.msg.equals("not login");
        }
        // The login state is set before the page is added, so it is in place when the fragment is
        // attached.
        f.setLoginChecked(b);
        this.callback.fragment.setSelectedIndex(this.callback.position);
        this.callback.fragment.getHandler().postDelayed(this.callback.fragment.pagerRefreshTask, 0);
        this.callback.fragment.hideMusicPager();
        FragMenuContentCT.setHeaderVisible(false);
        // If the host activity or its vfrag container is missing, no page is added and the menu is
        // left hidden, although selection and refresh have already run.
        if (!(this.callback.fragment.getHostActivity() == null || this.callback.fragment.getHostActivity().findViewById(R.id.vfrag) == null)) {
            FragmentNavigator.addFragment(this.callback.fragment.getHostActivity(), R.id.vfrag, f, false, false);
            this.callback.fragment.setMenuVisible(true);
        }
    }
}
