/*
 * Tidal page layout ids, read from the app's R.layout.
 */
package com.lpms.tidalui;

import com.zentalia.wiimlight.R;

/**
 * Layouts of the Tidal pages.
 */
public final class Layouts {
    /**
     * The same layout as the Amazon Music login page.
     */
    public static final int frag_tidal_login = R.layout.frag_music_login;
    public static final int frag_tidal_quality = R.layout.frag_tidal_quality;

    private Layouts() {
    }
}
