/*
 * Keeps at most one tracked ConfirmDialog2 in a static field, because create closes the previous
 * dialog before building a new one. create returns null when there is no item or activity, or the
 * activity is finishing, and the show methods then show nothing. showDialog passes a click handler
 * for the confirm button, while showConfirmDialog passes a ConfirmDialog2 listener. The Activity
 * overload builds its own item and wraps the caller's listener so that the dialog is closed first.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.galsaza.view.dlg.msgdlg.MessageDlgItem;
import com.zentalia.wiimlight.R;

/**
 * Shows the app's message and confirm dialogs (one at a time) from a MessageDlgItem: its
 * activity, title, message and button texts and colours. A button without text is hidden.
 */
public class DialogHelper {

    /** The button pressed in a confirm dialog. */
    public interface OnDialogClickListener {
        void onConfirm();

        default void onCancel() {
        }
    }

    /**
     * Held until dismiss() clears it or the next create replaces it.
     */
    private static ConfirmDialog2 dialog;

    private static ConfirmDialog2 create(MessageDlgItem item) {
        // The old dialog closes even when the new item turns out to be invalid and nothing
        // replaces it.
        dismiss();
        if (item == null || item.activity == null || item.activity.isFinishing()) {
            return null;
        }
        ConfirmDialog2 dlg = new ConfirmDialog2(item.activity, R.style.CustomDialog);
        dlg.setTitleText(item.title);
        dlg.setMessageText(item.message);
        dlg.setConfirmButton(item.btnConfimText, item.btnConfimColor);
        dlg.setCancelButton(item.btnCancelText, item.btnCancelColor);
        // TextUtils.isEmpty is true for both null and "", so either one hides the button.
        dlg.setConfirmVisible(!TextUtils.isEmpty(item.btnConfimText));
        dlg.setCancelVisible(!TextUtils.isEmpty(item.btnCancelText));
        // Only the buttons close the dialog, not a touch outside it.
        dlg.setCanceledOnTouchOutside(false);
        // The gravity is applied every time, even when the item does not set one.
        dlg.messageView.setGravity(item.message_gravity);
        if (item.isDlgBGCustom && dlg.getWindow() != null) {
            dlg.getWindow().setBackgroundDrawableResource(item.dlg_bg);
        }
        if (item.isBtnsCustomBG) {
            // Only the confirm button gets the custom background; cancel keeps the layout's.
            dlg.findViewById(R.id.confirm2_ok).setBackgroundResource(item.btnConfirmBG);
        }
        if (item.isTitleCustomColor) {
            dlg.titleView.setTextColor(item.titleColor);
        }
        if (item.isMessageCustomColor) {
            dlg.messageView.setTextColor(item.messageColor);
        }
        // Sizes are in pixels and applied only when positive, so 0 keeps the layout size.
        if (item.titleTxtCustomSize > 0) {
            dlg.titleView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, item.titleTxtCustomSize);
        }
        if (item.messageTxtCustomSize > 0) {
            dlg.messageView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, item.messageTxtCustomSize);
        }
        dialog = dlg;
        return dlg;
    }

    /** A message with its button(s); onOk handles the confirm button. */
    public static void showDialog(MessageDlgItem item, View.OnClickListener onOk) {
        ConfirmDialog2 dlg = create(item);
        if (dlg != null) {
            // The OK handler overrides the confirm button and must close the dialog itself. With
            // no listener set, cancel falls back to dismiss.
            dlg.setOkListener(onOk);
            dlg.show();
        }
    }

    public static void showMessage(MessageDlgItem item, View.OnClickListener onOk) {
        showDialog(item, onOk);
    }

    public static void showConfirmDialog(MessageDlgItem item, ConfirmDialog2.ConfirmDialogListener listener) {
        ConfirmDialog2 dlg = create(item);
        if (dlg != null) {
            dlg.setListener(listener);
            dlg.show();
        }
    }

    public static void showMessageDialog(MessageDlgItem item, ConfirmDialog2.ConfirmDialogListener listener) {
        showConfirmDialog(item, listener);
    }

    /** A confirm dialog; either button closes it before the listener hears of it. */
    public static void showConfirmDialog(Activity activity, String title, String message, String cancelText,
                                         String confirmText, final OnDialogClickListener listener) {
        MessageDlgItem item = new MessageDlgItem();
        item.activity = activity;
        item.title = title;
        item.message = message;
        item.btnCancelText = cancelText;
        item.btnConfimText = confirmText;
        // With a null activity, create returns null and nothing is shown, so colour 0 is never
        // used.
        item.btnCancelColor = activity == null ? 0 : activity.getColor(R.color.found_dialog_button);
        item.btnConfimColor = item.btnCancelColor;
        showConfirmDialog(item, new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                // The static field is cleared before the caller hears of the tap, so the caller
                // may open a new dialog, which then stays tracked.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }

            @Override
            public void onCancel() {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /** Closes the dialog shown. */
    public static void dismiss() {
        // The reference is cleared whether or not the dialog was still showing, for example after
        // a button closed it directly.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    public static void dismissMessage() {
        dismiss();
    }
}
