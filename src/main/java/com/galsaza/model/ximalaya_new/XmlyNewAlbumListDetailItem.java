package com.galsaza.model.ximalaya_new;

/** A track of a Ximalaya album: its title, announcer, cover, stream (null when it has none) and counts. */
public class XmlyNewAlbumListDetailItem extends XmlyNewBaseItem {
    public long id;
    public String track_title = "";
    public String announcer_nickname = "";
    public String cover_url_large = "";
    public String play_url_32;
    /** Milliseconds since the epoch. */
    public long created_at;
    public long play_count;
}
