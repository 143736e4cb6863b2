package com.lp.ble.manager;

/** The course of a device's join: each step with the device's data (JSON), or a failure. */
public interface ConnectResultListener {
    void onResult(BLEConnectApResult result, String data);

    void onFailure(Exception error);
}
