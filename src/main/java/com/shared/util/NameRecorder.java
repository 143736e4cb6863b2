package com.shared.util;

import android.util.Log;

/** Records, in the app log, the names of the queues the current device plays. */
public class NameRecorder {

    public static void record(String name) {
        Log.i("NameRecorder", "queue: " + name);
    }
}
