package com.galsaza.utils.device;

import com.galsaza.model.IPCacheItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The addresses of the devices and media servers seen on this network, one IPCacheItem each. An
 * item is found by either of its uuids (device uuid or UPnP uuid).
 */
public class IPCacheUtil {
    public static final IPCacheUtil instance = new IPCacheUtil();

    private final List<IPCacheItem> items = new ArrayList<>();

    private IPCacheUtil() {
    }

    private int indexOf(String uuid) {
        if (uuid == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            IPCacheItem item = items.get(i);
            if (uuid.equals(item.getUuid()) || uuid.equals(item.getUpnp_uuid())) {
                return i;
            }
        }
        return -1;
    }

    public synchronized IPCacheItem getCacheItem(String uuid) {
        int index = indexOf(uuid);
        return index < 0 ? null : items.get(index);
    }

    /** Replaces the item with the same UPnP uuid, or adds it. */
    public synchronized void saveCacheItem(IPCacheItem item) {
        int index = indexOf(item.getUpnp_uuid());
        if (index < 0) {
            index = indexOf(item.getUuid());
        }
        if (index < 0) {
            items.add(item);
        } else {
            items.set(index, item);
        }
    }

    public synchronized void removeCacheItem(String uuid) {
        int index;
        while ((index = indexOf(uuid)) >= 0) {
            items.remove(index);
        }
    }

    /** Same as removeCacheItem: drops every item known under this uuid. */
    public void clearCacheItem(String uuid) {
        removeCacheItem(uuid);
    }

    public synchronized List<IPCacheItem> getCacheList() {
        return new ArrayList<>(items);
    }

    public synchronized void clear() {
        items.clear();
    }
}
