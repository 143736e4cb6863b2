package com.galsaza.action;

/**
 * Start-up work that may run off the main thread while the rest of the start goes on: it reads
 * the stored device info cache from disk, so that discovery later finds it in memory.
 */
public class BackgroundInit {
    public static void execute() {
        CurrentDeviceId.DeviceInfoCache.load();
    }
}
