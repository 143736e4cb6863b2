package com.app.spotify.listener;

import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;

/**
 * Told what the rows of a Spotify list did: an item was opened or played (added), taken away, a
 * playlist or the whole list changed.
 */
public abstract class ItemActionListener {
    public abstract void onListChanged();

    public abstract void onPlaylistChanged(String playlistId);

    public abstract void onItemRemoved(SpotifyPlayItem item);

    public abstract void onItemAdded(SpotifyPlayItem item);
}
