/*
 * A thread whose only job is to post a ToastRunnable to the main looper, so a toast requested off
 * the main thread is shown on it.
 */
package com.galsaza.app;

import android.content.Context;
import android.os.Handler;

class ToastThread extends Thread {
    final WAApplication app;
    final Context context;
    final String message;

    ToastThread(WAApplication application, Context context, String message) {
        app = application;
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        Handler handler = new Handler(app.getMainLooper());
        handler.post(new ToastRunnable(this));
    }
}
