package com.galsaza.action.playlist.cache;

import android.content.Context;

/**
 * Playlist cache glue of the music SDK: holds the app context for the cached playlists.
 */
public class PlaylistCache {
    public static final PlaylistCache instance = new PlaylistCache();
    private Context context;

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
