package com.zentalia.lpmstidal.bean;

import java.util.List;

/**
 * The ids of the user's Tidal favourites by kind, as the favorites/ids reply gives them.
 */
public class TidalFavoritesIds {
    private List<String> TRACK;
    private List<String> ALBUM;
    private List<String> ARTIST;
    private List<String> PLAYLIST;

    public List<String> getTRACK() {
        return TRACK;
    }

    public List<String> getALBUM() {
        return ALBUM;
    }

    public List<String> getARTIST() {
        return ARTIST;
    }

    public List<String> getPLAYLIST() {
        return PLAYLIST;
    }
}
