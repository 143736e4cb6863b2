package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.QobuzBaseItem;

/**
 * The result of a Qobuz search over all kinds: one page per kind and which kinds matched.
 */
public class SearchMainItem extends QobuzBaseItem {
    public boolean bExistData;
    public boolean bExistAlbums;
    public boolean bExistTracks;
    public boolean bExistArtists;
    public boolean bExistPlaylists;
    public SearchAlbumsData albumsData = new SearchAlbumsData();
    public SearchTracksData tracksData = new SearchTracksData();
    public SearchArtistsData artistsData = new SearchArtistsData();
    public SearchPlaylistsData playlistsData = new SearchPlaylistsData();
}
