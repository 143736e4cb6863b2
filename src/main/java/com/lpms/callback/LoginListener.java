package com.lpms.callback;

/**
 * Told how a sign-in page ended: signed in, or left with an error ("cancel" on back).
 */
public interface LoginListener {
    void onSuccess();

    void onError(Exception e);
}
