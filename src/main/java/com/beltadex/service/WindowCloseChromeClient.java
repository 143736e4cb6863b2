/*
 * Chrome client for each popup WebView: when the popup's page closes its window, it removes
 * whichever WebView the owning PopupWindowChromeClient currently holds from that client's layout.
 */
package com.beltadex.service;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WindowCloseChromeClient extends WebChromeClient {
    final PopupWindowChromeClient popup;
    WindowCloseChromeClient(PopupWindowChromeClient popup) {
        this.popup = popup;
    }

    @Override
    public void onCloseWindow(WebView window) {
        popup.layout.removeView(popup.webView);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
