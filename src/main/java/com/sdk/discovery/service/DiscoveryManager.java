/*
 * Tracks the DNS-SD services of one type and reports their life to a DiscoveryListener.
 * startDiscovery registers an NSD listener whose found and lost callbacks add and remove entries
 * in the services map, keyed by service name. Each find starts a resolve, and resolve results pass
 * through onResolved, which replaces the stored entry and picks onServiceResolved,
 * onServiceUpdated or no call. pause, resume, onNetworkChanged and destroy decide whether
 * discovery runs, through the paused and destroyed flags and the nsdListener field, which is
 * non-null exactly while a discovery is registered. setServiceType must come before
 * startDiscovery, which does nothing without a type.
 */
package com.sdk.discovery.service;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sdk.discovery.config.DiscoveryConfig;
import com.sdk.discovery.log.DiscoveryLogger;
import com.sdk.discovery.model.DiscoveredService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Follows the DNS-SD services of one type through android.net.nsd: finds them, resolves each one
 * and tells the listener when a service comes, is resolved, changes or goes.
 */
public class DiscoveryManager {
    /**
     * Resolve attempts per request, counting the first: attempts 1 to 5 run, and a busy failure on
     * attempt 5 is not retried.
     */
    private static final int MAX_RESOLVE_TRIES = 5;

    private final Context context;
    private final DiscoveryListener listener;
    private final DiscoveryLogger logger = new DiscoveryLogger();
    /**
     * Keyed by NSD service name; a name present here is what lets a resolve result be stored, so a
     * lost or reset service drops late results.
     */
    private final Map<String, DiscoveredService> services = new ConcurrentHashMap<>();
    /**
     * Posts resolve retries on the main thread; destroy clears its queue so pending retries do not
     * run.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DiscoveryConfig config = new DiscoveryConfig.Builder().build();
    private String serviceType;
    private NsdManager nsdManager;
    private NsdManager.DiscoveryListener nsdListener;
    /**
     * Set by pause and cleared by resume; while set, startDiscovery refuses to register a
     * listener.
     */
    private boolean paused;
    /**
     * Once set by destroy it is never cleared, so a destroyed manager cannot start discovery
     * again.
     */
    private boolean destroyed;

    public DiscoveryManager(Context context, DiscoveryListener listener) {
        // Only the application context is kept, so the manager does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void setConfig(DiscoveryConfig config) {
        this.config = config;
    }

    public void setLogListener(DiscoveryLogger.Listener logListener) {
        logger.setListener(logListener);
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * The system service is looked up on first use and cached; a null result makes startDiscovery
     * return without starting.
     */
    private NsdManager nsd() {
        if (nsdManager == null) {
            nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        }
        return nsdManager;
    }

    /** Starts looking for services of the set type, unless already running, paused or destroyed. */
    public synchronized void startDiscovery() {
        // A non-null nsdListener means discovery is already registered, so a second call cannot
        // register a second listener.
        if (nsdListener != null || paused || destroyed || TextUtils.isEmpty(serviceType) || nsd() == null) {
            return;
        }
        nsdListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onStartDiscoveryFailed(String type, int errorCode) {
                // Clearing the field under the manager's lock lets a later startDiscovery try
                // again instead of seeing a running discovery.
                logger.log("start " + type + " failed: " + errorCode);
                synchronized (DiscoveryManager.this) {
                    nsdListener = null;
                }
            }

            @Override
            public void onStopDiscoveryFailed(String type, int errorCode) {
                logger.log("stop " + type + " failed: " + errorCode);
            }

            @Override
            public void onDiscoveryStarted(String type) {
                logger.log("discovery started: " + type);
            }

            @Override
            public void onDiscoveryStopped(String type) {
                logger.log("discovery stopped: " + type);
            }

            @Override
            public void onServiceFound(NsdServiceInfo info) {
                DiscoveredService service = new DiscoveredService(info.getServiceName(), info.getServiceType());
                // putIfAbsent reports a name only the first time it appears; a repeated find of a
                // known name stays silent but still resolves again.
                if (services.putIfAbsent(info.getServiceName(), service) == null) {
                    listener.onServiceOnline(service);
                }
                // Each find starts its own resolve chain at attempt 1.
                resolve(info, 1);
            }

            @Override
            public void onServiceLost(NsdServiceInfo info) {
                // Only a name still in the map is reported, so a loss after reset or a second loss
                // of the same name gives no callback.
                DiscoveredService service = services.remove(info.getServiceName());
                if (service != null) {
                    listener.onServiceLost(service);
                }
            }
        };
        try {
            nsd().discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, nsdListener);
        } catch (RuntimeException e) {
            logger.log("discovery unavailable: " + e);
            nsdListener = null;
        }
    }

    /**
     * attempt counts from 1; a retry calls resolve again with attempt + 1 after the configured
     * delay.
     */
    private void resolve(final NsdServiceInfo info, final int attempt) {
        NsdManager.ResolveListener resolveListener = new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo failed, int errorCode) {
                logger.log("resolve " + failed.getServiceName() + " failed: " + errorCode);
                // Only a busy failure (another resolve already active) is retried; every other
                // error code ends the chain after logging.
                if (errorCode == NsdManager.FAILURE_ALREADY_ACTIVE && attempt < MAX_RESOLVE_TRIES) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resolve(info, attempt + 1);
                        }
                    }, config.getResolveRetryDelayMs());
                }
            }

            @Override
            public void onServiceResolved(NsdServiceInfo resolved) {
                onResolved(resolved);
            }
        };
        try {
            // A throw from the system call is only logged, and no retry is scheduled for it.
            nsd().resolveService(info, resolveListener);
        } catch (RuntimeException e) {
            logger.log("resolve unavailable: " + e);
        }
    }

    /**
     * Builds a fresh entry from the result instead of editing the stored one, so the old entry
     * stays available for the comparison below.
     */
    private void onResolved(NsdServiceInfo info) {
        DiscoveredService fresh = new DiscoveredService(info.getServiceName(), info.getServiceType());
        // An unknown host is stored as null, which leaves the entry unresolved per isResolved.
        fresh.setHost(info.getHost() == null ? null : info.getHost().getHostAddress());
        fresh.setPort(info.getPort());
        Map<String, String> attributes = new HashMap<>();
        for (Map.Entry<String, byte[]> entry : info.getAttributes().entrySet()) {
            byte[] value = entry.getValue();
            // A TXT key with no value becomes an empty string, and the others are decoded as
            // UTF-8.
            attributes.put(entry.getKey(), value == null ? "" : new String(value, StandardCharsets.UTF_8));
        }
        fresh.setAttributes(attributes);
        // replace stores only under a name already present; a name lost or reset while the resolve
        // ran returns null and the result is dropped.
        DiscoveredService old = services.replace(info.getServiceName(), fresh);
        if (old == null) {
            return;
        }
        logger.log("resolved " + fresh);
        // Old unresolved gives onServiceResolved; old resolved and different gives
        // onServiceUpdated; identical host, port and attributes give no callback.
        if (!old.isResolved()) {
            listener.onServiceResolved(fresh);
        } else if (!old.sameAs(fresh)) {
            listener.onServiceUpdated(fresh);
        }
    }

    /**
     * The field is cleared even when stopping throws, so startDiscovery can register anew
     * afterwards.
     */
    public synchronized void stopDiscovery() {
        if (nsdListener == null) {
            return;
        }
        try {
            nsd().stopServiceDiscovery(nsdListener);
        } catch (RuntimeException e) {
            logger.log("stop: " + e);
        }
        nsdListener = null;
    }

    /**
     * The phone joined another network (or the same one again): services of the old network are
     * dropped, and discovery starts over.
     */
    public void onNetworkChanged(String oldName, String newName) {
        logger.log("network changed: " + oldName + " -> " + newName);
        // Known services are dropped, each reported lost, only when the network name differs; the
        // same network keeps them.
        if (!TextUtils.equals(oldName, newName)) {
            reset();
        }
        // Discovery is restarted in both cases; while paused or destroyed, startDiscovery returns
        // and nothing restarts.
        stopDiscovery();
        startDiscovery();
    }

    /**
     * Something about the service named source may have changed (for instance its device stopped
     * answering): it is resolved again, and a change is reported as onServiceUpdated.
     */
    public void notifyChanged(String source) {
        for (DiscoveredService service : services.values()) {
            // The name match ignores case, so "UUID:ab" and "uuid:AB" both match.
            if (service.getName().equalsIgnoreCase(source)) {
                // The request carries only name and type; the result then goes through onResolved
                // and is compared with the stored entry.
                NsdServiceInfo info = new NsdServiceInfo();
                info.setServiceName(service.getName());
                info.setServiceType(service.getType());
                resolve(info, 1);
            }
        }
    }

    public synchronized void pause() {
        // paused is set before stopping so no startDiscovery on another thread can re-register in
        // between.
        paused = true;
        stopDiscovery();
    }

    /** Restarts discovery after pause and hands each resolved service over as ready again. */
    public void resume() {
        // The flag is cleared under the lock, but startDiscovery and the callbacks below run
        // outside it.
        synchronized (this) {
            if (!paused) {
                return;
            }
            paused = false;
        }
        startDiscovery();
        // Iterates a snapshot, so finds and losses arriving during the callbacks do not disturb
        // the loop.
        for (DiscoveredService service : new ArrayList<>(services.values())) {
            if (service.isResolved()) {
                listener.onServiceReady(service);
            }
        }
    }

    /** Forgets every known service, telling the listener each one is lost. */
    public void reset() {
        // The snapshot is taken and the map cleared before any callback, so every lost call sees a
        // service already removed.
        List<DiscoveredService> known = new ArrayList<>(services.values());
        services.clear();
        for (DiscoveredService service : known) {
            listener.onServiceLost(service);
        }
    }

    public void destroy() {
        synchronized (this) {
            // Set first so startDiscovery refuses from here on; unlike reset, the cleared services
            // get no onServiceLost calls.
            destroyed = true;
        }
        stopDiscovery();
        services.clear();
        // Drops resolve retries still waiting on the main-thread handler.
        handler.removeCallbacksAndMessages(null);
    }
}
