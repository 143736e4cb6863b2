package com.galsaza.utils;

import com.galsaza.model.DeviceItem;

/** A firmware upgrade of a device that the app drives (from the upgrade dialog of the device list). */
public class FirmwareUpdateWithApp {

    /** Whether an upgrade driven by the app is running. */
    public static class UpgradeStatus {
        public static volatile boolean upgrading;
    }

    /** The upgrade session: the device being upgraded. */
    public static class UpgradeSession {
        private static DeviceItem device;

        /** Starts the upgrade session of device. */
        public static synchronized void begin(DeviceItem item) {
            device = item;
            UpgradeStatus.upgrading = true;
        }

        public static synchronized DeviceItem getDevice() {
            return device;
        }
    }
}
