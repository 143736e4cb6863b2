/*
 * Lists an album's tracks from NapsterApi and plays the album starting at the tapped track.
 * setAlbum, and setTrackId if used, must run before the page loads, because load and showRows read
 * them.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import com.galsaza.action.rhapsody.ListCallback;
import com.galsaza.action.rhapsody.NapsterApi;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Tracks;

import java.util.List;

/**
 * The tracks of a Napster album; a tap plays the album from that track. A track id given with
 * setTrackId is scrolled into view.
 */
public class FragRhapsodyAlbumDetail extends RhapsodyListPage {
    private Album album = new Album();
    private String trackId;

    public void setAlbum(Album album) {
        this.album = album;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    @Override
    protected String pageTitle() {
        return album.name;
    }

    @Override
    protected void load(ListCallback callback) {
        NapsterApi.getAlbumTracks(album.id, callback);
    }

    @Override
    protected void showRows(List<?> items) {
        super.showRows(items);
        // Each row is cast to Tracks. With a null trackId the loop ends at once, and if several
        // rows share the id, the last one is selected.
        for (int i = 0; trackId != null && i < rows.size(); i++) {
            if (trackId.equals(((Tracks) rows.get(i)).id)) {
                rowList.setSelection(i);
            }
        }
    }

    @Override
    protected void onRowClick(int position, Object row) {
        // Playback is given the album's tracks URL and the row position, not the loaded rows
        // themselves.
        playList(album.name, NapsterApi.baseUrl() + "albums/" + album.id + "/tracks", position);
    }
}
