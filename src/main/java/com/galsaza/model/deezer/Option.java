package com.galsaza.model.deezer;

import java.io.Serializable;

/**
 * One choice of a Deezer form field, such as a playlist to add to; an id containing "new"
 * stands for "create a new playlist".
 */
public class Option implements Serializable {
    public String id;
    public String name;
}
