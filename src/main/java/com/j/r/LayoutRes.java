package com.j.r;

import com.zentalia.wiimlight.R;

/**
 * Layouts of the SoundCloud pages.
 */
public final class LayoutRes {
    public static final int fragLogin = R.layout.frag_music_login;

    private LayoutRes() {
    }
}
