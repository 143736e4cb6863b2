/*
 * Chooses the click path from the entry's back target, which is set here before a browse and
 * cleared on return, together with the listCache that the update runnables fill. Browsing goes
 * through ContainerBrowseCallback, and tracks go to the fragment's playFrom.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import android.view.View;
import android.widget.AdapterView;

import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ContentItem;

import java.util.List;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.container.Container;

/**
 * Handles clicks in FragTabMusicRemoteDetails. An entry with a back target brings back a cached
 * listing. Any other container entry, except the top one, is browsed into; a track plays.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    final FragTabMusicRemoteDetails details;

    ItemClickListener(FragTabMusicRemoteDetails details) {
        this.details = details;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContentItem item = this.details.adapter.getItem(position);

        // An entry with a back target restores the cached listing of that target
        DIDLObject object;
        if ((object = item.getBackTarget()) != null) {
            // The lookup uses the back target's parent id: for folder C listed at the root, C's
            // back target is C, its parent is "0", and the root listing cached by
            // ServerUpdateRunnable comes back.
            List cachedChildren = this.details.listCache.get(object.getParentID());

            // Clearing the target lets the same entry, shown again as a child, be browsed into on
            // the next click.
            item.setBackTarget(null);
            this.details.adapter.clear();
            this.details.adapter.addAll(cachedChildren);
            this.details.adapter.notifyDataSetChanged();
        } else {
            if (!item.isContainer()) {
                this.details.playFrom(item);
                return;
            }

            final Container container = item.getContainer();
            // The entry on top of the root listing has id "0"; clicking it does nothing.
            if (container.getId().equals("0")) {
                return;
            }

            // Set before the browse, so that once this entry sits on top of its own children,
            // clicking it goes back.
            item.setBackTarget(container);
            AndroidUpnpService upnpService = WAApplication.instance.upnpService;
            if (upnpService == null) {
                Logger2.e("MediaServer", "Line:262 Music Remote upnpService Null.");
                return;
            }

            Service service = item.getService();
            if (service == null) {
                Logger2.e("MediaServer", "Line:270 Music Remote service Null.");
                return;
            }

            // The container is passed both as the browse target and as the key for caching the
            // result.
            ContainerBrowseCallback treeBrowse = new ContainerBrowseCallback(this, service, container, item, container);

            upnpService.getControlPoint().execute(treeBrowse);
        }
    }
}
