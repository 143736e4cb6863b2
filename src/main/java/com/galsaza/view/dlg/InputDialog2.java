/*
 * Shows a text-entry dialog built from the dlg_input layout and sends its two button taps and each
 * text change to hooks set by the caller. The constructor wires the buttons and a TextWatcher
 * once. The listener, validator and autoDismiss fields are read when each event happens, so they
 * may be set or replaced before or after show. Setters that go by several names (title, cancel
 * button, outside cancel, listener) are aliases, and each set of aliases ends in one method.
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
 * A dialog that asks for one line of text, with a title, an optional message and a cancel and a
 * confirm button. Confirm hands the text to the listener; with auto-dismiss (the default) the
 * dialog then closes. The validator sees each change of the text with the confirm button.
 */
public class InputDialog2 extends Dialog {

    /** The text confirmed, or cancel. */
    public interface InputDialogListener {
        void onConfirm(String text);

        default void onCancel() {
        }
    }

    /** Each change of the text, with the confirm button (to enable or disable it). */
    public interface InputValidator {
        void validate(CharSequence text, Button confirmButton);
    }

    private final TextView titleView;
    private final TextView messageView;
    public final EditText inputEditText;
    private final Button cancelButton;
    private final Button confirmButton;
    /**
     * When false, neither button closes the dialog, so the caller must call dismiss itself, for
     * example after checking the text in onConfirm.
     */
    private boolean autoDismiss = true;
    private InputDialogListener listener;
    private InputValidator validator;

    public InputDialog2(Context context, int theme) {
        super(context, theme);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.dlg_input);
        titleView = findViewById(R.id.input_title);
        messageView = findViewById(R.id.input_message);
        inputEditText = findViewById(R.id.input_edit);
        cancelButton = findViewById(R.id.input_cancel);
        confirmButton = findViewById(R.id.input_ok);
        // Cancel reports to the listener before closing. A tap outside or Back cancels without
        // going through this path, so onCancel is not called then.
        cancelButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
            if (autoDismiss) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(v -> {
            if (listener != null) {
                // The text is read at tap time and is not trimmed; an empty field gives "".
                listener.onConfirm(inputEditText.getText().toString());
            }
            if (autoDismiss) {
                dismiss();
            }
        });
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit with the new full text. It does not run for the text the
                // field holds before the first edit, so the confirm button starts in the layout's
                // state.
                if (validator != null) {
                    validator.validate(s, confirmButton);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setTitle(String title) {
        // Writes the layout's title view, not the window title kept by Dialog.
        titleView.setText(title);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setDialogTitle(String title) {
        setTitle(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        // GONE for null or "" so an empty message takes no space; " " stays visible.
        messageView.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setNegativeButton(String text, int color) {
        cancelButton.setText(text);
        // color is an ARGB value, not a resource id.
        cancelButton.setTextColor(color);
    }

    public void setCancelButton(String text, int color) {
        setNegativeButton(text, color);
    }

    public void setPositiveButton(String text, int color) {
        confirmButton.setText(text);
        confirmButton.setTextColor(color);
    }

    public void setConfirmButton(String text, int color) {
        setPositiveButton(text, color);
    }

    public void setCancelVisible(boolean visible) {
        cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public void setInputCancelable(boolean cancelable) {
        setOutsideCancelable(cancelable);
    }

    public void setCancelOnOutside(boolean cancelable) {
        setOutsideCancelable(cancelable);
    }

    public void clearInput() {
        // Goes through the TextWatcher, so a validator that is set sees the empty text and can
        // update the confirm button.
        inputEditText.setText("");
    }

    public void setInputListener(InputDialogListener listener) {
        this.listener = listener;
    }

    public void setDialogListener(InputDialogListener listener) {
        setInputListener(listener);
    }

    public void setInputDialogListener(InputDialogListener listener) {
        setInputListener(listener);
    }

    public void setInputValidator(InputValidator validator) {
        this.validator = validator;
    }
}
