/*
 * Shows a single text-entry dialog. Once PlusDialog has inflated the layout, the completed
 * listener wires Cancel to close the dialog and OK to hand the typed text to the caller and then
 * close it.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings.eqv2.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zentalia.wiimlight.R;
import com.zentalia.wiimu.common.view.dialog.PlusDialog;

public class CustomEqInputDialog {
    public CustomEqInputDialog() {
    }

    public void show(Context context, OnInputListener listener){
        PlusDialog dlg = PlusDialog.defaultBuilder(context)
                .setBackgroundResource(R.color.transparent)
                .setAdapterResource(R.layout.dlg_custom_eq_input)
                .setCompletedListener((dialog, view) -> {
                    EditText etInput = view.findViewById(R.id.et_input);
                    Button btnCancel = view.findViewById(R.id.btn_cancel);
                    Button btnOk = view.findViewById(R.id.btn_ok);

                    // Cancel closes the dialog without calling the listener, so callers get no
                    // callback for it.
                    btnCancel.setOnClickListener(v -> dialog.dismiss());

                    btnOk.setOnClickListener(v -> {
                        if(listener != null){
                            // Passes the raw text with no trimming or emptiness check, so an empty
                            // or blank entry still reaches the listener.
                            listener.onInput(etInput.getText().toString());
                        }
                        dialog.dismiss();
                    });
                })
                .build();
        dlg.show();
    }

    /**
     * Callback shared with EqListDialog, which forwards the same instance when its "new" row is
     * tapped.
     */
    public interface OnInputListener {
        void onInput(String text);
    }
}
