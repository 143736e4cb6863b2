/*
 * Posts toasts to the main looper so that callers on any thread can show them; showToast is
 * another name for show.
 */
package com.zentalia.lpmdpkit.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts from any thread; empty texts show nothing.
 */
public class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(final Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The toast is built inside the posted lambda, so Toast.makeText always runs on the main
        // thread.
        MAIN.post(() -> Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show());
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }
}
