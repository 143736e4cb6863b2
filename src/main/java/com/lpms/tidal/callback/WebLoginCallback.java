package com.lpms.tidal.callback;

/**
 * Outcome of the Tidal web sign-in page: the authorization code, a cancel, or an error.
 */
public interface WebLoginCallback {
    void onSuccess(String code);

    void onCancel();

    void onError(Exception e);
}
