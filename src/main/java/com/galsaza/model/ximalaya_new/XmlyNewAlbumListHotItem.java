package com.galsaza.model.ximalaya_new;

/** An album in a Ximalaya listing: its id, title and cover. */
public class XmlyNewAlbumListHotItem extends XmlyNewBaseItem {
    public String albumId = "";
    public String album_title = "";
    public String cover_url_large = "";
}
