package com.galsaza.model.newiheartradio.model;

import java.io.Serializable;

/**
 * An entry of the iHeartRadio "For You" list: a live station ("LIVE"), an artist radio ("ARTIST")
 * or a link ("LINK"); tags carry "LIVE" for live radio and "CR" for custom (artist) radio.
 */
public class ForYouItem implements Serializable {
    public String id = "";
    public String type = "";
    public String tags = "";
    public String name = "";
    public String description = "";
    public String image = "";
    public String url = "";
    public String artistName = "";
}
