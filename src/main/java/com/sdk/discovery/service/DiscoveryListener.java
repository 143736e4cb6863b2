package com.sdk.discovery.service;

import com.sdk.discovery.model.DiscoveredService;

/**
 * Receives the life of the services that DiscoveryManager follows.
 */
public interface DiscoveryListener {
    /** A service was found, not yet resolved. */
    void onServiceOnline(DiscoveredService service);

    /** A service was resolved for the first time. */
    void onServiceResolved(DiscoveredService service);

    /** A resolved service changed its address, port or attributes. */
    void onServiceUpdated(DiscoveredService service);

    /** A service went away. */
    void onServiceLost(DiscoveredService service);

    /** A known resolved service is handed over again after discovery resumed. */
    void onServiceReady(DiscoveredService service);
}
