/*
 * Aliases the app's R.id entries under the same names, so the Deezer module's views and popup menu
 * reach their view ids through this one class.
 */
package com.lpms.deezerui;

import com.zentalia.wiimlight.R;

/** View ids of the Deezer module's views. */
public final class IdRes {
    public static final int iv_cover = R.id.iv_cover;
    public static final int tv_title = R.id.tv_title;
    public static final int tv_subtitle = R.id.tv_subtitle;
    public static final int tv_remove = R.id.tv_remove;
    public static final int tv_collection = R.id.tv_collection;
    public static final int tv_insert = R.id.tv_insert;
    public static final int tv_add_to_playlist = R.id.tv_add_to_playlist;
    public static final int tv_artist = R.id.tv_artist;
    public static final int tv_album = R.id.tv_album;
    public static final int tv_close = R.id.tv_close;
    public static final int iv_play = R.id.iv_play;

    /**
     * Private constructor: the class only holds constants and cannot be created from outside.
     */
    private IdRes() {
    }
}
