/*
 * Aliases the app's SoundCloud texts from R.string under the same names; the fields are resource
 * ids, so a page still resolves them through a Context, e.g. with LPMSConfig.getSafeString, which
 * gives "" when there is no context or no such string.
 */
package com.lpms.res;

import com.zentalia.wiimlight.R;

/**
 * Texts of the SoundCloud pages.
 */
public final class Strings {
    public static final int soundcloud_new_playlist = R.string.soundcloud_new_playlist;
    public static final int soundcloud_confirm = R.string.soundcloud_confirm;
    public static final int soundcloud_cancel = R.string.soundcloud_cancel;
    public static final int soundcloud_like = R.string.soundcloud_like;
    public static final int soundcloud_liked = R.string.soundcloud_liked;
    public static final int soundcloud_delete_playlist = R.string.soundcloud_delete_playlist;
    public static final int soundcloud_delete_playlist_msg = R.string.soundcloud_delete_playlist_msg;
    public static final int soundcloud_delete = R.string.soundcloud_delete;
    public static final int soundcloud_failed = R.string.soundcloud_failed;
    public static final int soundcloud_success = R.string.soundcloud_success;
    /**
     * The like results have their own texts, apart from the general soundcloud_failed and
     * soundcloud_success pair.
     */
    public static final int soundcloud_like_failed = R.string.soundcloud_like_failed;
    public static final int soundcloud_like_success = R.string.soundcloud_like_success;

    private Strings() {
    }
}
