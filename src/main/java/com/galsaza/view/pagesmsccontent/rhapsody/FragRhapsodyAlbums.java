package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.action.rhapsody.ListCallback;
import com.galsaza.action.rhapsody.NapsterCharts;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Tag;
import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

import java.util.List;

/**
 * The Albums tab of the Popular page: the albums handed in by setAlbums, else the top albums (of
 * the tag's first genre when a tag is set); a tap opens the album.
 */
public class FragRhapsodyAlbums extends RhapsodyListPage {
    private Tag tag;
    private List<Album> albums;

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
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
        return SkinResources2.getString("napster_Albums");
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void load(ListCallback callback) {
        if (albums != null && !albums.isEmpty()) {
            callback.onSuccess(albums);
        } else if (tag == null || tag.genres.isEmpty()) {
            NapsterCharts.getTopAlbums(100, callback);
        } else {
            NapsterCharts.getGenreTopAlbums(tag.genres.get(0).id, 100, callback);
        }
    }

    @Override
    protected void onRowClick(int position, Object row) {
        FragRhapsodyAlbumDetail detail = new FragRhapsodyAlbumDetail();
        detail.setAlbum((Album) row);
        openPage(detail);
    }
}
