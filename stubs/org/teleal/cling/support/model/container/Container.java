/* Stand-in for Cling 1.x org.teleal.cling.support.model.container.Container (library not served). */
package org.teleal.cling.support.model.container;

import org.teleal.cling.support.model.DIDLObject;

/**
 * A DIDL-Lite container (folder, album ...).
 */
public class Container extends DIDLObject {
    private Integer childCount;

    public Container() {
        clazz = new Class("object.container");
    }

    public Integer getChildCount() {
        return childCount;
    }

    public Container setChildCount(Integer childCount) {
        this.childCount = childCount;
        return this;
    }
}
