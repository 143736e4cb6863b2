/*
 * Names four R.layout ids of list headers (create playlist, my-music tracks, search and detail
 * head) as constants; the private constructor blocks instances.
 */
package com.core.res;

import com.zentalia.wiimlight.R;

/**
 * Layouts of the Tidal list headers.
 */
public final class LayoutIds {
    public static final int layoutCreatePlaylist = R.layout.tidal_create_playlist;
    public static final int layoutMyMusicTracksHead = R.layout.tidal_my_music_tracks_head;
    public static final int layoutSearch = R.layout.tidal_search;
    public static final int layoutDetailHead = R.layout.tidal_detail_head;

    private LayoutIds() {
    }
}
