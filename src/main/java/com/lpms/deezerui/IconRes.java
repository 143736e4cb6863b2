/*
 * Gives the Deezer views a placeholder cover per item kind; all five fields point at one default
 * drawable, so one kind gets its own cover by changing only its field.
 */
package com.lpms.deezerui;

import com.zentalia.wiimlight.R;

/** Placeholder covers of the Deezer module's items, by kind. */
public final class IconRes {
    public static final int ic_song_cover = R.drawable.content_cover_default;
    public static final int ic_album_cover = R.drawable.content_cover_default;
    public static final int ic_playlist_cover = R.drawable.content_cover_default;
    public static final int ic_artist_cover = R.drawable.content_cover_default;
    public static final int ic_default_cover = R.drawable.content_cover_default;

    private IconRes() {
    }
}
