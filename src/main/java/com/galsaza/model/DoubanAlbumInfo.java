package com.galsaza.model;

/** A Douban FM track: the song id and whether the listener has liked it ("1"). */
public class DoubanAlbumInfo extends AlbumInfo {
    public String SongID = "";
    public String Songlike = "0";
}
