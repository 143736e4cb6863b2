package com.galsaza.model.ximalaya_new;

/** A page of a Ximalaya listing: which page and how many there are. */
public class XmlyNewAlbumListItem {
    public int current_page = 1;
    public int total_page = 1;
    public int total_count;
}
