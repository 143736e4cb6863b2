package com.galsaza.model.qobuz.artist;

import com.galsaza.model.qobuz.QobuzBaseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * An artist with the albums of its discography (the single row of an artist request).
 */
public class ArtistAlbumItem extends QobuzBaseItem {
    public String name;
    public int albums_count;
    public List<QobuzBaseItem> mArtistAlbumTrackses = new ArrayList<>();
}
