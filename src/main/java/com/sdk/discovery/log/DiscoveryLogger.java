package com.sdk.discovery.log;

/**
 * Log outlet of the discovery SDK: lines go to the listener the host app sets, if any.
 */
public class DiscoveryLogger {
    /** Takes the discovery SDK's log lines. */
    public interface Listener {
        void onLog(String tag, String msg);
    }

    private static final String TAG = "Discovery";
    private volatile Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void log(String msg) {
        Listener l = listener;
        if (l != null) {
            l.onLog(TAG, msg);
        }
    }
}
