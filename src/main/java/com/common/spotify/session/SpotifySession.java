package com.common.spotify.session;

/**
 * The Spotify account the app is signed in with: the user's name, or null while no one is signed
 * in (Spotify's own sign-in can't be had here, so the session starts empty).
 */
public class SpotifySession {
    private static volatile String currentUser;

    public static String getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(String user) {
        currentUser = user;
    }
}
