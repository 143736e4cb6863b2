package com.galsaza.view.pagesmsccontent.rhapsody;

import com.galsaza.action.rhapsody.ListCallback;
import com.galsaza.action.rhapsody.NapsterApi;
import com.galsaza.model.rhapsody.Playlists;

/**
 * The tracks of a Napster playlist; a tap plays the playlist from that track. A playlist of the
 * user's own (setMyPlaylist) remembers the page of the user's playlists it was opened from.
 */
public class FragRhapsodyPlaylistTracks extends RhapsodyListPage {
    private Playlists playlist = new Playlists();
    private boolean myPlaylist;
    private FragRhapsodyMyPlaylists myPlaylistsFragment;

    public void setPlaylist(Playlists playlist) {
        this.playlist = playlist;
    }

    public void setMyPlaylist(boolean myPlaylist) {
        this.myPlaylist = myPlaylist;
    }

    public void setMyPlaylistsFragment(FragRhapsodyMyPlaylists fragment) {
        this.myPlaylistsFragment = fragment;
    }

    @Override
    protected String pageTitle() {
        return playlist.name;
    }

    @Override
    protected void load(ListCallback callback) {
        NapsterApi.getPlaylistTracks(playlist.id, callback, true);
    }

    @Override
    protected void onRowClick(int position, Object row) {
        playList(playlist.name, NapsterApi.baseUrl() + "playlists/" + playlist.id + "/tracks", position);
    }
}
