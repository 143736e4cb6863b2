/*
 * Keeps the string ids for the Spotify search page and popups under constant names, so UI code
 * resolves the texts from one place. The private constructor stops anyone from making an instance.
 */
package com.lpms.spotifyui;

import com.zentalia.wiimlight.R;

/**
 * Texts of the Spotify pages and popups.
 */
public final class StringRes {
    /**
     * Labels for the six search kinds, matching the radio buttons in IdRes.
     */
    public static final int tracks = R.string.spotify_tracks;
    public static final int artists = R.string.spotify_artists;
    public static final int playlists = R.string.spotify_playlists;
    public static final int albums = R.string.spotify_albums;
    public static final int shows = R.string.spotify_shows;
    public static final int episodes = R.string.spotify_episodes;
    /**
     * The search hint, the empty-result text and the loading text.
     */
    public static final int search = R.string.spotify_search;
    public static final int no_results = R.string.spotify_no_results;
    public static final int loading = R.string.spotify_loading;
    /**
     * The label shown for a followed item.
     */
    public static final int followingLabel = R.string.spotify_following;
    /**
     * The title and message of the delete-playlist confirmation dialog, followed by its two
     * buttons.
     */
    public static final int deletePlaylistTitle = R.string.spotify_delete_playlist_title;
    public static final int deletePlaylistMessage = R.string.spotify_delete_playlist_message;
    public static final int cancel = R.string.spotify_cancel;
    public static final int confirm = R.string.spotify_confirm;
    /**
     * Toasts or messages for success and failure, with separate texts for follow.
     */
    public static final int operationFailed = R.string.spotify_operation_failed;
    public static final int operationSucceeded = R.string.spotify_operation_succeeded;
    public static final int followFailed = R.string.spotify_follow_failed;
    public static final int followSucceeded = R.string.spotify_follow_succeeded;

    /**
     * Strings only; no instances.
     */
    private StringRes() {
    }
}
