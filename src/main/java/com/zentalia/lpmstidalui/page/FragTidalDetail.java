/*
 * Fills a detail page for one TIDAL item with sections of tracks below a head view. loadData
 * chooses the source by item kind. Track or artist radios and items of type 1 load a single track
 * list from a URL through loadTracks. Type 3 asks TidalManager for artist detail, and any other
 * type for album detail. Every path ends in show, which posts to the UI handler and refills the
 * shared sections list. show passes that list to the track adapter and updates the head's play
 * state from the first section. A failed load calls show with null, so the page empties and shows
 * the no-results hint.
 */
package com.zentalia.lpmstidalui.page;

import com.renlatra.service.TidalManager;
import com.renlatra.service.callback.ListCallback;
import com.renlatra.service.callback.ResponseCallback;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidal.bean.TidalPlayList;
import com.zentalia.lpmstidalui.view.TidalDetailHeadView;
import com.zentalia.tidal.network.TidalUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * The page of one TIDAL item under its detail head (play, preset, favourite): an album's tracks
 * and the artist's other albums, an artist's top tracks, albums and singles, a playlist's or a
 * radio's tracks, each as a section.
 */
public class FragTidalDetail extends FragTidalSearchBase {
    private TidalDetailHeadView headView;
    /**
     * The list is refilled in place, and the adapter is always given this same instance.
     */
    private final List<LPPlayMusicList> sections = new ArrayList<>();

    public void setDetailItem(TidalPlayItem item) {
        setPlayItem(item);
    }

    @Override
    protected boolean showsSections() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        // The head view takes playItem at this point, so setDetailItem has to run before the view
        // is initialised.
        headView = new TidalDetailHeadView(this, playItem);
        headerAdapter.addHeaderView(headView);
    }

    @Override
    public void loadData() {
        if (playItem == null) {
            return;
        }
        if (playItem.isTrackRadio() || playItem.isArtistRadio()) {
            loadTracks(TidalUrls.radioUrl(playItem));
        } else if (playItem.getItemType() == 1) {
            // Only the first 50 tracks, starting at offset 0, are requested.
            loadTracks(TidalUrls.playlistTracksUrl(playItem.getTrackId(), 0, 50));
        } else {
            ListCallback callback = new ListCallback() {
                @Override
                public void onSuccess(List<LPPlayMusicList> list) {
                    show(list);
                }

                @Override
                public void onError(Exception exception) {
                    show(null);
                }
            };
            if (playItem.getItemType() == 3) {
                TidalManager.getInstance().loadArtistDetail(playItem, getContext(), callback);
            } else {
                TidalManager.getInstance().loadAlbumDetail(playItem, getContext(), callback);
            }
        }
    }

    /** The tracks behind url, as the page's one section. */
    private void loadTracks(final String url) {
        TidalManager.getInstance().fetchData(url, new ResponseCallback() {
            @Override
            public void onSuccess(String result, String etag) {
                TidalPlayList list = JsonUtils.fromJson(result, TidalPlayList.class);
                List<LPPlayMusicList> lists = new ArrayList<>();
                if (list != null) {
                    // The section is built from the parsed page with the item, the "intact" layout
                    // and the URL it was loaded from. An unparsable reply leaves lists empty
                    // rather than null.
                    lists.add(list.getLPPlayMusicList(playItem, "intact", url));
                }
                show(lists);
            }

            @Override
            public void onError(Exception e) {
                show(null);
            }
        });
    }

    private void show(final List<LPPlayMusicList> list) {
        uiHandler.post(() -> {
            // The reply may arrive after the page has been removed or before its adapter exists;
            // in both cases it is dropped.
            if (trackAdapter == null || !isAdded()) {
                return;
            }
            sections.clear();
            if (list != null) {
                sections.addAll(list);
            }
            trackAdapter.setData(sections);
            headerAdapter.notifyDataSetChanged();
            // The head takes its play state from the first section, or null when nothing loaded.
            headView.updatePlayState(sections.isEmpty() ? null : sections.get(0));
            recyclerView.refreshComplete(sections.size());
            showEmptyView(sections.isEmpty(), getString(com.zentalia.wiimlight.R.string.tidal_no_results));
        });
    }
}
