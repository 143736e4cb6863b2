package com.zentalia.statisticslibrary.utils;

import android.util.Log;

import com.zentalia.statisticslibrary.model.LPPrintLogListener;

/**
 * The statistics library's log: to logcat and to the host's listener, when one is set.
 */
public class LPLogRecordUtil {
    private static final String TAG = "Statistic";
    private static LPPrintLogListener listener;

    public static void setListener(LPPrintLogListener logListener) {
        listener = logListener;
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
        if (listener != null) {
            listener.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
        if (listener != null) {
            listener.i(TAG, msg);
        }
    }
}
