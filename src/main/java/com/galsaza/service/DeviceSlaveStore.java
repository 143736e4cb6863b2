/*
 * Holds every device registered in this mode and, on refresh, decides for each one whether it is a
 * slave or a master. refresh first maps each slave uuid named in any device's slaveListJson to
 * that device, then walks all devices. A device found in the map becomes a slave, takes its
 * master's uuid and name, and moves from DeviceManager2 to DeviceCacheService. Every other device
 * becomes its own master and moves the other way. Observers are told through
 * DeviceChangeObservable once the walk ends.
 */
package com.galsaza.service;

import com.galsaza.model.DeviceItem;
import com.galsaza.model.rightfrag_obervable.DeviceChangeObservable;
import com.galsaza.utils.uuid.DeviceUuidMatcher;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Device store of the slave-list-JSON mode: every registered device is kept here, and refresh
 * sorts them from their masters' slave lists (slaveListJson) into group masters, listed in
 * DeviceManager2, and slaves, kept in DeviceCacheService under their master.
 */
public class DeviceSlaveStore {
    private static final DeviceSlaveStore instance = new DeviceSlaveStore();

    private final Map<String, DeviceItem> devices = new ConcurrentHashMap<>();

    public static DeviceSlaveStore getInstance() {
        return instance;
    }

    /**
     * Only stores the device. Its role is set, and it reaches the other registries, on the next
     * refresh. A null uuid or item makes the map throw.
     */
    public void saveSlave(String uuid, DeviceItem item) {
        devices.put(uuid, item);
    }

    /**
     * Drops the device from this store and from both registries, whichever one held it. The
     * registries accept any form of the uuid, but this map only the exact key.
     */
    public synchronized void removeSlave(String uuid) {
        devices.remove(uuid);
        DeviceManager2.getInstance().deleteDevice(uuid);
        DeviceCacheService.getInstance().remove(uuid);
    }

    public synchronized void refresh() {
        Map<String, DeviceItem> masterOf = new HashMap<>();
        // Works on a snapshot of the values, so a device saved during the walk waits for the next
        // refresh.
        List<DeviceItem> all = new ArrayList<>(devices.values());
        for (DeviceItem master : all) {
            for (String slaveUuid : slaveUuids(master.slaveListJson)) {
                // If two devices list the same slave, the one visited later overwrites the
                // earlier.
                masterOf.put(slaveUuid, master);
            }
        }
        for (DeviceItem item : all) {
            DeviceItem master = null;
            // The loop does not stop at the first match, so the last matching entry in iteration
            // order decides the master. DeviceUuidMatcher lets a slave listed in another uuid form
            // still be found.
            for (Map.Entry<String, DeviceItem> entry : masterOf.entrySet()) {
                if (DeviceUuidMatcher.getInstance().matches(item.uuid, entry.getKey())) {
                    master = entry.getValue();
                }
            }
            // A device that lists itself in its own slave list is kept as a master rather than
            // made its own slave.
            if (master != null && master != item) {
                item.pendSlave = "slave";
                item.Router = master.uuid;
                item.RouterAlias = master.Name;
                // The removal goes with the put, so after refresh the slave is listed in
                // DeviceCacheService and not in DeviceManager2.
                DeviceManager2.getInstance().deleteDevice(item.uuid);
                DeviceCacheService.getInstance().put(item.uuid, item);
            } else {
                item.pendSlave = "master";
                item.Router = item.uuid;
                item.RouterAlias = item.Name;
                DeviceCacheService.getInstance().remove(item.uuid);
                // A new master goes through addDevice. updateDevice keeps the key already
                // registered when the uuid is stored in another form.
                if (DeviceManager2.getInstance().findDevice(item.uuid) == null) {
                    DeviceManager2.getInstance().addDevice(item.uuid, item);
                } else {
                    DeviceManager2.getInstance().updateDevice(item);
                }
            }
        }
        // Sent once per refresh, after every device is placed, even when no role changed.
        DeviceChangeObservable.getInstance().notifyChange();
    }

    /** The uuids in a slave list JSON ({"slaves": n, "slave_list": [{"uuid": ...}]}). */
    private static List<String> slaveUuids(String json) {
        List<String> uuids = new ArrayList<>();
        // For example, {"slaves":2,"slave_list":[{"uuid":"A"},{"uuid":"B"}]} gives [A, B]. Null or
        // empty text, malformed JSON, or a missing slave_list give an empty list.
        if (json == null || json.isEmpty()) {
            return uuids;
        }
        try {
            JSONArray list = new JSONObject(json).optJSONArray("slave_list");
            for (int i = 0; list != null && i < list.length(); i++) {
                // optString gives empty text for an entry without a uuid, and such entries are
                // skipped. getJSONObject throws for an element that is not an object; the catch
                // then keeps the uuids read before it.
                String uuid = list.getJSONObject(i).optString("uuid");
                if (!uuid.isEmpty()) {
                    uuids.add(uuid);
                }
            }
        } catch (Exception e) {
            // not a slave list: the device has no slaves
        }
        return uuids;
    }
}
