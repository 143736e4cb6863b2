package com.galsaza.model.playstate;

/** Whether the devices play (true) or are paused, as PlayStateObservable tells the device list. */
public class PlayStateMessage {
    private final boolean playing;

    public PlayStateMessage(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }
}
