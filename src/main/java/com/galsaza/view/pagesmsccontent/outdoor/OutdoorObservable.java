package com.galsaza.view.pagesmsccontent.outdoor;

import java.util.Observable;

/** Tells the device list when the outdoor devices changed. */
public class OutdoorObservable extends Observable {
    private static final OutdoorObservable INSTANCE = new OutdoorObservable();

    public static OutdoorObservable getInstance() {
        return INSTANCE;
    }

    public void notifyChanged() {
        setChanged();
        notifyObservers();
    }
}
