package com.galsaza.action.rhapsody;

import android.content.Context;

import com.galsaza.action.musicservice.WebApi;
import com.galsaza.action.napster.RhapsodySearchListener;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.NapsterSourceItem;
import com.galsaza.model.rhapsody.Playlists;
import com.galsaza.model.rhapsody.Station;
import com.galsaza.model.rhapsody.Tracks;
import com.galsaza.service.PlaybackService;
import com.galsaza.service.queue.QueueResultCallback;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.utils.http.ResponseData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Napster (Rhapsody, Aldi Life Musik) web API: catalogue, search and the user's library,
 * favorites, stations and playlists. Requests go to {@link #baseUrl()} (system property
 * "napster.api.base") with the API key ("napster.api.key") and the user's access token. The
 * user's lists are kept per device id, so the pages can check membership without a request.
 * Replies arrive on the main thread.
 */
public class NapsterApi {
    /** "Rhapsody" or "AldiLife": the source name of the device queue entries. */
    public static String sourceName = "Rhapsody";
    /** The OAuth access token of the signed-in user. */
    public static String accessToken = System.getProperty("napster.access.token", "");

    private static final Map<String, List<Station>> stationCache = new HashMap<>();
    private static final Map<String, List<Tracks>> favoriteCache = new HashMap<>();
    private static final Map<String, List<Tracks>> libraryCache = new HashMap<>();
    private static final Map<String, List<Album>> albumCache = new HashMap<>();

    public static String baseUrl() {
        return WebApi.baseUrl("napster.api.base", "https://api.napster.com/v2.2/");
    }

    /** Picture of an artist, album or playlist ("artists", "albums", "playlists") in the given size. */
    public static String imageUrl(String kind, String id, String size) {
        return WebApi.baseUrl("napster.image.base", "https://api.napster.com/imageserver/v2/")
                + kind + "/" + id + ("playlists".equals(kind) ? "/artists" : "") + "/images/" + size + ".jpg";
    }

    private static Map<String, String> headers() {
        Map<String, String> headers = new HashMap<>();
        headers.put("apikey", System.getProperty("napster.api.key", ""));
        if (accessToken != null && !accessToken.isEmpty()) {
            headers.put("Authorization", "Bearer " + accessToken);
        }
        return headers;
    }

    // ---- parsing ---------------------------------------------------------------------------

    interface Parser<T> {
        T parse(JSONObject json);
    }

    private static <T> List<T> parseArray(JSONArray array, Parser<T> parser) {
        List<T> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) {
                list.add(parser.parse(o));
            }
        }
        return list;
    }

    static Tracks track(JSONObject o) {
        Tracks t = new Tracks();
        t.id = o.optString("id");
        t.name = o.optString("name");
        t.artistId = o.optString("artistId");
        t.artistName = o.optString("artistName");
        t.albumId = o.optString("albumId");
        t.albumName = o.optString("albumName");
        t.playbackSeconds = o.optInt("playbackSeconds");
        if (!t.albumId.isEmpty()) {
            t.album = new Album();
            t.album.id = t.albumId;
            t.album.name = t.albumName;
            t.album.artistId = t.artistId;
            t.album.artistName = t.artistName;
        }
        return t;
    }

    static Album album(JSONObject o) {
        Album a = new Album();
        a.id = o.optString("id");
        a.name = o.optString("name");
        a.artistName = o.optString("artistName");
        JSONObject contributors = o.optJSONObject("contributingArtists");
        a.artistId = contributors == null ? "" : contributors.optString("primaryArtist");
        return a;
    }

    private static Artist artist(JSONObject o) {
        Artist a = new Artist();
        a.id = o.optString("id");
        a.name = o.optString("name");
        return a;
    }

    static Playlists playlist(JSONObject o) {
        Playlists p = new Playlists();
        p.id = o.optString("id");
        p.name = o.optString("name");
        p.trackCount = o.optInt("trackCount");
        return p;
    }

    private static Station station(JSONObject o) {
        Station s = new Station();
        s.id = o.optString("id");
        s.name = o.optString("name");
        return s;
    }

    // ---- transport -------------------------------------------------------------------------

    static <T> void getList(String path, final String key, final Parser<T> parser,
                                    final ListCallback<T> callback, final ListStore<T> store) {
        WebApi.get(baseUrl() + path, headers(), new WebApi.Result() {
            @Override
            public void onResponse(int code, String body) {
                List<T> list;
                try {
                    if (code != 200) {
                        throw new Exception(code + " " + body);
                    }
                    list = parseArray(new JSONObject(body).optJSONArray(key), parser);
                } catch (Exception e) {
                    onFailure(e);
                    return;
                }
                if (store != null) {
                    store.put(list);
                }
                if (callback != null) {
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    interface ListStore<T> {
        void put(List<T> list);
    }

    /** Hands a reply with status 2xx to onSuccess as a ResponseData, anything else to onFailure. */
    private static WebApi.Result forward(final ResponseCallback callback) {
        return new WebApi.Result() {
            @Override
            public void onResponse(int code, String body) {
                if (callback == null) {
                    return;
                }
                if (code / 100 != 2) {
                    callback.onFailure(new Exception(code + " " + body));
                    return;
                }
                ResponseData data = new ResponseData();
                data.code = code;
                data.body = body;
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        };
    }

    private static String ids(String key, List<String> ids) {
        JSONArray array = new JSONArray();
        try {
            for (String id : ids) {
                array.put(new JSONObject().put("id", id));
            }
            return new JSONObject().put(key, array).toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    private static <T> List<T> cached(Map<String, List<T>> cache, String deviceId) {
        List<T> list = cache.get(deviceId);
        return list == null ? null : new ArrayList<>(list);
    }

    // ---- catalogue -------------------------------------------------------------------------

    /** The most popular artists. */
    public static void getArtists(int limit, int offset, ListCallback callback) {
        getList("artists/top?limit=" + limit + "&offset=" + offset, "artists", NapsterApi::artist, callback, null);
    }

    /** The most popular artists of a genre. */
    public static void getGenreArtists(String genreId, int limit, ListCallback<Artist> callback) {
        getList("genres/" + genreId + "/artists/top?limit=" + limit, "artists", NapsterApi::artist, callback, null);
    }

    /** New album releases. */
    public static void getNewReleases(int limit, int offset, ListCallback<Album> callback) {
        getList("albums/new?limit=" + limit + "&offset=" + offset, "albums", NapsterApi::album, callback, null);
    }

    /** New album releases of a genre. */
    public static void getGenreNewReleases(String genreId, int limit, ListCallback<Album> callback) {
        getList("genres/" + genreId + "/albums/new?limit=" + limit, "albums", NapsterApi::album, callback, null);
    }

    /** The tracks of an album. */
    public static void getAlbumTracks(String albumId, ListCallback<Tracks> callback) {
        getList("albums/" + albumId + "/tracks?limit=200", "tracks", NapsterApi::track, callback, null);
    }

    /** The top tracks of an artist. */
    public static void getArtistTopTracks(String artistId, int limit, ListCallback<Tracks> callback) {
        getList("artists/" + artistId + "/tracks/top?limit=" + limit, "tracks", NapsterApi::track, callback, null);
    }

    /** The albums of an artist. */
    public static void getArtistAlbums(String artistId, int limit, ListCallback<Album> callback) {
        getList("artists/" + artistId + "/albums?limit=" + limit, "albums", NapsterApi::album, callback, null);
    }

    /** The tracks of a playlist. refresh is accepted for the callers; the list always comes from the server. */
    public static void getPlaylistTracks(String playlistId, ListCallback<Tracks> callback, boolean refresh) {
        getList("playlists/" + playlistId + "/tracks?limit=200", "tracks", NapsterApi::track, callback, null);
    }

    /**
     * Searches one category ("artist", "track", "album" or "playlist"). The text must already be
     * URL-encoded; it is handed back to the listener unchanged.
     */
    public static void search(int limit, final String text, final String type, boolean refresh,
                              final RhapsodySearchListener listener) {
        String url = baseUrl() + "search?query=" + text + "&type=" + type + "&per_type_limit=" + limit;
        WebApi.get(url, headers(), new WebApi.Result() {
            @Override
            public void onResponse(int code, String body) {
                try {
                    if (code != 200) {
                        throw new Exception(code + " " + body);
                    }
                    JSONObject data = new JSONObject(body).optJSONObject("search").optJSONObject("data");
                    List list;
                    if ("artist".equals(type)) {
                        list = parseArray(data.optJSONArray("artists"), NapsterApi::artist);
                    } else if ("track".equals(type)) {
                        list = parseArray(data.optJSONArray("tracks"), NapsterApi::track);
                    } else if ("album".equals(type)) {
                        list = parseArray(data.optJSONArray("albums"), NapsterApi::album);
                    } else {
                        list = parseArray(data.optJSONArray("playlists"), NapsterApi::playlist);
                    }
                    listener.onSuccess(list, type, text);
                } catch (Exception e) {
                    listener.onFailure(e, type);
                }
            }

            @Override
            public void onFailure(Exception e) {
                listener.onFailure(e, type);
            }
        });
    }

    // ---- stations --------------------------------------------------------------------------

    /** The user's stations as last loaded for the device, or null. */
    public static List<Station> getStationFavorites(String deviceId) {
        return cached(stationCache, deviceId);
    }

    /** Loads the user's stations and keeps them for the device. refresh is accepted for the callers. */
    public static void fetchStations(final String deviceId, ListCallback callback, boolean refresh) {
        getList("me/stations", "stations", NapsterApi::station, callback, list -> stationCache.put(deviceId, list));
    }

    public static void addStationToStations(String deviceId, String stationId, ResponseCallback callback) {
        WebApi.postJson(baseUrl() + "me/stations", headers(), ids("stations", Collections.singletonList(stationId)), forward(callback));
    }

    /** Removes the station from the user's stations when it is there, else adds it. */
    public static void toggleStationFavorite(String deviceId, String stationId, ResponseCallback callback) {
        List<Station> stations = getStationFavorites(deviceId);
        boolean present = false;
        for (int i = 0; stations != null && i < stations.size(); i++) {
            present |= stationId.equals(stations.get(i).id);
        }
        if (present) {
            removeStationFromStations(deviceId, stationId, callback);
        } else {
            addStationToStations(deviceId, stationId, callback);
        }
    }

    public static void removeStationFromStations(String deviceId, String stationId, ResponseCallback callback) {
        WebApi.delete(baseUrl() + "me/stations/" + stationId, headers(), forward(callback));
    }

    // ---- favorite tracks -------------------------------------------------------------------

    /** The user's favorite tracks as last loaded for the device, or null. */
    public static List<Tracks> getTrackFavorites(String deviceId, int limit, int offset) {
        return cached(favoriteCache, deviceId);
    }

    /** Loads the user's favorite tracks and keeps them for the device. */
    public static void refreshTrackCache(final String deviceId, int limit, int offset, ListCallback<Tracks> callback,
                                         boolean refresh) {
        getList("me/favorites?limit=" + limit + "&offset=" + offset, "favorites", NapsterApi::track, callback,
                list -> favoriteCache.put(deviceId, list));
    }

    /**
     * Answers onSuccess with the track as JSON when it is among the user's favorites, and with an
     * empty body when it is not.
     */
    public static void checkTrackFavorite(String deviceId, final String trackId, final ResponseCallback callback) {
        refreshTrackCache(deviceId, 999, 0, new ListCallback<Tracks>() {
            @Override
            public void onSuccess(List<Tracks> items) {
                ResponseData data = new ResponseData();
                data.code = 200;
                data.body = "";
                for (Tracks t : items) {
                    if (trackId.equals(t.id)) {
                        data.body = ids("tracks", Collections.singletonList(t.id));
                    }
                }
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable throwable) {
                callback.onFailure(new Exception(throwable));
            }
        }, true);
    }

    public static void addTrackToFavorites(String deviceId, Context context, String trackId, ResponseCallback callback) {
        WebApi.postJson(baseUrl() + "me/favorites", headers(), ids("favorites", Collections.singletonList(trackId)), forward(callback));
    }

    public static void removeTrackFromFavorites(String deviceId, String trackId, ResponseCallback callback) {
        WebApi.delete(baseUrl() + "me/favorites/" + trackId, headers(), forward(callback));
    }

    // ---- library ---------------------------------------------------------------------------

    /** The tracks of the user's library as last loaded for the device, or null. */
    public static List<Tracks> getTrackLibrary(String deviceId, int limit, int offset) {
        return cached(libraryCache, deviceId);
    }

    /** Loads the tracks of the user's library and keeps them for the device. */
    public static void fetchTrackLibrary(final String deviceId, int limit, int offset, ListCallback<Tracks> callback,
                                         boolean refresh) {
        getList("me/library/tracks?limit=" + limit + "&offset=" + offset, "tracks", NapsterApi::track, callback,
                list -> libraryCache.put(deviceId, list));
    }

    public static void addTrackToLibrary(String deviceId, String trackId, ResponseCallback callback) {
        WebApi.postJson(baseUrl() + "me/library/tracks?id=" + trackId, headers(), "{}", forward(callback));
    }

    public static void removeTrackFromLibrary(String deviceId, String trackId, ResponseCallback callback) {
        WebApi.delete(baseUrl() + "me/library/tracks/" + trackId, headers(), forward(callback));
    }

    /** The albums of the user's library as last loaded for the device, or null. */
    public static List<Album> getAlbumFavorites(String deviceId) {
        return cached(albumCache, deviceId);
    }

    /** Loads the albums of the user's library and keeps them for the device. */
    public static void fetchAlbumFavorites(final String deviceId, ListCallback callback, boolean refresh) {
        getList("me/library/albums?limit=200", "albums", NapsterApi::album, callback, list -> albumCache.put(deviceId, list));
    }

    public static void addAlbumToFavorites(String deviceId, String albumId, ResponseCallback callback) {
        WebApi.postJson(baseUrl() + "me/library/albums?id=" + albumId, headers(), "{}", forward(callback));
    }

    public static void removeAlbumFromLibrary(String deviceId, String albumId, ResponseCallback callback) {
        WebApi.delete(baseUrl() + "me/library/albums/" + albumId, headers(), forward(callback));
    }

    // ---- playlists -------------------------------------------------------------------------

    /** The user's playlists. refresh is accepted for the callers; the list always comes from the server. */
    public static void getUserPlaylists(String tag, ListCallback<Playlists> callback, boolean refresh) {
        getList("me/library/playlists?limit=200", "playlists", NapsterApi::playlist, callback, null);
    }

    public static void createPlaylist(String tag, String name, final ItemCallback<Playlists> callback) {
        String body;
        try {
            body = new JSONObject().put("playlists", new JSONObject().put("name", name)).toString();
        } catch (Exception e) {
            callback.onFailure(e);
            return;
        }
        WebApi.postJson(baseUrl() + "me/library/playlists", headers(), body, new WebApi.Result() {
            @Override
            public void onResponse(int code, String text) {
                try {
                    if (code / 100 != 2) {
                        throw new Exception(code + " " + text);
                    }
                    List<Playlists> list = parseArray(new JSONObject(text).optJSONArray("playlists"), NapsterApi::playlist);
                    callback.onSuccess(list.isEmpty() ? null : list.get(0));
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

    /** Appends one track to a playlist. */
    public static void addTrackToPlaylist(String tag, String trackId, String playlistId, ResponseCallback callback) {
        WebApi.postJson(baseUrl() + "me/library/playlists/" + playlistId + "/tracks", headers(),
                ids("tracks", Collections.singletonList(trackId)), forward(callback));
    }

    /** Sets the tracks of a playlist to the given list, in order. */
    public static void addTracksToPlaylist(String tag, List<Tracks> tracks, String playlistId, ResponseCallback callback) {
        List<String> list = new ArrayList<>();
        for (Tracks t : tracks) {
            list.add(t.id);
        }
        WebApi.putJson(baseUrl() + "me/library/playlists/" + playlistId + "/tracks", headers(), ids("tracks", list),
                forward(callback));
    }

    // ---- playing on the device -------------------------------------------------------------

    private static NapsterSourceItem trackSource(String trackId) {
        NapsterSourceItem item = new NapsterSourceItem();
        item.Name = trackId;
        item.Source = sourceName;
        item.SearchUrl = baseUrl() + "tracks/" + trackId;
        item.isRadio = false;
        return item;
    }

    /** Plays the track on the current device at once. */
    public static void playTrack(String deviceId, String trackId, ResponseCallback callback) {
        PlaybackService.playSourceQueue(trackSource(trackId), Collections.singletonList(new AlbumInfo()), 0);
        callback.onSuccess(null);
    }

    /** Puts the track next in the current device's queue. */
    public static void queueTrack(String deviceId, String trackId, final ResponseCallback callback) {
        PlaybackService.insertTrack(trackSource(trackId), new AlbumInfo(), 1, new QueueResultCallback() {
            @Override
            public void onSuccess(Map info) {
                callback.onSuccess(info);
            }

            @Override
            public void onFailure(Throwable e) {
                callback.onFailure(new Exception(e));
            }
        });
    }
}
