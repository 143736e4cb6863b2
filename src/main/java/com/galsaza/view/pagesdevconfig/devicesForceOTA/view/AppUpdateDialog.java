/*
 * Shows a non-cancelable AlertDialog whose title is the app-update text and whose message is the
 * new version. Its two buttons call Callback.onLater and Callback.onUpdate. setResponse has to be
 * called before show for the version to appear.
 */
package com.galsaza.view.pagesdevconfig.devicesForceOTA.view;

import android.app.Activity;
import android.app.AlertDialog;

import com.galsaza.utils.cloudRequest.model.AppUpdateResponse;
import com.skin.SkinResources2;

/** Tells that a newer app version is out: "later" or "update" (the callback says what follows). */
public class AppUpdateDialog {
    /**
     * Both Callback methods do nothing by default, so a subclass overrides only the answers it
     * handles.
     */
    private final Callback callback;
    private AppUpdateResponse response;

    /** The dialog's two answers. */
    public abstract static class Callback {
        public void onLater() {
        }

        public void onUpdate() {
        }
    }

    public AppUpdateDialog(Activity activity, Callback callback) {
        this.callback = callback;
    }

    public void setResponse(AppUpdateResponse response) {
        this.response = response;
    }

    public void show(Activity activity) {
        // A missing response or result gives an empty message instead of a null dereference.
        String version = response == null || response.getResult() == null ? "" : response.getResult().getAppVersion();
        // Because the dialog is not cancelable, back and taps outside do not close it, and only
        // the two buttons answer it.
        new AlertDialog.Builder(activity)
                .setTitle(SkinResources2.getString("setting_App_Update"))
                .setMessage(version)
                .setCancelable(false)
                .setNegativeButton(SkinResources2.getString("setting_Later"), (d, w) -> callback.onLater())
                .setPositiveButton(SkinResources2.getString("setting_Update"), (d, w) -> callback.onUpdate())
                .show();
    }
}
