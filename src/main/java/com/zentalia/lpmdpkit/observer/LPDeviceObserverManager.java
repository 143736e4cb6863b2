/*
 * One process-wide registry (the eager INSTANCE) keeps two separate observer lists, which pages
 * join and leave themselves. notifyMediaInfoObserver walks the media-info list in registration
 * order. Both lists are CopyOnWriteArrayList, so a page may register or unregister during delivery
 * without breaking the loop; the change applies from the next notification.
 */
package com.zentalia.lpmdpkit.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands device notifications to the pages registered for them: media-info changes (queue, source,
 * metadata) to LPDeviceMediaInfoObservable pages, pass-through data to LPDeviceDataObservable pages.
 */
public class LPDeviceObserverManager {
    private static final LPDeviceObserverManager INSTANCE = new LPDeviceObserverManager();
    private final List<LPDeviceMediaInfoObservable> mediaInfoObservers = new CopyOnWriteArrayList<>();
    private final List<LPDeviceDataObservable> dataObservers = new CopyOnWriteArrayList<>();

    public static LPDeviceObserverManager getInstance() {
        return INSTANCE;
    }

    public void register(LPDeviceMediaInfoObservable observer) {
        // Null and duplicate registrations are ignored, so a page is told once per notification
        // however often it registers.
        if (observer != null && !mediaInfoObservers.contains(observer)) {
            mediaInfoObservers.add(observer);
        }
    }

    public void unregister(LPDeviceMediaInfoObservable observer) {
        mediaInfoObservers.remove(observer);
    }

    public void register(LPDeviceDataObservable observer) {
        if (observer != null && !dataObservers.contains(observer)) {
            dataObservers.add(observer);
        }
    }

    public void unregister(LPDeviceDataObservable observer) {
        dataObservers.remove(observer);
    }

    public void notifyMediaInfoObserver(LPNotification notification) {
        for (LPDeviceMediaInfoObservable observer : mediaInfoObservers) {
            observer.updateMediaInfo(notification);
        }
    }
}
