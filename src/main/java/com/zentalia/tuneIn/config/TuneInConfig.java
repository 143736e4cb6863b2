package com.zentalia.tuneIn.config;

import android.content.Context;

/**
 * Start-up configuration of the TuneIn kit: the app context, the handler through which the kit
 * reaches the device, the alternative-mode flag and whether the configuration is loaded (pages
 * clear it to have it loaded again).
 */
public class TuneInConfig {
    public static boolean altMode = false;
    public static volatile boolean loaded = false;
    private static Context context;
    private static DeviceHandler handler;

    /** What the kit asks of the host app: the address and uuid of the device to play on. */
    public interface DeviceHandler {
        String getDeviceIp();

        String getDeviceUuid();
    }

    public static void init(Context appContext, DeviceHandler deviceHandler) {
        context = appContext.getApplicationContext();
        handler = deviceHandler;
        loaded = true;
    }

    public static Context getContext() {
        return context;
    }

    public static DeviceHandler getHandler() {
        return handler;
    }
}
