package com.galsaza.model.rhapsody;

import java.io.Serializable;

/**
 * A Napster radio station.
 */
public class Station implements Serializable {
    public String id;
    public String name;
}
