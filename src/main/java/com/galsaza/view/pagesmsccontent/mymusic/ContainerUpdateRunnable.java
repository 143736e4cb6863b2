/*
 * Runs on the details fragment's handler to replace the list with a browsed container's children,
 * with the clicked entry on top, and stores that listing in listCache under the container's id so
 * a later back click can restore it.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import java.util.ArrayList;

class ContainerUpdateRunnable implements Runnable {
    final ContainerBrowseCallback browse;
    final ArrayList nodes;

    ContainerUpdateRunnable(ContainerBrowseCallback browse, ArrayList nodes) {
        this.browse = browse;
        this.nodes = nodes;
    }

    public void run() {
        this.browse.listener.details.adapter.clear();
        // The clicked entry stays on top and leads back to the parent listing
        this.nodes.add(0, this.browse.item);
        this.browse.listener.details.adapter.addAll(this.nodes);
        this.browse.listener.details.adapter.notifyDataSetChanged();
        ContainerBrowseCallback callback;
        callback = this.browse;
        callback.listener.details.listCache.put(callback.itemContainer.getId(), this.nodes);
    }
}
