/*
 * Gives the Spotify item views a placeholder cover for each kind of item, shown while no cover
 * image is available. The private constructor stops anyone from making an instance.
 */
package com.lpms.spotifyui;

import com.zentalia.wiimlight.R;

/**
 * Placeholder covers of the Spotify items, one per kind.
 */
public final class ImageRes {
    public static final int placeholderDefault = R.mipmap.lpms_song_default;
    public static final int placeholderPlaylist = R.mipmap.lpms_playlist_default;
    /**
     * Tracks use the album placeholder image.
     */
    public static final int placeholderTrack = R.mipmap.lpms_album_default;
    /**
     * Artists have their own placeholder.
     */
    public static final int placeholderArtist = R.mipmap.lpms_artist_default;

    private ImageRes() {
    }
}
