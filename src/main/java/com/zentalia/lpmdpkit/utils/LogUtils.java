package com.zentalia.lpmdpkit.utils;

import android.util.Log;

import com.sdk.media.log.MediaLogListener;

/**
 * Log printer of the media kit. The host app hands it a listener (setLogListener) to take the
 * kit's logs into its own log; without one they go to android.util.Log.
 */
public class LogUtils {
    private static volatile MediaLogListener listener;

    public static void setLogListener(MediaLogListener logListener) {
        listener = logListener;
    }

    public static void debug(String tag, String msg) {
        MediaLogListener l = listener;
        if (l != null) {
            l.d(tag, msg);
        } else {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        MediaLogListener l = listener;
        if (l != null) {
            l.i(tag, msg);
        } else {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void error(String tag, String msg) {
        MediaLogListener l = listener;
        if (l != null) {
            l.e(tag, msg);
        } else {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
