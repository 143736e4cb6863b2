/*
 * Sets up a WebView to run the Tidal sign-in and reports the result through WebLoginCallback.
 * attach must be called before the sign-in page is loaded, because it installs the WebViewClient
 * that watches for the redirect.
 */
package com.lpms.tidal.login;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lpms.tidal.callback.WebLoginCallback;
import com.zentalia.tidal.network.TidalUrls;

/**
 * Runs the Tidal sign-in page in a WebView and catches its redirect to TidalUrls.redirectUri:
 * a code is a success, error "access_denied" a cancel, any other error an error.
 */
public class TidalWebLogin {

    public static void attach(Activity activity, WebView webView, final WebLoginCallback callback) {
        // The sign-in page needs scripts and DOM storage to run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returns true when the URL was the redirect and has been handled.
                return handle(request.getUrl());
            }

            private boolean handle(Uri uri) {
                // Any other URL returns false, so the WebView loads it itself.
                if (!uri.toString().startsWith(TidalUrls.redirectUri)) {
                    return false;
                }
                String code = uri.getQueryParameter("code");
                String error = uri.getQueryParameter("error");
                // A code counts as success even if an error parameter is also present.
                if (!TextUtils.isEmpty(code)) {
                    callback.onSuccess(code);
                } else if ("access_denied".equals(error)) {
                    callback.onCancel();
                } else {
                    // The message is the error text, or "no code" if the redirect had neither a
                    // code nor an error.
                    callback.onError(new Exception(TextUtils.isEmpty(error) ? "no code" : error));
                }
                // Stops the WebView from loading the redirect address itself.
                return true;
            }
        });
    }
}
