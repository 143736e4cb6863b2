/*
 * Builds an AlertDialog with a skin-string message and two buttons; the positive one calls the
 * listener set by setOnSettingsListener.
 */
package com.galsaza.view.dlg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.skin.SkinResources2;

/** Asks to turn mobile data off during a direct set-up; Settings opens the phone's settings. */
public class MobileDataTipsDialog extends AlertDialog {

    /** Settings was tapped. */
    public interface OnSettingsListener {
        void onSettings();
    }

    private OnSettingsListener settingsListener;

    public MobileDataTipsDialog(Context context) {
        super(context);
        setMessage(SkinResources2.getString("setup_mobile_data"));
        // The listener is read at tap time, so it may be set after construction. With none set,
        // the tap only closes the dialog, as AlertDialog buttons do.
        setButton(DialogInterface.BUTTON_POSITIVE, SkinResources2.getString("adddevice_Settings"), (d, which) -> {
            if (settingsListener != null) {
                settingsListener.onSettings();
            }
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, SkinResources2.getString("adddevice_Cancel"), (d, which) -> dismiss());
    }

    public void setOnSettingsListener(OnSettingsListener listener) {
        settingsListener = listener;
    }
}
