package com.galsaza.action.rhapsody;

import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Playlists;
import com.galsaza.model.rhapsody.Posts;
import com.galsaza.model.rhapsody.Tracks;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The Napster charts and editorial lists of the Featured and Popular pages: top tracks and albums
 * (of all or of one genre), posts (also those on an artist), an artist's bio and staff-picked
 * playlists, through NapsterApi's transport and parsers.
 */
public final class NapsterCharts {

    private NapsterCharts() {
    }

    public static void getTopTracks(int limit, ListCallback<Tracks> callback) {
        NapsterApi.getList("tracks/top?limit=" + limit, "tracks", NapsterApi::track, callback, null);
    }

    public static void getGenreTopTracks(String genreId, int limit, ListCallback<Tracks> callback) {
        NapsterApi.getList("genres/" + genreId + "/tracks/top?limit=" + limit, "tracks", NapsterApi::track, callback, null);
    }

    public static void getTopAlbums(int limit, ListCallback<Album> callback) {
        NapsterApi.getList("albums/top?limit=" + limit, "albums", NapsterApi::album, callback, null);
    }

    public static void getGenreTopAlbums(String genreId, int limit, ListCallback<Album> callback) {
        NapsterApi.getList("genres/" + genreId + "/albums/top?limit=" + limit, "albums", NapsterApi::album, callback, null);
    }

    public static void getPosts(int limit, ListCallback<Posts> callback) {
        NapsterApi.getList("posts?limit=" + limit, "posts", NapsterCharts::post, callback, null);
    }

    /** The posts that tell of an artist. */
    public static void getArtistPosts(String artistId, int limit, ListCallback<Posts> callback) {
        NapsterApi.getList("artists/" + artistId + "/posts?limit=" + limit, "posts", NapsterCharts::post, callback, null);
    }

    /**
     * An artist's short bio (the first blurb, else the bio itself), as HTML; "" when Napster has
     * none.
     */
    public static void getArtistBlurb(String artistId, final ItemCallback<String> callback) {
        NapsterApi.getList("artists/" + artistId + "/bios", "bios", o -> {
            JSONArray blurbs = o.optJSONArray("blurbs");
            return blurbs != null && blurbs.length() > 0 ? blurbs.optString(0) : o.optString("bio");
        }, new ListCallback<String>() {
            @Override
            public void onSuccess(List<String> bios) {
                callback.onSuccess(bios == null || bios.isEmpty() ? "" : bios.get(0));
            }

            @Override
            public void onFailure(Throwable throwable) {
                callback.onFailure(throwable);
            }
        }, null);
    }

    /** The playlists picked by Napster's editors. */
    public static void getStaffPicks(int limit, ListCallback<Playlists> callback) {
        NapsterApi.getList("playlists/featured?limit=" + limit, "playlists", NapsterApi::playlist, callback, null);
    }

    private static Posts post(JSONObject o) {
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
}
