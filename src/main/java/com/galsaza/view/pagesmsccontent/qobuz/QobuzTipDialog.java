package com.galsaza.view.pagesmsccontent.qobuz;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/**
 * The one-button notice of the Qobuz pages (account changed, logged out). Only one is shown at a
 * time; the button's listener closes it with {@link #dismiss()}.
 */
final class QobuzTipDialog {
    private static AlertDialog dialog;

    private QobuzTipDialog() {
    }

    static void show(Activity activity, String title, String message, String button,
                     final View.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismiss();
        dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setCancelable(false).setPositiveButton(button, null).create();
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(listener));
        dialog.show();
    }

    static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
