package com.galsaza.view.pagesmsccontent;

import com.zentalia.wiimlight.R;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaReadyInfo;

/**
 * Puts the Alexa ready-info page into vfrag. The selection and pager reset happen even when the
 * host or vfrag is missing and no page is shown.
 */
class AlexaReadyRunnable implements Runnable {
    final AmazonLoginCallback callback;
    final FragAmazonAlexaReadyInfo info;

    AlexaReadyRunnable(AmazonLoginCallback ft, FragAmazonAlexaReadyInfo readyInfo) {
        this.callback = ft;
        this.info = readyInfo;
    }

    @Override
    public void run() {
        callback.owner.setSelectedIndex(callback.index);
        callback.owner.refreshContentPager();
        if (callback.owner.getHostActivity() == null)
            return;
        if (callback.owner.getHostActivity().findViewById(R.id.vfrag) != null) {
            FragmentNavigator.replaceFragment(callback.owner.getHostActivity(), R.id.vfrag, info, false);
            callback.owner.setContentVisible(true);
        }
    }
}
