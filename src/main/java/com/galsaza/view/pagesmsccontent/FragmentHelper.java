package com.galsaza.view.pagesmsccontent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Page moves of the music-service pages, over FragmentNavigator.
 */
public class FragmentHelper {

    public static void addFragment(Fragment host, Fragment page, boolean addToBackStack) {
        FragmentNavigator.addFragment(host, page, addToBackStack);
    }

    public static void addFragment(FragmentActivity activity, int containerId, Fragment page, boolean addToBackStack) {
        FragmentNavigator.addFragment(activity, containerId, page, addToBackStack);
    }

    /** Replaces host's current child page with page. */
    public static void replaceFragment(Fragment host, Fragment page, boolean addToBackStack) {
        FragmentNavigator.replaceFragment(host, page, addToBackStack);
    }

    /** Shows page in host's container containerId, in place of what it showed. */
    public static void showChildFragment(Fragment host, Fragment page, int containerId, boolean addToBackStack) {
        FragmentNavigator.replaceChildFragment(host, page, containerId, addToBackStack);
    }

    public static void hideFragment(FragmentActivity activity, Fragment page) {
        FragmentNavigator.hideFragment(activity, page);
    }

    public static void popBack(FragmentActivity activity) {
        FragmentNavigator.popBack(activity);
    }
}
