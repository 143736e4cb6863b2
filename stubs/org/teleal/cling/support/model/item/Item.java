/* Stand-in for Cling 1.x org.teleal.cling.support.model.item.Item (library not served). */
package org.teleal.cling.support.model.item;

import org.teleal.cling.support.model.DIDLObject;

/**
 * A DIDL-Lite item (a track, a picture ...).
 */
public class Item extends DIDLObject {
    protected String refID;

    public Item() {
        clazz = new Class("object.item");
    }

    public String getRefID() {
        return refID;
    }

    public Item setRefID(String refID) {
        this.refID = refID;
        return this;
    }
}
