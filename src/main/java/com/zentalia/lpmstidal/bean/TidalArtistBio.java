package com.zentalia.lpmstidal.bean;

/**
 * Reply of the artist biography request.
 */
public class TidalArtistBio {
    private String source;
    private String lastUpdated;
    private String text;

    public String getText() {
        return text;
    }
}
