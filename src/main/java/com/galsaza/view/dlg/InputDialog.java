/*
 * Three kinds of listener can be set at once, and confirm calls them in a fixed order:
 * OnInputConfirmListener, then OnInputListener, then InputDialogListener, and only then the
 * auto-dismiss. A text watcher attached in the constructor passes every change of the text, with
 * the confirm button, to the TextChangeListener. The short constructor uses CustomDialog with null
 * texts, which hides the title and keeps the layout's button texts.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zentalia.wiimlight.R;

/**
 * A dialog that asks for one line of text, with a title and a cancel and a confirm button.
 * Confirm hands the text to the listener set; with auto-dismiss (the default) the dialog then
 * closes, else the listener closes it. Cancel closes it (and tells an OnInputListener).
 */
public class InputDialog extends Dialog {

    /** The text confirmed, with the dialog. */
    public interface OnInputConfirmListener {
        void onInputConfirmed(Dialog dialog, String text);
    }

    /** The text confirmed, or cancel. */
    public interface OnInputListener {
        void onConfirm(String input);

        void onCancel();
    }

    /** The text confirmed, or the dialog cancelled. */
    public interface InputDialogListener {
        void onConfirm(String input);

        default void onCancel() {
        }
    }

    /** Each change of the text, with the confirm button (to enable or disable it). */
    public interface TextChangeListener {
        void onTextChanged(CharSequence text, Button confirmButton);
    }

    private final TextView titleView;
    private final EditText editText;
    private final Button cancelButton;
    private final Button confirmButton;
    private boolean autoDismiss = true;
    private OnInputConfirmListener confirmListener;
    private OnInputListener inputListener;
    private InputDialogListener dialogListener;
    private TextChangeListener textChangeListener;

    public InputDialog(Context context) {
        this(context, R.style.CustomDialog, null, null, null);
    }

    public InputDialog(Context context, int theme, String title, String confirmText, String cancelText) {
        super(context, theme);
        setContentView(R.layout.dlg_input);
        titleView = findViewById(R.id.input_title);
        editText = findViewById(R.id.input_edit);
        cancelButton = findViewById(R.id.input_cancel);
        confirmButton = findViewById(R.id.input_ok);
        titleView.setText(title);
        // Only null hides the title; "" leaves an empty but visible title.
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        if (confirmText != null) {
            confirmButton.setText(confirmText);
        }
        if (cancelText != null) {
            cancelButton.setText(cancelText);
        }
        cancelButton.setOnClickListener(v -> {
            // The dialog closes before the cancel listeners run; OnInputConfirmListener is not
            // told of a cancel.
            dismiss();
            if (inputListener != null) {
                inputListener.onCancel();
            }
            if (dialogListener != null) {
                dialogListener.onCancel();
            }
        });
        confirmButton.setOnClickListener(v -> {
            // The text is passed as typed, without trimming.
            String text = editText.getText().toString();
            if (confirmListener != null) {
                confirmListener.onInputConfirmed(this, text);
            }
            if (inputListener != null) {
                inputListener.onConfirm(text);
            }
            if (dialogListener != null) {
                dialogListener.onConfirm(text);
            }
            // With auto-dismiss off the dialog stays open, for example to check the input;
            // OnInputConfirmListener gets the dialog so it can close it.
            if (autoDismiss) {
                dismiss();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textChangeListener != null) {
                    // Also fires for setInitialText, because the watcher is attached in the
                    // constructor.
                    textChangeListener.onTextChanged(s, confirmButton);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setInitialText(String text) {
        editText.setText(text);
        // Puts the cursor at the end; for "Kitchen" the selection is 7.
        editText.setSelection(editText.getText().length());
    }

    public void setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    /**
     * A lambda can only target this overload, because OnInputListener has two abstract methods; a
     * bare null argument does not compile without a cast.
     */
    public void setListener(OnInputConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setListener(OnInputListener listener) {
        this.inputListener = listener;
    }

    public void setInputListener(InputDialogListener listener) {
        this.dialogListener = listener;
    }

    public void setTextChangeListener(TextChangeListener listener) {
        this.textChangeListener = listener;
    }
}
