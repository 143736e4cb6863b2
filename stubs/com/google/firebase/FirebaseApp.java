// Stand-in for Firebase's com.google.firebase.FirebaseApp (not served): nothing is sent anywhere.
package com.google.firebase;

import android.content.Context;

/** A local no-op Firebase app. */
public final class FirebaseApp {

    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
