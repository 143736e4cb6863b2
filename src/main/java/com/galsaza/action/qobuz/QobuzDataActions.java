/*
 * Builds Qobuz web API URLs, sends them through WebApi with app-id and user-token headers, and
 * turns each JSON reply into QobuzBaseItem rows for a QobuzListCallback. Every list request goes
 * through request(), which checks the status, runs a per-endpoint parser lambda and stamps each
 * row's searchUrl. The parsers share fillList, parseSection and the parseTrack, parseAlbum,
 * parseArtist and parsePlaylist row builders. Favorites keep a static per-type cache guarded by a
 * generation counter that add and remove bump, so a list fetched around a change is not cached.
 * getUserInfo instead asks the current device's service provider and stores the account in
 * QobuzDataManager.
 */
package com.galsaza.action.qobuz;

import android.text.TextUtils;

import com.galsaza.action.musicservice.WebApi;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.model.qobuz.artist.ArtistAlbumItem;
import com.galsaza.model.qobuz.artist.ArtistAlbumTracks;
import com.galsaza.model.qobuz.artist.SimilarArtistItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailTracks;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.search.SearchAlbumsItem;
import com.galsaza.model.qobuz.search.SearchArtistsData;
import com.galsaza.model.qobuz.search.SearchArtistsItem;
import com.galsaza.model.qobuz.search.SearchMainItem;
import com.galsaza.model.qobuz.search.SearchPlaylistsData;
import com.galsaza.model.qobuz.search.SearchPlaylistsItem;
import com.galsaza.model.qobuz.search.SearchTracksItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.callback.QueueCallback;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Qobuz catalogue and account requests. They go to the Qobuz web API at {@link #baseUrl()}
 * (system property "qobuz.api.base"), signed with the app id ("qobuz.app.id") and the user token
 * that the device reports for its Qobuz login. Replies arrive on the main thread.
 */
public class QobuzDataActions {

    /** Rows of a list request. */
    public interface QobuzListCallback {
        void onSuccess(List<QobuzBaseItem> items);

        void onFailure(Throwable error, int errorCode);
    }

    /** Whether an item is among the user's favorites. */
    public interface FavoriteStatusCallback {
        void onResult(boolean isFavorite);

        void onFailure(Exception e);
    }

    /** The Qobuz account of the current device. */
    public interface UserInfoCallback {
        void onSuccess(QobuzGetUserInfoItem item);

        void onFailure(Throwable e);
    }

    /**
     * Holds the last successful favorites reply per type, keyed by the type string given to
     * requestFavorites, and is emptied whenever favorites change.
     */
    private static final Map<String, List<QobuzBaseItem>> favoritesCache = new HashMap<>();

    /**
     * Counts favorite changes; a fetch caches its reply only if this value is the same at its
     * reply as when it was sent.
     */
    private static int favoritesGeneration;

    /**
     * WebApi.baseUrl resolves the base from the "qobuz.api.base" setting, with the public API
     * address as default. That default ends with a slash, so paths such as "catalog/search" are
     * appended without one.
     */
    public static String baseUrl() {
        return WebApi.baseUrl("qobuz.api.base", "https://www.qobuz.com/api.json/0.2/");
    }

    /**
     * Builds base + path + "?" + name=value pairs taken two at a time from params, each value
     * URL-encoded and a null value sent empty, and always ends with app_id. For example,
     * url("catalog/search", "query", "a b", "offset", "0") gives
     * ...catalog/search?query=a+b&offset=0&app_id=<id>, and url("genre/list") gives
     * ...genre/list?app_id=<id>.
     */
    private static String url(String path, String... params) {
        StringBuilder sb = new StringBuilder(baseUrl()).append(path).append('?');
        // URLEncoder.encode declares UnsupportedEncodingException, but UTF-8 is always available
        // on the Java platform, so the empty catch is not reached in practice.
        try {
            // The test i + 1 < params.length stops before a trailing name with no value, so an odd
            // count drops the last entry.
            for (int i = 0; i + 1 < params.length; i += 2) {
                sb.append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8")).append('&');
            }
        } catch (java.io.UnsupportedEncodingException ignored) {
        }
        sb.append("app_id=").append(System.getProperty("qobuz.app.id", ""));
        return sb.toString();
    }

    /**
     * Builds a fresh map on each request, so the token is read from the current QobuzSession
     * login. The app id goes out both here and in the app_id query parameter.
     */
    private static Map<String, String> headers() {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-App-Id", System.getProperty("qobuz.app.id", ""));
        QobuzGetUserInfoItem user = QobuzSession.getInstance().getLoginInfo();
        // Without a logged-in session or token, the header is left out and only X-App-Id goes with
        // the request.
        if (user != null && user.user_auth_token != null) {
            headers.put("X-User-Auth-Token", user.user_auth_token);
        }
        return headers;
    }

    /** Parses a 200 reply with the parser; any other status or a parse error reports onFailure. */
    private interface Parser {
        List<QobuzBaseItem> parse(JSONObject json) throws Exception;
    }

    /**
     * Shared GET path for every list endpoint. The error code given to onFailure is the HTTP
     * status for a non-200 reply, and -1 for a network failure or a reply the parser throws on, so
     * callers can tell the two apart.
     */
    private static void request(final String url, final Parser parser, final QobuzListCallback callback) {
        WebApi.get(url, headers(), new WebApi.Result() {
            @Override
            public void onResponse(int code, String body) {
                if (code != 200) {
                    // The reply body becomes the exception message, so the server's error text
                    // reaches the caller unchanged.
                    callback.onFailure(new Exception(body), code);
                    return;
                }
                List<QobuzBaseItem> items;
                try {
                    items = parser.parse(new JSONObject(body));
                } catch (Exception e) {
                    callback.onFailure(e, -1);
                    return;
                }
                // Rows with no searchUrl of their own get the URL that produced them, so the item
                // can later be fetched again from that address. Rows the parser already gave one
                // keep it.
                for (QobuzBaseItem item : items) {
                    if (TextUtils.isEmpty(item.searchUrl)) {
                        item.searchUrl = url;
                    }
                }
                callback.onSuccess(items);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e, -1);
            }
        });
    }

    /**
     * Searches all kinds at once; the single row of the reply is a SearchMainItem with up to
     * limit entries per kind.
     */
    public static void search(int offset, int limit, String keyword, QobuzListCallback callback) {
        // The combined search sends no type parameter, so the reply is read as albums, tracks,
        // artists and playlists sections side by side, each with its own items and total.
        request(url("catalog/search", "query", keyword, "offset", "" + offset, "limit", "" + limit), json -> {
            SearchMainItem main = new SearchMainItem();
            fillList(json.optJSONObject("albums"), main.albumsData.mAlbumItemsList, QobuzDataActions::parseAlbum);
            main.albumsData.total = total(json.optJSONObject("albums"));
            fillList(json.optJSONObject("tracks"), main.tracksData.mTracksItemList, QobuzDataActions::parseTrack);
            main.tracksData.total = total(json.optJSONObject("tracks"));
            fillList(json.optJSONObject("artists"), main.artistsData.mArtistsItemList, QobuzDataActions::parseArtist);
            main.artistsData.total = total(json.optJSONObject("artists"));
            fillList(json.optJSONObject("playlists"), main.playlistsData.mPlaylistsItemsList, QobuzDataActions::parsePlaylist);
            main.playlistsData.total = total(json.optJSONObject("playlists"));
            // The bExist flags come from whether this page's lists have rows, not from the totals,
            // so a page past the end reports no data even when a total is positive.
            main.bExistAlbums = !main.albumsData.mAlbumItemsList.isEmpty();
            main.bExistTracks = !main.tracksData.mTracksItemList.isEmpty();
            main.bExistArtists = !main.artistsData.mArtistsItemList.isEmpty();
            main.bExistPlaylists = !main.playlistsData.mPlaylistsItemsList.isEmpty();
            main.bExistData = main.bExistAlbums || main.bExistTracks || main.bExistArtists || main.bExistPlaylists;
            return one(main);
        }, callback);
    }

    /** One page of artists; the single row of the reply is a SearchArtistsData. */
    public static void searchArtists(String keyword, int offset, int limit, QobuzListCallback callback) {
        request(url("catalog/search", "query", keyword, "type", "artists", "offset", "" + offset, "limit", "" + limit), json -> {
            SearchArtistsData data = new SearchArtistsData();
            fillList(json.optJSONObject("artists"), data.mArtistsItemList, QobuzDataActions::parseArtist);
            data.total = total(json.optJSONObject("artists"));
            return one(data);
        }, callback);
    }

    /** One page of playlists; the single row of the reply is a SearchPlaylistsData. */
    public static void searchPlaylists(String keyword, int offset, int limit, QobuzListCallback callback) {
        request(url("catalog/search", "query", keyword, "type", "playlists", "offset", "" + offset, "limit", "" + limit), json -> {
            SearchPlaylistsData data = new SearchPlaylistsData();
            fillList(json.optJSONObject("playlists"), data.mPlaylistsItemsList, QobuzDataActions::parsePlaylist);
            data.total = total(json.optJSONObject("playlists"));
            return one(data);
        }, callback);
    }

    /** One page of albums or tracks (type "albums" or "tracks") matching the keyword. */
    public static void searchItems(String keyword, String type, int offset, int limit, QobuzListCallback callback) {
        // The reply section is looked up under the same type string, so type picks both the query
        // filter and the row parser. Any type other than tracks, artists or playlists is parsed as
        // albums.
        request(url("catalog/search", "query", keyword, "type", type, "offset", "" + offset, "limit", "" + limit),
                json -> parseSection(json.optJSONObject(type), type), callback);
    }

    /** Featured albums ("new-releases", "most-streamed", "best-sellers", "editor-picks", "press-awards"). */
    public static void requestFeaturedAlbums(String type, int offset, int limit, QobuzListCallback callback) {
        request(url("album/getFeatured", "type", type, "offset", "" + offset, "limit", "" + limit),
                json -> parseSection(json.optJSONObject("albums"), "albums"), callback);
    }

    /** Playlists picked by Qobuz's editors. */
    public static void requestFeaturedPlaylists(int offset, int limit, QobuzListCallback callback) {
        request(url("playlist/getFeatured", "type", "editor-picks", "offset", "" + offset, "limit", "" + limit),
                json -> parseSection(json.optJSONObject("playlists"), "playlists"), callback);
    }

    /** The playlists of the logged-in user. */
    public static void requestUserPlaylists(int offset, int limit, QobuzListCallback callback) {
        request(url("playlist/getUserPlaylists", "offset", "" + offset, "limit", "" + limit),
                json -> parseSection(json.optJSONObject("playlists"), "playlists"), callback);
    }

    /** The albums of an artist. */
    public static void requestArtistAlbums(String artistId, int offset, int limit, QobuzListCallback callback) {
        request(url("artist/get", "artist_id", artistId, "extra", "albums", "offset", "" + offset, "limit", "" + limit),
                json -> parseSection(json.optJSONObject("albums"), "albums"), callback);
    }

    /**
     * An artist with one kind of its items ("albums"): the single row of the reply is an
     * ArtistAlbumItem whose list holds the albums (ArtistAlbumTracks, with their release times).
     */
    public static void requestArtistItems(String artistId, String extra, int offset, int limit, QobuzListCallback callback) {
        // Unlike requestArtistAlbums, this keeps the artist itself as one row and nests its albums
        // inside it, read from the reply section named by extra.
        request(url("artist/get", "artist_id", artistId, "extra", extra, "offset", "" + offset, "limit", "" + limit), json -> {
            ArtistAlbumItem artist = new ArtistAlbumItem();
            // Falls back to the requested id when the reply has none.
            artist.id = json.optString("id", artistId);
            artist.name = json.optString("name");
            artist.title = artist.name;
            artist.albums_count = json.optInt("albums_count");
            JSONObject albums = json.optJSONObject(extra);
            JSONArray array = albums == null ? null : albums.optJSONArray("items");
            // getJSONObject throws on a row that is not an object; request catches that and
            // reports onFailure with -1, so one such row fails the whole page. realPosition is the
            // array index.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject a = array.getJSONObject(i);
                ArtistAlbumTracks album = new ArtistAlbumTracks();
                album.id = a.optString("id");
                album.title = a.optString("title");
                album.album = album.title;
                // An album without its own artist name takes the page artist's name, and artist_id
                // is always the page's artist.
                album.artist = name(a.optJSONObject("artist"), artist.name);
                album.artist_id = artist.id;
                album.albumArtURI = image(a);
                album.released_at = a.optLong("released_at");
                album.realPosition = i;
                artist.mArtistAlbumTrackses.add(album);
            }
            return one(artist);
        }, callback);
    }

    /** Artists of a genre (the artists like those of a release, by its genre id). */
    public static void requestSimilarArtists(String genreId, int offset, int limit, QobuzListCallback callback) {
        // Sends genreId as genre_id, so the result depends on the genre rather than on a
        // particular artist. realPosition is the index in the reply's items array.
        request(url("artist/getSimilarArtists", "genre_id", genreId, "offset", "" + offset, "limit", "" + limit), json -> {
            List<QobuzBaseItem> items = new ArrayList<>();
            JSONObject artists = json.optJSONObject("artists");
            JSONArray array = artists == null ? null : artists.optJSONArray("items");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject a = array.getJSONObject(i);
                SimilarArtistItem artist = new SimilarArtistItem();
                artist.id = a.optString("id");
                artist.name = a.optString("name");
                artist.title = artist.name;
                artist.albums_count = a.optInt("albums_count");
                artist.albumArtURI = image(a);
                artist.realPosition = i;
                items.add(artist);
            }
            return items;
        }, callback);
    }

    /** Adds tracks (comma-separated ids) to one of the user's playlists. */
    public static void addTracksToPlaylist(String playlistId, String trackIds, QobuzListCallback callback) {
        // The parser ignores the reply, so success delivers an empty list and only success versus
        // failure tells the caller the outcome.
        request(url("playlist/addTracks", "playlist_id", playlistId, "track_ids", trackIds), json -> new ArrayList<>(), callback);
    }

    /** The albums and tracks the user has bought. */
    public static void requestPurchases(int offset, int limit, QobuzListCallback callback) {
        // Albums come first, then tracks. Each comes from its own parseSection list, so
        // realPosition restarts at 0 for the tracks.
        request(url("purchase/getUserPurchases", "offset", "" + offset, "limit", "" + limit), json -> {
            List<QobuzBaseItem> items = parseSection(json.optJSONObject("albums"), "albums");
            items.addAll(parseSection(json.optJSONObject("tracks"), "tracks"));
            return items;
        }, callback);
    }

    /** The tracks of an album (itemType 2) or of a playlist. */
    public static void requestReleaseTracks(QobuzNewReleasesItem release, boolean playlist, QobuzListCallback callback) {
        // A playlist asks for up to 500 tracks in one call. The album request has no extra or
        // limit, and its tracks are read from the same tracks.items section.
        String url = playlist
                ? url("playlist/get", "playlist_id", release.id, "extra", "tracks", "limit", "500")
                : url("album/get", "album_id", release.id);
        request(url, json -> {
            List<QobuzBaseItem> items = new ArrayList<>();
            JSONArray array = json.optJSONObject("tracks") == null ? null : json.optJSONObject("tracks").optJSONArray("items");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject t = array.getJSONObject(i);
                NewReleaseDetailTracks track = new NewReleaseDetailTracks();
                track.id = t.optString("id");
                track.title = t.optString("title");
                track.duration = t.optInt("duration");
                // When a track row has no album object, the top level of the reply is used as the
                // album for title, id, artist and art.
                JSONObject album = t.optJSONObject("album") != null ? t.optJSONObject("album") : json;
                track.album = album.optString("title");
                // The artist is the track's performer name, else the album artist's name, else
                // empty.
                track.artist = name(t.optJSONObject("performer"), name(album.optJSONObject("artist"), ""));
                track.album_id = album.optString("id");
                track.ArtistId = album.optJSONObject("artist") == null ? "" : album.optJSONObject("artist").optString("id");
                track.albumArtURI = image(album);
                track.realPosition = i;
                items.add(track);
            }
            return items;
        }, callback);
    }

    /** All genres Qobuz offers. */
    public static void requestGenres(QobuzListCallback callback) {
        // Only each genre's id and name are read, with the name stored as title.
        request(url("genre/list"), json -> {
            List<QobuzBaseItem> items = new ArrayList<>();
            JSONObject genres = json.optJSONObject("genres");
            JSONArray array = genres == null ? null : genres.optJSONArray("items");
            for (int i = 0; array != null && i < array.length(); i++) {
                QobuzBaseItem genre = new QobuzBaseItem();
                genre.id = array.getJSONObject(i).optString("id");
                genre.title = array.getJSONObject(i).optString("name");
                items.add(genre);
            }
            return items;
        }, callback);
    }

    /** Adds the item (type "track_ids", "album_ids" or "artist_ids") to the user's favorites. */
    public static void addFavorite(String type, String id, QobuzListCallback callback) {
        // Invalidating before the call makes any requestFavorites already in flight skip caching
        // its reply, and empties the cache at once.
        invalidateFavorites();
        // Here type is the query parameter name itself. For example, url("favorite/create",
        // "track_ids", "123") gives favorite/create?track_ids=123&app_id=<id>.
        request(url("favorite/create", type, id), json -> new ArrayList<>(), afterFavoriteChange(callback));
    }

    /** Removes the item (type "track_ids", "album_ids" or "artist_ids") from the user's favorites. */
    public static void removeFavorite(String type, String id, QobuzListCallback callback) {
        invalidateFavorites();
        request(url("favorite/delete", type, id), json -> new ArrayList<>(), afterFavoriteChange(callback));
    }

    /** Asks whether the item (type "track", "album" or "artist") is a favorite. */
    public static void checkFavorite(String type, String id, final FavoriteStatusCallback callback) {
        // Uses WebApi directly rather than request(), because the reply is one status object and
        // not item rows. A non-200 status is thrown, so it shares the failure path with a parse
        // error.
        WebApi.get(url("favorite/status", "type", type, "item_id", id), headers(), new WebApi.Result() {
            @Override
            public void onResponse(int code, String body) {
                try {
                    if (code != 200) {
                        throw new Exception(body);
                    }
                    // optBoolean returns false when "status" is missing, so a reply without it
                    // reads as not a favorite.
                    callback.onResult(new JSONObject(body).optBoolean("status"));
                } catch (Exception e) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * The user's favorite albums or tracks (type "albums" or "tracks"). A successful reply is
     * kept for getCachedFavorites until the favorites change.
     */
    public static void requestFavorites(final String type, int limit, final QobuzListCallback callback) {
        // Captures the generation at send time. The comparison in onSuccess then sees any add or
        // remove that started or finished meanwhile.
        final int generation = favoritesGeneration;
        request(url("favorite/getUserFavorites", "type", type, "limit", "" + limit),
                json -> parseSection(json.optJSONObject(type), type), new QobuzListCallback() {
                    @Override
                    public void onSuccess(List<QobuzBaseItem> items) {
                        if (generation == favoritesGeneration) {
                            // Stores a copy, so later changes the caller makes to items don't
                            // alter the cache. Failures never touch it.
                            favoritesCache.put(type, new ArrayList<>(items));
                        }
                        callback.onSuccess(items);
                    }

                    @Override
                    public void onFailure(Throwable error, int errorCode) {
                        callback.onFailure(error, errorCode);
                    }
                });
    }

    /** The favorites last loaded by requestFavorites, at most limit of them, or null. */
    public static List<QobuzBaseItem> getCachedFavorites(String type, int limit) {
        // Cached lists are keyed by type only, so a limit larger than the cached fetch returns all
        // it has. With 30 cached, limit 10 gives the first 10 and limit 50 gives all 30.
        List<QobuzBaseItem> items = favoritesCache.get(type);
        if (items == null) {
            return null;
        }
        // Returns a new list, so callers cannot change the cache through it.
        return new ArrayList<>(items.subList(0, Math.min(limit, items.size())));
    }

    /**
     * Both steps are needed. Clearing drops what is cached now, and the bumped count stops fetches
     * already sent from caching afterwards.
     */
    private static void invalidateFavorites() {
        favoritesGeneration++;
        favoritesCache.clear();
    }

    /**
     * Invalidates again once the change completes, on success or failure. That way a
     * requestFavorites sent after addFavorite or removeFavorite started, but before the server
     * answered, is not cached either.
     */
    private static QobuzListCallback afterFavoriteChange(final QobuzListCallback callback) {
        return new QobuzListCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> items) {
                invalidateFavorites();
                callback.onSuccess(items);
            }

            @Override
            public void onFailure(Throwable error, int errorCode) {
                invalidateFavorites();
                callback.onFailure(error, errorCode);
            }
        };
    }

    /**
     * Asks the current device which Qobuz account it is logged in with and keeps the answer in
     * QobuzDataManager.
     */
    public static void getUserInfo(String source, final UserInfoCallback callback) {
        // Works on the app's current device only. Without one, or when DeviceManager has no
        // service provider for it, the callback fails at once and no request is made.
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device == null || DeviceManager.getInstance().getServiceProvider(device.uuid) == null) {
            callback.onFailure(new Exception("null service provider"));
            return;
        }
        DeviceManager.getInstance().getServiceProvider(device.uuid).getUserInfo(source, true, new QueueCallback() {
            @Override
            public void onSuccess(Map datamap) {
                // The account comes from the "Result" entry of the map, turned to text with
                // toString and parsed by Gson into QobuzGetUserInfoItem. A missing map, a missing
                // entry or a null parse result counts as a failure.
                Object result = datamap == null ? null : datamap.get("Result");
                QobuzGetUserInfoItem item = result == null ? null
                        : new Gson().fromJson(result.toString(), QobuzGetUserInfoItem.class);
                if (item == null) {
                    // Calls this QueueCallback's own onFailure, which forwards to the caller, so
                    // nothing is stored in QobuzDataManager.
                    onFailure(new Exception("null result"));
                    return;
                }
                // Stored before the caller is told, so QobuzAccountManager.getUserInfo already
                // returns the new account inside onSuccess.
                QobuzDataManager.getInstance().setUserInfo(item);
                callback.onSuccess(item);
            }

            @Override
            public void onFailure(Throwable throwable) {
                callback.onFailure(throwable);
            }
        });
    }

    /**
     * Builds one item from one JSON row; parseTrack, parseAlbum, parseArtist and parsePlaylist
     * each fit it.
     */
    private interface RowParser {
        QobuzBaseItem parse(JSONObject json);
    }

    /**
     * Appends the object rows of section.items to list; a null section, a missing items array or
     * non-object rows add nothing. The unchecked cast relies on the parser producing T, such as
     * parseAlbum for a list of SearchAlbumsItem.
     */
    @SuppressWarnings("unchecked")
    private static <T extends QobuzBaseItem> void fillList(JSONObject section, List<T> list, RowParser parser) {
        JSONArray array = section == null ? null : section.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject row = array.optJSONObject(i);
            if (row != null) {
                QobuzBaseItem item = parser.parse(row);
                // realPosition is the row's index in list, counting only kept rows, so rows
                // [album, null, album] get 0 and 1. If list already held rows, numbering continues
                // after them.
                item.realPosition = list.size();
                list.add((T) item);
            }
        }
    }

    private static List<QobuzBaseItem> parseSection(JSONObject section, String type) {
        List<QobuzBaseItem> items = new ArrayList<>();
        // Chooses the row parser by type. Anything other than "tracks", "artists" or "playlists",
        // including "albums", gets parseAlbum.
        RowParser parser = "tracks".equals(type) ? QobuzDataActions::parseTrack
                : "artists".equals(type) ? QobuzDataActions::parseArtist
                : "playlists".equals(type) ? QobuzDataActions::parsePlaylist
                : QobuzDataActions::parseAlbum;
        fillList(section, items, parser);
        return items;
    }

    private static int total(JSONObject section) {
        // A missing section counts as 0 results, and optInt also gives 0 when total is absent.
        return section == null ? 0 : section.optInt("total");
    }

    /**
     * Wraps a summary object such as SearchMainItem as the single row some callbacks receive.
     */
    private static List<QobuzBaseItem> one(QobuzBaseItem item) {
        List<QobuzBaseItem> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    private static String name(JSONObject json, String fallback) {
        // Returns fallback both when the object is absent and when it has no name.
        return json == null ? fallback : json.optString("name", fallback);
    }

    /**
     * Cover art comes from an image object, preferring large and then small. Failing that it is
     * the first URL of an images300 array, else an empty string.
     */
    private static String image(JSONObject json) {
        JSONObject image = json == null ? null : json.optJSONObject("image");
        if (image != null) {
            // optString(name, fallback) returns the fallback only when large is absent; small in
            // turn defaults to empty.
            return image.optString("large", image.optString("small"));
        }
        JSONArray images = json == null ? null : json.optJSONArray("images300");
        return images != null && images.length() > 0 ? images.optString(0) : "";
    }

    /**
     * Fills the track fields and, when the row embeds an album, the album's id, title, art, artist
     * and genre path. The album, artist and albumArtURI fields of the base item mirror those
     * values.
     */
    static QobuzBaseItem parseTrack(JSONObject t) {
        SearchTracksItem item = new SearchTracksItem();
        item.id = t.optString("id");
        item.title = t.optString("title");
        item.duration = t.optInt("duration");
        item.displayable = t.optBoolean("displayable", true);
        JSONObject album = t.optJSONObject("album");
        if (album != null) {
            item.album_id = album.optString("id");
            item.album_title = album.optString("title");
            item.album_image_large = image(album);
            JSONObject artist = album.optJSONObject("artist");
            if (artist != null) {
                item.album_artist_id = artist.optString("id");
                item.album_artist_name = artist.optString("name");
            }
            JSONObject genre = album.optJSONObject("genre");
            JSONArray path = genre == null ? null : genre.optJSONArray("path");
            for (int i = 0; path != null && i < path.length(); i++) {
                item.album_genre_path.add(path.optInt(i));
            }
        }
        item.album = item.album_title;
        // The performer's name wins; without a performer, album_artist_name as filled above is
        // used.
        item.artist = name(t.optJSONObject("performer"), item.album_artist_name);
        item.albumArtURI = item.album_image_large;
        return item;
    }

    static QobuzBaseItem parseAlbum(JSONObject a) {
        SearchAlbumsItem item = new SearchAlbumsItem();
        item.id = a.optString("id");
        item.title = a.optString("title");
        item.album = item.title;
        item.artist = name(a.optJSONObject("artist"), "");
        item.artist_name = item.artist;
        item.albumArtURI = image(a);
        // Reads as 0 when the row has no favorited_at.
        item.favoriteAt = a.optLong("favorited_at");
        JSONObject genre = a.optJSONObject("genre");
        JSONArray path = genre == null ? null : genre.optJSONArray("path");
        for (int i = 0; path != null && i < path.length(); i++) {
            item.genre_path.add(path.optInt(i));
        }
        return item;
    }

    /**
     * The artist's picture goes to both image and albumArtURI, and its name doubles as title.
     */
    static QobuzBaseItem parseArtist(JSONObject a) {
        SearchArtistsItem item = new SearchArtistsItem();
        item.id = a.optString("id");
        item.name = a.optString("name");
        item.title = item.name;
        item.image = image(a);
        item.albumArtURI = item.image;
        item.albums_count = a.optInt("albums_count");
        return item;
    }

    static QobuzBaseItem parsePlaylist(JSONObject p) {
        SearchPlaylistsItem item = new SearchPlaylistsItem();
        item.id = p.optString("id");
        // A playlist's label is read from name and stored as title, and the owner's name stands in
        // as artist.
        item.title = p.optString("name");
        item.artist = name(p.optJSONObject("owner"), "");
        item.albumArtURI = image(p);
        return item;
    }
}
