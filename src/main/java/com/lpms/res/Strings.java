package com.lpms.res;

import com.zentalia.wiimlight.R;

/**
 * Texts of the SoundCloud pages.
 */
public final class Strings {
    public static final int soundcloud_new_playlist = R.string.soundcloud_new_playlist;
    public static final int soundcloud_confirm = R.string.soundcloud_confirm;
    public static final int soundcloud_cancel = R.string.soundcloud_cancel;

    private Strings() {
    }
}
