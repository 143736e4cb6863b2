package com.common.request.callback;

/**
 * Result of a music-service sign-in check: success, a sign-in needed, or an error.
 */
public interface ResponseCallback {
    void onSuccess(String result);

    void onLoginRequired(String message);

    void onError(Exception e);
}
