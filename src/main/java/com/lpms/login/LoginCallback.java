package com.lpms.login;

/**
 * Reply of the host's account login: status "OK" on success, else the status and its reason.
 */
public interface LoginCallback {
    void onResult(String status, String errorReason);

    void onError(Exception e);
}
