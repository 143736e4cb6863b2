// Stand-in for the Tencent TVS (voice assistant) sign-in of com.voice.thirdparty, whose SDK
// can't be had: the sign-in always reports that it is not available.
package com.voice.thirdparty;

import android.app.Activity;

/** Signs the app in to Tencent TVS (the sign-in is not available here: onFailure). */
public class TencentTvsManager {
    private static final TencentTvsManager INSTANCE = new TencentTvsManager();

    /** The outcome of the sign-in. */
    public interface LoginCallback {
        default void onSuccess() {
        }

        default void onFailure(Exception e) {
        }
    }

    public static TencentTvsManager getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity, LoginCallback callback) {
        callback.onFailure(new Exception("Tencent TVS sign-in is not available"));
    }
}
