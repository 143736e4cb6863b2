/*
 * A single shared instance connects the app to Amazon Music. attachLoginWebView watches the
 * sign-in page for the redirect, fetchTokens trades its code on a background thread and stores the
 * tokens in the "lpms_amazon" preferences, and getAccount rebuilds the account from them on each
 * call. requestList and searchList fetch pages with the stored access token as a bearer token, and
 * deliver turns a page's JSON into a play list. Sign-in and play results come back on the main
 * thread; list results come on the worker thread or the caller's.
 */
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
import com.lpms.amazon.callback.MusicListCallback;
import com.lpms.amazon.callback.PlayCallback;
import com.lpms.amazon.config.AmazonUrls;
import com.lpms.core.AppContextHolder;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayHeader;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;
import com.zentalia.linkplayamazonmusicsdk.model.ErrorReportData;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmdpkit.utils.ThreadUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Amazon Music sign-in, account and listings: runs the web sign-in, trades its code for tokens
 * and keeps them in preferences; reads the service's pages as the signed-in user. A page is JSON:
 * title, nextPage, items (id, title, subTitle, artist, image, url, itemType, currentUrl,
 * detailPath, parseLab, localNode, nowResult, errorReport) and errorReport; a reply with
 * generalErrorReports is an upsell.
 */
public class AmazonMusicManager {
    /**
     * Created when the class loads; getInstance always returns this one object.
     */
    private static final AmazonMusicManager INSTANCE = new AmazonMusicManager();
    private static final String PREFS = "lpms_amazon";
    /**
     * One client serves the token request and every page request.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Posts results to the main thread, where sign-in and play callbacks run.
     */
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
        // Read afresh on each call, so tokens just stored by fetchTokens are seen at once; absent
        // keys give "" and 0.
        SharedPreferences prefs = prefs();
        LPAccount account = new LPAccount();
        account.setSource("Prime");
        account.setToken(prefs.getString("access_token", ""));
        account.setRefreshToken(prefs.getString("refresh_token", ""));
        // Holds the expires_in value as the token reply gave it.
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
            // Kept per attached client, so onPageOpened fires once even as the sign-in moves
            // through several pages.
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
                // Any URL starting with redirectUri ends the sign-in, whatever its query; other
                // URLs return false and the WebView loads them itself.
                if (!uri.toString().startsWith(AmazonUrls.redirectUri)) {
                    return false;
                }
                String code = uri.getQueryParameter("code");
                // The code is checked first, so a redirect carrying both a code and an error goes
                // the success path.
                if (!TextUtils.isEmpty(code)) {
                    fetchTokens(code, callback);
                } else if ("access_denied".equals(uri.getQueryParameter("error"))) {
                    callback.onCancel();
                } else {
                    callback.onError();
                }
                // True keeps the WebView from loading the redirect URL.
                return true;
            }
        });
    }

    private void fetchTokens(final String code, final LoginWebCallback callback) {
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Stays false for a failed status, a missing body, or any exception, including a
                // reply without access_token.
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
                            // access_token is required (getString throws without it);
                            // refresh_token and expires_in are optional and fall back to "" and 0.
                            prefs().edit()
                                    .putString("access_token", json.getString("access_token"))
                                    .putString("refresh_token", json.optString("refresh_token"))
                                    .putLong("expires_in", json.optLong("expires_in"))
                                    .apply();
                            // apply writes to disk later but updates the in-memory values at once,
                            // so getAccount right after sees the new tokens.
                            ok = true;
                        }
                    }
                } catch (Exception e) {
                    ok = false;
                }
                final boolean success = ok;
                // The callback gets exactly one of onSuccess or onError, on the main thread.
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

    /**
     * Signs out: forgets the tokens.
     */
    public void logout() {
        // Clears every key in the "lpms_amazon" preferences; later requests go with an empty
        // token.
        prefs().edit().clear().apply();
    }

    /**
     * The service's home page.
     */
    public void requestHomeList(MusicListCallback callback) {
        requestList(AmazonUrls.getHomeUrl(), "home", callback);
    }

    /**
     * A page of the service; parseLab names the kind of page and is passed on to its items.
     */
    public void requestList(final String url, final String parseLab, final MusicListCallback callback) {
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The token is read when the request runs; when nobody is signed in the header is
                // "Bearer " with nothing after it.
                Request request = new Request.Builder().url(url)
                        .header("Authorization", "Bearer " + getAccount().getToken()).get().build();
                try (Response response = client.newCall(request).execute()) {
                    ResponseBody body = response.body();
                    // The body is read even for a failed status, inside try-with-resources so the
                    // response is closed either way.
                    String text = body == null ? "" : body.string();
                    if (!response.isSuccessful()) {
                        // A non-2xx status goes to onFailure with its code, while network or JSON
                        // exceptions go to onError; both run on the worker thread, not the main
                        // thread.
                        callback.onFailure(response.code());
                    } else {
                        deliver(text, url, parseLab, callback);
                    }
                } catch (Exception e) {
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * A page of search results. A node whose page came with its parent (nowResult, a page's JSON)
     * is read from that text; otherwise the search URL is requested.
     */
    public void searchList(String searchUrl, String parseLab, final String nowResult, final MusicListCallback callback) {
        // A null or empty nowResult means the page came without a saved reply, so the URL is
        // requested.
        if (TextUtils.isEmpty(nowResult)) {
            requestList(searchUrl, parseLab, callback);
            return;
        }
        try {
            // Parses the saved page on the caller's thread, so the callback runs before searchList
            // returns.
            deliver(nowResult, searchUrl, parseLab, callback);
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    /**
     * Hands back the list to play, starting at target (the list's index points at it).
     */
    public void play(LPPlayMusicList list, AmazonPlayItem target, AmazonPlayItem next, final PlayCallback callback) {
        // A new list keeps the original header but takes the current account.
        LPPlayMusicList playList = new LPPlayMusicList();
        playList.setHeader(list.getHeader());
        playList.setAccount(getAccount());
        List<LPPlayItem> items = new ArrayList<>();
        if (target != null) {
            items.add(target);
        }
        if (next != null) {
            items.add(next);
        }
        // With target and next the list is [target, next] and index 0 picks target; with both null
        // the original list is passed whole and index 0 picks its first item.
        playList.setList(items.isEmpty() ? list.getList() : items);
        playList.setIndex(0);
        // Posted, so the result arrives on the main thread after play returns, even when called
        // from that thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(playList);
            }
        });
    }

    private void deliver(String text, String url, String parseLab, MusicListCallback callback) throws Exception {
        JSONObject json = new JSONObject(text);
        // Any reply with generalErrorReports goes to onNeedBuy as raw text, and no list is built.
        if (json.has("generalErrorReports")) {
            callback.onNeedBuy(text);
            return;
        }
        AmazonPlayHeader header = new AmazonPlayHeader();
        header.setMediaSource("Prime");
        header.setMediaType("SONGLIST-NETWORK");
        header.setHeadTitle(json.optString("title"));
        // Records the URL the page came from; nextPage is "" when the reply has none.
        header.setSearchUrl(url);
        header.setNextPage(json.optString("nextPage"));
        if (json.has("errorReport")) {
            header.setErrorReportData(JsonUtils.fromJson(json.getJSONObject("errorReport").toString(), ErrorReportData.class));
        }
        List<LPPlayItem> items = new ArrayList<>();
        JSONArray array = json.optJSONArray("items");
        // A reply without items still succeeds, with an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            AmazonPlayItem item = new AmazonPlayItem();
            item.setTrackId(o.optString("id"));
            item.setTrackName(o.optString("title"));
            item.setSubTitle(o.optString("subTitle"));
            item.setTrackArtist(o.optString("artist"));
            item.setTrackImage(o.optString("image"));
            item.setTrackUrl(o.optString("url"));
            item.setItemType(o.optInt("itemType"));
            item.setCurrentUrl(o.optString("currentUrl"));
            item.setCurrentSearchUrl(o.optString("currentSearchUrl"));
            item.setDetailPath(o.optString("detailPath"));
            // An item's own parseLab wins; otherwise it takes the page's.
            item.setParseLab(o.optString("parseLab", parseLab));
            item.setLocalNode(o.optBoolean("localNode"));
            // Kept as JSON text so searchList can parse it later; "" when absent, which searchList
            // takes as a cue to request the URL.
            item.setNowResult(o.has("nowResult") ? o.get("nowResult").toString() : "");
            if (o.has("errorReport")) {
                item.setErrorReportData(JsonUtils.fromJson(o.getJSONObject("errorReport").toString(), ErrorReportData.class));
            }
            items.add(item);
        }
        LPPlayMusicList musicList = new LPPlayMusicList();
        musicList.setHeader(header);
        musicList.setList(items);
        // Attaches the account with the tokens stored at this moment.
        musicList.setAccount(getAccount());
        callback.onSuccess(musicList);
    }
}
