package com.galsaza.service;

import android.content.Context;

import com.galsaza.app.WAApplication;

import org.teleal.cling.UpnpServiceImpl;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.registry.RegistryListener;

/**
 * Finds devices on the LAN: runs the UPnP control point (registry and SSDP search) with the app's
 * registry listener attached, and hands it to DeviceManager and WAApplication for the device
 * services. A search also reads the description URLs listed in the system property
 * "cling.search.urls", which points the app at a stand-in speaker.
 */
public class UpnpDiscoveryService {

    private final Context context;
    private RegistryListener listener;
    private UpnpServiceImpl upnpService;

    public UpnpDiscoveryService(Context context) {
        this.context = context;
    }

    public void setRegistryListener(RegistryListener listener) {
        this.listener = listener;
    }

    /** Starts the control point and the first search. */
    public void start() {
        if (upnpService != null) {
            return;
        }
        upnpService = listener != null ? new UpnpServiceImpl(listener) : new UpnpServiceImpl();
        DeviceManager.getInstance().setUpnpService(upnpService);
        if (context instanceof WAApplication) {
            ((WAApplication) context).upnpService = upnpService;
        }
        search();
    }

    /** Searches the LAN (and the listed description URLs) for devices. */
    public void search() {
        if (upnpService != null) {
            upnpService.getControlPoint().search();
        }
    }

    public Registry getRegistry() {
        return upnpService == null ? null : upnpService.getRegistry();
    }

    public void shutdown() {
        if (upnpService != null) {
            upnpService.shutdown();
            if (DeviceManager.getInstance().getUpnpService() == upnpService) {
                DeviceManager.getInstance().setUpnpService(null);
            }
            if (context instanceof WAApplication && ((WAApplication) context).upnpService == upnpService) {
                ((WAApplication) context).upnpService = null;
            }
            upnpService = null;
        }
    }
}
