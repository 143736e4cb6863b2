package com.core.media;

import com.core.media.callback.BrowseCallback;

/** Opens a music service by its source name; the app routes it to the service's own check. */
public interface BrowseDispatcher {
    void browse(String source, BrowseCallback callback);
}
