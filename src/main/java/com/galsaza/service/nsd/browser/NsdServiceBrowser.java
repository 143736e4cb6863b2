/*
 * Wraps one DiscoveryManager that manager() builds on first use, with this browser as its listener
 * and its log lines sent to LogManager. start, stop, pause and resume all pass through manager().
 * setServiceType on a different type, and release, destroy the manager, so the next call builds a
 * new one for the current type. Resolved, updated and ready services go to
 * OnlineServiceHandler.handleService and lost ones to removeService; a service only reported
 * online is not passed on.
 */
package com.galsaza.service.nsd.browser;

import com.blankj.utilcode.util.Utils;
import com.galsaza.action.log.LogManager;
import com.galsaza.service.nsd.online.OnlineServiceHandler;
import com.sdk.discovery.model.DiscoveredService;
import com.sdk.discovery.service.DiscoveryListener;
import com.sdk.discovery.service.DiscoveryManager;

/**
 * Browses one DNS-SD service type over NSD and hands what it finds to OnlineServiceHandler:
 * resolved, changed and resumed services as online, lost ones as gone.
 */
public class NsdServiceBrowser implements DiscoveryListener {
    /**
     * Shared instance; NsdMultiServiceBrowser builds its own through the package-private
     * constructor instead.
     */
    private static final NsdServiceBrowser instance = new NsdServiceBrowser();

    private DiscoveryManager manager;
    private String serviceType;

    NsdServiceBrowser() {
    }

    public static NsdServiceBrowser getInstance() {
        return instance;
    }

    /** Sets the type to browse; a new type takes effect at the next start. */
    public synchronized NsdServiceBrowser setServiceType(String type) {
        // Setting the same type again keeps the running manager; a null type throws here when a
        // manager exists.
        if (manager != null && !type.equals(serviceType)) {
            manager.destroy();
            manager = null;
        }
        serviceType = type;
        return this;
    }

    private synchronized DiscoveryManager manager() {
        if (manager == null) {
            // Also runs after release, so calling stop, pause or resume on a released browser
            // builds a new manager.
            manager = new DiscoveryManager(Utils.getApp(), this);
            manager.setServiceType(serviceType);
            manager.setLogListener((tag, msg) -> LogManager.i(tag, msg));
        }
        return manager;
    }

    public void start() {
        manager().startDiscovery();
    }

    public void stop() {
        manager().stopDiscovery();
        manager().reset();
    }

    public void pause() {
        manager().pause();
    }

    public void resume() {
        manager().resume();
        // Resume also asks the manager to start discovery.
        manager().startDiscovery();
    }

    public synchronized void release() {
        if (manager != null) {
            manager.destroy();
            manager = null;
        }
    }

    @Override
    public void onServiceOnline(DiscoveredService service) {
    }

    @Override
    public void onServiceResolved(DiscoveredService service) {
        OnlineServiceHandler.handleService(service);
    }

    @Override
    public void onServiceUpdated(DiscoveredService service) {
        OnlineServiceHandler.handleService(service);
    }

    @Override
    public void onServiceLost(DiscoveredService service) {
        OnlineServiceHandler.removeService(service);
    }

    @Override
    public void onServiceReady(DiscoveredService service) {
        OnlineServiceHandler.handleService(service);
    }
}
