package com.galsaza.action;

import android.content.Context;

import com.galsaza.app.WAApplication;

/** Whether the user accepted the privacy policy (kept in shared preferences). */
public class PrivacyPolicyStatus {

    public static boolean getPrivacyPolicyStatus() {
        return WAApplication.instance.getSharedPreferences("privacy_policy", Context.MODE_PRIVATE)
                .getBoolean("accepted", false);
    }
}
