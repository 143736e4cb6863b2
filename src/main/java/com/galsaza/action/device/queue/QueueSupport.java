package com.galsaza.action.device.queue;

import com.galsaza.app.WAApplication;

/**
 * Whether the current device takes tracks into its play queue (PlayQueue's insert), which the
 * "play next" entries of the music services' menus need.
 */
public class QueueSupport {
    public static final QueueSupport instance = new QueueSupport();

    /** True while a device is chosen and its player service answers. */
    public boolean isQueueSupported() {
        return WAApplication.instance != null && WAApplication.instance.getCurrentServer() != null;
    }
}
