/*
 * Converts a Deezer API entry into the module's LPPlayMusicList. getLPPlayMusicList builds the
 * header from the entry's own id, title and url. It turns each child entry into a play item
 * through item. item maps an entry's type code, image, artist, album and action links, calling
 * itself for the artist and album.
 */
package com.zentalia.lpmsdeezer.bean;

import com.galsaza.model.deezer.DeezerEntry;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.List;

/** A reply of the Deezer API (an entry, as DeezerEntry reads it), as a play list of the module. */
public class DeezerResult extends DeezerEntry {

    /**
     * The entry's child entries (the entry itself when it has none) as play items, under a header
     * of fatherItem; the list starts at the item whose url is url.
     */
    public LPPlayMusicList getLPPlayMusicList(LPDeezerPlayItem fatherItem, String url) {
        LPDeezerHeader header = new LPDeezerHeader();
        header.setHeadId(id);
        header.setHeadTitle(title);
        header.setMediaSource("Deezer");
        header.setSearchUrl(this.url);
        header.setFatherItem(fatherItem);
        // Without child entries, the entry itself becomes the only item, so a single entry still
        // gives a one-item list.
        List<DeezerEntry> entries = content != null && content.entries != null ? content.entries : java.util.Collections.singletonList(this);
        List<LPPlayItem> items = new ArrayList<>();
        int index = 0;
        for (DeezerEntry e : entries) {
            LPDeezerPlayItem item = item(e);
            item.setPosition(items.size());
            // index stays 0 when no item's url equals url, including when url is null; if several
            // items match, the last match wins.
            if (e.url != null && e.url.equals(url)) {
                index = items.size();
            }
            items.add(item);
        }
        LPPlayMusicList list = new LPPlayMusicList();
        list.setHeader(header);
        list.setList(items);
        list.setIndex(index);
        return list;
    }

    private static LPDeezerPlayItem item(DeezerEntry e) {
        LPDeezerPlayItem item = new LPDeezerPlayItem();
        item.setTrackId(e.id);
        item.setTrackName(e.title);
        item.setTrackUrl(e.url);
        item.setTrackImage(getImageUrl(e.images));
        // Type codes are album 1, artist 3, playlist 6 and 2 for any other type; a playlist.remove
        // action further down changes it to 5.
        item.setItemType("album".equals(e.type) ? 1 : "artist".equals(e.type) ? 3 : "playlist".equals(e.type) ? 6 : 2);
        if (e.artist != null) {
            // The artist and album go through this same method, so they get their own type codes
            // and actions.
            item.setArtist(item(e.artist));
            item.setTrackArtist(e.artist.title);
        }
        if (e.album != null) {
            item.setAlbum(item(e.album));
            item.setAlbumName(e.album.title);
        }
        for (DeezerEntry action : e.actions == null ? new ArrayList<DeezerEntry>() : e.actions) {
            LPDeezerPlayItem a = new LPDeezerPlayItem();
            a.setTrackName(action.title);
            a.setPath(action.url);
            if (action.id.contains("favorite.")) {
                // status is true only for a favorite.remove action; when several favorite actions
                // exist, the last one is kept.
                a.setStatus(action.id.contains("favorite.remove"));
                item.setCollection(a);
            } else if (action.id.contains("playlist.insert")) {
                item.setPlaylistInsert(a);
            } else if (action.id.contains("playlist.remove")) {
                item.setPlaylistRemove(a);
                item.setItemType(5);
            }
        }
        return item;
    }
}
