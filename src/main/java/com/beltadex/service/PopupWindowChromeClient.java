/*
 * Creates and shows popup windows that a page's JavaScript asks for. onCreateWindow attaches a
 * full-size, script-enabled WebView to the shared RelativeLayout and passes it back to the
 * requesting page through the WebViewTransport message. Only one popup is shown at a time. Each
 * popup gets a WindowCloseChromeClient, which removes it again when its page closes.
 */
package com.beltadex.service;

import android.os.Build;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.beltadex.service.auth.LegacyNavigationWebViewClient;
import com.beltadex.service.auth.NavigationWebViewClient;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

final class PopupWindowChromeClient extends WebChromeClient {
    /**
     * Current popup WebView; onCreateWindow replaces it from the second popup on, and
     * WindowCloseChromeClient reads it at close time.
     */
    WebView webView;
    final CookieManager cookieManager;
    final RelativeLayout layout;
    final FragmentNavigator navigator;
    /**
     * False until the first onCreateWindow, so the WebView passed to the constructor serves the
     * first popup only.
     */
    private boolean windowCreated;

    PopupWindowChromeClient(WebView webView, CookieManager cookieManager, RelativeLayout layout, FragmentNavigator navigator) {
        this.webView = webView;
        this.cookieManager = cookieManager;
        this.layout = layout;
        this.navigator = navigator;
    }

    /**
     * Removes the current popup field from the layout, whatever WebView the window argument names.
     */
    public void onCloseWindow(WebView window) {
        layout.removeView(webView);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // A popup that is still attached blocks a second one; returning false means the page gets
        // no new window.
        if (webView.getParent() != null) {
            return false;
        }
        // An earlier popup WebView has already been handed to a transport, so a fresh one is built
        // from the same context.
        if (windowCreated) {
            webView = new WebView(webView.getContext());
        }
        windowCreated = true;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(false);
        settings.setSupportMultipleWindows(true);
        settings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 9;en-us) AppleWebKit/537.36 (KHTML, like Gecko)Version/4.0 Chrome/57.0.2987.132 MQQBrowser/8.1 Mobile Safari/537.36");
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        layout.addView(webView);
        // Above API 24 the plain NavigationWebViewClient is used; on 24 and below the legacy
        // client also gets the WebView itself.
        if (Build.VERSION.SDK_INT > 24) {
            webView.setWebViewClient(new NavigationWebViewClient(navigator));
        } else {
            webView.setWebViewClient(new LegacyNavigationWebViewClient(webView, navigator));
        }
        webView.setWebChromeClient(new WindowCloseChromeClient(this));
        // hand the popup WebView to the page that requested the new window
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(webView);
        // Sending the message delivers the transport to the page, and returning true reports that
        // a window was created.
        resultMsg.sendToTarget();
        return true;
    }
}
