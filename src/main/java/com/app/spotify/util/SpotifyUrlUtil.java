package com.app.spotify.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Addresses of the Spotify Web API (setting "spotify.api.base") and of its accounts service
 * ("spotify.accounts.base"). Paths without a host are relative to the API.
 */
public class SpotifyUrlUtil {

    public static String apiBase() {
        String base = System.getProperty("spotify.api.base", "https://api.spotify.com/v1/");
        return base.endsWith("/") ? base : base + "/";
    }

    public static String accountsBase() {
        String base = System.getProperty("spotify.accounts.base", "https://accounts.spotify.com/");
        return base.endsWith("/") ? base : base + "/";
    }

    /** A path of the API as a full address; a full address stays as it is. */
    public static String toUrl(String path) {
        if (path == null) {
            return "";
        }
        return path.startsWith("http") ? path : apiBase() + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** The user's saved tracks (Liked Songs). */
    public static String getLikedSongsUrl(int offset, int limit) {
        return "me/tracks?limit=" + limit + "&offset=" + offset;
    }

    /** The items of one kind (track, artist, album, playlist, show, episode) whose name matches keyword. */
    public static String searchUrl(String keyword, String type, int offset, int limit) {
        String q;
        try {
            q = URLEncoder.encode(keyword == null ? "" : keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            q = "";
        }
        return "search?q=" + q + "&type=" + type + "&offset=" + offset + "&limit=" + limit;
    }
}
