/*
 * A thread that carries a context, message and duration and only posts a ToastWithDurationRunnable
 * to the main looper, so showToastWithCode works from background threads.
 */
package com.galsaza.app;

import android.content.Context;
import android.os.Handler;

class ToastWithDurationThread extends Thread {
    final WAApplication app;
    final Context context;
    final String message;
    final int duration;

    ToastWithDurationThread(WAApplication application, Context context, String message, int duration) {
        app = application;
        this.context = context;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run() {
        Handler handler = new Handler(app.getMainLooper());
        handler.post(new ToastWithDurationRunnable(this));
    }
}
