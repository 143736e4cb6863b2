// Stand-in for the vendor BLE SDK's com.blesdk.core.listener.BleManagerListener (not served).
package com.blesdk.core.listener;

/** Hears the SDK's Bluetooth state (the app registers one and is told of nothing here). */
public interface BleManagerListener {
}
