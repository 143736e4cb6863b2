package com.galsaza.view.pagesmsccontent.rhapsody;

import com.galsaza.action.rhapsody.ListCallback;
import com.galsaza.action.rhapsody.NapsterApi;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Artist;

/**
 * A Napster artist: the artist's albums; a tap opens the album.
 */
public class FragRhapsodyArtistDetail extends RhapsodyListPage {
    private Artist artist = new Artist();

    public void setArtist(Artist artist) {
        this.artist = artist;
    }

    @Override
    protected String pageTitle() {
        return artist.name;
    }

    @Override
    protected void load(ListCallback callback) {
        NapsterApi.getArtistAlbums(artist.id, 100, callback);
    }

    @Override
    protected void onRowClick(int position, Object row) {
        FragRhapsodyAlbumDetail detail = new FragRhapsodyAlbumDetail();
        detail.setAlbum((Album) row);
        openPage(detail);
    }
}
