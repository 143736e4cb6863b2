package com.galsaza.action.tuneIn;

import android.app.Activity;
import android.graphics.Color;

import com.galsaza.action.tuneIn.bean.TuneInDlgMsgInfo;
import com.galsaza.view.dlg.ConfirmDialog2;
import com.zentalia.wiimlight.R;

/** Shows a TuneIn message (e.g. "can't play this station") in a dialog with one button. */
public class TuneInDialogHelper {

    /** listener (may be null) hears the button; the dialog closes either way. */
    public static void show(Activity activity, TuneInDlgMsgInfo info, final ConfirmDialog2.ConfirmDialogListener listener) {
        if (activity == null || activity.isFinishing() || info == null) {
            return;
        }
        final ConfirmDialog2 dialog = new ConfirmDialog2(activity, R.style.CustomDialog);
        dialog.setTitleText(info.getTitle());
        dialog.setMessageText(info.getMsg());
        dialog.setConfirmButton(info.getOption(), Color.BLACK);
        dialog.setCancelVisible(false);
        dialog.setListener(() -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        dialog.show();
    }
}
