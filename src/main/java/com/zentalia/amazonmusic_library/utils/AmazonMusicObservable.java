package com.zentalia.amazonmusic_library.utils;

import java.util.Observable;

/** Passes Amazon Music messages of the device (their text) on to the player pages that observe them. */
public class AmazonMusicObservable extends Observable {
    private static final AmazonMusicObservable INSTANCE = new AmazonMusicObservable();

    public static AmazonMusicObservable getInstance() {
        return INSTANCE;
    }

    /** Tells the observers of message. */
    public void notifyMessage(Object message) {
        setChanged();
        notifyObservers(message);
    }
}
