package com.galsaza.model.newiheartradio.model;

/**
 * A favourite of the iHeartRadio user: a live station (type "LR", or "DL") or an artist radio
 * (category "ARTIST", with the artist's id).
 */
public class IHeartRadioItem {
    public String id = "";
    public String type = "";
    public String category = "";
    public String artistId = "";
    public String name = "";
    public String image = "";

    public String getId() {
        return id;
    }
}
