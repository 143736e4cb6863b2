/*
 * Static shortcuts passing a tag and message to LogManager: debug calls its d, and e and error
 * both call its e.
 */
package com.galsaza.action.log.printer;

import com.galsaza.action.log.LogManager;

/**
 * Short static printer over LogManager.
 */
public class Logger {
    public static void debug(String tag, String msg) {
        LogManager.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        LogManager.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        LogManager.e(tag, msg);
    }
}
