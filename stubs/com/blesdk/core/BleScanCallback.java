// Stand-in for the vendor BLE SDK's com.blesdk.core.BleScanCallback (not served).
package com.blesdk.core;

import com.blesdk.core.device.BleDeviceItem;

/** What a BLE scan finds, on the main thread. */
public interface BleScanCallback {
    void onDeviceFound(BleDeviceItem device);

    void onScanFailed(int errorCode);

    void onScanFinished();
}
