package com.galsaza.model.rhapsody;

import java.io.Serializable;

/**
 * A Napster editorial post: a title, a short description, its picture and the playlist it
 * presents (empty when it presents none).
 */
public class Posts implements Serializable {
    public String id;
    public String name;
    public String description;
    public String imageUrl;
    public String playlistId;
}
