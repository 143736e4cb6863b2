package com.galsaza.view.pagesmsccontent.rhapsody;

import com.galsaza.action.rhapsody.ListCallback;
import com.galsaza.action.rhapsody.NapsterApi;
import com.galsaza.model.rhapsody.Posts;

import java.util.ArrayList;

/**
 * A Napster post: the tracks of the playlist it presents, under its name; a tap plays the
 * playlist from that track.
 */
public class FragRhapsodyPostDetail extends RhapsodyListPage {
    private Posts post = new Posts();

    public void setPost(Posts post) {
        this.post = post;
    }

    @Override
    protected String pageTitle() {
        return post.name;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void load(ListCallback callback) {
        if (post.playlistId == null || post.playlistId.isEmpty()) {
            callback.onSuccess(new ArrayList<>());
        } else {
            NapsterApi.getPlaylistTracks(post.playlistId, callback, true);
        }
    }

    @Override
    protected void onRowClick(int position, Object row) {
        playList(post.name, NapsterApi.baseUrl() + "playlists/" + post.playlistId + "/tracks", position);
    }
}
