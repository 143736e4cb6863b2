/* Stand-in for Cling 1.x org.teleal.cling.model.meta.RemoteService (library not served). */
package org.teleal.cling.model.meta;

import java.net.URL;

import org.teleal.cling.model.types.ServiceType;

/**
 * A service of a device on the network, with the absolute URLs of its description and control.
 */
public class RemoteService extends Service {
    private final URL descriptorURL;
    private final URL controlURL;

    public RemoteService(ServiceType serviceType, String serviceId, URL descriptorURL, URL controlURL, Action[] actions) {
        super(serviceType, serviceId, actions);
        this.descriptorURL = descriptorURL;
        this.controlURL = controlURL;
    }

    public URL getDescriptorURL() {
        return descriptorURL;
    }

    public URL getControlURL() {
        return controlURL;
    }

    @Override
    public RemoteDevice getDevice() {
        return (RemoteDevice) super.getDevice();
    }
}
