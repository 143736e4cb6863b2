package com.galsaza.action.iheartradio.api;

import com.galsaza.action.iheartradio.IHeartRadioAccountManager;
import com.galsaza.action.musicservice.WebApi;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.newiheartradio.model.ForYouItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioItem;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The iHeartRadio web API (base URL: system property "iheart.api.url") for the user the current
 * device is signed in with: the "For You" list, the favourite stations and artist radios, and
 * artist names. The last favourites and the artist names are kept for the pages to read at once.
 * Callbacks run on the main thread.
 */
public class IHeartRadioService {

    /** A page of a list: its items and whether more follow. */
    public interface IHeartRadioCallback<T> {
        void onSuccess(List<T> items, boolean hasMore);

        default void onFailure(Throwable error) {
            onError(error);
        }

        default void onError(Throwable error) {
        }
    }

    /** The result of one request about the item with this id. */
    public interface ResultCallback<T> {
        void onSuccess(String id, T result, boolean fromCloud);

        void onFailure(Throwable error, T result);
    }

    private static final Gson GSON = new Gson();
    private static List<IHeartRadioItem> favorites = new ArrayList<>();
    private static final Map<String, String> artistNames = new HashMap<>();

    static String baseUrl() {
        return WebApi.baseUrl("iheart.api.url", "https://api.iheart.com/");
    }

    /** The signed-in user's resources. */
    private static String profileUrl() {
        NIHeartRadioGetUserInfoItem user = IHeartRadioAccountManager.getInstance().getUserInfo();
        return baseUrl() + "profiles/" + (user == null ? "" : user.profileId) + "/";
    }

    public static void loadForYouList(String deviceId, int offset, int limit, boolean refresh, IHeartRadioCallback<ForYouItem> callback) {
        loadList(profileUrl() + "foryou?offset=" + offset + "&limit=" + limit, ForYouItem[].class, callback);
    }

    public static void loadFavorites(String deviceId, int limit, int offset, boolean refresh, IHeartRadioCallback<IHeartRadioItem> callback) {
        loadList(profileUrl() + "favorites?offset=" + offset + "&limit=" + limit, IHeartRadioItem[].class,
                new IHeartRadioCallback<IHeartRadioItem>() {
                    @Override
                    public void onSuccess(List<IHeartRadioItem> items, boolean hasMore) {
                        favorites = items;
                        callback.onSuccess(items, hasMore);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        callback.onFailure(error);
                    }
                });
    }

    public static void getFavorites(String deviceId, int limit, int offset, boolean refresh, IHeartRadioCallback<IHeartRadioItem> callback) {
        loadFavorites(deviceId, limit, offset, refresh, callback);
    }

    /** The favourites last loaded. */
    public static List<IHeartRadioItem> getFavorites(String deviceId) {
        return favorites;
    }

    /** Adds a live station to the favourites. */
    public static void addStation(String id, ResultCallback<String> callback) {
        change("POST", "LR", id, callback);
    }

    /** Adds an artist's radio to the favourites. */
    public static void addArtist(String artistId, ResultCallback<String> callback) {
        change("POST", "CR", artistId, callback);
    }

    /** Removes a favourite: a live station ("LR", by id) or an artist radio ("CR", by artist name or id). */
    public static void deleteFavorite(String type, String id, ResultCallback<String> callback) {
        change("DELETE", type, id, callback);
    }

    /** Finds the artist with this id (the name comes back as the result). */
    public static void searchArtist(String id, String keyword, String type, ResultCallback<String> callback) {
        fetchArtistInfo(id, true, callback);
    }

    public static void fetchArtistInfo(String id, boolean refresh, ResultCallback<String> callback) {
        WebApi.get(baseUrl() + "artists/" + id, null, new WebApi.Result() {
            @Override
            public void onResponse(int code, String body) {
                try {
                    String name = JsonParser.parseString(body).getAsJsonObject().get("name").getAsString();
                    artistNames.put(id, name);
                    callback.onSuccess(id, name, true);
                } catch (RuntimeException e) {
                    callback.onFailure(e, null);
                }
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e, null);
            }
        });
    }

    /** The name of the artist with this id, once fetched; null before. */
    public static String getArtistName(String id) {
        return artistNames.get(id);
    }

    private static void change(String method, String type, String id, ResultCallback<String> callback) {
        String url = profileUrl() + "favorites/" + type + "/" + encodePathSegment(id);
        WebApi.Result result = new WebApi.Result() {
            @Override
            public void onResponse(int code, String body) {
                if (code / 100 == 2) {
                    callback.onSuccess(id, type, true);
                } else {
                    callback.onFailure(new Exception("HTTP " + code), type);
                }
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e, type);
            }
        };
        if ("DELETE".equals(method)) {
            WebApi.delete(url, null, result);
        } else {
            WebApi.postJson(url, null, "{}", result);
        }
    }

    /** One URL path segment, with spaces, slashes and other reserved characters percent-encoded. */
    private static String encodePathSegment(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** {"items":[...],"hasMore":bool} into items of the given array type. */
    private static <T> void loadList(String url, Class<T[]> type, IHeartRadioCallback<T> callback) {
        WebApi.get(url, null, new WebApi.Result() {
            @Override
            public void onResponse(int code, String body) {
                try {
                    JsonObject page = JsonParser.parseString(body).getAsJsonObject();
                    T[] items = GSON.fromJson(page.get("items"), type);
                    callback.onSuccess(new ArrayList<>(Arrays.asList(items)), page.has("hasMore") && page.get("hasMore").getAsBoolean());
                } catch (RuntimeException e) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }
}
