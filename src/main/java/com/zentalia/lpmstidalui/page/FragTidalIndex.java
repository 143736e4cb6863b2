/*
 * Builds a TIDAL list page in one of two modes, chosen by whether setPlayItem ran before
 * onCreateView. Without an item it shows six fixed home rows, then appends TIDAL's featured lists
 * when getFeatured answers, keeping those items in featured in the same order as their rows. A tap
 * on a home row opens the page that homePage builds for that position. With an item, it asks
 * TidalManager for the item's sections, keeps the ones that have a header and lists their titles.
 * A tap then plays the section at that position through PlaybackService.
 */
package com.zentalia.lpmstidalui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.ui.ActivityHelper;
import com.galsaza.action.tidal.TidalRequest;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.service.PlaybackService;
import com.galsaza.view.pagesmsccontent.tidal.whatnew.FragTiDalWhatsNewDetail;
import com.renlatra.service.TidalManager;
import com.renlatra.service.callback.ListCallback;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragUtils;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A TIDAL index page. For a play item (a genre, mood ...) it lists the item's sections
 * (TidalManager.loadMultipleData) by title, and a tap plays a section. The TIDAL home (no item)
 * leads to My Music (the user's playlists, albums, artists and tracks: FragTidalMyMusic), to
 * search, to the streaming quality and to TIDAL's editorial lists (What's New ...).
 */
public class FragTidalIndex extends BaseFragment {
    /**
     * Null means the TIDAL home; it has to be set before the view is created.
     */
    private TidalPlayItem playItem;
    /**
     * Each kept section is added together with its title, so row n always plays sections.get(n).
     */
    private final List<LPPlayMusicList> sections = new ArrayList<>();
    /**
     * Featured items line up with the home rows from position 6 onward.
     */
    private final List<TiDalMainBaseItem> featured = new ArrayList<>();

    public void setPlayItem(TidalPlayItem playItem) {
        this.playItem = playItem;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_content_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (playItem == null) {
            // The list is mutable because featured names are appended later; positions 0 to 5 are
            // the fixed rows that homePage handles directly.
            final List<String> rows = new ArrayList<>(Arrays.asList(getString(R.string.tidal_home_my_playlists),
                    getString(R.string.tidal_home_my_albums), getString(R.string.tidal_home_my_artists),
                    getString(R.string.tidal_home_my_tracks), getString(R.string.tidal_home_search), "Quality"));
            rootView = FragUtils.simplePage(this, inflater, container, "TIDAL", rows,
                    (parent, view, position, id) -> FragUtils.open(this, homePage(position)));
            // TIDAL's editorial lists (What's New ...) follow
            TidalRequest.getFeatured("featured", new TidalRequest.MainListListener() {
                @Override
                public void onError(Throwable throwable) {
                }

                @Override
                public void onSuccess(List<TiDalMainBaseItem> list) {
                    ActivityHelper.post(() -> {
                        featured.clear();
                        featured.addAll(list);
                        // Names are appended in the order of list, the same order as featured, so
                        // row 6 + i opens featured.get(i).
                        for (TiDalMainBaseItem item : list) {
                            rows.add(item.name);
                        }
                        FragUtils.setRows(rootView, rows, null);
                    });
                }
            });
            return rootView;
        }
        rootView = FragUtils.simplePage(this, inflater, container, playItem.getTrackName(), null,
                (parent, view, position, id) -> PlaybackService.playList(sections, position, playItem.getTrackName()));
        TidalManager.getInstance().loadMultipleData(playItem, getContext(), new ListCallback() {
            @Override
            public void onSuccess(List<LPPlayMusicList> list) {
                ActivityHelper.post(() -> showSections(list));
            }

            @Override
            public void onError(Exception exception) {
                ActivityHelper.post(() -> showSections(null));
            }
        });
        return rootView;
    }

    private void showSections(List<LPPlayMusicList> list) {
        sections.clear();
        List<String> titles = new ArrayList<>();
        if (list != null) {
            for (LPPlayMusicList section : list) {
                // A section without a header has no title to show, so it is skipped; this keeps
                // titles and sections the same length.
                if (section != null && section.getHeader() != null) {
                    sections.add(section);
                    titles.add(section.getHeader().getHeadTitle());
                }
            }
        }
        FragUtils.setRows(rootView, titles, "TIDAL");
    }

    /** The page of a row of the TIDAL home: My Music by kind (1 playlists, 2 albums, 3 artists, 5 tracks), search, quality. */
    private androidx.fragment.app.Fragment homePage(int position) {
        // Positions from 6 up are featured rows; for example, position 7 opens featured.get(1) in
        // a What's New detail page.
        if (position >= 6) {
            FragTiDalWhatsNewDetail page = new FragTiDalWhatsNewDetail();
            page.setMainItem(featured.get(position - 6));
            return page;
        }
        if (position == 4) {
            return new com.galsaza.view.pagesmsccontent.tidal.search.FragTiDalSearchMain();
        }
        if (position == 5) {
            return new FragTidalQuality();
        }
        // Positions 0 to 3 index these parallel arrays. For example, position 2 builds an item of
        // type 3 with the "artists" favourites path, the Artists_Gallery layout and the my-artists
        // title.
        int[] types = {1, 2, 3, 5};
        String[] kinds = {"playlists", "albums", "artists", "tracks"};
        String[] layouts = {"intact", "Gallery", "Artists_Gallery", "intact"};
        TidalPlayItem item = new TidalPlayItem();
        // The same number is used as both the My Music type and the item type.
        item.setMyMusicType(types[position]);
        item.setItemType(types[position]);
        int[] names = {R.string.tidal_home_my_playlists, R.string.tidal_home_my_albums, R.string.tidal_home_my_artists,
                R.string.tidal_home_my_tracks};
        item.setTrackName(getString(names[position]));
        item.setPath(com.zentalia.tidal.network.TidalUrls.favoritesPath(kinds[position]));
        item.setLayoutType(layouts[position]);
        FragTidalMyMusic page = new FragTidalMyMusic();
        page.setPlayItem(item);
        return page;
    }
}
