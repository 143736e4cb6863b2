/*
 * Singleton that holds the service configuration and application context, opens the sign-in page
 * in an embedded WebView or an outside browser, and wraps the directory's HTTP endpoints in
 * callback-based methods. init must run first, because it stores the context that preferences,
 * string-resource fallbacks and WebViews rely on, and it creates the AuthManager used for browser
 * sign-in. Listing calls go through requestByUrl or fetchByUrl, which turn a 200 response into
 * LPPlayMusicList sections. The higher-level methods then filter, split or regroup those sections
 * by header type and item action. Sleep-radio data comes from two parallel fetches that fill one
 * shared SleepRadioResult, and lists can be cached in private preferences.
 */
package com.beltadex.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.core.media.BrowseDispatcher;
import com.zentalia.wiimlight.R;
import com.beltadex.service.auth.AuthManager;
import com.beltadex.service.auth.NavigationWebViewClient;
import com.beltadex.service.auth.TuneInAccounts;
import com.beltadex.service.callback.FavoriteCallback;
import com.beltadex.service.callback.FavoritesCallback;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.beltadex.service.callback.GenreSearchCallback;
import com.beltadex.service.callback.LogoutCallback;
import com.beltadex.service.callback.MusicListCallback;
import com.beltadex.service.api.TuneInApi;
import com.beltadex.service.api.TuneInSdk;
import com.beltadex.service.api.TuneInUrls;
import com.zentalia.linkplaytuneinsdk.bean.LPTuneInUserInfo;
import com.zentalia.linkplaytuneinsdk.bean.RefreshTokenUpload;
import com.zentalia.linkplaytuneinsdk.bean.SleepRadioPlayMusicList;
import com.zentalia.linkplaytuneinsdk.bean.SleepRadioResult;
import com.zentalia.linkplaytuneinsdk.bean.TuneInFavoriteResult;
import com.zentalia.linkplaytuneinsdk.bean.TuneInGenreSearchResult;
import com.zentalia.linkplaytuneinsdk.bean.TuneInHeader;
import com.zentalia.linkplaytuneinsdk.bean.TuneInItemBean;
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem;
import com.zentalia.linkplaytuneinsdk.bean.TuneInResult;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.okhttp.HttpResult;
import com.zentalia.lpmdpkit.okhttp.request.Header;
import com.zentalia.lpmdpkit.okhttp.request.ResponseCallback;
import com.zentalia.lpmdpkit.utils.AccountUtils;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmdpkit.utils.LogUtils;
import com.zentalia.lpmdpkit.utils.PrefsUtils;
import com.zentalia.lpmdpkit.utils.WebUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class TuneInManager {

    @SuppressLint("StaticFieldLeak")
    private static TuneInManager instance;
    /**
     * Stored by init and only handed out again by getSession.
     */
    private BrowseDispatcher session;
    private String serial;
    /**
     * The starting value serves as the unconfigured marker: buildBaseUrl returns it unchanged and
     * isLinked reports false while it remains. Only setConfig with a non-empty URL replaces it.
     */
    private String baseUrl = "https://a000.example/alexa.php";
    /**
     * Null until init runs; while null, getPreferences returns null and the key getters cannot
     * fall back to string resources.
     */
    private Context appContext;
    private Context activityContext;
    /**
     * A non-empty partnerId or apiKey overrides the matching string resource in getPartnerId and
     * getApiKey.
     */
    private String partnerId;
    private String apiKey;
    /**
     * Created in init and registered with WebUtils as its auth listener; openAuthInBrowser
     * dereferences it, so init has to come first.
     */
    private AuthManager authManager;

    private TuneInManager() {

    }

    /**
     * The null check is repeated inside the class lock so two first callers cannot each construct
     * a manager.
     */
    public static TuneInManager getInstance() {
        if (instance == null) {
            synchronized (TuneInManager.class) {
                if (instance == null) {
                    instance = new TuneInManager();
                }
            }
        }
        return instance;
    }

    public String buildBaseUrl(){
        if(!"https://a000.example/alexa.php".equals(baseUrl)){
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(baseUrl);
            if(appContext != null){
                stringBuilder.append("/").append(appContext.getString(R.string.alexa_app_id));
                String userID = AccountUtils.getUserId(appContext);
                if(!TextUtils.isEmpty(userID)){
                    stringBuilder.append("/").append(userID);
                }
            }
            return stringBuilder.toString();
        }else{
            return baseUrl;
        }
    }

    /**
     * Empty or null config falls back to the partner key resource. Before init it returns the
     * empty or null field itself.
     */
    public String getPartnerId() {
        if (TextUtils.isEmpty(partnerId)) {
            return appContext != null ? appContext.getString(R.string.alexa_part_key) : partnerId;
        } else {
            return partnerId;
        }
    }

    /**
     * Same fallback as getPartnerId, using the API key resource.
     */
    public String getApiKey() {

        if (TextUtils.isEmpty(apiKey)) {
            return appContext != null ? appContext.getString(R.string.alexa_api_key) : apiKey;
        } else {
            return apiKey;
        }

    }

    /**
     * Returns null before init, so the preference-based save and load methods have no store to
     * use.
     */
    public SharedPreferences getPreferences() {
        if (appContext != null) {
            return appContext.getSharedPreferences("LP_TuneIn_Data", Context.MODE_PRIVATE);
        }
        return null;
    }

    public BrowseDispatcher getSession() {
        return session;
    }

    /**
     * Also initialises TuneInSdk, whose latitude and longitude are sent by logout.
     */
    public void init(Context context, BrowseDispatcher session) {
        this.appContext = context;
        this.session = session;
        authManager = new AuthManager();
        WebUtils.setAuthListener(authManager);
        TuneInSdk.getInstance().init(context);
    }

    /**
     * partnerId and apiKey are always overwritten, so passing empty values restores the resource
     * fallback. An empty baseUrl keeps the current one.
     */
    public void setConfig(String partnerId, String apiKey, String baseUrl) {
        this.partnerId = partnerId;
        this.apiKey = apiKey;
        if (!TextUtils.isEmpty(baseUrl)) {
            this.baseUrl = baseUrl;
        }
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    /**
     * Never returns null, so URL builders get "" rather than "null".
     */
    public String getSerial() {
        if (TextUtils.isEmpty(serial)) {
            return "";
        } else {
            return serial;
        }
    }

    public void setActivityContext(Context context) {
        this.activityContext = context;
    }

    public Context getPreferredContext() {
        return activityContext != null ? activityContext : appContext;
    }

    /**
     * Builds two WebViews from the application context, which requires init to have run. The first
     * is attached and loads the URL. The second stays detached and is given to
     * PopupWindowChromeClient for the page's first popup.
     */
    private static void openWebUrl(RelativeLayout layout, String url, FragmentNavigator navigator) {
        LogUtils.log("LPMSTuneIn", "open web url = " + url);
        final CookieManager cookieManager = CookieManager.getInstance();
        // Enables cookies process-wide through the shared CookieManager, not just for these views.
        cookieManager.setAcceptCookie(true);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        final WebView webView = new WebView(getInstance().getAppContext());
        final WebView window = new WebView(getInstance().getAppContext());
        webView.setLayoutParams(layoutParams);
        layout.addView(webView);
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(false);
        settings.setSupportMultipleWindows(true);
        settings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 9;en-us) AppleWebKit/537.36 (KHTML, like Gecko)Version/4.0 Chrome/57.0.2987.132 MQQBrowser/8.1 Mobile Safari/537.36");
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        // the second WebView hosts popup windows opened by the page
        webView.setWebChromeClient(new PopupWindowChromeClient(window, cookieManager, layout, navigator));
        // The main view always uses NavigationWebViewClient, while popups choose a client by API
        // level.
        webView.setWebViewClient(new NavigationWebViewClient(navigator));
        webView.loadUrl(url);
    }

    /**
     * The auth URL uses getSerial, which is "" when unset, and the stored device id.
     */
    public void openAuthWebView(RelativeLayout layout, FragmentNavigator navigator) {
        openWebUrl(layout, TuneInUrls.authUrl(getSerial(), TuneInAccounts.getDeviceId()), navigator);
    }

    /**
     * Gives the navigator to the AuthManager registered in init, then opens the same auth URL
     * through WebUtils instead of an embedded view.
     */
    public void openAuthInBrowser(Activity activity, FragmentNavigator navigator) {
        authManager.setNavigator(navigator);
        WebUtils.openUrl(activity, TuneInUrls.authUrl(getSerial(), TuneInAccounts.getDeviceId()));
    }

    public void openWebView(RelativeLayout layout, FragmentNavigator navigator) {
        openWebUrl(layout, TuneInUrls.WEB_URL, navigator);
    }

    /**
     * Makes a request only when a stored access token exists. The JSON body carries partner id,
     * serial, version "2.0", the SDK location and the refresh token, with the API key sent as the
     * x-api-key header.
     */
    public void logout(final LogoutCallback logoutCallback) {
        LPTuneInUserInfo tuneInUserInfo = TuneInAccounts.getUserInfo();
        if (tuneInUserInfo != null && !TextUtils.isEmpty(tuneInUserInfo.getAccess_token())) {
            List<Header> headers = new ArrayList<>();
            Header header = new Header("x-api-key", getApiKey());
            Header header1 = new Header("Content-Type", "application/json");
            headers.add(header);
            headers.add(header1);
            RefreshTokenUpload upload = new RefreshTokenUpload();
            RefreshTokenUpload.ClientIdBean clientIdBean = new RefreshTokenUpload.ClientIdBean();
            clientIdBean.setPartner_id(getPartnerId());
            clientIdBean.setSerial(getSerial());
            clientIdBean.setVersion("2.0");
            upload.setClient_id(clientIdBean);
            RefreshTokenUpload.LocationBean location = new RefreshTokenUpload.LocationBean();
            location.setLatitude(TuneInSdk.getInstance().getLatitude());
            location.setLongitude(TuneInSdk.getInstance().getLongitude());
            upload.setLocation(location);
            upload.setRefresh_token(tuneInUserInfo.getRefresh_token());
            String json = JsonUtils.toJson(upload);
            TuneInApi.getInstance().postJson("https://account.core-api.beltadex.com/account/logout", new ResponseCallback() {
                public void onFailure(Exception exception) {
                    LogUtils.log("LPMSTuneIn", "TuneIn Logout error = " + exception.getMessage());
                    logoutCallback.onError();
                }

                public void onResponse(Object object) {
                    // A null response and any status other than 200 both end in
                    // logoutCallback.onError through onFailure.
                    if (object == null) {
                        this.onFailure(new Exception("null response"));
                    } else {
                        HttpResult response = (HttpResult) object;
                        if (response.code == 200) {
                            logoutCallback.onSuccess();
                        } else {
                            this.onFailure(new Exception("code = " + response.code + " result = " + response.body));
                        }
                    }
                }
            }, headers, json);
        } else {
            // With no user info or an empty access token there is nothing to revoke, so success is
            // reported at once.
            logoutCallback.onSuccess();
        }
    }

    /**
     * True only when WebUtils supports the context and setConfig has replaced the marker base URL.
     */
    public boolean isLinked() {
        return WebUtils.isSupported(getAppContext()) && !"https://a000.example/alexa.php".equals(baseUrl);
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * Produces "setTuneinToken:username=<id>:token=<enc>:refreshToken=<enc>:expires_in=<n>". Both
     * tokens are encrypted with the device id. getAccount never returns null, though its tokens
     * are left unset when no user info is stored.
     */
    public String buildTokenMessage(String deviceId) {
        LPAccount account = getAccount();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("setTuneinToken:");
        stringBuilder.append("username=").append(account.getUserId());
        stringBuilder.append(":token=").append(AccountUtils.encrypt(deviceId, account.getToken(), appContext));
        stringBuilder.append(":refreshToken=").append(AccountUtils.encrypt(deviceId, account.getRefreshToken(), appContext));
        stringBuilder.append(":expires_in=").append(account.getExpiredIn());
        // Every '+' in the whole message becomes "%2B"; for example, an encrypted token "ab+c" is
        // sent as "ab%2Bc".
        String result = stringBuilder.toString().replace("+", "%2B");
        return result;
    }

    /**
     * For songId "s1" and state "1" the result is "setTuneinFavoriteState:songId=s1:statu:1". The
     * state follows a colon, not '='.
     */
    public String buildFavoriteStateTag(String songId, String state) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("setTuneinFavoriteState:");
        stringBuilder.append("songId=").append(songId);
        stringBuilder.append(":statu:").append(state);
        String result = stringBuilder.toString();
        return result;
    }

    /**
     * The user id defaults to "tunein" plus the device id and is replaced by the stored username
     * when that is non-empty. Expiry and tokens are copied only when user info exists.
     */
    public LPAccount getAccount() {
        LPAccount account = new LPAccount();
        account.setSource("newTuneIn");
        account.setUserId("tunein" + TuneInAccounts.getDeviceId());
        LPTuneInUserInfo userInfo = TuneInAccounts.getUserInfo();
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getUsername())) {
                account.setUserId(userInfo.getUsername());
            }
            account.setExpiredIn(userInfo.getExpires());
            account.setRefreshToken(userInfo.getRefresh_token());
            account.setToken(userInfo.getAccess_token());

        }
        return account;
    }

    /**
     * Null or empty lists are not written, so an earlier cached list survives an empty result.
     */
    private void saveIHeartRadioList(List<LPPlayMusicList> list) {
        if (list != null && !list.isEmpty()) {
            PrefsUtils.saveList(getPreferences(), "local_tunein_sleep_radio_iheart_radio", list);
        }
    }

    public void saveSleepRadioList(List<LPPlayMusicList> list) {

        if (list != null && !list.isEmpty()) {
            PrefsUtils.saveList(getPreferences(), "local_tunein_sleep_radio", list);
        }
    }

    /**
     * Returns null when nothing is cached, and an empty list when the stored JSON parses to null.
     * Entries are read as SleepRadioPlayMusicList and converted back one by one.
     */
    public List<LPPlayMusicList> getSleepRadioList() {
        String s = PrefsUtils.getString(getPreferences(), "local_tunein_sleep_radio");
        if (TextUtils.isEmpty(s)) {
            return null;
        } else {
            List<SleepRadioPlayMusicList> lists = JsonUtils.fromJsonType(s, new TypeToken<List<SleepRadioPlayMusicList>>() {
            });
            List<LPPlayMusicList> lp_list = new ArrayList<>();
            if (lists != null) {
                for (SleepRadioPlayMusicList bean : lists) {
                    lp_list.add(bean.getLPPlayMusicList());
                }
            }
            return lp_list;
        }
    }

    /**
     * Same as getSleepRadioList but reads the list stored by saveIHeartRadioList.
     */
    public List<LPPlayMusicList> getIHeartSleepRadioList() {
        String s = PrefsUtils.getString(getPreferences(), "local_tunein_sleep_radio_iheart_radio");
        if (TextUtils.isEmpty(s)) {
            return null;
        } else {
            List<SleepRadioPlayMusicList> list = JsonUtils.fromJsonType(s, new TypeToken<List<SleepRadioPlayMusicList>>() {
            });
            List<LPPlayMusicList> lp_list = new ArrayList<>();
            if (list != null) {
                for (SleepRadioPlayMusicList bean : list) {
                    lp_list.add(bean.getLPPlayMusicList());
                }
            }
            return lp_list;
        }

    }

    /**
     * Fetches the header's container URL and keeps leading sections whose first item is a
     * TuneInPlayItem with action "Play". Empty sections, and those whose first item is some other
     * type, are skipped without ending the scan. For first actions Play, Play, Browse, Play only
     * the first two sections are kept.
     */
    public void loadPlayableStations(final TuneInHeader header, final MusicListCallback callback) {

        if (header != null && !TextUtils.isEmpty(header.getContainerNavigationUrl())) {
            fetchByUrl(header.getContainerNavigationUrl(), new MusicListCallback() {
                public void onSuccess(List<LPPlayMusicList> m_list) {
                    List<LPPlayMusicList> list = new ArrayList<>();
                    if (m_list != null && !m_list.isEmpty()) {
                        for (LPPlayMusicList musicList : m_list) {
                            if (musicList != null && musicList.getList() != null && !musicList.getList().isEmpty()) {
                                LPPlayItem item = musicList.getList().get(0);
                                if (item instanceof TuneInPlayItem) {
                                    if ("Play".equals(((TuneInPlayItem) item).getActionName())) {
                                        list.add(musicList);
                                    } else {
                                        // The first section that starts with a non-"Play"
                                        // TuneInPlayItem ends the scan, so later playable sections
                                        // are dropped.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // The filtered list is cached under the second sleep-radio key before the
                    // callback runs; an empty list leaves the old cache in place.
                    saveIHeartRadioList(list);
                    if (callback != null) {
                        callback.onSuccess(list);
                    }
                }

                public void onError(Exception exception) {
                    if (callback != null) {
                        callback.onError(exception);
                    }
                }
            });
        } else {
            // A missing header or empty container URL is reported as an error without any request.
            if (callback != null) {
                callback.onError(new Exception("error request"));
            }
        }
    }

    public void loadProfiles(MusicListCallback callback) {
        requestByUrl("https://api.radiotime.com/profiles/me", callback);
    }

    /**
     * If encoding fails, the raw key is used; UTF-8 is always available in Java, so this branch is
     * not expected to run.
     */
    public void searchProfiles(String key, final MusicListCallback callback) {
        try {
            // URL form encoding turns "jazz radio" into "jazz+radio".
            key = URLEncoder.encode(key, "utf-8");
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String url;

        // The trailing '&' lets commonParams append further query parameters directly.
        url = String.format("https://api.radiotime.com/profiles?fulltextsearch=%s&query=%s&", "true", key);

        final String fullUrl = url + TuneInUrls.commonParams(true);

        requestByUrl(fullUrl, callback);

    }

    /**
     * Runs searchProfiles and regroups the sections by header into artist, station, show and
     * episode. Sections that are not hidden get a "see more" Browse item appended in place,
     * pointing at the section's container URL.
     */
    public void searchGenres(final String key, final GenreSearchCallback callback) {
        searchProfiles(key, new MusicListCallback() {
            public void onSuccess(List<LPPlayMusicList> musicLists) {
                if (musicLists != null && !musicLists.isEmpty()) {
                    // Every category starts as an empty LPPlayMusicList, so categories with no
                    // matching section are empty rather than null.
                    TuneInGenreSearchResult genreSearchResult = new TuneInGenreSearchResult();
                    genreSearchResult.artist = new LPPlayMusicList();
                    genreSearchResult.show = new LPPlayMusicList();
                    genreSearchResult.episode = new LPPlayMusicList();
                    genreSearchResult.station = new LPPlayMusicList();
                    for (LPPlayMusicList playMusicList : musicLists) {
                        if (playMusicList != null && playMusicList.getHeader() != null && playMusicList.getHeader() instanceof TuneInHeader) {
                            TuneInHeader header = (TuneInHeader) playMusicList.getHeader();
                            if (!header.isHideMore()) {
                                if (playMusicList.getList() != null) {
                                    // append a "see more" entry that browses the full section
                                    TuneInPlayItem item = new TuneInPlayItem();
                                    item.setSeeMoreItem(true);
                                    item.setActionName("Browse");
                                    item.setTrackName(header.getContainerNavigationTitle());
                                    TuneInItemBean.ActionsBean actionsBean = new TuneInItemBean.ActionsBean();
                                    TuneInItemBean.ActionsBean.BrowseBean browseBean = new TuneInItemBean.ActionsBean.BrowseBean();
                                    browseBean.setUrl(header.getContainerNavigationUrl());
                                    actionsBean.setBrowse(browseBean);
                                    item.setActions(actionsBean);
                                    playMusicList.getList().add(item);
                                }
                            }
                            // Head type 3 means artist and 4 means station, with the show and
                            // episode flags checked only after those. A later section of the same
                            // kind overwrites an earlier one.
                            if (header.getHeadType() == 3) {
                                genreSearchResult.artist = playMusicList;
                            } else if (header.getHeadType() == 4) {
                                genreSearchResult.station = playMusicList;
                            } else if (header.isShows()) {
                                genreSearchResult.show = playMusicList;
                            } else if (header.isEpisodes()) {
                                genreSearchResult.episode = playMusicList;
                            }
                        }
                    }
                    callback.onResult(genreSearchResult);
                } else {
                    // A null or empty search result goes to the caller as an error instead of an
                    // empty grouping.
                    this.onError(new Exception("no result"));
                }
            }

            public void onError(Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * Starts two independent fetches that fill one SleepRadioResult: slot 0 from the local
     * sleep-radio URL, and slots 1 and 2 through SleepRadioCallback. Each path sets its slots on
     * success and on failure, so the result gets every slot either way.
     */
    public void loadSleepRadioStations(final MusicListCallback callback) {
        final SleepRadioResult result = new SleepRadioResult();
        fetchByUrl(TuneInUrls.sleepRadioLocalUrl(), new MusicListCallback() {
            public void onSuccess(List<LPPlayMusicList> musicLists) {
                if (musicLists != null && !musicLists.isEmpty()) {
                    for (LPPlayMusicList playMusicList : musicLists) {
                        if (playMusicList != null) {
                            LPPlayHeader header = playMusicList.getHeader();
                            if (header instanceof TuneInHeader) {
                                TuneInHeader tuneInHeader = (TuneInHeader) header;
                                // Takes the first section whose container URL contains
                                // "categories/local?" and clears that URL before storing it in
                                // slot 0.
                                if (!TextUtils.isEmpty(tuneInHeader.getContainerNavigationUrl()) && tuneInHeader.getContainerNavigationUrl().contains("categories/local?")) {
                                    tuneInHeader.setContainerNavigationUrl("");
                                    result.setResult(0, playMusicList, callback);
                                    return;
                                }
                            }
                        }
                    }

                    // No matching section counts as failure, which stores null in slot 0.
                    this.onError(new Exception("null result"));
                } else {
                    this.onError(new Exception("null result"));
                }
            }

            public void onError(Exception e) {
                result.setResult(0, null, callback);
            }
        });
        // SleepRadioCallback is an inner class, so it is created through this instance and can
        // call fetchByUrl.
        fetchByUrl(TuneInUrls.sleepRadioBrowseUrl(), this.new SleepRadioCallback(result, callback));
    }

    /**
     * The id is placed in the path and the trailing '?' starts the common query parameters. Only
     * HTTP 200 counts as success.
     */
    public void addFavorite(String id, final FavoriteCallback callback) {
        String url = String.format("https://api.radiotime.com/favorites/%s?", id);
        String fullUrl = url + TuneInUrls.commonParams(true);
        TuneInApi.getInstance().post(fullUrl, null, new ResponseCallback() {
            @Override
            public void onFailure(Exception exception) {
                LogUtils.log("LPMSTuneIn", "addFavorite error = " + exception.getMessage());
                callback.onError();
            }

            @Override
            public void onResponse(Object object) {
                if (object == null) {
                    onFailure(new Exception("null response"));
                } else {
                    HttpResult response = (HttpResult) object;
                    if (response.code == 200) {
                        callback.onSuccess();
                    } else {
                        onFailure(new Exception("code = " + response.code + " result = " + response.body));
                    }
                }
            }
        });
    }

    /**
     * Uses the same URL as addFavorite but sends a DELETE. A null response or non-200 status
     * reaches callback.onError.
     */
    public void removeFavorite(String id, final FavoriteCallback callback) {
        String url = String.format("https://api.radiotime.com/favorites/%s?", id);
        String fullUrl = url + TuneInUrls.commonParams(true);
        TuneInApi.getInstance().delete(fullUrl, new ResponseCallback() {
            @Override
            public void onFailure(Exception exception) {
                LogUtils.log("LPMSTuneIn", "delFavorite error = " + exception.getMessage());
                callback.onError();
            }

            @Override
            public void onResponse(Object object) {
                if (object == null) {
                    onFailure(new Exception("null response"));
                } else {
                    HttpResult response = (HttpResult) object;
                    if (response.code == 200) {
                        callback.onSuccess();
                    } else {
                        onFailure(new Exception("code = " + response.code + " result = " + response.body));
                    }
                }
            }
        });
    }

    /**
     * Loads favorites and sorts titled sections into a TuneInFavoriteResult: head type 3 into
     * artists, and episode sections into episodes with a cloned header of type 8. Every other
     * section is split by item action into stations (type 4) and shows (type 7).
     */
    public void loadFavorites(final FavoritesCallback callback) {

        requestByUrl(TuneInUrls.favoritesUrl(), new MusicListCallback() {
            public void onSuccess(List<LPPlayMusicList> m_list) {
                if (m_list != null && !m_list.isEmpty()) {
                    TuneInFavoriteResult result = new TuneInFavoriteResult();
                    for (LPPlayMusicList musicList : m_list) {
                        if (musicList != null) {
                            LPPlayHeader temp = musicList.getHeader();
                            if (temp instanceof TuneInHeader) {
                                TuneInHeader header = (TuneInHeader) temp;
                                // Sections with an empty head title are ignored entirely.
                                if (!TextUtils.isEmpty(header.getHeadTitle())) {
                                    if (header.getHeadType() == 3) {
                                        result.artists = musicList;
                                    } else if (header.isEpisodes()) {
                                        // The header is cloned before the type changes, so the
                                        // parsed original header object keeps its own type.
                                        LPPlayHeader newHeader = header.cloneHeader();
                                        newHeader.setHeadType(8);
                                        musicList.setHeader(newHeader);
                                        result.episodes = musicList;
                                    } else {
                                        if (musicList.getList() != null && !musicList.getList().isEmpty()) {
                                            // split playable stations from browsable shows
                                            List<LPPlayItem> stations = new ArrayList<>();
                                            List<LPPlayItem> showsList = new ArrayList<>();
                                            // Items that are not TuneInPlayItem are dropped.
                                            // "Play" items become stations and all other actions
                                            // become shows; a side with no items leaves its result
                                            // field unset.
                                            for (LPPlayItem item : musicList.getList()) {
                                                if (item instanceof TuneInPlayItem) {
                                                    TuneInPlayItem temp_item = (TuneInPlayItem) item;
                                                    if ("Play".equals(temp_item.getActionName())) {
                                                        stations.add(temp_item);
                                                    } else {
                                                        showsList.add(temp_item);
                                                    }
                                                }
                                            }
                                            if (!stations.isEmpty()) {
                                                LPPlayMusicList playMusicList = new LPPlayMusicList();
                                                playMusicList.setAccount(musicList.getAccount());
                                                LPPlayHeader playHeader = header.cloneHeader();
                                                playHeader.setHeadType(4);
                                                playMusicList.setHeader(playHeader);
                                                playMusicList.setList(stations);
                                                result.stations = playMusicList;
                                            }
                                            if (!showsList.isEmpty()) {
                                                LPPlayMusicList playMusicList = new LPPlayMusicList();
                                                playMusicList.setAccount(musicList.getAccount());
                                                LPPlayHeader playHeader = header.cloneHeader();
                                                playHeader.setHeadType(7);
                                                playMusicList.setHeader(playHeader);
                                                playMusicList.setList(showsList);
                                                result.shows = playMusicList;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (callback != null) {
                        callback.onResult(result);
                    }
                } else {
                    // A null or empty favorites response is reported as an error rather than an
                    // empty result.
                    this.onError(new Exception("null result"));
                }
            }

            public void onError(Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * Rejects an empty URL, or one without "http", by calling onError at once before any request.
     * Only a 200 response is parsed, and its sections go to onSuccess.
     */
    public void requestByUrl(String url, final MusicListCallback callback) {
        LogUtils.log("LPMSTuneIn", "url = " + url);
        if (TextUtils.isEmpty(url) || !url.contains("http")) {
            callback.onError(new Exception("url error = " + url));
        } else {
            TuneInApi.getInstance().request(url, new ResponseCallback() {

                @Override
                public void onFailure(Exception exception) {
                    LogUtils.log("LPMSTuneIn", "getDataByUrl error = " + exception.getMessage());
                    callback.onError(exception);
                }

                @Override
                public void onResponse(Object object) {
                    if (object == null) {
                        onFailure(new Exception("null response"));
                    } else {
                        HttpResult response = (HttpResult) object;
                        if (response.code == 200) {
                            try {
                                // A parse failure, or an exception thrown inside onSuccess, is
                                // caught and reported through onFailure with the status code and
                                // body.
                                TuneInResult result = JsonUtils.fromJson(response.body, TuneInResult.class);
                                callback.onSuccess(result.getLPMusicLists());
                            } catch (Exception e) {
                                e.printStackTrace();
                                onFailure(new Exception("code = " + response.code + " result = " + response.body));
                            }

                        } else {
                            onFailure(new Exception("code = " + response.code + " result = " + response.body));
                        }
                    }
                }
            });
        }
    }

    /**
     * Same checks and parsing as requestByUrl, but the request goes through TuneInApi.fetch.
     */
    private void fetchByUrl(String url, final MusicListCallback callback) {
        LogUtils.log("LPMSTuneIn", "url = " + url);
        if (TextUtils.isEmpty(url) || !url.contains("http")) {
            callback.onError(new Exception("url error = " + url));
        } else {
            TuneInApi.getInstance().fetch(url, new ResponseCallback() {

                @Override
                public void onFailure(Exception exception) {
                    LogUtils.log("LPMSTuneIn", "getDataByUrl error = " + exception.getMessage());
                    callback.onError(exception);
                }

                @Override
                public void onResponse(Object object) {
                    if (object == null) {
                        onFailure(new Exception("null response"));
                    } else {
                        HttpResult response = (HttpResult) object;
                        if (response.code == 200) {
                            try {
                                TuneInResult result = JsonUtils.fromJson(response.body, TuneInResult.class);
                                callback.onSuccess(result.getLPMusicLists());
                            } catch (Exception e) {
                                e.printStackTrace();
                                onFailure(new Exception("code = " + response.code + " result = " + response.body));
                            }

                        } else {
                            onFailure(new Exception("code = " + response.code + " result = " + response.body));
                        }
                    }
                }
            });
        }
    }

    /**
     * Handles the browse response for slots 1 and 2. It finds the music category URL, fetches it,
     * and lets BrowseCategoryCallback fill both slots.
     */
    private class SleepRadioCallback implements MusicListCallback {
        private SleepRadioResult result;
        private MusicListCallback callback;

        private SleepRadioCallback(SleepRadioResult sleepRadioResult, MusicListCallback musicListCallback) {
            this.result = sleepRadioResult;
            this.callback = musicListCallback;
        }

        public void onSuccess(List<LPPlayMusicList> musicLists) {
            if (musicLists != null && !musicLists.isEmpty()) {
                // Only the first section of the browse response is searched.
                LPPlayMusicList musicList = musicLists.get(0);
                if (musicList != null && musicList.getList() != null && !musicList.getList().isEmpty()) {
                    for (LPPlayItem item : musicList.getList()) {
                        if (item instanceof TuneInPlayItem) {
                            String url = "";
                            TuneInPlayItem tuneInPlayItem = (TuneInPlayItem) item;
                            // A missing actions or browse object throws here and is caught,
                            // leaving url empty so that item is skipped.
                            try {
                                url = tuneInPlayItem.getActions().getBrowse().getUrl();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Only the first item whose browse URL contains "categories/music?" is
                            // followed; the return prevents the fallback error below.
                            if (!TextUtils.isEmpty(url) && url.contains("categories/music?")) {
                                fetchByUrl(url, new BrowseCategoryCallback());
                                return;
                            }
                        }
                    }
                    this.onError(new Exception("music is null"));
                }else{
                    this.onError(new Exception("null result"));
                }
            } else {
                this.onError(new Exception("null result"));
            }
        }

        /**
         * Any failure before the category fetch fills both slots with null, so the result is still
         * completed.
         */
        public void onError(Exception e) {
            this.result.setResult(1, null, this.callback);
            this.result.setResult(2, null, this.callback);
        }

        /**
         * Picks sections by exact English header title. Slot 1 gets the first title and slot 2 the
         * second, and a title that is not found leaves its slot null.
         */
        private class BrowseCategoryCallback implements MusicListCallback {
            private BrowseCategoryCallback() {
            }

            public void onSuccess(List<LPPlayMusicList> musicLists) {
                LPPlayMusicList m_popularStation = null;
                LPPlayMusicList m_iHeartStation = null;
                if (musicLists != null && !musicLists.isEmpty()) {
                    for (LPPlayMusicList item : musicLists) {
                        if (item != null && item.getHeader() != null) {
                            String title = item.getHeader().getHeadTitle();
                            if ("Most Popular Stations".equals(title)) {
                                m_popularStation = item;
                            } else if ("Top iHeartRadio Stations".equals(title)) {
                                m_iHeartStation = item;
                            }
                        }
                    }
                }
                // Both slots are set even when neither title matched, so the shared result is
                // always completed.
                SleepRadioCallback.this.result.setResult(1, m_popularStation, SleepRadioCallback.this.callback);
                SleepRadioCallback.this.result.setResult(2, m_iHeartStation, SleepRadioCallback.this.callback);
            }

            public void onError(Exception e) {
                SleepRadioCallback.this.result.setResult(1, null, SleepRadioCallback.this.callback);
                SleepRadioCallback.this.result.setResult(2, null, SleepRadioCallback.this.callback);
            }
        }
    }
}
