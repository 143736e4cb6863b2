package com.sdk.browse;

import android.content.Context;

import com.core.media.BrowseDispatcher;

/**
 * Browse glue of the music SDK: holds the app context and the dispatcher that routes a browse
 * request to the service it names.
 */
public class BrowseManager {
    private static final BrowseManager instance = new BrowseManager();
    private Context context;
    private BrowseDispatcher dispatcher;

    public static BrowseManager getInstance() {
        return instance;
    }

    public void init(Context context, BrowseDispatcher dispatcher) {
        this.context = context;
        this.dispatcher = dispatcher;
    }

    public Context getContext() {
        return context;
    }

    public BrowseDispatcher getDispatcher() {
        return dispatcher;
    }
}
