/* Stand-in for Cling 1.x org.teleal.cling.model.meta.LocalDevice (library not served). */
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.DeviceType;

/**
 * A device served by this process. The app serves none; the type exists for the registry calls.
 */
public class LocalDevice extends Device {
    public LocalDevice(DeviceIdentity identity, DeviceType type, DeviceDetails details, Service[] services, LocalDevice[] embeddedDevices) {
        super(identity, type, details, services, embeddedDevices);
    }
}
