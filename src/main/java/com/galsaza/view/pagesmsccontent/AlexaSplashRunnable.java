/*
 * Posted by AmazonLoginCallback.onProfileLoaded. It sets the owner's selected item and pops the
 * pager. Then, only if the host activity has a vfrag view, it replaces that view's content with
 * the prepared splash page and shows the content area.
 */
package com.galsaza.view.pagesmsccontent;

import com.zentalia.wiimlight.R;
import com.galsaza.view.pagesmsccontent.amazon.FragAlexaSplash;

class AlexaSplashRunnable implements Runnable {
    final AmazonLoginCallback callback;
    final FragAlexaSplash splash;

    AlexaSplashRunnable(AmazonLoginCallback ft, FragAlexaSplash splashPage) {
        this.callback = ft;
        this.splash = splashPage;
    }

    @Override
    public void run() {
        callback.owner.setSelectedIndex(callback.index);
        callback.owner.refreshContentPager();
        if (callback.owner.getHostActivity() == null)
            return;
        if (callback.owner.getHostActivity().findViewById(R.id.vfrag) != null) {
            FragmentNavigator.replaceFragment(callback.owner.getHostActivity(), R.id.vfrag, splash, false);
            callback.owner.setContentVisible(true);
        }
    }
}
