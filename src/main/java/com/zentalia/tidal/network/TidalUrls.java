/*
 * Builds the string URLs for API calls, all under one fixed v1 base address. Most builders add a
 * countryCode parameter taken from the stored user, US when there is none, and page with offset,
 * adding limit only when it is positive. Builders that need the user ID return an empty string
 * when no user info is stored, so callers must check for "". The playlist builders read their sort
 * order names from TidalSortPrefs and pick ascending or descending from that name. loginUrl also
 * records the redirect it used in redirectUri.
 */
package com.zentalia.tidal.network;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmdpkit.utils.LogUtils;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidal.bean.TidalUserInfo;

import com.renlatra.service.TidalManager;
import com.music.tidal.user.TidalUserStore;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class TidalUrls {

    private static final String TAG = "LPMSTidal";

    private static final String host = "https://api.renlatra.com/v1/";

    /**
     * Overwritten by every loginUrl call, so it holds the redirect URL of the latest sign-in page
     * that was built.
     */
    public static String redirectUri = "https://login-redirect.example/alexa.php";

    /** The API's address (TidalHttpClient sends it on to the server of the setting "tidal.api.base"). */
    public static String apiHost() {
        return host;
    }

    public static String playlistUrl(String pid) {
        String url = host + "playlists/" + pid;
        LogUtils.debug(TAG, "real url = " + url);
        return url;
    }

    public static String playlistItemsUrl(String pid) {
        String path = host + "playlists/" + pid + "/items";
        LogUtils.debug(TAG, "real url = " + path);
        return path;
    }

    public static String albumUrl(String albumId) {
        // The base path has no query yet, so the country code opens it with "?".
        String url = host + "albums/" + albumId + appendCountryCode("?");
        LogUtils.debug(TAG, "real url = " + url);
        return url;
    }

    public static String artistAlbumsUrl(String artistId, int offset, int limit) {
        // offset is always sent; limit is left out when it is 0 or negative, so the server's own
        // page size applies.
        String url = host + "artists/" + artistId + "/albums" + appendCountryCode("?") + "&offset=" + offset;
        if (limit > 0) {
            url += "&limit=" + limit;
        }
        LogUtils.debug(TAG, "real url = " + url);
        return url;
    }

    public static String allPlaylistsUrl(int offset, int limit) {
        // The sort name is read before the user check. With nothing saved for this key it is DATE,
        // which sortedPlaylistsUrl sends as descending.
        String orderName = TidalSortPrefs.getSortOrderName("tidal_my_music_playlist_order");
        TidalUserInfo tidalUserInfo = TidalUserStore.getUserInfo();
        if (tidalUserInfo != null && tidalUserInfo.getUser() != null) {
            String url = host + "users/" + tidalUserInfo.getUser().getUserId() + "/playlistsAndFavoritePlaylists";
            return sortedPlaylistsUrl(url, orderName, offset, limit);
        }
        LogUtils.debug(TAG, "getAllPlaylistsUrl : " + JsonUtils.toJson(tidalUserInfo));
        return "";
    }

    public static String artistBioUrl(String artistId) {
        String url = host + "artists/" + artistId + "/bio" + appendCountryCode("?") + "&includeImageLinks=true";
        LogUtils.debug(TAG, "real url = " + url);
        return url;
    }

    /**
     * 通过ID获取艺人
     */
    public static String artistUrl(String id) {
        String url = host + "artists/" + id + appendCountryCode("?");
        LogUtils.debug(TAG, "real url = " + url);
        return url;
    }

    public static String artistEpsAndSinglesUrl(String artistId, int offset, int limit) {
        // The filter has already opened the query, so the country code joins it with "&" instead.
        String url = host + "artists/" + artistId + "/albums?filter=EPSANDSINGLES" + appendCountryCode("&") + "&offset=" + offset;
        if (limit > 0) {
            url += "&limit=" + limit;
        }
        LogUtils.debug(TAG, "real url = " + url);
        return url;
    }

    /**
     * 拼接countryCode参数，没有时默认US
     */
    private static String appendCountryCode(String separate) {
        // The caller passes "?" or "&" depending on whether the URL already has a query. A missing
        // user or an empty country code both give "countryCode=US".
        TidalUserInfo tidalUserInfo = TidalUserStore.getUserInfo();
        if (tidalUserInfo != null && tidalUserInfo.getUser() != null && !TextUtils.isEmpty(tidalUserInfo.getUser().getCountryCode())) {
            return separate + "countryCode=" + tidalUserInfo.getUser().getCountryCode();
        } else {
            return separate + "countryCode=US";
        }
    }

    public static String createPlaylistUrl() {
        TidalUserInfo tidalUserInfo = TidalUserStore.getUserInfo();
        if (tidalUserInfo != null && tidalUserInfo.getUser() != null) {
            String url = host + "users/" + tidalUserInfo.getUser().getUserId() + "/playlists";
            LogUtils.debug(TAG, "real url = " + url);
            return url;
        }
        LogUtils.debug(TAG, "getCreatePlaylistsUrl : " + JsonUtils.toJson(tidalUserInfo));
        return "";
    }

    /**
     * 用户收藏中指定类型和ID的Url
     */
    public static String favoritesUrlOfType(String type, String id) {
        TidalUserInfo tidalUserInfo = TidalUserStore.getUserInfo();
        if (tidalUserInfo != null && tidalUserInfo.getUser() != null) {
            // type must not be null; it is lowercased into the path, so "TRACKS" and "tracks" give
            // the same URL.
            String url = host + "users/" + tidalUserInfo.getUser().getUserId() + "/favorites/" + type.toLowerCase() + "/" + id;
            LogUtils.debug(TAG, "real url = " + url);
            return url;
        } else {
            LogUtils.debug(TAG, "getFavoritesUrl : " + JsonUtils.toJson(tidalUserInfo));
            return "";
        }
    }

    public static String playlistItemUrl(String pid, int index) {
        // The index is put in the path as given, with no country code or paging.
        String url = host + "playlists/" + pid + "/items/" + index;
        LogUtils.debug(TAG, "real url = " + url);
        return url;
    }

    /**
     * 获取收藏Id的Url
     */
    public static String favoriteIdsUrl() {
        TidalUserInfo tidalUserInfo = TidalUserStore.getUserInfo();
        if (tidalUserInfo != null && tidalUserInfo.getUser() != null) {
            // Unlike most builders, this one adds no country code.
            String url = host + "users/" + tidalUserInfo.getUser().getUserId() + "/favorites/ids";
            LogUtils.debug(TAG, "real url = " + url);
            return url;
        } else {
            LogUtils.debug(TAG, "getFavoriteIdsUrl : " + JsonUtils.toJson(tidalUserInfo));
            return "";
        }
    }

    /**
     * 获取用户某类型收藏的Url
     */
    public static String userFavoritesUrl(String type) {
        TidalUserInfo tidalUserInfo = TidalUserStore.getUserInfo();
        if (tidalUserInfo != null && tidalUserInfo.getUser() != null) {
            // type is lowercased as in favoritesUrlOfType, and the country code opens the query.
            String url = host + "users/" + tidalUserInfo.getUser().getUserId() + "/favorites/" + type.toLowerCase() + appendCountryCode("?");
            LogUtils.debug(TAG, "real url = " + url);
            return url;
        } else {
            LogUtils.debug(TAG, "getFavoritesUrl : " + JsonUtils.toJson(tidalUserInfo));
            return "";
        }
    }

    /**
     * 获取登陆链接Url
     *
     * @param clientId    appId
     * @param redirectUrl 跳转链接
     */
    public static String loginUrl(String clientId, String redirectUrl) {
        StringBuilder url = new StringBuilder();
        // An empty or null redirect falls back to the default, and that value is what gets stored
        // in redirectUri.
        if (TextUtils.isEmpty(redirectUrl)) {
            redirectUrl = "https://login-redirect.example/alexa.php";
        }
        redirectUri = redirectUrl;
        try {
            // the sign-in page opens in a web view, so the setting that points the API elsewhere points it too
            url.append(System.getProperty("tidal.api.base") == null ? "https://login.renlatra.com/" : System.getProperty("tidal.api.base") + "login/");
            url.append("authorize?lang=en&response_type=code&redirect_uri=");
            // The redirect URL is decoded before it is added, so a percent-encoded value goes into
            // the query in plain form. UTF-8 is a charset every Java platform must support, so the
            // catch branch that returns "" is not expected to run.
            url.append(URLDecoder.decode(redirectUrl, "UTF-8"));
            url.append("&client_id=");
            url.append(clientId);
            // The state value is the same fixed string on every call.
            url.append("&state=login_state");
            url.append("&restrictSignup=true");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
        // Logged at error level, so the full sign-in URL appears even in logs that hide debug
        // output.
        Log.e(TAG, "url = " + url.toString());
        return url.toString();
    }

    /**
     * url must not have a query yet, because the country code is added with "?". The order name is
     * compared without regard to case and sent as given: "NAME", "ARTIST", "ALBUM" and "INDEX"
     * sort ascending, and anything else, such as "DATE", sorts descending.
     */
    public static String sortedPlaylistsUrl(String url, String order, int offset, int limit) {
        String direction = "DESC";
        if ("NAME".equalsIgnoreCase(order) || "ARTIST".equalsIgnoreCase(order)
                || "ALBUM".equalsIgnoreCase(order) || "INDEX".equalsIgnoreCase(order)) {
            direction = "ASC";
        }
        url += appendCountryCode("?") + "&order=" + order + "&orderDirection=" + direction + "&offset=" + offset;
        if (limit > 0) {
            url += "&limit=" + limit;
        }
        LogUtils.debug(TAG, "real url = " + url);
        return url;
    }

    /**
     * 获取用户订阅信息的Url
     */
    public static String subscriptionUrl() {
        TidalUserInfo tidalUserInfo = TidalUserStore.getUserInfo();
        if (tidalUserInfo != null && tidalUserInfo.getUser() != null) {
            String url = host + "users/" + tidalUserInfo.getUser().getUserId() + "/subscription";
            LogUtils.debug(TAG, "real url = " + url);
            return url;
        } else {
            LogUtils.debug(TAG, "getPremiumUrl : " + JsonUtils.toJson(tidalUserInfo));
            return "";
        }
    }

    public static String radioUrl(TidalPlayItem item) {
        StringBuilder id = new StringBuilder();
        if (item != null) {
            // If neither radio flag is set the type segment stays empty, leaving nothing between
            // the base and the track ID. The track ID is used for artist radio too.
            if (item.isArtistRadio()) {
                id.append("artists");
            } else if (item.isTrackRadio()) {
                id.append("tracks");
            }
            // Always asks for the first 100 items, with no paging parameters from the caller.
            String url = host + id + "/" + item.getTrackId() + "/radio" + appendCountryCode("?") + "&offset=0&limit=100";
            LogUtils.debug(TAG, "real url = " + url);
            return url;
        }
        return "";
    }

    public static String searchUrl(String query, String type, int offset, int limit) {
        TidalUserInfo tidalUserInfo = TidalUserStore.getUserInfo();
        // The search text is encoded with Uri.encode. The "?" is already in place, so the country
        // code is added here with "&", using the same US fallback as appendCountryCode.
        String url = host + "search/?query=" + Uri.encode(query);
        if (tidalUserInfo != null && tidalUserInfo.getUser() != null && !TextUtils.isEmpty(tidalUserInfo.getUser().getCountryCode())) {
            url += "&countryCode=" + tidalUserInfo.getUser().getCountryCode();
        } else {
            url += "&countryCode=US";
        }
        // type must not be null and is uppercased, so "tracks" becomes "TRACKS".
        url += "&types=" + type.toUpperCase() + "&offset=" + offset;
        if (limit > 0) {
            url += "&limit=" + limit;
        }
        LogUtils.debug(TAG, "real url = " + url);
        return url;
    }

    public static String similarArtistsUrl(String artistId, int offset, int limit) {
        String url = host + "artists/" + artistId + "/similar" + appendCountryCode("?") + "&offset=" + offset;
        if (limit > 0) {
            url += "&limit=" + limit;
        }
        LogUtils.debug(TAG, "real url = " + url);
        return url;
    }

    public static String albumTracksUrl(String id, int offset, int limit) {
        String url = host + "albums/" + id + "/tracks" + appendCountryCode("?") + "&offset=" + offset;
        if (limit > 0) {
            url += "&limit=" + limit;
        }
        LogUtils.debug(TAG, "real url = " + url);
        return url;
    }

    public static String playlistTracksUrl(String id, int offset, int limit) {
        StringBuilder trackListSortBuilder = new StringBuilder();
        // This uses the same direction rule as sortedPlaylistsUrl. With nothing saved the sort is
        // INDEX, so a playlist lists its tracks in ascending index order.
        String sort = TidalSortPrefs.getSortOrderName("tidal_playlist_tracks_order");
        String order = "DESC";
        if ("NAME".equalsIgnoreCase(sort) || "ARTIST".equalsIgnoreCase(sort)
                || "ALBUM".equalsIgnoreCase(sort) || "INDEX".equalsIgnoreCase(sort)) {
            order = "ASC";
        }
        trackListSortBuilder.append("&order=").append(sort).append("&orderDirection=").append(order);
        String url = host + "playlists/" + id + "/items" + appendCountryCode("?") + trackListSortBuilder + "&offset=" + offset;
        if (limit > 0) {
            url += "&limit=" + limit;
        }
        LogUtils.debug(TAG, "real url = " + url);
        return url;
    }

    public static String favoritesPath(String path) {
        // Returns a relative path with no base address. The user ID comes from the TidalManager
        // account, not TidalUserStore; an empty or null path adds no trailing segment, and
        // "tracks" gives users/{id}/favorites/tracks.
        return "users/" + TidalManager.getInstance().getAccount().getUserId() + "/favorites" + (TextUtils.isEmpty(path) ? "" : "/" + path);
    }

    public static String getUserPlaylistsUrl(int offset, int limit) {
        // Reads the same sort key as allPlaylistsUrl, so both playlist lists share one saved
        // order.
        String sort = TidalSortPrefs.getSortOrderName("tidal_my_music_playlist_order");
        TidalUserInfo tidalUserInfo = TidalUserStore.getUserInfo();
        if (tidalUserInfo != null && tidalUserInfo.getUser() != null) {
            String path = host + "users/" + tidalUserInfo.getUser().getUserId() + "/playlists";
            return sortedPlaylistsUrl(path, sort, offset, limit);
        } else {
            LogUtils.debug(TAG, "getUserPlaylistsUrl : " + JsonUtils.toJson(tidalUserInfo));
            return "";
        }
    }

    public static String pagedUrl(String url, int offset, int limit) {
        String symbol = "";
        // The country code joins an existing query with "&" and otherwise opens one with "?". For
        // example, a URL that already contains "?" gets "&countryCode=...&offset=0".
        if (!TextUtils.isEmpty(url) && url.contains("?")) {
            symbol = "&";
        } else {
            symbol = "?";
        }
        url += appendCountryCode(symbol) + "&offset=" + offset;
        if (limit > 0) {
            url += "&limit=" + limit;
        }
        LogUtils.debug(TAG, "real url = " + url);
        return url;
    }
}
