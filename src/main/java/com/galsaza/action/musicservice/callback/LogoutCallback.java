package com.galsaza.action.musicservice.callback;

/**
 * Outcome of signing a device out of a music service.
 */
public abstract class LogoutCallback {
    public abstract void onSuccess();

    public abstract void onError(Exception exception);
}
