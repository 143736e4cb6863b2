/*
 * Aliases the app's R.id entries for the SoundCloud pages under the same names; iv_cover,
 * tv_title, tv_artist and tv_add_to_playlist resolve to the same ids as in the Deezer IdRes.
 */
package com.lpms.res;

import com.zentalia.wiimlight.R;

/**
 * View ids of the SoundCloud pages.
 */
public final class Ids {
    public static final int iv_cover = R.id.iv_cover;
    public static final int tv_title = R.id.tv_title;
    public static final int tv_artist = R.id.tv_artist;
    public static final int tv_add_to_playlist = R.id.tv_add_to_playlist;
    public static final int tv_like = R.id.tv_like;
    public static final int tv_browse = R.id.tv_browse;
    public static final int tv_open_list = R.id.tv_open_list;
    public static final int tv_more = R.id.tv_more;
    public static final int tv_view_artist = R.id.tv_view_artist;
    public static final int tv_cancel = R.id.tv_cancel;

    private Ids() {
    }
}
