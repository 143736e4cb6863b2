/* Stand-in for Cling 1.x org.teleal.cling.registry.Registry (library not served). */
package org.teleal.cling.registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.types.UDN;

/**
 * The devices found so far, by UDN, and the listeners told of their changes. Listeners are called
 * on the thread that changes the registry (the discovery thread).
 */
public class Registry {
    private final Map<UDN, RemoteDevice> remoteDevices = new LinkedHashMap<>();
    private final List<RegistryListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(RegistryListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(RegistryListener listener) {
        listeners.remove(listener);
    }

    public Collection<RegistryListener> getListeners() {
        return listeners;
    }

    public void notifyDiscoveryStart(RemoteDevice device) {
        for (RegistryListener l : listeners) {
            l.remoteDeviceDiscoveryStarted(this, device);
        }
    }

    public void notifyDiscoveryFailure(RemoteDevice device, Exception ex) {
        for (RegistryListener l : listeners) {
            l.remoteDeviceDiscoveryFailed(this, device, ex);
        }
    }

    /** Adds a new device (listeners get remoteDeviceAdded), or replaces a known one (remoteDeviceUpdated). */
    public void addDevice(RemoteDevice device) {
        RemoteDevice old;
        synchronized (remoteDevices) {
            old = remoteDevices.put(device.getIdentity().getUdn(), device);
        }
        for (RegistryListener l : listeners) {
            if (old == null) {
                l.remoteDeviceAdded(this, device);
            } else {
                l.remoteDeviceUpdated(this, device);
            }
        }
    }

    /** Tells listeners that a known device announced itself again; false if it is not known. */
    public boolean update(UDN udn) {
        RemoteDevice device = getRemoteDevice(udn);
        if (device == null) {
            return false;
        }
        for (RegistryListener l : listeners) {
            l.remoteDeviceUpdated(this, device);
        }
        return true;
    }

    public boolean removeDevice(RemoteDevice device) {
        RemoteDevice old;
        synchronized (remoteDevices) {
            old = remoteDevices.remove(device.getIdentity().getUdn());
        }
        if (old == null) {
            return false;
        }
        for (RegistryListener l : listeners) {
            l.remoteDeviceRemoved(this, old);
        }
        return true;
    }

    /** No local devices are served, so there is nothing to remove; listeners are still told. */
    public boolean removeDevice(LocalDevice device) {
        for (RegistryListener l : listeners) {
            l.localDeviceRemoved(this, device);
        }
        return false;
    }

    public void removeAllRemoteDevices() {
        for (RemoteDevice d : getRemoteDevices()) {
            removeDevice(d);
        }
    }

    public RemoteDevice getRemoteDevice(UDN udn) {
        synchronized (remoteDevices) {
            return remoteDevices.get(udn);
        }
    }

    public Collection<RemoteDevice> getRemoteDevices() {
        synchronized (remoteDevices) {
            return new ArrayList<>(remoteDevices.values());
        }
    }

    public void shutdown() {
        for (RegistryListener l : listeners) {
            l.beforeShutdown(this);
        }
        synchronized (remoteDevices) {
            remoteDevices.clear();
        }
        for (RegistryListener l : listeners) {
            l.afterShutdown();
        }
    }
}
