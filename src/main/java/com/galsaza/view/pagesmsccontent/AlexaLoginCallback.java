/*
 * Reacts to the outcome of an Alexa account request made from one menu entry, and switches the
 * main content frame to the matching page. Every callback first hides the loading dialog. For
 * logout and authorization, the screen change is posted to the fragment's handler as a runnable. A
 * loaded profile builds the splash page inline instead. The stored fragment and position are
 * shared with those runnables, which use them to select the menu entry before the page is added.
 */
package com.galsaza.view.pagesmsccontent;

import com.zentalia.wiimlight.R;
import com.voice.alexa.callback.AlexaCallback;
import com.skin.SkinResources2;
import com.galsaza.app.WAApplication;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAlexaSplash;

class AlexaLoginCallback implements AlexaCallback {
    final FragMenuContentLT fragment;
    /**
     * Menu index that is passed to setSelectedIndex when the resulting page opens.
     */
    final int position;

    AlexaLoginCallback(FragMenuContentLT frag, int pos) {
        this.fragment = frag;
        this.position = pos;
    }

    @Override
    public void onAlexaLogout() {
        WAApplication.instance.toggleLoadingDialog(this.fragment.getActivity(), false, null);
        this.fragment.getHandler().post(new AlexaLogoutRunnable(this));
    }

    @Override
    public void onAlexaAuthorized() {
        WAApplication.instance.toggleLoadingDialog(this.fragment.getActivity(), false, null);
        this.fragment.getHandler().post(new AlexaReadyRunnable(this));
    }

    @Override
    public void onAlexaProfileLoaded(AlexaProfileInfo info) {
        WAApplication.instance.toggleLoadingDialog(this.fragment.getActivity(), false, null);
        // A null profile only hides the dialog: no page opens and no toast appears.
        if (info != null) {
            FragAlexaSplash f = new FragAlexaSplash();
            DataInfo obj = new DataInfo();
            obj.deviceItem = WAApplication.instance.currentDevice;
            obj.frameId = R.id.vfrag;
            f.setDataInfo(obj);
            f.setProfileInfo(info);
            this.fragment.setSelectedIndex(this.position);
            // A zero delay still queues the pager refresh behind the current handler work rather
            // than running it now.
            this.fragment.getHandler().postDelayed(this.fragment.pagerRefreshTask, 0);
            this.fragment.hideMusicPager();
            FragMenuContentCT.setHeaderVisible(false);
            // The page is added only when a host activity exists and contains the vfrag container.
            // Otherwise the entry is still selected and the pager hidden, but the menu visibility
            // stays as it was.
            if (!(this.fragment.getHostActivity() == null || this.fragment.getHostActivity().findViewById(R.id.vfrag) == null)) {
                FragmentNavigator.addFragment(this.fragment.getHostActivity(), R.id.vfrag, f, false, false);
                this.fragment.setMenuVisible(true);
            }
        }
    }

    @Override
    public void onFailure(Exception e) {
        WAApplication.instance.toggleLoadingDialog(this.fragment.getActivity(), false, null);
        // Failure shows a toast only and leaves the current page in place.
        WAApplication.instance.showToast(this.fragment.getActivity(), true, SkinResources2.getString("alexa_Fail"));
    }
}
