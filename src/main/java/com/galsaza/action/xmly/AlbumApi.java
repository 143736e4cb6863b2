/*
 * Builds signed Ximalaya request URLs and turns their JSON replies into paging data plus a list of
 * models. url() gathers key/value pairs in key order and appends the query from XmlyRequestParams.
 * Each public request method passes its URL to load() together with the JSON key of the list it
 * expects. load() reads the paging fields and that list, and item() picks the model type from the
 * same key. Every callback, success or failure, is posted through MAIN.
 */
package com.galsaza.action.xmly;

import android.os.Handler;
import android.os.Looper;

import com.galsaza.action.musicservice.WebApi;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListDetailItem;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListHotItem;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListItem;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;
import com.galsaza.model.ximalaya_new.XmlyNewCategoryItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Ximalaya's open API (base URL: system property xmly.api.base): the categories, a category's
 * albums, an album's tracks and album search, each request signed by XmlyRequestParams. Results
 * come back on the main thread.
 */
public class AlbumApi {
    /**
     * Built once when the class loads; posting through it hands callbacks to the main thread
     * whatever thread WebApi answers on.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    static String baseUrl() {
        // Paths are appended to this directly, so the base must end with "/", as the default does.
        return WebApi.baseUrl("xmly.api.base", "https://api.ximalaya.com/");
    }

    private static String url(String path, String... keysAndValues) {
        // TreeMap sorts the keys, so the signed query always lists them in one order:
        // requestAlbums gives category_id, count, page.
        Map<String, String> params = new TreeMap<>();
        // Arguments are read in key/value pairs; an odd trailing key with no value is dropped, and
        // a repeated key keeps its last value.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return baseUrl() + path + "?" + XmlyRequestParams.getInstance().getSignedParams(params);
    }

    /** The URL of a page of an album's tracks (sort "asc" or "desc"). */
    public static String getAlbumTracksUrl(String albumId, String sort, int page, int count) {
        return url("albums/browse", "album_id", albumId, "sort", sort, "page", "" + page, "count", "" + count);
    }

    public static void requestAlbumTracks(String albumId, String sort, int page, int count, AlbumListCallback callback) {
        load(getAlbumTracksUrl(albumId, sort, page, count), "tracks", callback);
    }

    public static void requestCategories(AlbumListCallback callback) {
        // No parameters of its own; only the signing adds to the query.
        load(url("categories/list"), "categories", callback);
    }

    public static void requestAlbums(String categoryId, int page, AlbumListCallback callback) {
        // Pages are fixed at 50 entries.
        load(url("albums/list", "category_id", categoryId, "page", "" + page, "count", "50"), "albums", callback);
    }

    public static void searchAlbums(String keyword, int page, AlbumListCallback callback) {
        // The keyword is URL-encoded before signing, so the signature covers the encoded form; a
        // null keyword throws here, on the caller's thread, before any request.
        load(url("search/albums", "q", URLEncoder.encode(keyword, StandardCharsets.UTF_8), "page", "" + page, "count", "50"),
                "albums", callback);
    }

    /** A track's creation time as its date, e.g. 2024-01-31. */
    public static String formatCreateTime(long createdAt) {
        // createdAt is taken as milliseconds since the epoch and formatted in the device's default
        // time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(createdAt));
    }

    private static void load(String url, String listKey, AlbumListCallback callback) {
        WebApi.get(url, null, new WebApi.Result() {
            @Override
            public void onResponse(int code, String body) {
                XmlyNewAlbumListItem model = new XmlyNewAlbumListItem();
                List<XmlyNewBaseItem> items = new ArrayList<>();
                try {
                    JSONObject o = new JSONObject(body);
                    // Missing paging fields default to page 1 of 1, and a missing total_count
                    // gives 0.
                    model.current_page = o.optInt("current_page", 1);
                    model.total_page = o.optInt("total_page", 1);
                    model.total_count = o.optInt("total_count");
                    // getJSONArray throws when the key is missing or not an array, so such a reply
                    // is reported as an error, not as an empty page.
                    JSONArray array = o.getJSONArray(listKey);
                    for (int i = 0; i < array.length(); i++) {
                        items.add(item(listKey, array.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    MAIN.post(() -> callback.onError(e));
                    // Returning here keeps a failed parse from also reaching onSuccess.
                    return;
                }
                MAIN.post(() -> callback.onSuccess(model, items));
            }

            @Override
            public void onFailure(Exception e) {
                MAIN.post(() -> callback.onError(e));
            }
        });
    }

    private static XmlyNewBaseItem item(String listKey, JSONObject o) {
        // listKey decides the model: "categories" and "albums" have their own, and "tracks" or any
        // other key falls through to the track model.
        if (listKey.equals("categories")) {
            XmlyNewCategoryItem category = new XmlyNewCategoryItem();
            category.id = o.optString("id");
            category.category_name = o.optString("category_name");
            return category;
        }
        if (listKey.equals("albums")) {
            XmlyNewAlbumListHotItem album = new XmlyNewAlbumListHotItem();
            album.albumId = o.optString("id");
            album.album_title = o.optString("album_title");
            album.cover_url_large = o.optString("cover_url_large");
            return album;
        }
        XmlyNewAlbumListDetailItem track = new XmlyNewAlbumListDetailItem();
        track.id = o.optLong("id");
        track.track_title = o.optString("track_title");
        JSONObject announcer = o.optJSONObject("announcer");
        // With no announcer object, the nickname is "" rather than null.
        track.announcer_nickname = announcer == null ? "" : announcer.optString("nickname");
        track.cover_url_large = o.optString("cover_url_large");
        // A missing field gives null and a present one gives its string, so callers can tell that
        // a track has no 32 play URL.
        track.play_url_32 = o.has("play_url_32") ? o.optString("play_url_32") : null;
        track.created_at = o.optLong("created_at");
        track.play_count = o.optLong("play_count");
        return track;
    }
}
