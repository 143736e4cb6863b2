package com.galsaza.action.tidal;

/**
 * Addresses of the older TIDAL pages' requests, on the TIDAL API
 * (com.zentalia.tidal.network.TidalUrls's host and country).
 */
public class TidalUrls {

    /** A page of one kind of items (playlists, albums, tracks) of an editorial list, e.g. featured/new/tracks. */
    public static String featuredUrl(String group, String path, String type, int offset, int limit) {
        return com.zentalia.tidal.network.TidalUrls.pagedUrl(
                com.zentalia.tidal.network.TidalUrls.apiHost() + group + "/" + path + "/" + type, offset, limit);
    }

    /** The editorial lists of a group (featured). */
    public static String groupUrl(String group) {
        return com.zentalia.tidal.network.TidalUrls.pagedUrl(com.zentalia.tidal.network.TidalUrls.apiHost() + group, 0, 0);
    }

    /** The tracks of an album or playlist ("albums" or "playlists"). */
    public static String tracksUrl(String type, String id, int offset, int limit) {
        return "playlists".equals(type) ? com.zentalia.tidal.network.TidalUrls.playlistTracksUrl(id, offset, limit)
                : com.zentalia.tidal.network.TidalUrls.albumTracksUrl(id, offset, limit);
    }
}
