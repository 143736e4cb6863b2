package com.zentalia.amazonmusic_library.utils;

import android.content.Context;

/**
 * Entry of the Amazon Music kit: the app hands it its context and a handler through which the
 * kit reaches the device it plays on.
 */
public class AmazonMusicSdk {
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
    }

    public static Context getContext() {
        return context;
    }

    public static DeviceHandler getHandler() {
        return handler;
    }
}
