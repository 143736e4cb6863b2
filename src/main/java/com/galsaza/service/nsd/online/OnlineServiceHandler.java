package com.galsaza.service.nsd.online;

import com.galsaza.action.log.LogManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager2;
import com.galsaza.service.UpnpDiscoveryService;
import com.sdk.discovery.model.DiscoveredService;

import java.util.List;

/**
 * Takes the services that mDNS/NSD browsing reports. A resolved service of a device the app does
 * not list yet (by "uuid:..." name or by address) makes UPnP search again, so the device gets
 * added through the usual UPnP path.
 */
public class OnlineServiceHandler {
    public static void handleService(DiscoveredService service) {
        if (service == null || !service.isResolved()) {
            return;
        }
        LogManager.i("UPnP", "OnlineServiceHandler: online " + service);
        if (isListed(service)) {
            return;
        }
        UpnpDiscoveryService discovery = WAApplication.instance.upnpDiscovery;
        if (discovery != null) {
            discovery.search();
        }
    }

    public static void removeService(DiscoveredService service) {
        if (service == null) {
            return;
        }
        LogManager.i("UPnP", "OnlineServiceHandler: lost " + service.getName());
    }

    private static boolean isListed(DiscoveredService service) {
        String name = service.getName();
        if (name.toLowerCase().startsWith("uuid:") && DeviceManager2.getInstance().findDevice(name) != null) {
            return true;
        }
        List<DeviceItem> devices = DeviceManager2.getInstance().getDevices();
        if (devices != null) {
            for (DeviceItem device : devices) {
                if (service.getHost().equals(device.IP)) {
                    return true;
                }
            }
        }
        return false;
    }
}
