// Stand-in for Firebase Crashlytics' com.google.firebase.crashlytics.FirebaseCrashlytics (not
// served): no crash reports are sent.
package com.google.firebase.crashlytics;

/** A no-op crash reporter. */
public final class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /** Nothing is reported whatever the setting. */
    public void setCrashlyticsCollectionEnabled(boolean enabled) {
    }
}
