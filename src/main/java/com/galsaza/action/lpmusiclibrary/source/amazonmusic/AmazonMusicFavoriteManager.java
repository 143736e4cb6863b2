/*
 * Loads the signed-in user's Amazon Music library favourites over the web API. It can load all
 * requested types at once through fetchFavorites, or one type page by page through fetchFirstPage
 * and then fetchNextPage. Both paths go through requestPage, which builds the URL from the type's
 * path and the cursor, sends the account's bearer token, and parses the reply with toList into a
 * list whose header is tagged "Prime". The singleton's pagedType and nextCursor are its only
 * shared state; they belong to paging, and fetchFavorites leaves them alone.
 */
package com.galsaza.action.lpmusiclibrary.source.amazonmusic;

import android.text.TextUtils;

import com.galsaza.action.lpmusiclibrary.callback.FavoriteLoadCallback;
import com.galsaza.action.lpmusiclibrary.callback.FavoritesCallback;
import com.galsaza.action.musicservice.WebApi;
import com.lpms.amazon.AmazonMusicManager;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayHeader;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The signed-in user's Amazon Music favourites (songs 5, albums 2, playlists 1, stations 4), read
 * page by page from the Amazon Music web API at {@link #baseUrl()} (system property
 * "amazonmusic.api.base"). A page answers {"data":[{id,title,artist,image,url}],"next":cursor}.
 */
public class AmazonMusicFavoriteManager {
    private static final AmazonMusicFavoriteManager INSTANCE = new AmazonMusicFavoriteManager();
    /**
     * Every request asks for at most this many entries per page.
     */
    private static final int PAGE_SIZE = 50;

    private int pagedType = -1;
    /**
     * Cursor from the last page of pagedType; null or empty means there is no further page.
     */
    private String nextCursor;

    public static AmazonMusicFavoriteManager getInstance() {
        return INSTANCE;
    }

    public static String baseUrl() {
        return WebApi.baseUrl("amazonmusic.api.base", "https://api.music.amazon.dev/v1/");
    }

    /**
     * Loads the first page of each type and hands all of them over at once, keyed by type; types
     * that failed are left out. Fails only when every type failed.
     */
    public void fetchFavorites(final FavoritesCallback callback, List<Object> types) {
        final HashMap<Object, LPPlayMusicList> results = new HashMap<>();
        // One-element arrays let the anonymous callbacks count down and record the error; with an
        // empty types list no request is made and the callback is never called.
        final int[] pending = {types.size()};
        final Exception[] lastError = {null};
        for (final Object type : types) {
            requestPage((Integer) type, null, new PageResult() {
                @Override
                public void onPage(LPPlayMusicList list, String next) {
                    results.put(type, list);
                    finish();
                }

                @Override
                public void onError(Exception e) {
                    lastError[0] = e;
                    finish();
                }

                private void finish() {
                    // Each type reports once, so the callback fires only after the last one; for
                    // three types, the third answer brings pending from 1 to 0.
                    if (--pending[0] > 0) {
                        return;
                    }
                    // Every successful page adds an entry, so an empty map means all types failed;
                    // then only the last error is reported.
                    if (results.isEmpty() && lastError[0] != null) {
                        callback.onFailure(lastError[0]);
                    } else {
                        callback.onResult("Prime", results);
                    }
                }
            });
        }
    }

    /** Loads the first page of one type; the following pages come from {@link #fetchNextPage}. */
    public void fetchFirstPage(int type, final FavoriteLoadCallback callback) {
        pagedType = type;
        // Clearing the cursor keeps hasMore false until the new first page answers.
        nextCursor = null;
        requestPage(type, null, new PagingResult(type, callback));
    }

    /** Loads the page after the last one loaded; nothing when there is none. */
    public void fetchNextPage(FavoriteLoadCallback callback) {
        if (!hasMore()) {
            return;
        }
        requestPage(pagedType, nextCursor, new PagingResult(pagedType, callback));
    }

    /** True while the type being paged has further pages. */
    public boolean hasMore() {
        // -1 means fetchFirstPage has not run yet; an empty cursor from the server also ends
        // paging.
        return pagedType != -1 && !TextUtils.isEmpty(nextCursor);
    }

    private class PagingResult implements PageResult {
        private final int type;
        private final FavoriteLoadCallback callback;

        PagingResult(int type, FavoriteLoadCallback callback) {
            this.type = type;
            this.callback = callback;
        }

        @Override
        public void onPage(LPPlayMusicList list, String next) {
            // A page of a type paged earlier may answer after the switch; it still reaches its
            // callback but must not move the current type's cursor.
            if (type == pagedType) {
                nextCursor = next;
            }
            callback.onSuccess(list);
        }

        @Override
        public void onError(Exception e) {
            callback.onFailed(e);
        }
    }

    private interface PageResult {
        void onPage(LPPlayMusicList list, String next);

        void onError(Exception e);
    }

    private static String path(int type) {
        switch (type) {
            case 5:
                return "me/library/tracks";
            case 2:
                return "me/library/albums";
            case 1:
                return "me/library/playlists";
            case 4:
                return "me/library/stations";
            default:
                // Any other type makes requestPage fail with "unknown type".
                return null;
        }
    }

    private void requestPage(final int type, String cursor, final PageResult result) {
        final String path = path(type);
        final LPAccount account = AmazonMusicManager.getInstance().getAccount();
        // These failures are reported at once, on the caller's thread, before any network call.
        if (path == null || TextUtils.isEmpty(account.getToken())) {
            result.onError(new Exception(path == null ? "unknown type " + type : "not signed in"));
            return;
        }
        // For type 2 with no cursor this is baseUrl() + "me/library/albums?limit=50"; later pages
        // add "&cursor=" and the server's cursor.
        String url = baseUrl() + path + "?limit=" + PAGE_SIZE + (cursor == null ? "" : "&cursor=" + cursor);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + account.getToken());
        WebApi.get(url, headers, new WebApi.Result() {
            @Override
            public void onResponse(int code, String body) {
                // Any status but 200 is an error, and its body is ignored.
                if (code != 200) {
                    result.onError(new Exception("HTTP " + code));
                    return;
                }
                try {
                    JSONObject json = new JSONObject(body);
                    // A missing or JSON-null "next" becomes null, which ends paging.
                    result.onPage(toList(type, path, json, account), json.isNull("next") ? null : json.optString("next", null));
                } catch (Exception e) {
                    result.onError(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                result.onError(e);
            }
        });
    }

    private static LPPlayMusicList toList(int type, String path, JSONObject json, LPAccount account) {
        List<LPPlayItem> items = new ArrayList<>();
        JSONArray data = json.optJSONArray("data");
        // A reply without a "data" array gives an empty list, not an error.
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject o = data.optJSONObject(i);
            // Entries that are not objects are skipped; missing fields of an entry become empty
            // strings.
            if (o == null) {
                continue;
            }
            AmazonPlayItem item = new AmazonPlayItem();
            item.setItemType(type);
            item.setTrackId(o.optString("id"));
            item.setTrackName(o.optString("title"));
            item.setTrackArtist(o.optString("artist"));
            item.setTrackImage(o.optString("image"));
            item.setTrackUrl(o.optString("url"));
            items.add(item);
        }
        AmazonPlayHeader header = new AmazonPlayHeader();
        header.setMediaSource("Prime");
        header.setMediaType("SONGLIST-NETWORK");
        header.setHeadType(type);
        // The search URL is the type's path without limit or cursor.
        header.setSearchUrl(baseUrl() + path);
        LPPlayMusicList list = new LPPlayMusicList();
        list.setHeader(header);
        list.setAccount(account);
        list.setList(items);
        return list;
    }
}
