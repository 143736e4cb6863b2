package com.common.service.callback;

/**
 * Outcome of asking a device for its account of a music service: signed in, not signed in, or
 * the failure.
 */
public interface UserInfoCallback {
    void onSuccess(String result);

    void onNotLoggedIn(String result);

    void onFailure(Exception e);
}
