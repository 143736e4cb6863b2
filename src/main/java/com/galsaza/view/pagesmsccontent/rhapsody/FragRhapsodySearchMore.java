/*
 * Lists up to 50 search results of one type for searchText and opens a detail page for the tapped
 * result. tabIndex picks both the title key in TITLES and the type sent to NapsterApi.search, so
 * those arrays must stay in the same order. Both setters must run before the view is first
 * created, because RhapsodyListPage sets the title and starts load only then. The search listener
 * is adapted to the page's ListCallback, passing the list or error on unchanged.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import com.galsaza.action.napster.RhapsodySearchListener;
import com.galsaza.action.rhapsody.ListCallback;
import com.galsaza.action.rhapsody.NapsterApi;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.Playlists;
import com.galsaza.model.rhapsody.Tracks;
import com.skin.SkinResources2;

import java.net.URLEncoder;
import java.util.List;

/**
 * All Napster search results of one kind (tab 0 artists, 1 tracks, 2 albums, 3 playlists). A tap
 * opens the artist, the album (of a track too) or the playlist.
 */
public class FragRhapsodySearchMore extends RhapsodyListPage {
    /**
     * Index i here and in TITLES must describe the same kind: 0 artists, 1 tracks, 2 albums, 3
     * playlists.
     */
    private static final String[] TYPES = {"artist", "track", "album", "playlist"};
    private static final String[] TITLES = {"napster_Artists", "napster_Tracks", "napster_Albums", "napster_Playlists"};
    private String searchText = "";
    private int tabIndex;

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setTabIndex(int tabIndex) {
        // Clamped to the array bounds: setTabIndex(7) gives 3 (playlists) and setTabIndex(-2)
        // gives 0 (artists).
        this.tabIndex = Math.max(0, Math.min(3, tabIndex));
    }

    @Override
    protected String pageTitle() {
        // For example, tab 1 with search text blue gives the napster_Tracks string followed by
        // 'blue' in quotes.
        return SkinResources2.getString(TITLES[tabIndex]) + " '" + searchText + "'";
    }

    @Override
    protected void load(final ListCallback callback) {
        String encoded;
        try {
            // URLEncoder writes a space as "+" and percent-escapes other reserved characters, e.g.
            // "a b&c" becomes "a+b%26c".
            encoded = URLEncoder.encode(searchText, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run; if it
            // did, the text would go out unencoded.
            encoded = searchText;
        }
        NapsterApi.search(50, encoded, TYPES[tabIndex], true, new RhapsodySearchListener() {
            @Override
            public void onSuccess(List list, String category, String text) {
                callback.onSuccess(list);
            }

            @Override
            public void onFailure(Throwable error, String category) {
                callback.onFailure(error);
            }
        });
    }

    @Override
    protected void onRowClick(int position, Object row) {
        if (row instanceof Artist) {
            FragRhapsodyArtistDetail detail = new FragRhapsodyArtistDetail();
            detail.setArtist((Artist) row);
            openPage(detail);
        } else if (row instanceof Tracks) {
            Tracks track = (Tracks) row;
            // A track without an album does nothing on tap, since the page it would open is an
            // album page.
            if (track.album == null) {
                return;
            }
            FragRhapsodyAlbumDetail detail = new FragRhapsodyAlbumDetail();
            // The album page receives the tapped track's id as well as the track's album.
            detail.setTrackId(track.id);
            detail.setAlbum(track.album);
            openPage(detail);
        } else if (row instanceof Album) {
            FragRhapsodyAlbumDetail detail = new FragRhapsodyAlbumDetail();
            detail.setAlbum((Album) row);
            openPage(detail);
        } else if (row instanceof Playlists) {
            // setMyPlaylist is not called, so the playlist opens as not one of the user's own.
            FragRhapsodyPlaylistTracks detail = new FragRhapsodyPlaylistTracks();
            detail.setPlaylist((Playlists) row);
            openPage(detail);
        }
    }
}
