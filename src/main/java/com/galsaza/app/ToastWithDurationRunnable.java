/*
 * Shows a toast for the thread's duration on the main thread, unless another toast was shown
 * within 2000 ms; it updates the same shared toast times as ToastRunnable.
 */
package com.galsaza.app;

import com.galsaza.view.dlg.ToastDialog;

class ToastWithDurationRunnable implements Runnable {
    final ToastWithDurationThread thread;

    ToastWithDurationRunnable(ToastWithDurationThread toastThread) {
        thread = toastThread;
    }

    @Override
    public void run() {
        thread.app.currentToastTime = System.currentTimeMillis();
        if ((thread.app.currentToastTime - thread.app.lastToastTime) > 2000) {
            thread.app.lastToastTime = System.currentTimeMillis();
            ToastDialog.makeWithDuration(thread.context, 0, thread.message, thread.duration).show();
        }
    }
}
