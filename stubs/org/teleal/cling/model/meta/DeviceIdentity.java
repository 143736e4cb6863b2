/* Stand-in for Cling 1.x org.teleal.cling.model.meta.DeviceIdentity (library not served). */
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.UDN;

/**
 * Identity of a device: its UDN.
 */
public class DeviceIdentity {
    private final UDN udn;

    public DeviceIdentity(UDN udn) {
        this.udn = udn;
    }

    public UDN getUdn() {
        return udn;
    }

    @Override
    public String toString() {
        return "(" + getClass().getSimpleName() + ") UDN: " + udn;
    }
}
