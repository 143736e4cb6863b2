package com.beltadex.service.auth;

import android.webkit.WebView;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;

/**
 * NavigationWebViewClient for systems that still call the URL-string form of
 * shouldOverrideUrlLoading, bound to the popup WebView it serves.
 */
public class LegacyNavigationWebViewClient extends NavigationWebViewClient {
    private final WebView webView;

    public LegacyNavigationWebViewClient(WebView webView, FragmentNavigator navigator) {
        super(navigator);
        this.webView = webView;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handle(url);
    }
}
