package com.galsaza.model.ximalaya_new;

import com.galsaza.model.AlbumInfo;

/** A Ximalaya track as the queue plays it, with its singer, counts and creation date. */
public class XmlyNewAlbumInfo extends AlbumInfo {
    public long Singer_ID;
    public long pick_count;
    public String create_at = "";
    public long plays_count;
}
