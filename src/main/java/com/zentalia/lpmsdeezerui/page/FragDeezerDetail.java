package com.zentalia.lpmsdeezerui.page;

import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerTracks;
import com.zentalia.lpmsdeezer.bean.LPDeezerPlayItem;

/** The page of a Deezer item (an artist or an album): its tracks, under its name. */
public class FragDeezerDetail extends FragDeezerTracks {

    public void setDetailItem(LPDeezerPlayItem item) {
        if (item == null) {
            return;
        }
        DeezerEntry entry = new DeezerEntry();
        entry.id = item.getTrackId();
        entry.title = item.getTrackName();
        entry.url = item.getTrackUrl();
        setHasHeader(true);
        setTitle(entry.title);
        setCurrentEntry(entry);
        setFavoriteEntry(entry);
    }
}
