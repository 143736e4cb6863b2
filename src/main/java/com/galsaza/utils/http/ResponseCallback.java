package com.galsaza.utils.http;

/**
 * Result of a request. Every method has an empty default, so a caller overrides what it needs.
 * A failure reaches onFailure, which hands it on to onError; HttpClient reports failures with a
 * code through onResult, which hands them on to onFailure.
 */
public abstract class ResponseCallback {

    /** The reply: a ResponseData for HttpClient requests, else what the sender documents. */
    public void onSuccess(Object response) {
    }

    public void onFailure(Exception e) {
        onError(e);
    }

    public void onError(Exception e) {
    }

    /**
     * A failed request with its code (see HttpClient: -99 no call, 500 transport, -1 bad body,
     * the device's "state", or the HTTP status); deviceReplied is true when the device answered.
     */
    public void onResult(int code, boolean deviceReplied, Exception e) {
        onFailure(e);
    }
}
