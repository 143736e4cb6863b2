/*
 * A serializable holder of two public, unchecked fields: id and name.
 */
package com.galsaza.model.rhapsody;

import java.io.Serializable;

/**
 * A Napster artist.
 */
public class Artist implements Serializable {
    public String id;
    public String name;
}
