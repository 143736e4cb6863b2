/*
 * Opens the Amazon logout page in the vfrag frame once AlexaLoginCallback posts it after logout.
 * It reads that callback's fragment and position, so one runnable is tied to the menu entry that
 * started the request. Its steps mirror the profile branch of that callback.
 */
package com.galsaza.view.pagesmsccontent;

import com.zentalia.wiimlight.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonLogout;

class AlexaLogoutRunnable implements Runnable {
    final AlexaLoginCallback callback;

    AlexaLogoutRunnable(AlexaLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        FragAmazonLogout f = new FragAmazonLogout();
        DataInfo obj = new DataInfo();
        obj.deviceItem = WAApplication.instance.currentDevice;
        obj.frameId = R.id.vfrag;
        f.setDataInfo(obj);
        // The entry is selected and the refresh queued before the frame check, so both happen even
        // when no page can be added.
        this.callback.fragment.setSelectedIndex(this.callback.position);
        this.callback.fragment.getHandler().postDelayed(this.callback.fragment.pagerRefreshTask, 0);
        this.callback.fragment.hideMusicPager();
        FragMenuContentCT.setHeaderVisible(false);
        // Without the host activity or its vfrag view, adding is skipped and the menu is not made
        // visible.
        if (!(this.callback.fragment.getHostActivity() == null || this.callback.fragment.getHostActivity().findViewById(R.id.vfrag) == null)) {
            FragmentNavigator.addFragment(this.callback.fragment.getHostActivity(), R.id.vfrag, f, false, false);
            this.callback.fragment.setMenuVisible(true);
        }
    }
}
