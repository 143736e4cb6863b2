package com.galsaza.action.playlist;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.playviewmore.PlayMoreCurrentQueue;
import com.galsaza.view.pagesmsccenter.playmore.PagesMessageCenter;

/** The current device's play queue as the queue page needs it: the playing index and the queue version. */
public class PlaylistManager {
    public static final PlaylistManager instance = new PlaylistManager();

    /** The 1-based index of the playing track in the current device's queue; 0 when unknown. */
    public int getPlayIndex() {
        DeviceItem device = WAApplication.instance.currentDevice;
        PlayMoreCurrentQueue queue = device == null ? null : PagesMessageCenter.getInstance().getQueue(device.uuid);
        try {
            return queue == null ? 0 : Integer.parseInt(queue.getLastPlayIndex().trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Whether the current device's stream capability version is at least the given dotted version,
     * e.g. "1.2"; false for a device that reports none.
     */
    public boolean isVersionSupported(String version) {
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device == null || device.devStatus == null || device.devStatus.streams_version == null
                || device.devStatus.streams_version.isEmpty()) {
            return false;
        }
        String[] have = device.devStatus.streams_version.split("\\.");
        String[] want = version.split("\\.");
        for (int i = 0; i < Math.max(have.length, want.length); i++) {
            int h = i < have.length ? parse(have[i]) : 0;
            int w = i < want.length ? parse(want[i]) : 0;
            if (h != w) {
                return h > w;
            }
        }
        return true;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
