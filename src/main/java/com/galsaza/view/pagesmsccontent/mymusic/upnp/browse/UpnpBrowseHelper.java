package com.galsaza.view.pagesmsccontent.mymusic.upnp.browse;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.model.ContentItem;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabMusicRemoteDetailsMulti;

import org.teleal.cling.model.meta.Device;

/**
 * Browsing down a media server: opens a folder in a page of its own (FragTabMusicRemoteDetailsMulti),
 * whose sub-folders open the same way.
 */
public class UpnpBrowseHelper {

    /** The folder entry a list entry stands for. */
    public static ContentItem createBrowseItem(ContentItem item) {
        return item.isContainer() ? item : null;
    }

    /**
     * Opens the folder of the server in a new page: inside the parent fragment when there is one,
     * else in the activity's container.
     */
    public static void openContainer(Device device, ContentItem folder, Fragment parent, Activity activity, int containerId) {
        if (device == null || folder == null) {
            return;
        }
        FragTabMusicRemoteDetailsMulti page = new FragTabMusicRemoteDetailsMulti();
        page.setDevice(device);
        page.setSelectedItem(folder);
        page.setDetailTitle(folder.getContainer().getTitle());
        if (parent != null) {
            FragmentNavigator.addFragment(parent, page, true);
        } else if (activity instanceof FragmentActivity) {
            FragmentNavigator.addFragment((FragmentActivity) activity, containerId, page, true);
        }
    }
}
