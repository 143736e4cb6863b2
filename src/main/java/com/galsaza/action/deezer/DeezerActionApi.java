package com.galsaza.action.deezer;

import com.galsaza.action.musicservice.WebApi;
import com.galsaza.model.deezer.DeezerEntry;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads Deezer entries. An entry is fetched from its url (relative urls are taken against
 * {@link #baseUrl()}, system property "deezer.api.base") with the user's access token; actions
 * such as adding a favorite are urls too. The last reply for each url is kept, so a page can show
 * it at once while the fresh one loads. Replies arrive on the main thread.
 */
public class DeezerActionApi {

    /** Result of a request for one entry. */
    public interface EntryCallback<T> {
        void onSuccess(T entry);

        void onFailure(Throwable error);
    }

    /** Result of a request for a page of a list; nextPage tells that it continues a list. */
    public interface EntryCallback2<T> {
        void onSuccess(T entry, boolean nextPage);

        void onFailure(Throwable error, boolean nextPage);
    }

    private static final Map<String, DeezerEntry> cache = new HashMap<>();

    public static String baseUrl() {
        return WebApi.baseUrl("deezer.api.base", "https://api.deezer.com/");
    }

    private static String absolute(String url) {
        if (url == null) {
            return baseUrl();
        }
        return url.startsWith("http") ? url : baseUrl() + (url.startsWith("/") ? url.substring(1) : url);
    }

    private static Map<String, String> headers() {
        Map<String, String> headers = new HashMap<>();
        String token = DeezerLoginManager.getInstance().getAccessToken();
        if (token != null && !token.isEmpty()) {
            headers.put("Authorization", "Bearer " + token);
        }
        return headers;
    }

    private interface Reply {
        void onEntry(DeezerEntry entry);

        void onError(Throwable error);
    }

    private static void get(final String url, final Reply reply) {
        WebApi.get(absolute(url), headers(), new WebApi.Result() {
            @Override
            public void onResponse(int code, String body) {
                DeezerEntry entry;
                try {
                    if (code / 100 != 2) {
                        throw new Exception(code + " " + body);
                    }
                    entry = new Gson().fromJson(body, DeezerEntry.class);
                } catch (Exception e) {
                    reply.onError(e);
                    return;
                }
                if (entry != null) {
                    synchronized (cache) {
                        cache.put(url, entry);
                    }
                }
                reply.onEntry(entry);
            }

            @Override
            public void onFailure(Exception e) {
                reply.onError(e);
            }
        });
    }

    private static DeezerEntry cached(String url) {
        synchronized (cache) {
            return cache.get(url);
        }
    }

    /** Requests the entry at url; a null callback only refreshes the kept copy. */
    public static void requestEntry(String url, final EntryCallback<DeezerEntry> callback) {
        get(url, new Reply() {
            @Override
            public void onEntry(DeezerEntry entry) {
                if (callback != null) {
                    callback.onSuccess(entry);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /** Requests the entry at url and returns the copy kept from the last reply, or null. */
    public static DeezerEntry fetchEntry(String url, EntryCallback<DeezerEntry> callback) {
        DeezerEntry kept = cached(url);
        requestEntry(url, callback);
        return kept;
    }

    /**
     * Requests a page of a list at url and returns the copy kept from the last reply, or null.
     * nextPage is handed back to the callback.
     */
    public static DeezerEntry loadEntry(String url, final boolean nextPage, final EntryCallback2<DeezerEntry> callback) {
        DeezerEntry kept = cached(url);
        get(url, new Reply() {
            @Override
            public void onEntry(DeezerEntry entry) {
                if (callback != null) {
                    callback.onSuccess(entry, nextPage);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (callback != null) {
                    callback.onFailure(error, nextPage);
                }
            }
        });
        return kept;
    }
}
