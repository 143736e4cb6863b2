/* Stand-in for Cling 1.x org.teleal.cling.model.meta.Device (library not served), with the vendor's field j. */
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.ServiceType;

/**
 * A UPnP device: identity, type, details, services and embedded devices.
 */
public abstract class Device {
    /** The app's own flags for this device (vendor field); null until the app sets it. */
    public DeviceCustomAttribute j;

    private final DeviceIdentity identity;
    private final DeviceType type;
    private final DeviceDetails details;
    private final Service[] services;
    private final Device[] embeddedDevices;
    private Device parentDevice;

    protected Device(DeviceIdentity identity, DeviceType type, DeviceDetails details, Service[] services, Device[] embeddedDevices) {
        this.identity = identity;
        this.type = type;
        this.details = details;
        this.services = services;
        this.embeddedDevices = embeddedDevices;
        for (Service s : services) {
            s.setDevice(this);
        }
        for (Device d : embeddedDevices) {
            d.parentDevice = this;
        }
    }

    public DeviceIdentity getIdentity() {
        return identity;
    }

    public DeviceType getType() {
        return type;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    public Service[] getServices() {
        return services;
    }

    public boolean hasServices() {
        return services.length > 0;
    }

    public Device[] getEmbeddedDevices() {
        return embeddedDevices;
    }

    public boolean hasEmbeddedDevices() {
        return embeddedDevices.length > 0;
    }

    public boolean isRoot() {
        return parentDevice == null;
    }

    public Device getParentDevice() {
        return parentDevice;
    }

    /** The first service of this device or its embedded devices that implements the type. */
    public Service findService(ServiceType serviceType) {
        for (Service s : services) {
            if (s.getServiceType().implementsVersion(serviceType)) {
                return s;
            }
        }
        for (Device d : embeddedDevices) {
            Service s = d.findService(serviceType);
            if (s != null) {
                return s;
            }
        }
        return null;
    }

    /**
     * Vendor check (name kept): whether this device itself serves content, i.e. has a
     * ContentDirectory service.
     */
    public boolean y() {
        for (Service s : services) {
            if ("ContentDirectory".equals(s.getServiceType().getType())) {
                return true;
            }
        }
        return false;
    }

    public String getDisplayString() {
        return details != null && details.getFriendlyName() != null ? details.getFriendlyName() : type.getType();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Device && identity.getUdn().equals(((Device) o).identity.getUdn());
    }

    @Override
    public int hashCode() {
        return identity.getUdn().hashCode();
    }

    @Override
    public String toString() {
        return "(" + getClass().getSimpleName() + ") Identity: " + identity + ", Type: " + type;
    }
}
