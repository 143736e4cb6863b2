package com.renlatra.service.callback;

/**
 * Result of a request that yields one string, such as an access token.
 */
public interface StringCallback {
    void onSuccess(String result);

    void onError(Exception exception);
}
