package com.galsaza.model.rhapsody;

import java.io.Serializable;

/**
 * A Napster playlist. The sort letter ("A".."Z" or "#") places it in a section of a sorted list.
 */
public class Playlists implements Serializable {
    public String id;
    public String name;
    public int trackCount;
    private String sortLetters = "#";

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
