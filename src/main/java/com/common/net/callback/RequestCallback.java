package com.common.net.callback;

/**
 * Answer of a music-service sign-in check on a device: signed in (onSuccess), sign-in needed
 * (onLoginRequired) or no answer (onFailure).
 */
public interface RequestCallback {
    void onSuccess(String json);

    void onLoginRequired(String json);

    void onFailure(Exception e);
}
