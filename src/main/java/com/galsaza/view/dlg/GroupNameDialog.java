/*
 * Neither button closes the dialog; the listener must call dismissDialog. The typed name is
 * trimmed before it is handed over, and the edit field, tip and buttons are public so callers can
 * change them.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zentalia.wiimlight.R;

/** Asks for the name of a group of devices: a text field with a tip, cancel and OK. */
public class GroupNameDialog extends Dialog {

    /** OK (with the name typed) or cancel. */
    public interface Listener {
        void onConfirm(String name);

        void onCancel();
    }

    public final EditText editText;
    public final TextView tipView;
    public final Button cancelButton;
    public final Button okButton;
    private final TextView titleView;
    private Listener listener;

    public GroupNameDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dlg_group_name);
        titleView = findViewById(R.id.group_name_title);
        editText = findViewById(R.id.group_name_edit);
        tipView = findViewById(R.id.group_name_tip);
        cancelButton = findViewById(R.id.group_name_cancel);
        okButton = findViewById(R.id.group_name_ok);
        // No dismiss here, and with no listener set, neither button does anything.
        cancelButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        okButton.setOnClickListener(v -> {
            if (listener != null) {
                // Leading and trailing spaces are dropped, so "  Hall  " becomes "Hall" and a name
                // of only spaces becomes "".
                listener.onConfirm(editText.getText().toString().trim());
            }
        });
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setOkText(String text) {
        okButton.setText(text);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void dismissDialog() {
        // The isShowing check makes a second call do nothing.
        if (isShowing()) {
            dismiss();
        }
    }
}
