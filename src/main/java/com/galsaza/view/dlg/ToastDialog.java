package com.galsaza.view.dlg;

import android.content.Context;
import android.widget.Toast;

/**
 * A short message shown over the app for a while (a toast).
 */
public class ToastDialog {
    private final Toast toast;

    private ToastDialog(Toast toast) {
        this.toast = toast;
    }

    /** A short toast with msg. The int (0 in every call) is reserved for an icon and unused. */
    public static ToastDialog make(Context context, int icon, String msg) {
        return new ToastDialog(Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT));
    }

    /** A toast with msg, long when duration (ms) is over two seconds. */
    public static ToastDialog makeWithDuration(Context context, int icon, String msg, int duration) {
        int length = duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        return new ToastDialog(Toast.makeText(context.getApplicationContext(), msg, length));
    }

    public void show() {
        toast.show();
    }
}
