package com.galsaza.utils.callback;

/** The outcome of an asynchronous request: its result, or the failure. */
public interface ResultCallback {
    void onSuccess(Object result);

    void onFailure(Exception e);
}
