package com.ble.scanner.device;

import android.bluetooth.BluetoothDevice;

/** A Bluetooth LE device found by a scan of the phone. */
public class BleDevice {
    private final BluetoothDevice device;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
