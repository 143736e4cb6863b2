/* Stand-in for Cling 1.x org.teleal.cling.model.meta.RemoteDevice (library not served). */
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.DeviceType;

/**
 * A device found on the network from its description URL.
 */
public class RemoteDevice extends Device<RemoteService> {
    public RemoteDevice(RemoteDeviceIdentity identity, DeviceType type, DeviceDetails details, RemoteService[] services, RemoteDevice[] embeddedDevices) {
        super(identity, type, details, services, embeddedDevices);
    }

    @Override
    public RemoteDeviceIdentity getIdentity() {
        return (RemoteDeviceIdentity) super.getIdentity();
    }

    @Override
    public RemoteDevice[] getEmbeddedDevices() {
        return (RemoteDevice[]) super.getEmbeddedDevices();
    }
}
