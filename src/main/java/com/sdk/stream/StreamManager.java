package com.sdk.stream;

import android.content.Context;

import com.core.media.BrowseDispatcher;

/**
 * Stream glue of the music SDK: holds the app context and the browse dispatcher shared with the
 * other managers.
 */
public class StreamManager {
    public static final StreamManager instance = new StreamManager();
    private Context context;
    private BrowseDispatcher dispatcher;

    public void init(Context context, BrowseDispatcher dispatcher) {
        this.context = context.getApplicationContext();
        this.dispatcher = dispatcher;
    }

    public Context getContext() {
        return context;
    }

    public BrowseDispatcher getDispatcher() {
        return dispatcher;
    }
}
