package com.galsaza.model.rhapsody;

import java.io.Serializable;

/**
 * A Napster genre; its id keys the genre's charts and new releases.
 */
public class Genre implements Serializable {
    public String id;
    public String name;
}
