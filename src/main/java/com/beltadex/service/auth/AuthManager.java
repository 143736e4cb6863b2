package com.beltadex.service.auth;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.lpmdpkit.utils.WebUtils;

/**
 * Ends a browser sign-in: stores the user that the redirect carries. The navigator is the page
 * flow the sign-in was started from.
 */
public class AuthManager implements WebUtils.AuthListener {
    private FragmentNavigator navigator;

    public void setNavigator(FragmentNavigator navigator) {
        this.navigator = navigator;
    }

    public FragmentNavigator getNavigator() {
        return navigator;
    }

    @Override
    public void onAuthResult(String url) {
        if (TuneInAccounts.isAuthRedirect(url)) {
            TuneInAccounts.saveFromRedirect(url);
        }
    }
}
