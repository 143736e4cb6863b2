package com.sdk.media.log;

/**
 * Receives the log lines of the media kit (see com.zentalia.lpmdpkit.utils.LogUtils).
 */
public interface MediaLogListener {
    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void d(String tag, String msg);
}
