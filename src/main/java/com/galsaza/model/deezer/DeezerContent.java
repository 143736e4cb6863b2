package com.galsaza.model.deezer;

import java.io.Serializable;
import java.util.List;

/** The content of a Deezer entry: a page of child entries, where the next page is, and the size of the whole. */
public class DeezerContent implements Serializable {
    public List<DeezerEntry> entries;
    public Pagination pagination;
    public Collection collection;

    /** Where the next page of a content is. */
    public static class Pagination implements Serializable {
        public String next;
    }

    /** Size of a content: the page size and the number of all entries. */
    public static class Collection implements Serializable {
        public int limit;
        public int total;
    }
}
