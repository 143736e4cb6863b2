/*
 * Keeps group slaves in one thread-safe map keyed by the uuid each was stored under, and answers
 * every lookup, removal and member query through it. keyOf tries the exact key first, then scans
 * the keys with DeviceUuidMatcher, so a uuid written in another form still finds its entry. The
 * first matching key in iteration order wins. Group queries scan the values and compare each
 * slave's Router with the master given; getSlaves also compares RouterAlias. Many public methods
 * are aliases that only delegate to put, get, remove, getDevices or getSlaveDevices.
 */
package com.galsaza.service;

import android.text.TextUtils;

import com.galsaza.model.DeviceItem;
import com.galsaza.utils.uuid.DeviceUuidMatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The slaves of groups, by uuid. A slave's Router is its master's uuid, and its RouterAlias the
 * master's name. Lookups by uuid accept any form of the id (DeviceUuidMatcher).
 */
public class DeviceCacheService {

    private static final DeviceCacheService INSTANCE = new DeviceCacheService();

    /**
     * ConcurrentHashMap rejects null keys and values. For that reason put ignores a call with a
     * null uuid or item instead of letting it throw.
     */
    private final Map<String, DeviceItem> slaves = new ConcurrentHashMap<>();

    public static DeviceCacheService getInstance() {
        return INSTANCE;
    }

    public void put(String uuid, DeviceItem item) {
        if (uuid != null && item != null) {
            slaves.put(uuid, item);
        }
    }

    public void putDevice(String uuid, DeviceItem item) {
        put(uuid, item);
    }

    /**
     * The exact lookup costs one hash probe. Only when it misses does the scan run, which is
     * linear in the number of slaves.
     */
    private String keyOf(String uuid) {
        if (uuid == null) {
            return null;
        }
        if (slaves.containsKey(uuid)) {
            return uuid;
        }
        for (String key : slaves.keySet()) {
            if (DeviceUuidMatcher.getInstance().matches(key, uuid)) {
                return key;
            }
        }
        return null;
    }

    public DeviceItem get(String uuid) {
        String key = keyOf(uuid);
        // A null key, from no match or a null uuid, returns null before reaching the map;
        // ConcurrentHashMap.get(null) would throw.
        return key == null ? null : slaves.get(key);
    }

    public DeviceItem getDevice(String uuid) {
        return get(uuid);
    }

    public DeviceItem getByUuid(String uuid) {
        return get(uuid);
    }

    public DeviceItem getDeviceByUuid(String uuid) {
        return get(uuid);
    }

    public boolean contains(String uuid) {
        return keyOf(uuid) != null;
    }

    /**
     * Compares IP text exactly and returns the first slave in map order whose IP equals it. A null
     * or empty ip returns null at once.
     */
    public DeviceItem getDeviceByIp(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return null;
        }
        for (DeviceItem item : slaves.values()) {
            if (ip.equals(item.IP)) {
                return item;
            }
        }
        return null;
    }

    public void remove(String uuid) {
        // Only the single entry keyOf finds is removed. A uuid that matches nothing leaves the map
        // unchanged.
        String key = keyOf(uuid);
        if (key != null) {
            slaves.remove(key);
        }
    }

    public void removeDevice(String uuid) {
        remove(uuid);
    }

    public void clear() {
        slaves.clear();
    }

    /**
     * Returns a snapshot copy. Editing the returned list does not touch the cache, and later puts
     * do not show up in it.
     */
    public List<DeviceItem> getDevices() {
        return new ArrayList<>(slaves.values());
    }

    public List<DeviceItem> getAllDevices() {
        return getDevices();
    }

    public int getCount() {
        return slaves.size();
    }

    /** The slaves of the master with this uuid. */
    public List<DeviceItem> getSlaveDevices(String masterUuid) {
        // The result is always a new list, empty when no slave's Router matches masterUuid, and
        // never null.
        List<DeviceItem> list = new ArrayList<>();
        for (DeviceItem item : slaves.values()) {
            if (DeviceUuidMatcher.getInstance().matches(item.Router, masterUuid)) {
                list.add(item);
            }
        }
        return list;
    }

    public List<DeviceItem> getSlaveList(String masterUuid) {
        return getSlaveDevices(masterUuid);
    }

    public List<DeviceItem> getGroupMembers(String masterUuid) {
        return getSlaveDevices(masterUuid);
    }

    public List<DeviceItem> findDevicesByUuid(String masterUuid) {
        return getSlaveDevices(masterUuid);
    }

    /** The slaves of a master given by its uuid or by its name. */
    public List<DeviceItem> getSlaves(String master) {
        List<DeviceItem> list = new ArrayList<>();
        for (DeviceItem item : slaves.values()) {
            // A slave counts when its Router matches master as a uuid, or when master is non-empty
            // and equals its RouterAlias exactly. For example, getSlaves("Kitchen") finds slaves
            // whose RouterAlias is Kitchen even when no uuid matches.
            if (DeviceUuidMatcher.getInstance().matches(item.Router, master)
                    || (!TextUtils.isEmpty(master) && master.equals(item.RouterAlias))) {
                list.add(item);
            }
        }
        return list;
    }

    public List<DeviceItem> getDevicesByRouter(String master) {
        return getSlaves(master);
    }
}
