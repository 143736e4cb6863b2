/* Stand-in for Cling 1.x org.teleal.cling.model.meta.RemoteDevice (library not served). */
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.ServiceType;

/**
 * A device found on the network from its description URL.
 */
public class RemoteDevice extends Device {
    public RemoteDevice(RemoteDeviceIdentity identity, DeviceType type, DeviceDetails details, RemoteService[] services, RemoteDevice[] embeddedDevices) {
        super(identity, type, details, services, embeddedDevices);
    }

    @Override
    public RemoteDeviceIdentity getIdentity() {
        return (RemoteDeviceIdentity) super.getIdentity();
    }

    @Override
    public RemoteService[] getServices() {
        return (RemoteService[]) super.getServices();
    }

    /**
     * The inherited search matches on type name and version only and ignores the namespace, unlike
     * Cling's ServiceType.implementsVersion, which also compares namespaces.
     */
    @Override
    public RemoteService findService(ServiceType serviceType) {
        return (RemoteService) super.findService(serviceType);
    }

    @Override
    public RemoteDevice[] getEmbeddedDevices() {
        return (RemoteDevice[]) super.getEmbeddedDevices();
    }
}
