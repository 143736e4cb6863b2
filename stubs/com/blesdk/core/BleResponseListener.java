// Stand-in for the vendor BLE SDK's com.blesdk.core.BleResponseListener (not served).
package com.blesdk.core;

/** A device's answers to the commands sent over BLE, on the main thread. */
public interface BleResponseListener {
    /** The device answered with responseCode (the command it answers, or a result code). */
    void onResponse(int responseCode, String result);

    /** The device did not answer command responseCode. */
    void onTimeout(int responseCode);
}
