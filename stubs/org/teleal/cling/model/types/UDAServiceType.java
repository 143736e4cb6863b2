/* Stand-in for Cling 1.x's org.teleal.cling.model.types.UDAServiceType (minified to u in the vendor's modified Cling, which is not served). */
package org.teleal.cling.model.types;

/**
 * A service type in the UPnP forum namespace, version 1, built from its short name (e.g.
 * "ContentDirectory"); Device.findService takes it.
 */
public class UDAServiceType extends ServiceType {
    public UDAServiceType(String type) {
        super("schemas-upnp-org", type, 1);
    }
}
