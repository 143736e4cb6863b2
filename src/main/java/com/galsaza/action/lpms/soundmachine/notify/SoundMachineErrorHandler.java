/*
 * Shows a SoundMachine error reported by the device to the user, in a one-button dialog titled
 * SoundMachine.
 */
package com.galsaza.action.lpms.soundmachine.notify;

import android.app.Activity;
import android.graphics.Color;

import com.galsaza.action.lpmslib.soundmachine.bean.SoundMachineErrorNotify;
import com.galsaza.view.dlg.ConfirmDialog2;
import com.zentalia.wiimlight.R;

/** Tells the user of a SoundMachine error: its message (or its type) in a dialog with one button. */
public class SoundMachineErrorHandler {

    public static void show(Activity activity, SoundMachineErrorNotify notify) {
        // Nothing is shown without a notify, or when the activity is absent or already finishing.
        if (activity == null || activity.isFinishing() || notify == null) {
            return;
        }
        Object message = notify.getPlayLoad() == null ? null : notify.getPlayLoad().get("message");
        final ConfirmDialog2 dialog = new ConfirmDialog2(activity, R.style.CustomDialog);
        dialog.setTitleText("SoundMachine");
        // The payload's "message" entry wins; with no payload or no such entry, the error type is
        // shown instead.
        dialog.setMessageText(message != null ? message.toString() : notify.getErrorType());
        dialog.setConfirmButton("OK", Color.BLACK);
        dialog.setCancelVisible(false);
        dialog.setListener(dialog::dismiss);
        dialog.show();
    }
}
