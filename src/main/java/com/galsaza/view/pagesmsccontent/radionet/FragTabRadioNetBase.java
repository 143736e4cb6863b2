package com.galsaza.view.pagesmsccontent.radionet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.zentalia.wiimlight.R;

import java.util.List;

/**
 * Base of the radio.net pages (and of the playlist page kept with them): the page's
 * pull-to-load-more layout, the address of the current device that requests are made for, and
 * the page's playlists, loaded once its view is made. A page opens the next one above the
 * activity's pages and hides itself; closing that one shows it again.
 */
public class FragTabRadioNetBase extends FragTabBackBase {
    protected PullToRefreshLayout refreshLayout;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected String deviceIp = "";
    private final Runnable hideLoading = () -> WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceItem device = WAApplication.instance.currentDevice;
        deviceIp = device == null ? "" : device.IP;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadPlaylists();
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(hideLoading);
        super.onDestroyView();
    }

    protected void initRefreshLayout(View page) {
        refreshLayout = page.findViewById(R.id.refresh_view);
    }

    /** Colours and states of the page's views, after they are made. */
    public void applyStyles() {
    }

    /** Loads the page's playlists (the playlist page does). */
    protected void loadPlaylists() {
    }

    /** Shows the loading layer with message, or hides it; it goes away after timeout ms. */
    protected void showLoading(String message, boolean show, long timeout) {
        handler.removeCallbacks(hideLoading);
        WAApplication.instance.toggleLoadingDialog(getActivity(), show, message);
        if (show) {
            handler.postDelayed(hideLoading, timeout);
        }
    }

    /** Shows (with message, when not null) or hides the page's empty view. */
    public void showEmptyView(View page, boolean visible, String message) {
        if (message != null) {
            setEmptyText(page, message);
        }
        showEmptyView(page, visible);
    }

    /** Opens page above the activity's pages, hiding this one. */
    protected void openAbove(Fragment page) {
        FragmentNavigator.addFragment(getActivity(), R.id.vfrag, page, true);
        FragmentNavigator.hideFragment(getActivity(), this);
    }

    /** Closes this page and shows again the page below it that hid itself. */
    protected void close() {
        List<Fragment> pages = getParentFragmentManager().getFragments();
        int below = pages.indexOf(this) - 1;
        if (below >= 0 && pages.get(below).isHidden()) {
            getParentFragmentManager().beginTransaction().show(pages.get(below)).commitAllowingStateLoss();
        }
        FragmentNavigator.goBack(getActivity());
    }
}
