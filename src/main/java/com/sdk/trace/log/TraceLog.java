package com.sdk.trace.log;

/**
 * Trace log of the SDK. The host app sets the printer that takes the records.
 */
public class TraceLog {
    private static volatile TracePrinter printer;

    public static void setPrinter(TracePrinter tracePrinter) {
        printer = tracePrinter;
    }
}
