package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;

import com.zentalia.wiimlight.R;

/** A message with a confirm and a cancel button (the app's confirm dialog). */
public class MessageDialog extends ConfirmDialog2 {

    /** The button pressed. */
    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    /** The button pressed, with the dialog to close. */
    public interface ActionCallback {
        void onPositive(Dialog dlg);

        void onNegative(Dialog dlg);
    }

    public MessageDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    /** Starts the dialog empty: no title, no message. */
    public void init() {
        setTitleText("");
        setMessageText("");
    }

    /** The texts of the confirm (positive) and cancel (negative) buttons. */
    public void setButtons(String positive, String negative) {
        setConfirmText(positive);
        setCancelText(negative);
    }

    public void setActionListener(final ActionCallback callback) {
        setListener(new ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                callback.onPositive(MessageDialog.this);
            }

            @Override
            public void onCancel() {
                callback.onNegative(MessageDialog.this);
            }
        });
    }
}
