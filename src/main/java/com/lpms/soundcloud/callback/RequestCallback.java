package com.lpms.soundcloud.callback;

/**
 * Reply of a SoundCloud API call: the body text, or the error.
 */
public interface RequestCallback {
    void onSuccess(String result);

    void onError(Exception e);
}
