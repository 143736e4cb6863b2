package com.galsaza.action.log.printer;

import com.galsaza.action.log.LogManager;

/** The app's log lines of the device list (through LogManager.Logger2). */
public class AppLogger {

    public static void log(String tag, String msg) {
        LogManager.Logger2.log(tag, msg);
    }

    public static void debug(String tag, String msg) {
        LogManager.Logger2.debug(tag, msg);
    }
}
