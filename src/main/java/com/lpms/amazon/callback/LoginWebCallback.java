package com.lpms.amazon.callback;

/**
 * Progress of the Amazon Music web sign-in: page shown, signed in, cancelled or failed.
 */
public interface LoginWebCallback {
    void onPageOpened();

    void onSuccess();

    void onCancel();

    void onError();
}
