package com.galsaza.utils;

import android.graphics.Bitmap;

import java.util.Observable;

/**
 * The blurred picture behind the player: observers are sent a BackgroundMessage when it changes
 * (a null bitmap means the default picture).
 */
public class FuzzyBackground extends Observable {
    private static final FuzzyBackground INSTANCE = new FuzzyBackground();

    /** Which background a message is about. */
    public enum BackgroundType {
        FULL_BACKGROUD
    }

    /** A new background picture. */
    public static class BackgroundMessage {
        public final BackgroundType type;
        public final Bitmap bitmap;

        public BackgroundMessage(BackgroundType type, Bitmap bitmap) {
            this.type = type;
            this.bitmap = bitmap;
        }
    }

    public static FuzzyBackground getInstance() {
        return INSTANCE;
    }

    /** Tells the observers of the new full-screen background. */
    public void setFullBackground(Bitmap bitmap) {
        setChanged();
        notifyObservers(new BackgroundMessage(BackgroundType.FULL_BACKGROUD, bitmap));
    }
}
