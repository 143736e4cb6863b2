/* Stand-in for the vendor's minified org.teleal.cling.model.types.u of a modified Cling 1.x (not served). */
package org.teleal.cling.model.types;

/**
 * A service type in the UPnP forum namespace, version 1, built from its short name (e.g.
 * "ContentDirectory"); Device.findService takes it.
 */
public class u extends ServiceType {
    public u(String type) {
        super("schemas-upnp-org", type, 1);
    }
}
