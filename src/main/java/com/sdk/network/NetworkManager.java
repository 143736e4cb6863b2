package com.sdk.network;

import android.content.Context;

/**
 * Network glue of the music SDK: holds the app context for its requests.
 */
public class NetworkManager {
    public static final NetworkManager instance = new NetworkManager();
    private Context context;

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
