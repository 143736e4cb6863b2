package com.beltadex.service.auth;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;

/**
 * Keeps the in-app sign-in inside the WebView and catches the redirect that ends it, storing the
 * signed-in user.
 */
public class NavigationWebViewClient extends WebViewClient {
    protected final FragmentNavigator navigator;

    public NavigationWebViewClient(FragmentNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handle(request.getUrl().toString());
    }

    /**
     * True (the page load is stopped) for the sign-in redirect.
     */
    protected boolean handle(String url) {
        if (TuneInAccounts.isAuthRedirect(url)) {
            TuneInAccounts.saveFromRedirect(url);
            return true;
        }
        return false;
    }
}
