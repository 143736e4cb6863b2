/*
 * One shared instance, on its first init call, sets a default uncaught-exception handler that
 * wraps whichever handler was set before.
 */
package com.common.monitor;

import android.app.Application;
import android.util.Log;

/**
 * Watches the process for crashes: an uncaught exception is logged with its thread before the
 * previous handler takes it.
 */
public class AppMonitor {
    private static final AppMonitor instance = new AppMonitor();
    private boolean installed;

    public static AppMonitor getInstance() {
        return instance;
    }

    public synchronized void init(Application application) {
        // Repeat calls stop here; without this guard, each call would wrap the last wrapper and
        // log every crash again.
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                Log.e("AppMonitor", "crash in " + thread.getName() + " of " + application.getPackageName(), error);
                // Handing on keeps any crash handling set before; with none, the crash is only
                // logged.
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }
}
