package com.sdk.library;

import android.content.Context;

/**
 * Library glue of the music SDK: holds the app context for the local music library.
 */
public class LibraryManager {
    private static final LibraryManager instance = new LibraryManager();
    private Context context;

    public static LibraryManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
