package com.zentalia.amazonmusic_library.utils;

import java.util.Observable;

/** Tells its observers that the current device switched to another queue; the argument is a message. */
public class QueueChangeNotifier extends Observable {
    private static final QueueChangeNotifier INSTANCE = new QueueChangeNotifier();

    public static QueueChangeNotifier getInstance() {
        return INSTANCE;
    }

    public void notifyChanged(String message) {
        setChanged();
        notifyObservers(message);
    }
}
