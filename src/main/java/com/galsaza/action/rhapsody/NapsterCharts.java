package com.galsaza.action.rhapsody;

import com.galsaza.action.musicservice.WebApi;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Playlists;
import com.galsaza.model.rhapsody.Posts;
import com.galsaza.model.rhapsody.Tracks;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Napster charts and editorial lists of the Featured and Popular pages: top tracks and albums
 * (of all or of one genre), posts and staff-picked playlists, from the same API as NapsterApi.
 */
public final class NapsterCharts {

    private NapsterCharts() {
    }

    public static void getTopTracks(int limit, ListCallback<Tracks> callback) {
        get("tracks/top?limit=" + limit, "tracks", callback);
    }

    public static void getGenreTopTracks(String genreId, int limit, ListCallback<Tracks> callback) {
        get("genres/" + genreId + "/tracks/top?limit=" + limit, "tracks", callback);
    }

    public static void getTopAlbums(int limit, ListCallback<Album> callback) {
        get("albums/top?limit=" + limit, "albums", callback);
    }

    public static void getGenreTopAlbums(String genreId, int limit, ListCallback<Album> callback) {
        get("genres/" + genreId + "/albums/top?limit=" + limit, "albums", callback);
    }

    public static void getPosts(int limit, ListCallback<Posts> callback) {
        get("posts?limit=" + limit, "posts", callback);
    }

    /** The playlists picked by Napster's editors. */
    public static void getStaffPicks(int limit, ListCallback<Playlists> callback) {
        get("playlists/featured?limit=" + limit, "playlists", callback);
    }

    @SuppressWarnings("unchecked")
    private static <T> void get(String path, final String key, final ListCallback<T> callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("apikey", System.getProperty("napster.api.key", ""));
        if (NapsterApi.accessToken != null && !NapsterApi.accessToken.isEmpty()) {
            headers.put("Authorization", "Bearer " + NapsterApi.accessToken);
        }
        WebApi.get(NapsterApi.baseUrl() + path, headers, new WebApi.Result() {
            @Override
            public void onResponse(int code, String body) {
                List<Object> list = new ArrayList<>();
                try {
                    if (code != 200) {
                        throw new Exception(code + " " + body);
                    }
                    JSONArray array = new JSONObject(body).optJSONArray(key);
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject o = array.optJSONObject(i);
                        if (o != null) {
                            list.add(parse(key, o));
                        }
                    }
                } catch (Exception e) {
                    onFailure(e);
                    return;
                }
                callback.onSuccess((List<T>) (List<?>) list);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    private static Object parse(String key, JSONObject o) {
        switch (key) {
            case "tracks": {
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
            case "albums": {
                Album a = new Album();
                a.id = o.optString("id");
                a.name = o.optString("name");
                a.artistName = o.optString("artistName");
                JSONObject contributors = o.optJSONObject("contributingArtists");
                a.artistId = contributors == null ? "" : contributors.optString("primaryArtist");
                return a;
            }
            case "posts": {
                Posts p = new Posts();
                p.id = o.optString("id");
                p.name = o.optString("name");
                p.description = o.optString("description");
                JSONArray images = o.optJSONArray("images");
                JSONObject image = images == null ? null : images.optJSONObject(0);
                p.imageUrl = image == null ? "" : image.optString("url");
                JSONObject links = o.optJSONObject("links");
                JSONObject playlists = links == null ? null : links.optJSONObject("playlists");
                JSONArray ids = playlists == null ? null : playlists.optJSONArray("ids");
                p.playlistId = ids == null ? "" : ids.optString(0);
                return p;
            }
            default: {
                Playlists p = new Playlists();
                p.id = o.optString("id");
                p.name = o.optString("name");
                p.trackCount = o.optInt("trackCount");
                return p;
            }
        }
    }
}
