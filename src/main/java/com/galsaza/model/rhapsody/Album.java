package com.galsaza.model.rhapsody;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A Napster album; tracks holds its tracks once they are loaded.
 */
public class Album implements Serializable {
    public String id;
    public String name;
    public String artistId;
    public String artistName;
    public List<Tracks> tracks = new ArrayList<>();
}
