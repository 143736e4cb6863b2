package com.sdk.trace.log;

/**
 * Receives the trace records of the SDK (see TraceLog.setPrinter).
 */
public interface TracePrinter {
    void print(String tag, String msg);
}
