/*
 * Keeps at most one message dialog open app-wide in a static field. show closes any earlier one,
 * builds a new MessageDialog from the item's texts, gravity and button colors, and passes both
 * button taps on to the callback.
 */
package com.galsaza.view.dlg;

import com.galsaza.view.dlg.msgdlg.MessageDlgItem;

/** The one message dialog of the device list (e.g. "new firmware"): shown from a MessageDlgItem. */
public class MessageDialogManager {
    private static MessageDialog dialog;

    public static void show(MessageDlgItem item, final MessageDialog.Callback callback) {
        // Closes the earlier dialog first, so even an early return below leaves none open.
        dismiss();
        // No dialog is made for a finishing activity, whose window can no longer show one.
        if (item == null || item.activity == null || item.activity.isFinishing()) {
            return;
        }
        dialog = new MessageDialog(item.activity);
        dialog.init();
        dialog.setTitleText(item.title);
        dialog.setMessageText(item.message);
        dialog.messageView.setGravity(item.message_gravity);
        dialog.setConfirmButton(item.btnConfimText, item.btnConfimColor);
        dialog.setCancelButton(item.btnCancelText, item.btnCancelColor);
        dialog.setListener(new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                callback.onConfirm();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
        dialog.show();
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
