/*
 * Browses the server root for FragTabMusicRemoteDetails: each returned child's container goes to
 * DIDLContentScanner, then a ServerUpdateRunnable is posted to the fragment's handler to show the
 * result.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import java.util.ArrayList;

import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.contentdirectory.tree.TreeBrowse;
import org.teleal.cling.support.model.container.Container;
import org.wireme.mediaserver.utils.DIDLContentScanner;

import com.galsaza.model.ContentItem;

class ServerBrowseCallback extends TreeBrowse {
    final FragTabMusicRemoteDetails details;
    final Container rootContainer;
    final Service rootService;

    /**
     * rootContainer is browsed by super, while mRootContainer and mService are kept for the root
     * entry that ServerUpdateRunnable puts on top; browseMediaServer passes the same container and
     * service for both.
     */
    ServerBrowseCallback(FragTabMusicRemoteDetails details, Service service, Container rootContainer, Container mRootContainer, Service mService) {
        super(service, rootContainer);
        this.details = details;
        this.rootContainer = mRootContainer;
        this.rootService = mService;
    }

    @Override
    public void displayNodes(ArrayList<ContentItem> newNodes) {
        for (ContentItem item : newNodes) {
            DIDLContentScanner.scanContainer(item.getContainer());
        }
        this.details.handler.post(new ServerUpdateRunnable(this, newNodes));
    }
}
