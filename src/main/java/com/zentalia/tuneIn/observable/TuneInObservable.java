package com.zentalia.tuneIn.observable;

import java.util.Observable;

/** Passes TuneIn messages of the device (their text) on to the player pages that observe them. */
public class TuneInObservable extends Observable {
    private static final TuneInObservable INSTANCE = new TuneInObservable();

    public static TuneInObservable getInstance() {
        return INSTANCE;
    }

    /** Tells the observers of message. */
    public void notifyMessage(Object message) {
        setChanged();
        notifyObservers(message);
    }
}
