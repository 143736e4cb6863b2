package com.galsaza.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.galsaza.model.CusDialogProgItem;

/**
 * Shows or hides the one progress dialog that a CusDialogProgItem describes: visible with its
 * message on its context, or hidden.
 */
public class ProgressDialogHelper {
    private static final ProgressDialogHelper INSTANCE = new ProgressDialogHelper();
    private ProgressDialog dialog;

    public static ProgressDialogHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void update(CusDialogProgItem item) {
        if (item == null || !item.visible) {
            dismiss();
            return;
        }
        Context context = item.cxt;
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        if (dialog == null || dialog.getOwnerActivity() != context) {
            dismiss();
            dialog = new ProgressDialog(context);
            dialog.setOwnerActivity((Activity) context);
        }
        dialog.setMessage(item.message == null ? "" : item.message);
        // bNavigationBackClick lets the back key close the dialog.
        dialog.setCancelable(item.bNavigationBackClick);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
