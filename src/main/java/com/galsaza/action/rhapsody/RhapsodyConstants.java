package com.galsaza.action.rhapsody;

/**
 * Napster (Rhapsody) URL formats that a device fetches itself (alarm sources, queues), built on
 * the base URL of {@link NapsterApi}.
 */
public class RhapsodyConstants {

    /** Format of the tracks of an album in the user's library; the argument is the album id. */
    public static String getAlbumTracksInLibrary() {
        return NapsterApi.baseUrl() + "me/library/albums/%s/tracks";
    }

    /** Format of a playlist's tracks; the arguments are the playlist id and the API key. */
    public static String getPlaylist_Tracks() {
        return NapsterApi.baseUrl() + "playlists/%s/tracks?apikey=%s";
    }
}
