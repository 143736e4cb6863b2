package com.lpms.spotify.callback;

/**
 * Result of a Spotify action: the reply body, or the failure. Called on a worker thread.
 */
public interface SpotifyCallback {
    void onSuccess(String info);

    void onError(Exception e);
}
