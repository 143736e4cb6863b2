package util.debug;

import android.util.Log;

/**
 * Debug printer of the UPnP browse code: goes to android.util.Log at debug level.
 */
public class DebugLog {
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
