/*
 * Owns one PlayerService per device uuid in a concurrent map, plus the shared UPnP service set
 * from outside. It controls each service's lifecycle: removing or clearing stops the services,
 * while detach and attach stop and start one service without forgetting it. A null uuid or service
 * is ignored on put, and a null uuid gives null on lookup. The many get and add/remove names only
 * delegate to getService, putService and removeService.
 */
package com.galsaza.service;

import org.teleal.cling.android.AndroidUpnpService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The PlayerService of each device, by uuid, and the UPnP service (registry and control point)
 * they run their actions through.
 */
public class DeviceManager {

    private static final DeviceManager INSTANCE = new DeviceManager();

    private final Map<String, PlayerService> services = new ConcurrentHashMap<>();
    /**
     * Volatile, so a service set on one thread is seen by the others. It stays null until
     * setUpnpService is called.
     */
    private volatile AndroidUpnpService upnpService;

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    public AndroidUpnpService getUpnpService() {
        return upnpService;
    }

    public void setUpnpService(AndroidUpnpService upnpService) {
        this.upnpService = upnpService;
    }

    /**
     * Replaces any service already stored for the uuid without stopping the old one.
     */
    public void putService(String uuid, PlayerService service) {
        if (uuid != null && service != null) {
            services.put(uuid, service);
        }
    }

    public void addDevice(String uuid, PlayerService service) {
        putService(uuid, service);
    }

    public PlayerService getService(String uuid) {
        return uuid == null ? null : services.get(uuid);
    }

    public PlayerService getDevice(String uuid) {
        return getService(uuid);
    }

    public PlayerService getPlayerService(String uuid) {
        return getService(uuid);
    }

    public PlayerService getServiceProvider(String uuid) {
        return getService(uuid);
    }

    public PlayerService getDeviceService(String uuid) {
        return getService(uuid);
    }

    public PlayerService getPlayer(String uuid) {
        return getService(uuid);
    }

    /** Stops the device's service and forgets it. */
    public void removeService(String uuid) {
        // remove returns the stored service, so stop runs only when there was one. The entry is
        // gone from the map before stop runs.
        PlayerService service = uuid == null ? null : services.remove(uuid);
        if (service != null) {
            service.stop();
        }
    }

    public void removeDevice(String uuid) {
        removeService(uuid);
    }

    public void clear() {
        // Every service is stopped before the map is emptied, so none is dropped while still
        // running.
        for (PlayerService service : services.values()) {
            service.stop();
        }
        services.clear();
    }

    /** Resumes the device's status polling (back in the foreground). */
    public void attach(String uuid) {
        // Only a service that is already stored is restarted; attach never creates one.
        PlayerService service = getService(uuid);
        if (service != null) {
            service.start();
        }
    }

    /** Pauses the device's status polling (in the background). */
    public void detach(String uuid) {
        PlayerService service = getService(uuid);
        if (service != null) {
            service.stop();
        }
    }
}
