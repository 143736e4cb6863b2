package com.galsaza.action.log;

import android.content.Context;
import android.util.Log;

/**
 * The app's log front: every call goes to android.util.Log under the given tag. Messages without
 * a tag use "MUZO-UI". Logging is on from the start; init and release mark the application's
 * lifetime.
 */
public class LogManager {
    private static final String DEFAULT_TAG = "MUZO-UI";

    /** Whether the application has initialised logging and not yet released it. */
    private static volatile boolean initialized;

    /** Printer for callers that log through an instance (LogManager.logger.debug(...)). */
    public static final Printer logger = new Printer();
    public static final Printer logger2 = logger;

    public static void init() {
        initialized = true;
    }

    public static void release(Context context) {
        initialized = false;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void log(String tag, String msg) {
        i(tag, msg);
    }

    /** Writes a record for the log file area (Media-Server browse records and the like). */
    public static void write(String tag, String msg) {
        i(tag, msg);
    }

    /** Instance form of the printer, for Java and Kotlin callers alike. */
    public static class Printer {
        public void debug(String tag, String msg) {
            d(tag, msg);
        }

        public void info(String tag, String msg) {
            i(tag, msg);
        }

        public void error(String tag, String msg) {
            e(tag, msg);
        }

        public void log(String tag, String msg) {
            i(tag, msg);
        }
    }

    /**
     * The printer used all over the app. Its methods are static (LogManager.Logger2.e(...)).
     */
    public static class Logger2 {
        public static void d(String msg) {
            LogManager.d(msg);
        }

        public static void d(String tag, String msg) {
            LogManager.d(tag, msg);
        }

        public static void debug(String msg) {
            LogManager.d(msg);
        }

        public static void debug(String tag, String msg) {
            LogManager.d(tag, msg);
        }

        public static void e(String tag, String msg) {
            LogManager.e(tag, msg);
        }

        public static void error(String tag, String msg) {
            LogManager.e(tag, msg);
        }

        public static void logError(String tag, String msg) {
            LogManager.e(tag, msg);
        }

        public static void info(String tag, String msg) {
            LogManager.i(tag, msg);
        }

        public static void log(String tag, String msg) {
            LogManager.i(tag, msg);
        }
    }
}
