/*
 * Keeps at most one confirm dialog, held in a static field: each show first dismisses the previous
 * one. Button clicks are wired after the dialog is shown, so a tap calls the listener without
 * closing the dialog, and the caller closes it with dismissDialog.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.app.Activity;
import android.app.AlertDialog;

import com.galsaza.view.dlg.ConfirmDialog2;

/**
 * The two-button confirm dialog of the Qobuz pages. The listener decides when to close it with
 * {@link #dismissDialog()}.
 */
final class QobuzDialogUtil {
    private static AlertDialog dialog;

    private QobuzDialogUtil() {
    }

    static void showConfirmDialog(Activity activity, String title, String message, String cancel, String confirm,
                                  final ConfirmDialog2.ConfirmDialogListener listener) {
        // With no activity, or one that is finishing, no dialog is built and the listener is never
        // called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissDialog();
        dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
                .setNegativeButton(cancel, null).setPositiveButton(confirm, null).create();
        // The buttons exist only once the dialog is shown; replacing their click listeners here
        // also replaces the default close-on-click the builder would give.
        dialog.setOnShowListener(d -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> listener.onConfirm());
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> listener.onCancel());
        });
        dialog.show();
    }

    static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was already hidden, so the next show starts with no dialog.
        dialog = null;
    }
}
