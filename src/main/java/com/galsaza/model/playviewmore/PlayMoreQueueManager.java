package com.galsaza.model.playviewmore;

import java.util.Observable;

/**
 * Passes the player's "more" requests (show artist, album, playlist, Qobuz quality) to its
 * observers as MessageMoreObject; the main screen opens the matching page.
 */
public class PlayMoreQueueManager extends Observable {
    private static final PlayMoreQueueManager INSTANCE = new PlayMoreQueueManager();

    public static PlayMoreQueueManager getInstance() {
        return INSTANCE;
    }

    private void post(String type, Object message) {
        setChanged();
        notifyObservers(new MessageMoreObject(type, message));
    }

    public void showArtist(String source) {
        post("Action_Show_Artist", source);
    }

    public void showAlbum(String source) {
        post("Action_Show_Album", source);
    }

    public void showQobuzQuality() {
        post("ACTION_Show_Qobuze_quatily", "Qobuz");
    }

    /** The current device or what it plays changed: the main screen reads its current queue again. */
    public void currentChanged() {
        setChanged();
        notifyObservers(new MessageMoreCurrentObject("Action_Current_Change", null));
    }
}
