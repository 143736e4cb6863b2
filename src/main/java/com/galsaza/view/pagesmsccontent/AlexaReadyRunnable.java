/*
 * Runnable that opens the Alexa ready-info page once it is posted to a handler by an Alexa
 * callback. It has two modes, and the constructor that ran decides which. With an
 * AmazonLoginCallback and a prepared page, it drives FragMenuContentAudioproLT and replaces what
 * vfrag shows. With an AlexaLoginCallback, it builds the page for the current device and adds it
 * through that callback's fragment. run tests loginCallback first, so each mode reads only its own
 * fields.
 */
package com.galsaza.view.pagesmsccontent;

import com.zentalia.wiimlight.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaReadyInfo;

/**
 * Puts the Alexa ready-info page into vfrag. The selection and pager reset happen even when the
 * host or vfrag is missing and no page is shown. A runnable of AlexaLoginCallback (the menu of
 * FragMenuContentLT) makes the page itself, after authorization, and also hides the header.
 */
class AlexaReadyRunnable implements Runnable {
    final AmazonLoginCallback callback;
    final FragAmazonAlexaReadyInfo info;
    final AlexaLoginCallback loginCallback;

    /**
     * Used by AmazonLoginCallback.onReadyInfo. Because loginCallback stays null, run takes the
     * replace path.
     */
    AlexaReadyRunnable(AmazonLoginCallback ft, FragAmazonAlexaReadyInfo readyInfo) {
        this.callback = ft;
        this.info = readyInfo;
        this.loginCallback = null;
    }

    /**
     * Leaves callback and info null, so run must go to runForMenu; the other path dereferences
     * callback.
     */
    AlexaReadyRunnable(AlexaLoginCallback callback) {
        this.callback = null;
        this.info = null;
        this.loginCallback = callback;
    }

    @Override
    public void run() {
        if (loginCallback != null) {
            runForMenu();
            return;
        }
        callback.owner.setSelectedIndex(callback.index);
        callback.owner.refreshContentPager();
        if (callback.owner.getHostActivity() == null)
            return;
        if (callback.owner.getHostActivity().findViewById(R.id.vfrag) != null) {
            FragmentNavigator.replaceFragment(callback.owner.getHostActivity(), R.id.vfrag, info, false);
            callback.owner.setContentVisible(true);
        }
    }

    private void runForMenu() {
        FragAmazonAlexaReadyInfo f = new FragAmazonAlexaReadyInfo();
        DataInfo obj = new DataInfo();
        obj.deviceItem = WAApplication.instance.currentDevice;
        obj.frameId = R.id.vfrag;
        f.setDataInfo(obj);
        this.loginCallback.fragment.setSelectedIndex(this.loginCallback.position);
        // A zero delay still queues the refresh behind the message now running instead of running
        // it inline.
        this.loginCallback.fragment.getHandler().postDelayed(this.loginCallback.fragment.pagerRefreshTask, 0);
        this.loginCallback.fragment.hideMusicPager();
        FragMenuContentCT.setHeaderVisible(false);
        // The page is added, not replaced, and only when the host activity exists and has a vfrag
        // view; otherwise only the state changes above take effect.
        if (!(this.loginCallback.fragment.getHostActivity() == null || this.loginCallback.fragment.getHostActivity().findViewById(R.id.vfrag) == null)) {
            FragmentNavigator.addFragment(this.loginCallback.fragment.getHostActivity(), R.id.vfrag, f, false, false);
            this.loginCallback.fragment.setMenuVisible(true);
        }
    }
}
