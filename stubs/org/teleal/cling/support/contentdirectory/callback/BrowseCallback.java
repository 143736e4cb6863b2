/* Stand-in for the vendor's org.teleal.cling.support.contentdirectory.callback.BrowseCallback of a modified Cling 1.x (not served). */
package org.teleal.cling.support.contentdirectory.callback;

import org.teleal.cling.model.meta.Service;

/**
 * A Browse whose flag, filter, paging and sort order are given as plain protocol values.
 */
public abstract class BrowseCallback extends Browse {
    public BrowseCallback(Service service, String containerId, String browseFlag, String filter, int firstResult, int maxResults, String orderBy) {
        super(service, containerId, browseFlag, filter, firstResult, maxResults, orderBy);
    }
}
