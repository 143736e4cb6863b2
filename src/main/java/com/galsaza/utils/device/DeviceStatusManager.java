/*
 * Keeps two maps keyed by device uuid: a static one of update flags and a per-instance one of
 * Status objects, both ConcurrentHashMaps so the discovery threads can call in without outer
 * locking. The mark methods and updatePingResult create a Status on first use, getStatus only
 * reads, and clearStatus drops a device from both maps.
 */
package com.galsaza.utils.device;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-device state of the discovery path: whether a device's info fetch reran for an update, and
 * the outcome of its last status request and ping.
 */
public class DeviceStatusManager {
    public static final DeviceStatusManager instance = new DeviceStatusManager();

    /**
     * Static, so the static update-flag methods work without the instance, yet clearStatus on the
     * instance empties it for the uuid as well.
     */
    private static final Map<String, Boolean> inUpdate = new ConcurrentHashMap<>();

    private final Map<String, Status> statuses = new ConcurrentHashMap<>();

    /** The last known outcome for one device. */
    public static class Status {
        public boolean statusOk;
        public int failCount;
        public boolean pingOk;
    }

    public static void setInDeviceUpdate(String uuid, boolean updating) {
        if (uuid != null) {
            inUpdate.put(uuid, updating);
        }
    }

    public static boolean isInDeviceUpdate(String uuid) {
        Boolean updating = uuid == null ? null : inUpdate.get(uuid);
        // A missing entry counts as false, so a null or never-flagged uuid is never in an update.
        return updating != null && updating;
    }

    private Status statusOf(String uuid) {
        // computeIfAbsent creates and stores a Status atomically, so two threads marking the same
        // new uuid share one object; a null uuid throws, since ConcurrentHashMap takes no null
        // keys.
        return statuses.computeIfAbsent(uuid, k -> new Status());
    }

    public Status getStatus(String uuid) {
        // Returns null for a device never marked or since cleared, as well as for a null uuid.
        return uuid == null ? null : statuses.get(uuid);
    }

    public void markStatusOk(String uuid) {
        Status status = statusOf(uuid);
        status.statusOk = true;
        // A success resets the streak: after three failures failCount is 3, and one success sets
        // it back to 0.
        status.failCount = 0;
    }

    public void markStatusFailed(String uuid) {
        Status status = statusOf(uuid);
        status.statusOk = false;
        status.failCount++;
    }

    public void updatePingResult(String uuid, boolean reachable) {
        statusOf(uuid).pingOk = reachable;
    }

    public void clearStatus(String uuid) {
        if (uuid != null) {
            statuses.remove(uuid);
            inUpdate.remove(uuid);
        }
    }
}
