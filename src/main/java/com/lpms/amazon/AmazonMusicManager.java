package com.lpms.amazon;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lpms.amazon.callback.LoginWebCallback;
import com.lpms.amazon.config.AmazonUrls;
import com.lpms.core.AppContextHolder;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.utils.ThreadUtils;

import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Amazon Music sign-in and account: runs the web sign-in, trades its code for tokens and keeps
 * them in preferences.
 */
public class AmazonMusicManager {
    private static final AmazonMusicManager INSTANCE = new AmazonMusicManager();
    private static final String PREFS = "lpms_amazon";
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AmazonMusicManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The signed-in account (source "Prime"); token fields are empty when nobody is signed in.
     */
    public LPAccount getAccount() {
        SharedPreferences prefs = prefs();
        LPAccount account = new LPAccount();
        account.setSource("Prime");
        account.setToken(prefs.getString("access_token", ""));
        account.setRefreshToken(prefs.getString("refresh_token", ""));
        account.setExpiredIn(prefs.getLong("expires_in", 0));
        return account;
    }

    /**
     * Runs the sign-in page in webView. The redirect to AmazonUrls.redirectUri ends it: with a
     * code, the code is traded for tokens (onSuccess, or onError when that fails); with error
     * "access_denied", onCancel; with another error, onError. onPageOpened comes with the first
     * page shown.
     */
    public void attachLoginWebView(WebView webView, final LoginWebCallback callback) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            private boolean opened;

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!opened) {
                    opened = true;
                    callback.onPageOpened();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                if (!uri.toString().startsWith(AmazonUrls.redirectUri)) {
                    return false;
                }
                String code = uri.getQueryParameter("code");
                if (!TextUtils.isEmpty(code)) {
                    fetchTokens(code, callback);
                } else if ("access_denied".equals(uri.getQueryParameter("error"))) {
                    callback.onCancel();
                } else {
                    callback.onError();
                }
                return true;
            }
        });
    }

    private void fetchTokens(final String code, final LoginWebCallback callback) {
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    FormBody body = new FormBody.Builder()
                            .add("grant_type", "authorization_code")
                            .add("code", code)
                            .add("client_id", AmazonUrls.clientId)
                            .add("redirect_uri", AmazonUrls.redirectUri)
                            .build();
                    try (Response response = client.newCall(new Request.Builder().url(AmazonUrls.getTokenUrl()).post(body).build()).execute()) {
                        ResponseBody responseBody = response.body();
                        if (response.isSuccessful() && responseBody != null) {
                            JSONObject json = new JSONObject(responseBody.string());
                            prefs().edit()
                                    .putString("access_token", json.getString("access_token"))
                                    .putString("refresh_token", json.optString("refresh_token"))
                                    .putLong("expires_in", json.optLong("expires_in"))
                                    .apply();
                            ok = true;
                        }
                    }
                } catch (Exception e) {
                    ok = false;
                }
                final boolean success = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onSuccess();
                        } else {
                            callback.onError();
                        }
                    }
                });
            }
        });
    }
}
