package com.beltadex.service.callback;

/**
 * Outcome of signing out of TuneIn.
 */
public interface LogoutCallback {
    void onSuccess();

    void onError();
}
