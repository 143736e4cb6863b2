package com.galsaza.utils.device;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers per-device facts of the set-up flow: whether a device's failure log went up already,
 * its initial-configuration status, and the audio output source read during set-up (getStatus).
 */
public class DeviceStatusStore {
    public static final DeviceStatusStore DeviceStatusReporter = new DeviceStatusStore();

    private final Map<String, Boolean> logged = new ConcurrentHashMap<>();
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    private volatile String source = "";

    public boolean hasLogged(String uuid) {
        Boolean value = logged.get(uuid);
        return value != null && value;
    }

    public void setLogged(String uuid, boolean value) {
        logged.put(uuid, value);
    }

    /** The audio output source ("1", "3" or the hardware text) read from the device in set-up. */
    public void setSource(String source) {
        this.source = source == null ? "" : source;
    }

    /** The source stored by setSource. */
    public String getStatus() {
        return source;
    }

    public void setStatus(String uuid, int status) {
        statuses.put(uuid, status);
    }

    public Integer getStatus(String uuid) {
        return statuses.get(uuid);
    }
}
