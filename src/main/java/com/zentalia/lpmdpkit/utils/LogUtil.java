package com.zentalia.lpmdpkit.utils;

/**
 * Short static printer of the kits (BLE, media), over LogUtils.
 */
public class LogUtil {
    public static void d(String tag, String msg) {
        LogUtils.debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        LogUtils.log(tag, msg);
    }

    public static void e(String tag, String msg) {
        LogUtils.error(tag, msg);
    }
}
