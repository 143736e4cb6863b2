package com.zentalia.lpmdpkit.okhttp.request;

/**
 * Result of a media-kit HTTP request: the parsed response, or the failure.
 */
public interface ResponseCallback {
    void onResponse(Object response);

    void onFailure(Exception e);
}
