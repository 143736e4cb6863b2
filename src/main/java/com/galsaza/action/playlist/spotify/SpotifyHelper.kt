package com.galsaza.action.playlist.spotify

import android.content.Context
import com.common.spotify.session.SpotifySession
import com.galsaza.app.WAApplication

/** The app's Spotify session: restored from the last run before the Spotify entry opens. */
object SpotifyHelper {
    private const val PREFS = "spotify_session"

    /** Puts the user saved by the last sign-in back into SpotifySession. */
    fun prepare() {
        if (SpotifySession.getCurrentUser() == null) {
            SpotifySession.setCurrentUser(
                WAApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("user", null))
        }
    }
}
