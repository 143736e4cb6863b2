package com.galsaza.model.tidal;

import java.io.Serializable;

/**
 * A TIDAL editorial entry (a "What's New" or featured list): its name, its path under
 * featured/, and which kinds of items it holds.
 */
public class TiDalMainBaseItem implements Serializable {
    public String name;
    public String path;
    public boolean hasPlaylists;
    public boolean hasArtists;
    public boolean hasAlbums;
    public boolean hasTracks;
}
