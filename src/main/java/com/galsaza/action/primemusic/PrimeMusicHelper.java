package com.galsaza.action.primemusic;

import android.app.Activity;

import com.galsaza.action.log.LogManager;
import com.galsaza.action.musicservice.MusicServiceManager;
import com.galsaza.action.musicservice.callback.LogoutCallback;
import com.galsaza.app.WAApplication;

/** Amazon Music (Prime) messages of the player: the service signed out, a playback error, a notice. */
public class PrimeMusicHelper {

    /** Signs the current device out of Amazon Music. */
    public static void logout() {
        MusicServiceManager.logout(WAApplication.instance.currentDevice, "Prime", new LogoutCallback() {
            @Override
            public void onSuccess() {
                LogManager.Logger2.log("MUZO-UI", "Prime logout done");
            }

            @Override
            public void onError(Exception exception) {
                LogManager.Logger2.log("MUZO-UI", "Prime logout failed: " + exception);
            }
        });
    }

    /** Tells the user that Amazon Music could not play (error: the service's error object). */
    public static void showPlayError(Activity activity, String error) {
        WAApplication.instance.showToast(activity, true, error);
    }

    public static void showMessage(Activity activity, String message) {
        WAApplication.instance.showToast(activity, true, message);
    }
}
