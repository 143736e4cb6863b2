// Stand-in for the vendor BLE SDK's com.blesetup.core.wifi.WifiConfigManager (not served): the
// network configuration that the SDK keeps for a device while it saves its Wi-Fi.
package com.blesetup.core.wifi;

/** The Wi-Fi configuration kept during a set-up (the stand-in devices keep none here). */
public class WifiConfigManager {
    private static final WifiConfigManager INSTANCE = new WifiConfigManager();

    public static WifiConfigManager getInstance() {
        return INSTANCE;
    }

    /** Drops what was kept for the set-up. */
    public void release() {
    }
}
