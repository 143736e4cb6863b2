package com.galsaza.model.rhapsody;

import java.io.Serializable;

/**
 * A Napster track, with the album it is on.
 */
public class Tracks implements Serializable {
    public String id;
    public String name;
    public String artistId;
    public String artistName;
    public String albumId;
    public String albumName;
    public int playbackSeconds;
    public Album album;
}
