package com.lpms.spotifyui.options;

import android.view.View;

import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;

/**
 * Which entries the Spotify item popup shows (View visibilities); all hidden by default.
 */
public class PopupOptions {
    public int addToPlaylistVisibility = View.GONE;
    public int showVisibility = View.GONE;
    public int playlistVisibility = View.GONE;
    public int deleteVisibility = View.GONE;
    public int playVisibility = View.GONE;
    public int publicToggleVisibility = View.GONE;
    public int extraActionVisibility = View.GONE;
    public int artistVisibility = View.GONE;
    public int albumVisibility = View.GONE;
    public int otherActionVisibility = View.GONE;

    /** The entries that fit the item: a track goes to its artist and album, a list opens. */
    public static PopupOptions forItem(SpotifyPlayItem item) {
        PopupOptions options = new PopupOptions();
        int type = item == null ? 0 : item.getItemType();
        options.playVisibility = View.VISIBLE;
        options.deleteVisibility = View.VISIBLE;
        if (type == SpotifyPlayItem.TRACK || type == SpotifyPlayItem.EPISODE) {
            options.artistVisibility = View.VISIBLE;
            options.albumVisibility = View.VISIBLE;
            options.showVisibility = type == SpotifyPlayItem.EPISODE ? View.VISIBLE : View.GONE;
        } else {
            options.playlistVisibility = View.VISIBLE;
        }
        return options;
    }
}
