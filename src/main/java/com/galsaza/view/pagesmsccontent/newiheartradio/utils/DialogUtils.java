package com.galsaza.view.pagesmsccontent.newiheartradio.utils;

import android.app.Activity;

import com.galsaza.view.dlg.ConfirmDialog2;
import com.zentalia.wiimlight.R;

/** The one confirm dialog of the iHeartRadio and voice pages: shown over a page, closed by dismiss. */
public class DialogUtils {
    private static ConfirmDialog2 dialog;

    /** Shows title and message with a cancel and a confirm button; listener hears which was pressed. */
    public static void showDialog(Activity activity, String title, String message, String cancelText,
                                  String confirmText, ConfirmDialog2.ConfirmDialogListener listener) {
        dismiss();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new ConfirmDialog2(activity, R.style.CustomDialog);
        dialog.setTitleText(title);
        dialog.setMessageText(message);
        dialog.setCancelText(cancelText);
        dialog.setConfirmText(confirmText);
        dialog.setListener(listener);
        dialog.show();
    }

    public static void showConfirmDialog(Activity activity, String title, String message, String cancelText,
                                         String confirmText, ConfirmDialog2.ConfirmDialogListener listener) {
        showDialog(activity, title, message, cancelText, confirmText, listener);
    }

    /** As showConfirmDialog, with the cancel button in cancelColor. */
    public static void showConfirmDialog(Activity activity, String title, String message, String cancelText,
                                         int cancelColor, String confirmText, ConfirmDialog2.ConfirmDialogListener listener) {
        showDialog(activity, title, message, cancelText, confirmText, listener);
        if (dialog != null) {
            dialog.setCancelButton(cancelText, cancelColor);
        }
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public static void dismissDialog() {
        dismiss();
    }
}
