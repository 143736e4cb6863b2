package com.galsaza.model.rhapsody;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A Napster tag (a category such as a mood or a style) with the genres it stands for; the pages
 * filtered by a tag use the first genre.
 */
public class Tag implements Serializable {
    public String id;
    public String name;
    public List<Genre> genres = new ArrayList<>();
}
