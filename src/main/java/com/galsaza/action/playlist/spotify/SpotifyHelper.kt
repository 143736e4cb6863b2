package com.galsaza.action.playlist.spotify

import android.content.Context
import com.common.spotify.session.SpotifySession
import com.galsaza.app.WAApplication

/** The app's Spotify session: restored from the last run before the Spotify entry opens, kept by a sign-in. */
object SpotifyHelper {
    private const val PREFS = "spotify_session"

    /** Puts the user saved by the last sign-in back into SpotifySession. */
    fun prepare() {
        if (SpotifySession.getCurrentUser() == null) {
            val prefs = WAApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            SpotifySession.setCurrentUser(prefs.getString("user", null))
            SpotifySession.setUserId(prefs.getString("id", null))
            SpotifySession.setToken(prefs.getString("token", null))
        }
    }

    /** Keeps a signed-in user for the next runs and makes it the session's. */
    @JvmStatic
    fun save(user: String?, id: String?, token: String?) {
        SpotifySession.setCurrentUser(user)
        SpotifySession.setUserId(id)
        SpotifySession.setToken(token)
        WAApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString("user", user).putString("id", id).putString("token", token).apply()
    }
}
