package com.galsaza.model;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.List;

/** A queue description (the source item) together with its tracks, handed to the alarm page. */
public class SourceAlbumInfo {
    public SourceItemBase sourceItem;
    public List<AlbumInfo> items;

    public SourceAlbumInfo(SourceItemBase sourceItem, List<AlbumInfo> items) {
        this.sourceItem = sourceItem;
        this.items = items;
    }
}
