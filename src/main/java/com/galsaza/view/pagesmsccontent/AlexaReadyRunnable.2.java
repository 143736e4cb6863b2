package com.galsaza.view.pagesmsccontent;

import com.zentalia.wiimlight.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaReadyInfo;

/**
 * Shows the Alexa ready page in vfrag after authorization and selects the callback's menu position
 * first.
 */
class AlexaReadyRunnable implements Runnable {
    final AlexaLoginCallback callback;

    AlexaReadyRunnable(AlexaLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        FragAmazonAlexaReadyInfo f = new FragAmazonAlexaReadyInfo();
        DataInfo obj = new DataInfo();
        obj.deviceItem = WAApplication.instance.currentDevice;
        obj.frameId = R.id.vfrag;
        f.setDataInfo(obj);
        this.callback.fragment.setSelectedIndex(this.callback.position);
        this.callback.fragment.getHandler().postDelayed(this.callback.fragment.pagerRefreshTask, 0);
        this.callback.fragment.hideMusicPager();
        FragMenuContentCT.setHeaderVisible(false);
        // With no host activity or no vfrag view, the page is skipped and setMenuVisible(true) is
        // never reached.
        if (!(this.callback.fragment.getHostActivity() == null || this.callback.fragment.getHostActivity().findViewById(R.id.vfrag) == null)) {
            FragmentPageHelper.showFragment(this.callback.fragment.getHostActivity(), R.id.vfrag, f, false, false);
            this.callback.fragment.setMenuVisible(true);
        }
    }
}
