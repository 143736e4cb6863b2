/*
 * Holds the last opened group dialog in a static field so that a second show is refused while it
 * is up.
 */
package com.galsaza.utils;

import android.app.Activity;

import com.galsaza.model.DeviceItem;
import com.galsaza.view.dlg.DlgOperateGroupDevice;

/** Opens the group volume dialog, at most one at a time. */
public class GroupDialogHelper {
    private static DlgOperateGroupDevice dialog;

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void show(Activity activity, DeviceItem master, DlgOperateGroupDevice.GroupOptions options) {
        // A null activity or master also does nothing; a dismissed dialog is simply replaced.
        if (activity == null || master == null || isShowing()) {
            return;
        }
        dialog = new DlgOperateGroupDevice(activity, master, options);
        dialog.show();
    }
}
