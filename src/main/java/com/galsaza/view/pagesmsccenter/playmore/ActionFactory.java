package com.galsaza.view.pagesmsccenter.playmore;

/** Builds the "more" menu actions for the source a device plays from. */
public class ActionFactory {

    /**
     * The actions for a track source. Alexa and Pandora stations get the same actions as any
     * other source.
     */
    public static PlayMoreAction create(String source, boolean alexaOrPandora) {
        return new PlayMoreAction(source);
    }
}
