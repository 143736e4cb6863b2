/*
 * A dialog whose title, message and two buttons are looked up once from its layout, with many
 * setters that only forward to another. Confirm goes to okListener first, then the listener, then
 * dismiss. Cancel goes to the listener, else dismiss, and never uses okListener. Once a listener
 * is set its empty default onCancel applies, so cancel does nothing unless that method is
 * overridden.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zentalia.wiimlight.R;

/**
 * A dialog with a title, a message and a cancel and a confirm button. The listener gets the
 * button pressed (and closes the dialog itself); without one a button closes the dialog.
 */
public class ConfirmDialog2 extends Dialog {

    /** The button pressed. */
    public interface ConfirmDialogListener {
        void onConfirm();

        /**
         * Empty by default, so once a listener is set, a cancel tap leaves the dialog open unless
         * this is overridden.
         */
        default void onCancel() {
        }
    }

    /**
     * Public so that DialogHelper can set its colour and text size directly.
     */
    public final TextView titleView;
    /** The message text view; its parent is a LinearLayout. */
    public final TextView messageView;
    private final Button cancelButton;
    private final Button confirmButton;
    private ConfirmDialogListener listener;
    private View.OnClickListener okListener;

    public ConfirmDialog2(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dlg_confirm2);
        titleView = findViewById(R.id.confirm2_title);
        messageView = findViewById(R.id.confirm2_message);
        cancelButton = findViewById(R.id.confirm2_cancel);
        confirmButton = findViewById(R.id.confirm2_ok);
        cancelButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            } else {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(v -> {
            // okListener takes precedence over the listener and receives the button view that was
            // tapped.
            if (okListener != null) {
                okListener.onClick(v);
            } else if (listener != null) {
                listener.onConfirm();
            } else {
                dismiss();
            }
        });
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        // A null or empty title hides the view (GONE), so it takes no space.
        titleView.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * This overloads Dialog.setTitle(CharSequence): a String argument resolves here, while any
     * other CharSequence still goes to the platform method, which sets the window title rather
     * than titleView.
     */
    public void setTitle(String title) {
        setTitleText(title);
    }

    public void setMessageText(String message) {
        messageView.setText(message);
    }

    public void setMessage(String message) {
        setMessageText(message);
    }

    public void setContentText(String message) {
        setMessageText(message);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setNegativeText(String text) {
        setCancelText(text);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setPositiveText(String text) {
        setConfirmText(text);
    }

    /**
     * Sets the text and colour together; the visibility is left as it is.
     */
    public void setCancelButton(String text, int color) {
        cancelButton.setText(text);
        cancelButton.setTextColor(color);
    }

    public void setConfirmButton(String text, int color) {
        confirmButton.setText(text);
        confirmButton.setTextColor(color);
    }

    public void setOkButton(String text, int color) {
        setConfirmButton(text, color);
    }

    public void setCancelVisible(boolean visible) {
        cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setConfirmVisible(boolean visible) {
        confirmButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Disabling both buttons stops their clicks, so the dialog can only be closed from code.
     */
    public void setButtonsEnabled(boolean enabled) {
        cancelButton.setEnabled(enabled);
        confirmButton.setEnabled(enabled);
    }

    /** Handles the confirm button instead of the listener. */
    public void setOkListener(View.OnClickListener listener) {
        this.okListener = listener;
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    public void setDialogListener(ConfirmDialogListener listener) {
        setListener(listener);
    }

    public void setConfirmListener(ConfirmDialogListener listener) {
        setListener(listener);
    }

    public void setOnButtonClickListener(ConfirmDialogListener listener) {
        setListener(listener);
    }
}
