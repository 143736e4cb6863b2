package com.galsaza.view.pagesmsccontent;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zentalia.wiimlight.R;

/**
 * Opens and closes pages (fragments). A page opens either in a container of the activity
 * (the container id given, R.id.vfrag for sub-pages of the main screen) or inside a host page
 * (the host's child pages, in the host's view with id vfrag, else in the host's root view).
 * With addToBackStack the page can be closed again by going back. While navigation is disabled
 * (disableNavigation), going back does nothing.
 */
public class FragmentNavigator {
    private static boolean navigationEnabled = true;

    // ---- pages in an activity container

    /** Adds page into the container; animate fades it in. */
    public static void addFragment(FragmentActivity activity, int containerId, Fragment page, boolean addToBackStack, boolean animate) {
        commit(activity, containerId, page, addToBackStack, animate, false);
    }

    public static void addFragment(FragmentActivity activity, int containerId, Fragment page, boolean addToBackStack) {
        addFragment(activity, containerId, page, addToBackStack, false);
    }

    /** Replaces what the container shows with page. */
    public static void replaceFragment(FragmentActivity activity, int containerId, Fragment page, boolean addToBackStack, boolean animate) {
        commit(activity, containerId, page, addToBackStack, animate, true);
    }

    public static void replaceFragment(FragmentActivity activity, int containerId, Fragment page, boolean addToBackStack) {
        replaceFragment(activity, containerId, page, addToBackStack, false);
    }

    /** Shows page in the container (note the order: page before container). */
    public static void showFragment(FragmentActivity activity, Fragment page, int containerId, boolean addToBackStack, boolean animate) {
        addFragment(activity, containerId, page, addToBackStack, animate);
    }

    public static void add(FragmentActivity activity, int containerId, Fragment page, boolean addToBackStack) {
        addFragment(activity, containerId, page, addToBackStack);
    }

    public static void attachFragment(FragmentActivity activity, int containerId, Fragment page, boolean addToBackStack) {
        addFragment(activity, containerId, page, addToBackStack);
    }

    public static void navigate(FragmentActivity activity, int containerId, Fragment page, boolean addToBackStack) {
        addFragment(activity, containerId, page, addToBackStack);
    }

    public static void navigateTo(FragmentActivity activity, int containerId, Fragment page, boolean addToBackStack) {
        addFragment(activity, containerId, page, addToBackStack);
    }

    public static void pushFragment(FragmentActivity activity, int containerId, Fragment page, boolean addToBackStack) {
        addFragment(activity, containerId, page, addToBackStack);
    }

    public static void showFragment(FragmentActivity activity, int containerId, Fragment page, boolean addToBackStack) {
        addFragment(activity, containerId, page, addToBackStack);
    }

    public static void startFragment(FragmentActivity activity, int containerId, Fragment page, boolean addToBackStack) {
        addFragment(activity, containerId, page, addToBackStack);
    }

    public static void switchFragment(FragmentActivity activity, int containerId, Fragment page, boolean addToBackStack) {
        replaceFragment(activity, containerId, page, addToBackStack);
    }

    /** The search page that openSearch put over the main screen, until closeSearch takes it away. */
    private static Fragment openedSearch;

    /**
     * Opens the search page over the main screen (R.id.vfrag). A page that is already shown (a
     * search page whose own search box was tapped) stays where it is.
     */
    public static void openSearch(FragmentActivity activity, Fragment searchPage) {
        if (searchPage == null || searchPage.isAdded()) {
            return;
        }
        openedSearch = searchPage;
        addFragment(activity, R.id.vfrag, searchPage, true);
    }

    /** Takes away the search page that openSearch opened, if it did open one. */
    public static void closeSearch(FragmentActivity activity) {
        if (openedSearch != null && openedSearch.isAdded()) {
            FragmentManager fm = openedSearch.getParentFragmentManager();
            String name = openedSearch.getClass().getName();
            openedSearch = null;
            if (navigationEnabled && !fm.isStateSaved()) {
                fm.popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
        openedSearch = null;
    }

    public static void hideFragment(FragmentActivity activity, Fragment page) {
        if (activity == null || page == null || !page.isAdded()) {
            return;
        }
        page.getParentFragmentManager().beginTransaction().hide(page).commitAllowingStateLoss();
    }

    // ---- going back in an activity

    /** Closes the activity's last page; true when there was one. */
    public static boolean popBack(FragmentActivity activity) {
        if (!navigationEnabled || activity == null || activity.isFinishing()) {
            return false;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() == 0 || fm.isStateSaved()) {
            return false;
        }
        fm.popBackStack();
        return true;
    }

    public static void goBack(FragmentActivity activity) {
        popBack(activity);
    }

    public static void popBackStack(FragmentActivity activity) {
        popBack(activity);
    }

    public static void navigateBack(FragmentActivity activity) {
        popBack(activity);
    }

    public static void pop(FragmentActivity activity) {
        popBack(activity);
    }

    public static void hide(FragmentActivity activity) {
        popBack(activity);
    }

    public static boolean hasBackStack(FragmentActivity activity) {
        return activity != null && activity.getSupportFragmentManager().getBackStackEntryCount() > 0;
    }

    /** Closes every page the activity opened, back to its first screen. */
    public static void backToHome(FragmentActivity activity) {
        if (activity == null || activity.getSupportFragmentManager().isStateSaved()) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public static void detachFragments(FragmentActivity activity) {
        backToHome(activity);
    }

    public static void clearFragments(FragmentActivity activity) {
        removeFragments(activity);
    }

    /** Removes the pages in the main screen's sub-page container (R.id.vfrag). */
    public static void removeFragments(FragmentActivity activity) {
        if (activity == null || activity.getSupportFragmentManager().isStateSaved()) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment f : fm.getFragments()) {
            View v = f.getView();
            if (v != null && v.getParent() instanceof View && ((View) v.getParent()).getId() == R.id.vfrag) {
                ft.remove(f);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /** Going back works again. */
    public static void enableNavigation(FragmentActivity activity) {
        navigationEnabled = true;
    }

    /** Going back does nothing until enableNavigation (page is the one that holds it). */
    public static void disableNavigation(FragmentActivity activity, Fragment page) {
        navigationEnabled = false;
    }

    /** Lets going back work again, whatever page held it. */
    public static void reset() {
        navigationEnabled = true;
    }

    public static void clearStack() {
        reset();
    }

    // ---- pages inside a host page

    /** Adds page among host's child pages. */
    public static void addFragment(Fragment host, Fragment page, boolean addToBackStack) {
        commitChild(host, page, containerOf(host), addToBackStack, false);
    }

    public static void addChildFragment(Fragment host, Fragment page, boolean addToBackStack) {
        addFragment(host, page, addToBackStack);
    }

    public static void push(Fragment host, Fragment page, boolean addToBackStack) {
        addFragment(host, page, addToBackStack);
    }

    public static void pushFragment(Fragment host, Fragment page, boolean addToBackStack) {
        addFragment(host, page, addToBackStack);
    }

    public static void navigate(Fragment host, Fragment page, boolean addToBackStack) {
        addFragment(host, page, addToBackStack);
    }

    public static void navigateTo(Fragment host, Fragment page, boolean addToBackStack) {
        addFragment(host, page, addToBackStack);
    }

    public static void open(Fragment host, Fragment page, boolean addToBackStack) {
        addFragment(host, page, addToBackStack);
    }

    public static void show(Fragment host, Fragment page, boolean addToBackStack) {
        addFragment(host, page, addToBackStack);
    }

    public static void showFragment(Fragment host, Fragment page, boolean addToBackStack) {
        addFragment(host, page, addToBackStack);
    }

    /** As replaceFragment; the last argument names the transition, which pages here do not vary. */
    public static void replaceFragment(Fragment host, Fragment page, boolean addToBackStack, int transition) {
        replaceFragment(host, page, addToBackStack);
    }

    /** As showFragment; the last argument names the transition, which pages here do not vary. */
    public static void showFragment(Fragment host, Fragment page, boolean addToBackStack, int transition) {
        addFragment(host, page, addToBackStack);
    }

    /** Replaces host's current child page with page. */
    public static void replaceFragment(Fragment host, Fragment page, boolean addToBackStack) {
        commitChild(host, page, containerOf(host), addToBackStack, true);
    }

    public static void addChildFragmentToContainer(Fragment host, Fragment page, int containerId, boolean addToBackStack) {
        commitChild(host, page, containerId, addToBackStack, false);
    }

    /** Replaces what host's container shows with page. */
    public static void replaceChildFragment(Fragment host, Fragment page, int containerId, boolean addToBackStack) {
        commitChild(host, page, containerId, addToBackStack, true);
    }

    public static void replace(Fragment host, Fragment page, int containerId, boolean addToBackStack) {
        replaceChildFragment(host, page, containerId, addToBackStack);
    }

    /** Host of page: the page that holds it among its children (null for an activity's page). */
    public static Fragment findParentFragment(Fragment page) {
        return page == null ? null : page.getParentFragment();
    }

    public static Fragment findContainerFragment(Fragment page) {
        return findParentFragment(page);
    }

    public static Fragment findHostFragment(Fragment page) {
        return findParentFragment(page);
    }

    public static Fragment findOwnerFragment(Fragment page) {
        return findParentFragment(page);
    }

    public static Fragment findParentContainer(Fragment page) {
        return findParentFragment(page);
    }

    public static Fragment getHostFragment(Fragment page) {
        return findParentFragment(page);
    }

    public static Fragment getRouterFragment(Fragment page) {
        return findParentFragment(page);
    }

    /**
     * Goes back from fragment: closes its last child page when it has one (fragment is a host),
     * else closes fragment itself.
     */
    public static void popBack(Fragment fragment) {
        if (!navigationEnabled || fragment == null || !fragment.isAdded()) {
            return;
        }
        FragmentManager children = fragment.getChildFragmentManager();
        if (children.getBackStackEntryCount() > 0 && !children.isStateSaved()) {
            children.popBackStack();
            return;
        }
        FragmentManager fm = fragment.getParentFragmentManager();
        if (fm.isStateSaved()) {
            return;
        }
        int count = fm.getBackStackEntryCount();
        if (count > 0 && (fragment.getTag() == null || fragment.getTag().equals(fm.getBackStackEntryAt(count - 1).getName()))) {
            fm.popBackStack();
        } else {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public static void goBack(Fragment fragment) {
        popBack(fragment);
    }

    public static void popBackStack(Fragment fragment) {
        popBack(fragment);
    }

    public static void popFragment(Fragment fragment) {
        popBack(fragment);
    }

    public static void popChildFragment(Fragment fragment) {
        popBack(fragment);
    }

    public static void back(Fragment fragment) {
        popBack(fragment);
    }

    /** Where host keeps its child pages: its view with id vfrag, else its root view. */
    private static int containerOf(Fragment host) {
        View root = host == null ? null : host.getView();
        if (root == null) {
            return R.id.vfrag;
        }
        return root.findViewById(R.id.vfrag) != null ? R.id.vfrag : root.getId();
    }

    private static void commit(FragmentActivity activity, int containerId, Fragment page, boolean addToBackStack,
                               boolean animate, boolean replace) {
        if (activity == null || page == null || activity.isFinishing()) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        run(fm, containerId, page, addToBackStack, animate, replace);
    }

    private static void commitChild(Fragment host, Fragment page, int containerId, boolean addToBackStack, boolean replace) {
        if (host == null || page == null || !host.isAdded()) {
            return;
        }
        if (containerId == View.NO_ID) {
            // host has no place for pages of its own: page opens beside host, among its host's pages
            Fragment parent = host.getParentFragment();
            if (parent != null) {
                commitChild(parent, page, containerOf(parent), addToBackStack, replace);
            } else {
                commit(host.getActivity(), R.id.vfrag, page, addToBackStack, false, replace);
            }
            return;
        }
        View root = host.getView();
        if (replace && root != null && containerId == root.getId() && host.getId() != 0 && host.getId() != containerId) {
            // a page that replaces host, a page itself (its own view for container): page takes
            // host's place in host's container
            run(host.getParentFragmentManager(), host.getId(), page, addToBackStack, false, true);
            return;
        }
        run(host.getChildFragmentManager(), containerId, page, addToBackStack, false, replace);
    }

    private static void run(FragmentManager fm, int containerId, Fragment page, boolean addToBackStack,
                            boolean animate, boolean replace) {
        if (fm.isStateSaved()) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        if (animate) {
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        }
        String tag = page.getClass().getName();
        if (replace) {
            ft.replace(containerId, page, tag);
        } else {
            ft.add(containerId, page, tag);
        }
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }
}
