/*
 * Installs, once per process, a default uncaught-exception handler that writes each crash to a
 * timestamped text file and then passes the same thread and error on to whichever handler was set
 * before. The static started flag, read and set under the class lock, keeps repeated calls from
 * chaining a second handler.
 */
package com.galsaza.action.log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Collects crash logs for feedback: once started, an uncaught exception is written with its stack
 * trace to FeedbackLogHelper.crashLogDir (which the feedback upload zips) before the previous
 * handler takes it.
 */
public class LogCollector {
    private static boolean started;

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        new File(FeedbackLogHelper.appLogDir).mkdirs();
        new File(FeedbackLogHelper.crashLogDir).mkdirs();
        // Captured before the replacement so the earlier handler still receives the crash after
        // the file is written.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                writeCrash(thread, error);
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }

    private static void writeCrash(Thread thread, Throwable error) {
        // Names have one-second resolution, so two crashes in the same second share a name and the
        // later one overwrites the earlier file.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        File file = new File(FeedbackLogHelper.crashLogDir, "crash-" + time + ".txt");
        try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
            out.println("thread: " + thread.getName());
            error.printStackTrace(out);
        } catch (Exception e) {
            LogManager.e("Log-Tag", "LogCollector: " + e);
        }
    }
}
