package com.lpms.ui;

import com.zentalia.wiimlight.R;

/**
 * Layouts of the Amazon Music pages.
 */
public final class Layouts {
    public static final int fragAmLogin = R.layout.frag_music_login;

    private Layouts() {
    }
}
