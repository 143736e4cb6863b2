/*
 * Lists the items of the library's favourite section whose name matches sectionName, which comes
 * from the type or from a subclass. onCreateView inflates the list page, wires the adapter's two
 * callbacks and fills the list with refreshData, an override of the base's method. refreshData
 * gathers the items of every matching section and shows the empty message when there are none. A
 * tap on an item goes to playContentBean. A play-from-position tap opens a playlist's page for a
 * MyMusicContentBean and otherwise plays the list from that item.
 */
package com.galsaza.view.pagesmsccontent.menu_favorite.lpmusic.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.action.library.MusicLibraryManager;
import com.galsaza.action.lpmsdblib.bean.DirectoryDetailsBean;
import com.galsaza.action.lpmsdblib.bean.MyMusicContentBean;
import com.galsaza.adapter.favorite.DetailsAdapter;
import com.galsaza.view.pagesmsccontent.menu_favorite.FragFavoriteBase;
import com.galsaza.view.pagesmsccontent.menu_favorite.FragFavoritePlaylistDetails;
import com.zentalia.baseui.FragUtils;
import com.zentalia.lpmsdbkit.bean.ContentBean;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One category of favourites (type 5 liked songs, 1 playlists, 4 stations; albums (2) and
 * artists (3) have no favourites section and show none), with the menus of the favourites pages
 * (FragFavoriteBase): a tap plays the section from that item, or offers the More menu of an item
 * that doesn't play at a tap; a user's playlist opens its page; an item's "more" button opens the
 * menu of its source.
 */
public class FragFavoriteMix extends FragFavoriteBase {
    private String title;
    /**
     * Chooses the section through sectionName: a value other than 1, 4 or 5 gives a null name,
     * which equals no section's name, so the list stays empty.
     */
    private int type;
    private DetailsAdapter adapter;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the page is recreated, the title and type come from the saved state, because a
        // fresh instance has lost the values its setters were given.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("mix_title");
            type = savedInstanceState.getInt("mix_type");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mix_title", title);
        outState.putInt("mix_type", type);
    }

    /** Name of the favourites section shown. */
    protected String sectionName() {
        // For example, type 5, which openSection gives for "Liked songs", yields "Liked songs",
        // and type 0 yields null.
        switch (type) {
            case 1:
                return "Playlists";
            case 4:
                return "Station";
            case 5:
                return "Liked songs";
            default:
                return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_favorite_seeall_list, container, false);
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(title);
        rootView.findViewById(R.id.vback).setOnClickListener(v -> FragUtils.leave(this));
        RecyclerView list = rootView.findViewById(R.id.rv_fav);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DetailsAdapter(getActivity());
        adapter.setListener(new DetailsAdapter.DetailsListener() {
            @Override
            public void onItemClick(ContentBean item) {
                playContentBean(item);
            }

            @Override
            public void onPlayFromPosition(List<ContentBean> items, int position) {
                open(items, position);
            }
        });
        list.setAdapter(adapter);
        refreshData();
        return rootView;
    }

    @Override
    public void refreshData() {
        List<ContentBean> items = new ArrayList<>();
        for (DirectoryDetailsBean section : MusicLibraryManager.getInstance().getFavoriteSections()) {
            // Every section whose name equals sectionName adds its items, so two sections with the
            // same name are joined in library order; a section with null items is skipped.
            if (section != null && section.getName().equals(sectionName()) && section.getItems() != null) {
                items.addAll(section.getItems());
            }
        }
        adapter.setData(items);
        adapter.notifyDataSetChanged();
        rootView.findViewById(R.id.menu_content_fav_nomsg).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void open(List<ContentBean> items, int position) {
        // A MyMusicContentBean opens its playlist details page above this one instead of playing.
        if (items.get(position) instanceof MyMusicContentBean) {
            FragFavoritePlaylistDetails details = new FragFavoritePlaylistDetails();
            details.setPlaylist(items.get(position));
            FragUtils.open(this, details);
        } else {
            // Any other item plays the list from the tapped position, and the page's title is
            // passed along.
            playFromPosition(items, position, title);
        }
    }
}
