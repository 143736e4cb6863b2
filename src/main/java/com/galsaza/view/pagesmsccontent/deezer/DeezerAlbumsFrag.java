package com.galsaza.view.pagesmsccontent.deezer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.action.deezer.DeezerActionApi;
import com.galsaza.action.deezer.DisplayDimens;
import com.galsaza.adapter.deezer.AlbumAdapter;
import com.galsaza.adapter.deezer.DeezerAdapterBase;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.view.custom_view.ExpendGridView;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.wiimlight.R;

import config.ThemeColors;

/**
 * Album section of a Deezer page (a genre's selection or its top albums): a title, a "see all"
 * button and a two-column grid of at most four albums, in the section layout of the playlists.
 * It stays hidden until the entry has albums. A tap opens the album; "see all" the whole list.
 */
public class DeezerAlbumsFrag extends FragDeezerBase {
    private String title = "";
    private String buttonLabel = "";
    protected DeezerEntry entry;
    protected DeezerAdapterBase<DeezerEntry> adapter;

    public void setHeaderTitles(String title, String buttonLabel) {
        this.title = title;
        this.buttonLabel = buttonLabel;
    }

    public void setSectionEntry(DeezerEntry entry) {
        this.entry = entry;
    }

    /** The grid's adapter. */
    protected DeezerAdapterBase<DeezerEntry> newAdapter() {
        return new AlbumAdapter(this);
    }

    /** The page of one item of the section. */
    protected Fragment itemPage(DeezerEntry item) {
        FragDeezerAlbumDetail page = new FragDeezerAlbumDetail();
        page.setAlbumEntry(item);
        return page;
    }

    /** The page of all the section's items. */
    protected Fragment allPage(String title, DeezerEntry entry) {
        FragDeezerAlbums page = new FragDeezerAlbums();
        page.setShowHeader(true);
        page.setTitle(title);
        page.setEntry(entry);
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.deezer_part_playlists, null);
            TextView titleView = rootView.findViewById(R.id.txt_playlists);
            titleView.setText(title);
            titleView.setTextColor(ThemeColors.tabTextColor);
            TextView more = rootView.findViewById(R.id.btn_playlists);
            more.setText(buttonLabel + " >");
            more.setOnClickListener(v -> open(allPage(title.toUpperCase(), entry)));
            initPageView(rootView);
            rootView.findViewById(R.id.layout_genre_playlists).setVisibility(View.GONE);
            ExpendGridView grid = rootView.findViewById(R.id.vgrid_playlists);
            grid.setNumColumns(2);
            grid.setHorizontalSpacing(DisplayDimens.horizontalSpacing);
            grid.setPadding(DisplayDimens.horizontalPadding, 0, DisplayDimens.horizontalPadding, 0);
            adapter = newAdapter();
            adapter.setItemLimit(4);
            grid.setAdapter(adapter);
            grid.setOnItemClickListener((parent, view, position, id) -> open(itemPage(adapter.getEntries().get(position))));
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (entry == null || !adapter.getEntries().isEmpty()) {
            return;
        }
        show(DeezerActionApi.fetchEntry(entry.url, new DeezerActionApi.EntryCallback<DeezerEntry>() {
            @Override
            public void onSuccess(DeezerEntry result) {
                show(result);
            }

            @Override
            public void onFailure(Throwable error) {
                checkDeezerLogin(null);
            }
        }));
    }

    private void show(DeezerEntry result) {
        if (result == null || result.content == null || result.content.entries == null || result.content.entries.isEmpty()) {
            return;
        }
        entry = result;
        adapter.setEntries(result.content.entries);
        rootView.findViewById(R.id.layout_genre_playlists).setVisibility(View.VISIBLE);
    }

    /** Opens page on the page that holds this section, else in the activity's content area. */
    private void open(Fragment page) {
        Fragment host = FragmentNavigator.findHostFragment(this);
        if (host != null) {
            FragmentNavigator.pushFragment(host, page, true);
        } else {
            FragTabBackBase.showFragment(getActivity(), R.id.vfrag, page, true);
        }
    }
}
