package com.galsaza.view.pagesdevconfig.devicesForceOTA.view;

import android.app.Activity;
import android.app.AlertDialog;

import com.skin.SkinResources2;

/** Tells that a device needs a firmware update, with the new version; "update" goes on to it. */
public class ForceUpdateDialog {
    private final Activity activity;
    private final Listener listener;
    private String newVersion;
    private AlertDialog dialog;

    /** What the dialog's update button does. */
    public interface Listener {
        void onUpdate();
    }

    public ForceUpdateDialog(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    /** Shows the dialog over activity (again, with the version last set). */
    public void showDialog(Activity activity) {
        dismiss();
        dialog = new AlertDialog.Builder(activity)
                .setTitle(SkinResources2.getString("setting_Firmware_Update"))
                .setMessage(newVersion)
                .setCancelable(false)
                .setPositiveButton(SkinResources2.getString("setting_Update"), (d, w) -> listener.onUpdate())
                .show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
