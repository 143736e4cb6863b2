/* Stand-in for Cling 1.x org.teleal.cling.support.model.BrowseFlag (library not served). */
package org.teleal.cling.support.model;

/**
 * What a ContentDirectory Browse returns: an object's metadata or its children.
 */
public enum BrowseFlag {
    METADATA("BrowseMetadata"),
    DIRECT_CHILDREN("BrowseDirectChildren");

    private final String protocolString;

    BrowseFlag(String protocolString) {
        this.protocolString = protocolString;
    }

    @Override
    public String toString() {
        return protocolString;
    }
}
