// Stand-in for Firebase Analytics' com.google.firebase.analytics.FirebaseAnalytics (not served):
// nothing is collected or sent.
package com.google.firebase.analytics;

import android.content.Context;

/** A no-op analytics client. */
public final class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** Nothing is collected whatever the setting. */
    public void setAnalyticsCollectionEnabled(boolean enabled) {
    }
}
