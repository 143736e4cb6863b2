// Stand-in for the vendor BLE SDK's com.blesdk.core.BleScanner (not served). There is no radio
// here: the devices "in Bluetooth range" are the stand-in devices that the setting ble.devices
// lists (host[:port] of each, comma-separated); one that is in set-up mode advertises itself.
package com.blesdk.core;

import android.os.Handler;
import android.os.Looper;

import com.blesdk.core.device.BleDeviceItem;

/** Scans for BLE devices that advertise the set-up service. */
public class BleScanner {
    /** onScanFailed: Bluetooth is off. */
    public static final int SCAN_FAILED_BLUETOOTH_OFF = 1;
    /** The setting that lists the devices in range. */
    public static final String DEVICES = "ble.devices";

    private static final BleScanner INSTANCE = new BleScanner();

    private final Handler main = new Handler(Looper.getMainLooper());
    /** Counts the scans; a stopped or replaced scan reports nothing more. */
    private volatile int scan;

    public static BleScanner getInstance() {
        return INSTANCE;
    }

    /** Scans once over the devices in range: each advertising one, then the end of the scan. */
    public void startScan(final BleScanCallback callback) {
        final int id = ++scan;
        if (!BleManager.getInstance().isReady()) {
            main.post(() -> callback.onScanFailed(SCAN_FAILED_BLUETOOTH_OFF));
            return;
        }
        new Thread(() -> {
            for (String address : System.getProperty(DEVICES, "").split(",")) {
                if (address.trim().isEmpty() || id != scan) {
                    continue;
                }
                final BleDeviceItem device = BleDeviceItem.advertisedBy(address.trim());
                if (device != null) {
                    main.post(() -> {
                        if (id == scan) {
                            callback.onDeviceFound(device);
                        }
                    });
                }
            }
            main.post(() -> {
                if (id == scan) {
                    callback.onScanFinished();
                }
            });
        }, "ble-scan").start();
    }

    public void stopScan() {
        scan++;
    }
}
