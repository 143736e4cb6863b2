package com.renlatra.service.callback;

/**
 * Result of a Tidal API request: the response text with its ETag, or the failure.
 */
public interface ResponseCallback {
    void onSuccess(String result, String etag);

    void onError(Exception e);
}
