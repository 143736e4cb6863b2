package com.lp.ble.manager;

/** The device's answer to one command sent over BLE, or why none came. */
public interface BleCallback {
    void onSuccess(String data);

    void onFailure(Exception error);
}
