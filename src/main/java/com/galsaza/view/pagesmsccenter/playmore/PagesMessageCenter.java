package com.galsaza.view.pagesmsccenter.playmore;

import com.galsaza.model.DeviceItem;
import com.galsaza.model.playviewmore.PlayMoreCurrentQueue;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the last known current-queue context of each device, keyed by device uuid. The player,
 * its "more" menu and the alarm and routine pages read it; CurrentQueueUtils fills it.
 */
public class PagesMessageCenter {
    private static final PagesMessageCenter INSTANCE = new PagesMessageCenter();
    private final Map<String, PlayMoreCurrentQueue> queues = new HashMap<>();

    public static PagesMessageCenter getInstance() {
        return INSTANCE;
    }

    /** The stored queue of the device, or null when none is known. */
    public synchronized PlayMoreCurrentQueue getQueue(String uuid) {
        return uuid == null ? null : queues.get(uuid);
    }

    public synchronized void setCurrentQueue(String uuid, PlayMoreCurrentQueue queue) {
        if (uuid != null) {
            queues.put(uuid, queue);
        }
    }

    public synchronized void clearCurrentQueue(String uuid) {
        if (uuid != null) {
            queues.remove(uuid);
        }
    }

    /** True when a queue context is known for the device, that is, it plays a queue the app can act on. */
    public static boolean isDeviceSelected(DeviceItem device) {
        return device != null && INSTANCE.getQueue(device.uuid) != null;
    }
}
