/*
 * Shows a modal dialog built from an inflated layout with an image, a title, a description and a
 * confirm button that only closes it. Views are looked up before the button is wired, because
 * bindListeners dereferences confirmButton. With a null context the constructor stops before
 * inflating, and the dialog has no content.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalia.wiimlight.R;

public class AlexaGroupSpeakersDialog extends Dialog {
    private Context context = null;
    private View rootView = null;
    private Button confirmButton;
    private ImageView imageView;
    private TextView titleText;
    TextView descText;
    public AlexaGroupSpeakersDialog(Context paramContext) {
        super(paramContext, R.style.CustomDialog);
        context = paramContext;
        // Cancelable is set before the null check, so even an empty dialog can be dismissed with
        // the back key.
        setCancelable(true);
        if (context == null) {
            return;
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.dlg_fabriq_group_speakers_alexa, null);
        this.setContentView(rootView);

        initViews();

        bindListeners();

        initOptional();
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initViews() {
        confirmButton = rootView.findViewById(R.id.btn_confirm);
        imageView = rootView.findViewById(R.id.vimg);
        titleText = rootView.findViewById(R.id.txt_title);
        descText = rootView.findViewById(R.id.vtxt_desc);
    }

    /**
     * This is the last step of construction and runs after the views and listeners exist.
     */
    private void initOptional() {

    }
}
