package com.galsaza.model.tidal.obervable;

import java.util.Observable;

/** Passes Tidal messages of the device (their text) on to the player pages that observe them. */
public class TidalObservable extends Observable {
    private static final TidalObservable INSTANCE = new TidalObservable();

    public static TidalObservable getInstance() {
        return INSTANCE;
    }

    /** Tells the observers of message. */
    public void notifyMessage(Object message) {
        setChanged();
        notifyObservers(message);
    }
}
