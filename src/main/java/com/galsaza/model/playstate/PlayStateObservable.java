package com.galsaza.model.playstate;

import java.util.Observable;

/** Tells observers (the device list) with a PlayStateMessage when the devices start or stop playing. */
public class PlayStateObservable extends Observable {
    private static final PlayStateObservable INSTANCE = new PlayStateObservable();

    public static PlayStateObservable getInstance() {
        return INSTANCE;
    }

    public void notifyPlayState(boolean playing) {
        setChanged();
        notifyObservers(new PlayStateMessage(playing));
    }
}
