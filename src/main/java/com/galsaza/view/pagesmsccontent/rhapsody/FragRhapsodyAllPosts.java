package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.action.rhapsody.ListCallback;
import com.galsaza.action.rhapsody.NapsterCharts;
import com.galsaza.model.rhapsody.Playlists;
import com.galsaza.model.rhapsody.Posts;
import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

import java.util.List;

/**
 * The All Posts tab of the Featured page: with posts type 2 the posts handed in by setPosts,
 * otherwise Napster's latest posts. A tap on a post that presents a playlist opens it.
 */
public class FragRhapsodyAllPosts extends RhapsodyListPage {
    private List<Posts> posts;
    private int postsType = 1;

    public void setPosts(List<Posts> posts) {
        this.posts = posts;
    }

    public void setPostsType(int postsType) {
        this.postsType = postsType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The tab page above shows the title bar.
        view.findViewById(R.id.vheader).setVisibility(View.GONE);
        return view;
    }

    @Override
    protected String pageTitle() {
        return SkinResources2.getString("napster_All_Posts");
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void load(ListCallback callback) {
        if (postsType == 2) {
            callback.onSuccess(posts);
        } else {
            NapsterCharts.getPosts(50, callback);
        }
    }

    @Override
    protected void onRowClick(int position, Object row) {
        Posts post = (Posts) row;
        if (post.playlistId == null || post.playlistId.isEmpty()) {
            return;
        }
        Playlists playlist = new Playlists();
        playlist.id = post.playlistId;
        playlist.name = post.name;
        FragRhapsodyPlaylistTracks tracks = new FragRhapsodyPlaylistTracks();
        tracks.setPlaylist(playlist);
        openPage(tracks);
    }
}
