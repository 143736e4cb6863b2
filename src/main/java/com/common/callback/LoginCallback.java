package com.common.callback;

/**
 * Outcome of signing a device in to a music service: the device's answer and the device uuid,
 * or the failure.
 */
public interface LoginCallback {
    void onLoginSuccess(String result, String uuid);

    void onError(Exception e);
}
