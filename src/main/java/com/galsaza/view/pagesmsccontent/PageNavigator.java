/*
 * Forwards page moves to FragmentNavigator: navigateTo adds a child page inside a host, push adds
 * into an activity container, and every back method ends in FragmentNavigator.popBack(activity),
 * which does nothing while navigation is disabled.
 */
package com.galsaza.view.pagesmsccontent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Page moves of the music-service pages, over FragmentNavigator; also keeps the page that is
 * active in its activity (setActiveFragment).
 */
public class PageNavigator {
    /**
     * Static, so one page is held for all activities; setActiveFragment does not store its
     * activity argument.
     */
    private static Fragment activeFragment;

    public static void navigateTo(Fragment host, Fragment page, boolean addToBackStack) {
        FragmentNavigator.addFragment(host, page, addToBackStack);
    }

    public static void push(FragmentActivity activity, int containerId, Fragment page, boolean addToBackStack) {
        FragmentNavigator.addFragment(activity, containerId, page, addToBackStack);
    }

    public static void goBack(FragmentActivity activity) {
        FragmentNavigator.popBack(activity);
    }

    public static void navigateBack(FragmentActivity activity) {
        goBack(activity);
    }

    public static void popBack(FragmentActivity activity) {
        goBack(activity);
    }

    public static void popActivityFragment(FragmentActivity activity) {
        goBack(activity);
    }

    /** Closes all of host's child pages. */
    public static void popToRoot(Fragment host) {
        // Skipped once the child manager has saved its state, since popping then would throw; a
        // null name with POP_BACK_STACK_INCLUSIVE pops every child entry.
        if (host != null && host.isAdded() && !host.getChildFragmentManager().isStateSaved()) {
            host.getChildFragmentManager().popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public static void setActiveFragment(FragmentActivity activity, Fragment page) {
        activeFragment = page;
    }
}
