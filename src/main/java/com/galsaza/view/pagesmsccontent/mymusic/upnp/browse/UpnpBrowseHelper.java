package com.galsaza.view.pagesmsccontent.mymusic.upnp.browse;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.model.ContentItem;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabMusicRemoteDetailsMultiX;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.support.model.container.Container;

/** Browsing down a media server: opens a folder as a new level of the server's page. */
public class UpnpBrowseHelper {

    /** The folder a list entry stands for. */
    public static Container createBrowseItem(ContentItem item) {
        return item.getContainer();
    }

    /**
     * Opens the folder of the server in a new page: inside the parent fragment when there is one,
     * else in the activity's container.
     */
    public static void openContainer(Device device, Container container, Fragment parent, Activity activity, int containerId) {
        if (device == null || container == null) {
            return;
        }
        FragTabMusicRemoteDetailsMultiX page = new FragTabMusicRemoteDetailsMultiX();
        page.setDevice(device);
        page.setContainerId(container.getId());
        page.setTitle(container.getTitle());
        if (parent != null) {
            FragmentNavigator.addFragment(parent, page, true);
        } else if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(containerId, page).addToBackStack(null).commit();
        }
    }
}
