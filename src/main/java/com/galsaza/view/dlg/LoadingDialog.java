package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zentalia.wiimlight.R;


/**
 * The app's loading dialog: a spinner with an optional message.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dlg_loading);
        messageView = findViewById(R.id.loading_message);
        setMessage(null);
    }

    /** The message under the spinner; none for an empty text. */
    public void setMessage(String msg) {
        messageView.setText(msg);
        messageView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }

    /** With dimBehind false, the page behind the dialog is not dimmed. */
    public void setFlag(boolean dimBehind) {
        if (getWindow() == null) {
            return;
        }
        if (dimBehind) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }
}
