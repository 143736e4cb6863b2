package com.galsaza.model.qobuz.newrelease;

import com.galsaza.model.qobuz.QobuzBaseItem;

/**
 * An album, artist or playlist handed to a Qobuz detail page. itemType 2 marks an album opened
 * from a list of albums.
 */
public class QobuzNewReleasesItem extends QobuzBaseItem {
    public String artist_id;
    public String artist_name;
    public String genre_id;
    public String image_large;
    public int tracks_count;
    public int itemType;
}
