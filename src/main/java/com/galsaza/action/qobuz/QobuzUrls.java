package com.galsaza.action.qobuz;

import android.net.Uri;

/**
 * Qobuz catalogue URLs that a device fetches itself (alarm sources, queues), built on the same
 * base URL as {@link QobuzDataActions}.
 */
public class QobuzUrls {

    /** An album with its tracks. */
    public static String albumUrl(String albumId) {
        return QobuzDataActions.baseUrl() + "album/get?album_id=" + albumId;
    }

    /** A page of a playlist's tracks; extra names the extra data, such as "tracks". */
    public static String playlistTracksUrl(int offset, int limit, String playlistId, String extra) {
        return QobuzDataActions.baseUrl() + "playlist/get?playlist_id=" + playlistId + "&extra=" + extra
                + "&offset=" + offset + "&limit=" + limit;
    }

    /** A catalogue search; callers append "&type=..." to narrow it. */
    public static String buildSearchUrl(int limit, int offset, String keyword) {
        return QobuzDataActions.baseUrl() + "catalog/search?query=" + Uri.encode(keyword == null ? "" : keyword)
                + "&offset=" + offset + "&limit=" + limit;
    }
}
