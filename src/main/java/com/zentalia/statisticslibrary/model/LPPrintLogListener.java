package com.zentalia.statisticslibrary.model;

/**
 * Receives the log lines of the statistics library, level by level.
 */
public interface LPPrintLogListener {
    void i(String tag, String msg);

    void d(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void v(String tag, String msg);
}
