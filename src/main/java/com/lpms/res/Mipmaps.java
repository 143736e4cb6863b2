package com.lpms.res;

import com.zentalia.wiimlight.R;

/**
 * Placeholder covers of the SoundCloud pages, one per kind of item.
 */
public final class Mipmaps {
    public static final int placeholder_track = R.mipmap.soundcloud_placeholder_track;
    public static final int placeholder_playlist = R.mipmap.soundcloud_placeholder_playlist;
    public static final int placeholder_album = R.mipmap.soundcloud_placeholder_album;
    public static final int placeholder_artist = R.mipmap.soundcloud_placeholder_artist;

    private Mipmaps() {
    }
}
