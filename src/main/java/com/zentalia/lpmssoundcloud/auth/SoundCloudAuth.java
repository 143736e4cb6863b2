/*
 * Installs a WebViewClient that watches each navigation; once a URL starts with the redirect URL
 * kept by LPSoundCloudTokenManager, it reads the code or error query parameter, reports the
 * outcome to the listener and stops that load. login loads no page itself.
 */
package com.zentalia.lpmssoundcloud.auth;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.j.q.c.LoginListener;

/**
 * Runs the SoundCloud sign-in page in a WebView and catches its redirect to the stored redirect
 * URL: a code is a success, error "access_denied" a cancel, any other error an error.
 */
public class SoundCloudAuth {

    public static void login(Activity activity, WebView webView, final LoginListener listener) {
        // A null WebView returns without calling the listener, so the caller hears nothing.
        if (webView == null) {
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                String redirect = LPSoundCloudTokenManager.INSTANCE.getRedirectUrl();
                // Returning false lets every other URL load, and with no redirect URL saved
                // nothing is caught.
                if (TextUtils.isEmpty(redirect) || !uri.toString().startsWith(redirect)) {
                    return false;
                }
                String code = uri.getQueryParameter("code");
                String error = uri.getQueryParameter("error");
                // A code wins even when an error is also present; no code with a missing error
                // gives onError("no code").
                if (!TextUtils.isEmpty(code)) {
                    listener.onSuccess(code);
                } else if ("access_denied".equals(error)) {
                    listener.onCancel();
                } else {
                    listener.onError(new Exception(TextUtils.isEmpty(error) ? "no code" : error));
                }
                // Returning true keeps the WebView from loading the redirect URL itself.
                return true;
            }
        });
    }
}
