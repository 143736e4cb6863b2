package com.lpms.spotifyui.listener;

/**
 * Told when an action of the Spotify item popup changed what the page lists.
 */
public interface PopupListener {
    void onListChanged();
}
