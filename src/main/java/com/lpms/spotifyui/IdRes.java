/*
 * Gathers the view ids of the Spotify search page and the item popup under short constant names.
 * The first block holds the search page ids and the second holds the popup ids. Code that finds
 * views uses these names instead of the resource ids, so the layouts can change their ids in one
 * place.
 */
package com.lpms.spotifyui;

import com.zentalia.wiimlight.R;

/**
 * View ids of the Spotify pages and popups.
 */
public final class IdRes {
    // search page
    public static final int title = R.id.spotify_search_tip;
    /**
     * Back and clear controls of the search input.
     */
    public static final int back = R.id.spotify_search_back;
    public static final int search_input = R.id.spotify_search_input;
    public static final int clear = R.id.spotify_search_clear;
    /**
     * The radio group that holds the six kinds a search can target.
     */
    public static final int type_group = R.id.spotify_search_types;
    /**
     * One radio button for each kind: track, artist, playlist, album, show and episode.
     */
    public static final int radio_track = R.id.spotify_search_track;
    public static final int radio_artist = R.id.spotify_search_artist;
    public static final int radio_playlist = R.id.spotify_search_playlist;
    public static final int radio_album = R.id.spotify_search_album;
    public static final int radio_show = R.id.spotify_search_show;
    public static final int radio_episode = R.id.spotify_search_episode;
    /**
     * The history list, the results list and the view shown when there are no results.
     */
    public static final int history_list = R.id.spotify_search_history;
    public static final int result_list = R.id.spotify_search_results;
    public static final int empty_view = R.id.spotify_search_empty;
    // item popup
    public static final int cover = R.id.spotify_popup_cover;
    public static final int tag = R.id.spotify_popup_tag;
    public static final int note = R.id.spotify_popup_note;
    /**
     * The container of the popup's entries, and its "more" control.
     */
    public static final int container = R.id.spotify_popup_container;
    public static final int more = R.id.spotify_popup_more;
    /**
     * Entries of the item popup. PopupOptions holds one visibility field for each of these
     * entries.
     */
    public static final int addToPlaylist = R.id.spotify_popup_add_to_playlist;
    public static final int viewShow = R.id.spotify_popup_view_show;
    public static final int viewPlaylist = R.id.spotify_popup_view_playlist;
    /**
     * A single view id serves both the delete action and the follow action.
     */
    public static final int deleteOrFollow = R.id.spotify_popup_delete_or_follow;
    /**
     * Play the queue, or play next.
     */
    public static final int playQueue = R.id.spotify_popup_play_queue;
    public static final int playNext = R.id.spotify_popup_play_next;
    public static final int togglePublic = R.id.spotify_popup_toggle_public;
    public static final int extraAction = R.id.spotify_popup_extra_action;
    /**
     * Go to the item's artist or album.
     */
    public static final int goArtist = R.id.spotify_popup_go_artist;
    public static final int goAlbum = R.id.spotify_popup_go_album;
    public static final int otherAction = R.id.spotify_popup_other_action;
    public static final int close = R.id.spotify_popup_close;

    /**
     * Ids only; no instances.
     */
    private IdRes() {
    }
}
