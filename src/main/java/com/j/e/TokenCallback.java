package com.j.e;

/**
 * Reply of the host's SoundCloud sign-in: the account JSON and the uuid of the device.
 */
public interface TokenCallback {
    void onAuthInfo(String info, String uuid);

    void onError(Exception e);
}
