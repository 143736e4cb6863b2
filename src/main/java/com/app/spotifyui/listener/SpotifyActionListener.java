package com.app.spotifyui.listener;

import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;

/**
 * Told what the Spotify library's dialogs did: the sort order changed, a playlist was created, an
 * item was added or taken away.
 */
public interface SpotifyActionListener {
    void onSortChanged();

    void onPlaylistCreated(String playlistId);

    void onItemAdded(SpotifyPlayItem item);

    void onItemRemoved(SpotifyPlayItem item);
}
