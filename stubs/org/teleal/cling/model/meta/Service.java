/* Stand-in for Cling 1.x org.teleal.cling.model.meta.Service (library not served). */
package org.teleal.cling.model.meta;

import java.util.LinkedHashMap;
import java.util.Map;

import org.teleal.cling.model.types.ServiceType;

/**
 * A service of a device: its type, id and the actions of its service description.
 */
public abstract class Service {
    private final ServiceType serviceType;
    private final String serviceId;
    private final Map<String, Action> actions = new LinkedHashMap<>();
    private Device device;

    protected Service(ServiceType serviceType, String serviceId, Action[] actions) {
        this.serviceType = serviceType;
        this.serviceId = serviceId;
        if (actions != null) {
            for (Action a : actions) {
                a.setService(this);
                this.actions.put(a.getName(), a);
            }
        }
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    /** The serviceId of the description, e.g. "urn:upnp-org:serviceId:AVTransport". */
    public String getServiceId() {
        return serviceId;
    }

    /** The named action, or null when the service does not declare it. */
    public Action getAction(String name) {
        return actions.get(name);
    }

    public Action[] getActions() {
        return actions.values().toArray(new Action[0]);
    }

    public Device getDevice() {
        return device;
    }

    void setDevice(Device device) {
        this.device = device;
    }

    @Override
    public String toString() {
        return "(" + getClass().getSimpleName() + ") " + serviceType;
    }
}
