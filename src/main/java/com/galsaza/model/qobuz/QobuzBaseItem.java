package com.galsaza.model.qobuz;

import com.galsaza.model.AlbumInfo;

import java.io.Serializable;

/**
 * Base of every Qobuz list row (albums, tracks, artists, playlists, genres). Section headers of a
 * list set local_type 1, "see all" rows 2, the search box 0, and result rows keep -1.
 */
public class QobuzBaseItem extends AlbumInfo implements Serializable {
    public int local_type = -1;
    /** The catalogue URL the row was loaded from, sent to the device as the play source. */
    public String searchUrl = "";
    /** Index of the row in the full (unfiltered) list it came from. */
    public int realPosition = 0;
}
