package com.sdk.session;

import android.content.Context;

/**
 * Session glue of the music SDK: holds the app context for the services' sign-in sessions.
 */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();
    private Context context;

    public static SessionManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
