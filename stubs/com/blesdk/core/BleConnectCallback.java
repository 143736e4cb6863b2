// Stand-in for the vendor BLE SDK's com.blesdk.core.BleConnectCallback (not served).
package com.blesdk.core;

import android.bluetooth.BluetoothGatt;

/** The course of a BLE connection, on the main thread (the stand-in has no GATT: gatt is null). */
public interface BleConnectCallback {
    void onStartConnect();

    void onConnectFail(int status, String errorInfo);

    void onConnectSuccess(BluetoothGatt gatt, int status);

    void onDisconnected(boolean result, BluetoothGatt gatt, int status);

    void onError(Exception error);
}
