/*
 * Shows a toast on the main thread, but only when more than 2000 ms have passed since the last
 * one, and updates the application's shared toast times.
 */
package com.galsaza.app;

import com.galsaza.view.dlg.ToastDialog;

class ToastRunnable implements Runnable {
    final ToastThread thread;

    ToastRunnable(ToastThread toastThread) {
        thread = toastThread;
    }

    @Override
    public void run() {
        thread.app.currentToastTime = System.currentTimeMillis();
        if ((thread.app.currentToastTime - thread.app.lastToastTime) > 2000) {
            thread.app.lastToastTime = System.currentTimeMillis();
            ToastDialog.make(thread.context, 0, thread.message).show();
        }
    }
}
