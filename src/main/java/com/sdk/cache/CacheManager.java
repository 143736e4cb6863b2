package com.sdk.cache;

import android.content.Context;

/**
 * Cache glue of the music SDK: holds the app context for its caches.
 */
public class CacheManager {
    public static final CacheManager instance = new CacheManager();
    private Context context;

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
