package com.galsaza.model.deezer;

import com.galsaza.model.AlbumInfo;

/**
 * A Deezer track: its entry with the actions and streams Deezer offers for it, and the skips left
 * on a flow or mix (a positive skiplimit means skipping is not allowed).
 */
public class DeezerAlbumInfo extends AlbumInfo {
    public DeezerEntry deezerEntry;
    public int skiplimit;

    /** A track entry as a playable item: title, artist, album, first stream and first image. */
    public static DeezerAlbumInfo convert(DeezerEntry entry) {
        DeezerAlbumInfo info = new DeezerAlbumInfo();
        info.deezerEntry = entry;
        info.sourceType = "Deezer";
        info.title = entry.title == null ? "" : entry.title;
        info.artist = entry.artist == null || entry.artist.title == null ? "" : entry.artist.title;
        info.album = entry.album == null || entry.album.title == null ? "" : entry.album.title;
        if (entry.streams != null && !entry.streams.isEmpty() && entry.streams.get(0).url != null) {
            info.playUri = entry.streams.get(0).url;
        }
        if (entry.images != null && !entry.images.isEmpty() && entry.images.get(0).url != null) {
            info.albumArtURI = entry.images.get(0).url;
        }
        return info;
    }
}
