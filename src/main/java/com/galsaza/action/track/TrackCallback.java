package com.galsaza.action.track;

/** Result of a track action. */
public interface TrackCallback {
    void onError(Throwable error);

    void onSuccess();
}
