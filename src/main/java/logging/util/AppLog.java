package logging.util;

import com.galsaza.action.log.LogManager;

/**
 * Static log entry of the discovery code, over LogManager.
 */
public class AppLog {
    public static void log(String tag, String msg) {
        LogManager.i(tag, msg);
    }
}
