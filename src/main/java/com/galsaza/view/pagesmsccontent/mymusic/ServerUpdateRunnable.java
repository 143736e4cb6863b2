/*
 * Runs on the fragment's handler to replace the list with the root listing, headed by an entry for
 * the root container itself. It caches that list under "0", the key that a back click from a
 * top-level folder looks up.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import com.galsaza.model.ContentItem;

import java.util.ArrayList;

class ServerUpdateRunnable implements Runnable {
    final ServerBrowseCallback callback;
    final ArrayList items;

    ServerUpdateRunnable(ServerBrowseCallback callback, ArrayList items) {
        this.callback = callback;
        this.items = items;
    }

    public void run() {
        this.callback.details.adapter.clear();

        // The root container entry is shown on top of its children
        ServerBrowseCallback browse;
        ContentItem item = new ContentItem((browse = this.callback).rootContainer, browse.rootService, Boolean.TRUE);

        this.items.add(0, item);

        this.callback.details.adapter.addAll(this.items);
        this.callback.details.adapter.notifyDataSetChanged();
        this.callback.details.listCache.put("0", this.items);
    }
}
