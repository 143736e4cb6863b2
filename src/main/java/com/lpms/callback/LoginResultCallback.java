package com.lpms.callback;

/**
 * Reply of the host's Tidal sign-in: the user info JSON and the uuid of the device signed in for.
 */
public interface LoginResultCallback {
    void onResult(String userInfo, String uuid);

    void onError(Exception e);
}
