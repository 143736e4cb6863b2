/*
 * Aliases the app's two SoundCloud layouts under their own names, so the SoundCloud pages inflate
 * them through this class.
 */
package com.lpms.res;

import com.zentalia.wiimlight.R;

/**
 * Layouts of the SoundCloud pages.
 */
public final class Layouts {
    public static final int view_soundcloud_create_playlist = R.layout.view_soundcloud_create_playlist;
    public static final int popup_soundcloud_track_action = R.layout.popup_soundcloud_track_action;

    private Layouts() {
    }
}
