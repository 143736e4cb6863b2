/*
 * Keeps one NsdServiceBrowser per DNS-SD type in a shared map, in the order the types were first
 * added. setServiceTypes brings the map in line with a list, and start, stop, pause and resume
 * pass on to every browser in it, so setServiceTypes must come first.
 */
package com.galsaza.service.nsd.browser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Browses several DNS-SD service types at once, one NsdServiceBrowser per type.
 */
public class NsdMultiServiceBrowser {
    private static final NsdMultiServiceBrowser instance = new NsdMultiServiceBrowser();

    private final Map<String, NsdServiceBrowser> browsers = new LinkedHashMap<>();

    public static NsdMultiServiceBrowser getInstance() {
        return instance;
    }

    /** Browses exactly these types: browsers of types no longer listed are released. */
    public synchronized NsdMultiServiceBrowser setServiceTypes(List<String> types) {
        // Loops over a copy of the keys, since removing from the map while walking its own key set
        // would throw ConcurrentModificationException.
        for (String type : new ArrayList<>(browsers.keySet())) {
            if (!types.contains(type)) {
                browsers.remove(type).release();
            }
        }
        for (String type : types) {
            if (!browsers.containsKey(type)) {
                // A new browser is not started here; start or resume must follow.
                browsers.put(type, new NsdServiceBrowser().setServiceType(type));
            }
        }
        return this;
    }

    /**
     * Snapshot taken under the lock, so the loops below call into browsers without holding it.
     */
    private synchronized List<NsdServiceBrowser> all() {
        return new ArrayList<>(browsers.values());
    }

    public void start() {
        for (NsdServiceBrowser browser : all()) {
            browser.start();
        }
    }

    public void stop() {
        for (NsdServiceBrowser browser : all()) {
            browser.stop();
        }
    }

    public void pause() {
        for (NsdServiceBrowser browser : all()) {
            browser.pause();
        }
    }

    public void resume() {
        for (NsdServiceBrowser browser : all()) {
            browser.resume();
        }
    }

    public synchronized void release() {
        for (NsdServiceBrowser browser : browsers.values()) {
            browser.release();
        }
        // Cleared so that a later setServiceTypes builds fresh browsers.
        browsers.clear();
    }
}
