package com.j.q.c;

/**
 * Outcome of the SoundCloud web sign-in page: the authorization code, a cancel, or an error.
 */
public interface LoginListener {
    void onSuccess(String token);

    void onCancel();

    void onError(Exception exception);
}
