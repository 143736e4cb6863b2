package com.galsaza.view.pagesmsccontent.deezer;

import androidx.fragment.app.Fragment;

import com.galsaza.adapter.deezer.ArtistAdapter;
import com.galsaza.adapter.deezer.DeezerAdapterBase;
import com.galsaza.model.deezer.DeezerEntry;

/**
 * Artist section of a Deezer page (a genre's top artists): as the album section, with artists; a
 * tap opens the artist, "see all" every artist of the section.
 */
public class DeezerArtistsFrag extends DeezerAlbumsFrag {

    @Override
    protected DeezerAdapterBase<DeezerEntry> newAdapter() {
        return new ArtistAdapter(this);
    }

    @Override
    protected Fragment itemPage(DeezerEntry item) {
        FragDeezerArtistDetail page = new FragDeezerArtistDetail();
        page.setArtistEntry(item);
        return page;
    }

    @Override
    protected Fragment allPage(String title, DeezerEntry entry) {
        FragDeezerArtists page = new FragDeezerArtists();
        page.setShowHeader(true);
        page.setTitle(title);
        page.setEntry(entry);
        return page;
    }
}
