package com.zentalia.observer;

import java.util.Observable;

/**
 * Passes LPMSNotifications between the music-service modules: every observer added
 * (addObserver) receives each posted notification in update(observable, notification).
 */
public class NotificationCenter extends Observable {
    private static final NotificationCenter INSTANCE = new NotificationCenter();

    public static NotificationCenter getInstance() {
        return INSTANCE;
    }

    public static NotificationCenter instance() {
        return INSTANCE;
    }

    public void post(LPMSNotification notification) {
        setChanged();
        notifyObservers(notification);
    }

    public void postNotification(LPMSNotification notification) {
        post(notification);
    }
}
