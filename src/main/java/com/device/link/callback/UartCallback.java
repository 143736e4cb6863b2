package com.device.link.callback;

import android.util.Log;

/**
 * Takes what a device's UART pass-through connection reports for one device: the link coming up,
 * each line the device sends, and the link going down.
 */
public class UartCallback {
    private static final String TAG = "Device";
    private final String uuid;

    public UartCallback(String uuid) {
        this.uuid = uuid;
    }

    public void onConnected() {
        Log.i(TAG, "UART pass " + uuid + " connected");
    }

    public void onReceived(String line) {
        Log.i(TAG, "UART pass " + uuid + ": " + line);
    }

    public void onDisconnected(Exception cause) {
        Log.i(TAG, "UART pass " + uuid + " closed" + (cause == null ? "" : ": " + cause));
    }
}
