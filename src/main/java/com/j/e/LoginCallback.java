package com.j.e;

/**
 * Told how the SoundCloud sign-in page ended: signed in, or left with an error ("cancel" on
 * back).
 */
public interface LoginCallback {
    void onSuccess();

    void onError(Exception e);
}
