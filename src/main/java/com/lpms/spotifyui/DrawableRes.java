/*
 * Keeps the drawable ids of the Spotify popups under constant names, so the popup code reads them
 * from one place. The private constructor stops anyone from making an instance.
 */
package com.lpms.spotifyui;

import com.zentalia.wiimlight.R;

/**
 * Icons of the Spotify popups.
 */
public final class DrawableRes {
    /**
     * The icon for the delete-playlist entry.
     */
    public static final int iconDeletePlaylist = R.drawable.spotify_icon_delete_playlist;
    /**
     * The "followed" state uses the shared liked icon, not a Spotify-specific one.
     */
    public static final int iconFollowed = R.drawable.lpms_icon_liked;

    private DrawableRes() {
    }
}
