/*
 * Browses one container of a remote content directory after a click and hands the result to the
 * fragment's handler. displayNodes passes each returned child's container to DIDLContentScanner,
 * then posts a ContainerUpdateRunnable that fills the details list.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import java.util.ArrayList;

import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.contentdirectory.tree.TreeBrowse;
import org.teleal.cling.support.model.container.Container;
import org.wireme.mediaserver.utils.DIDLContentScanner;

import com.galsaza.model.ContentItem;

class ContainerBrowseCallback extends TreeBrowse {
    final ItemClickListener listener;
    final ContentItem item;
    /**
     * In ItemClickListener's call this is the same container that is browsed, and its id keys the
     * cached listing.
     */
    final Container itemContainer;

    ContainerBrowseCallback(ItemClickListener listener, Service service, Container container, ContentItem item, Container mItemContainer) {
        super(service, container);
        this.listener = listener;
        this.item = item;
        this.itemContainer = mItemContainer;
    }

    @Override
    public void displayNodes(ArrayList<ContentItem> nodes) {
        for (ContentItem node : nodes) {
            DIDLContentScanner.scanContainer(node.getContainer());
        }
        this.listener.details.handler.post(new ContainerUpdateRunnable(this, nodes));
    }
}
