package com.app.spotify.callback;

/**
 * Reply of a Spotify Web API request: the body, or the failure. Called on a worker thread.
 */
public interface RequestCallback {
    void onSuccess(String result);

    void onError(Exception e);
}
