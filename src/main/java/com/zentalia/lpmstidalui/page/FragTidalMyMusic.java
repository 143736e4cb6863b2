/*
 * Shows one list from the user's Tidal collection, chosen by the play item's myMusicType: 1 is
 * playlists, 2 albums, 3 artists and 5 tracks, matching the order keys and URLs below. It builds
 * on the inherited list state (trackAdapter, headerAdapter, musicList, isLoadMore, trackIds).
 * loadData fills musicList and myMusicHeader and then calls onDataLoaded. The header view added in
 * initView depends on the type: a create-playlist row for playlists, or a play-all and queue bar
 * for tracks. Play all and queue act only once a header has loaded, and creating a playlist while
 * adding tracks sends a notification when the page is destroyed.
 */
package com.zentalia.lpmstidalui.page;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidal.bean.TidalPlayList;
import com.zentalia.lpmstidalui.view.TidalCreatePlaylistView;
import com.zentalia.lpmstidalui.view.TidalMyMusicTracksHeadView;
import com.zentalia.observer.LPMSNotification;
import com.zentalia.observer.NotificationCenter;
import com.galsaza.view.dlg.InputDialog;
import com.lpms.core.AppContextHolder;
import com.common.ui.ActivityHelper;
import com.renlatra.service.TidalManager;
import com.lpms.tidal.callback.MusicListCallback;
import com.lpms.tidal.callback.RequestCallback;
import com.zentalia.tidal.network.TidalSortPrefs;
import com.zentalia.tidal.network.TidalUrls;
import com.lpms.tidalui.Ids;
import com.lpms.tidalui.Strings;
import com.lpms.tidalui.Styles;
import com.lpms.tidalui.helper.AddToPlaylistHelper;
import com.lpms.tidalui.helper.ListViewConfig;

import java.util.List;

import org.json.JSONObject;

public class FragTidalMyMusic extends FragTidalSearchBase implements LPDeviceMediaInfoObservable {
    private TidalMyMusicTracksHeadView tracksHeadView;
    private View playAllButton;
    private View queueButton;
    private TidalCreatePlaylistView createPlaylistView;
    private ImageView createPlaylistIcon;
    /**
     * Header of the most recently loaded list, with trackIds attached; it is null until a load
     * succeeds, and both play buttons do nothing while it is null.
     */
    private TidalHeader myMusicHeader;
    /**
     * Set only when a playlist is created in add-to-playlist mode; read in onDestroy.
     */
    private boolean playlistCreated;

    /**
     * Opens the playlists view (type 1) with layout "intact" under the given base URL, adding the
     * fragment to containerId in the activity.
     */
    public static void openMyMusic(String baseUrl, FragmentActivity activity, int containerId) {
        FragTidalMyMusic fragTidalMyMusic = new FragTidalMyMusic();
        TidalPlayItem playItem = new TidalPlayItem();
        playItem.setMyMusicType(1);
        playItem.setTrackName(AppContextHolder.getString(Strings.my_playlists));
        playItem.setLayoutType("intact");
        fragTidalMyMusic.setPlayItem(playItem);
        fragTidalMyMusic.setBaseUrl(baseUrl);
        FragmentNavigator.addFragment(activity, containerId, fragTidalMyMusic, true, true);
    }

    @Override
    public void initListeners() {
        super.initListeners();

        playAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppContextHolder.lpmsHelper != null && myMusicHeader != null) {
                    // Play all passes the header and the first two adapter items to
                    // buildFastPlayList, then gives the helper that list together with every
                    // loaded item.
                    LPPlayMusicList playMusicList = TidalManager.getInstance().buildFastPlayList(myMusicHeader, trackAdapter.getItem(0), trackAdapter.getItem(1));
                    AppContextHolder.lpmsHelper.playAll(getActivity(), playMusicList, trackAdapter.getItems());
                }
            }
        });
        queueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppContextHolder.lpmsHelper != null && myMusicHeader != null) {

                    // The queue gets a list of its own, with index 1 and the current account.
                    LPPlayMusicList playMusicList = new LPPlayMusicList();
                    playMusicList.setIndex(1);
                    playMusicList.setAccount(TidalManager.getInstance().getAccount());
                    // clone 一个新的header
                    LPPlayHeader playHeader = myMusicHeader.clone();
                    // The search URL is built with isLoadMore false, so it points at the first
                    // page (offset 0) however much has been loaded; these changes go to the clone,
                    // so myMusicHeader keeps its own URL and title for later loads.
                    playHeader.setSearchUrl(FragTidalMyMusic.this.buildSearchUrl(false));
                    // 修改标题
                    playHeader.setHeadTitle(AppContextHolder.getString(Strings.queue_title_prefix) + " " + playHeader.getHeadTitle());

                    LPPlayItem playItem = trackAdapter.getItem(0);
                    // The first track's image becomes the header image when the list has an item;
                    // otherwise the cloned image is kept.
                    if (playItem != null) {
                        playHeader.setImageUrl(playItem.getTrackImage());
                    }
                    playHeader.setQuality(TidalManager.getInstance().getQualityName());

                    playMusicList.setHeader(playHeader);
                    AppContextHolder.lpmsHelper.playList(FragTidalMyMusic.this, playMusicList);
                }
            }
        });
        createPlaylistView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreatePlaylistDialog();
            }
        });
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Layout types "Artists_Gallery" and "Gallery", in any case, get a two-column grid; every
        // other type, and a missing play item, gets a vertical list.
        if (this.playItem != null
                && ("Artists_Gallery".equalsIgnoreCase(this.playItem.getLayoutType())
                || "Gallery".equalsIgnoreCase(this.playItem.getLayoutType()))) {
            return new GridLayoutManager(this.getContext(), 2);
        } else {
            return new LinearLayoutManager(getContext());
        }
    }

    @Override
    protected void initView() {
        super.initView();

        tracksHeadView = new TidalMyMusicTracksHeadView(getActivity());
        createPlaylistView = new TidalCreatePlaylistView(this.getContext());
        playAllButton = tracksHeadView.findViewById(Ids.btn_play_all);
        queueButton = tracksHeadView.findViewById(Ids.btn_queue);
        createPlaylistIcon = (ImageView) createPlaylistView.findViewById(Ids.create_playlist_icon);
        ((TextView) createPlaylistView.findViewById(Ids.create_playlist_text)).setText(AppContextHolder.getString(Strings.create_playlist));

        DisplayMetrics metrics = AppContextHolder.resources.getDisplayMetrics();
        // The icon is a quarter of the screen wide and three sixteenths of it high; the integer
        // division runs first, so a 1080-pixel width gives 270 by 67 * 3 = 201 pixels.
        createPlaylistIcon.setLayoutParams(new LinearLayout.LayoutParams(metrics.widthPixels / 4, metrics.widthPixels / 16 * 3));

        // Type 1 gets the create-playlist row, and type 5 gets the play-all and queue bar unless
        // the host sets hideTracksHeader; other types add no header view.
        if (this.playItem != null) {
            if (this.playItem.getMyMusicType() == 1) {
                headerAdapter.addHeaderView(createPlaylistView);
            } else if (this.playItem.getMyMusicType() == 5) {
                if (!AppContextHolder.hideTracksHeader) {
                    headerAdapter.addHeaderView(tracksHeadView);
                }
            }
        }
    }

    @Override
    public String getOrderKey() {
        // Type 1, any type not listed below, and a null play item all fall back to the playlist
        // order key.
        String orderKey = "tidal_my_music_playlist_order";
        if (this.playItem != null && this.playItem.getMyMusicType() != 1) {
            if (this.playItem.getMyMusicType() == 3) {
                orderKey = "tidal_my_music_artists_order";
            } else if (this.playItem.getMyMusicType() == 2) {
                orderKey = "tidal_my_music_albums_order";
            } else if (this.playItem.getMyMusicType() == 5) {
                orderKey = "tidal_my_music_tracks_order";
            }
        }
        return orderKey;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The notification, with source "Tidal", is posted only if a playlist was created here in
        // add-to-playlist mode.
        if (this.playlistCreated) {
            NotificationCenter.getInstance().post(LPMSNotification.builder().source("Tidal").type(3).build());
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // The first page of tracks (type 5) goes through loadPagedTracks with the saved tracks
        // sort order; every other case, including later pages of tracks, fetches the URL from
        // buildSearchUrl.
        if (this.playItem != null && !isLoadMore && this.playItem.getMyMusicType() == 5) {
            TidalManager.getInstance().loadPagedTracks(this.playItem, TidalSortPrefs.getSortOrderName("tidal_my_music_tracks_order"), new MusicListCallback() {
                @Override
                public void onSuccess(List<LPPlayMusicList> musicLists) {
                    // Only the first returned list is kept; an empty or null result leaves
                    // musicList as it was, yet onDataLoaded still runs.
                    if (musicLists != null && !musicLists.isEmpty()) {
                        musicList = musicLists.get(0);
                    }
                    if (musicList != null && (musicList.getHeader() instanceof TidalHeader)) {
                        myMusicHeader = ((TidalHeader) musicList.getHeader());
                        // The inherited trackIds are attached to the stored header here and in the
                        // URL branch alike.
                        myMusicHeader.setAddToPlaylistTrackIds(trackIds);
                    }
                    onDataLoaded();
                }

                @Override
                public void onError(Exception e) {
                    // Errors still call onDataLoaded, with musicList unchanged.
                    onDataLoaded();
                }
            });
        } else {
            String buildSearchUrl = buildSearchUrl(isLoadMore);
            TidalManager.getInstance().fetchData(buildSearchUrl, new RequestCallback() {
                @Override
                public void onResponse(String data, String originJson) {
                    TidalPlayList playList = JsonUtils.fromJson(data, TidalPlayList.class);
                    if (playList != null) {
                        LPPlayMusicList playMusicList = playList.getLPPlayMusicList(playItem, getLayoutType(), buildSearchUrl(isLoadMore));
                        if (playMusicList.getHeader() instanceof TidalHeader) {
                            myMusicHeader = ((TidalHeader) playMusicList.getHeader());
                            myMusicHeader.setAddToPlaylistTrackIds(trackIds);
                        }
                        // A further page is appended only when an earlier list exists, and
                        // isLoadMore is cleared only then; a first load replaces musicList
                        // outright.
                        if (isLoadMore) {
                            if (musicList != null && musicList.getList() != null) {
                                if (playMusicList.getList() != null) {
                                    musicList.getList().addAll(playMusicList.getList());
                                }
                                isLoadMore = false;
                            }
                        } else {
                            musicList = playMusicList;
                        }
                        onDataLoaded();
                    } else {
                        // A response that does not parse is passed to this callback's own onError,
                        // with the URL and raw data in the message, which prints it and still
                        // calls onDataLoaded.
                        onError(new Exception(buildSearchUrl(isLoadMore) + "\nerror = " + data));
                    }
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    onDataLoaded();
                }
            });
        }
    }

    /**
     * Falls back to "intact", the layout that openMyMusic also sets, when there is no play item.
     */
    private String getLayoutType() {
        if (playItem != null) {
            return playItem.getLayoutType();
        }

        return "intact";
    }

    /**
     * Builds the request URL for the current type with a page size of 50. When loading more, the
     * offset is the number of items already in musicList, so 120 loaded items give offset 120 for
     * the next 50. A null play item gives an empty string.
     */
    private String buildSearchUrl(boolean isLoadMore) {
        String url = "";
        int currentCount = 0;
        if (isLoadMore
                && musicList != null && musicList.getList() != null) {
            currentCount = musicList.getList().size();
        }
        if (playItem != null) {
            String orderKey = "";
            if (playItem.getMyMusicType() == 1) {
                int myPlaylistSort = 1;
                // In add-to-playlist mode the filter preference is ignored and the user's own
                // playlists are listed; otherwise filter value 1 lists the user's playlists and 0
                // lists all playlists.
                if (!isAddToPlaylistMode()) {
                    myPlaylistSort = TidalSortPrefs.getSortOrder("tidal_my_music_playlist_filter");
                }
                if (myPlaylistSort == 1) {
                    return TidalUrls.getUserPlaylistsUrl(currentCount, 50);
                } else if (myPlaylistSort == 0) {
                    return TidalUrls.allPlaylistsUrl(currentCount, 50);
                }
            } else if (playItem.getMyMusicType() == 2) {
                orderKey = "tidal_my_music_albums_order";
            } else if (playItem.getMyMusicType() == 3) {
                orderKey = "tidal_my_music_artists_order";
            } else if (playItem.getMyMusicType() == 5) {
                orderKey = "tidal_my_music_tracks_order";
            }
            // Types 2, 3 and 5 use their own sort key. Type 1 with a filter other than 0 or 1, and
            // any other type, reach this point with an empty key. The sorted URL is built from the
            // play item's base URL.
            String orderValue = TidalSortPrefs.getSortOrderName(orderKey);
            url = TidalUrls.sortedPlaylistsUrl(playItem.getBaseUrl(), orderValue, currentCount, 50);
        }
        return url;
    }

    private void showCreatePlaylistDialog() {
        createPlaylistDialog = new InputDialog(getActivity(),
                Styles.input_dialog,
                AppContextHolder.getString(Strings.new_playlist_title),
                AppContextHolder.getString(Strings.dialog_confirm),
                AppContextHolder.getString(Strings.dialog_cancel));
        // Auto-dismiss is off, so both buttons close the dialog themselves.
        createPlaylistDialog.setAutoDismiss(false);

        createPlaylistDialog.setInputListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm(String inputValue) {
                createPlaylistDialog.dismiss();

                // An empty name is dropped after the dialog closes, and no request is made.
                if (TextUtils.isEmpty(inputValue)) return;
                ActivityHelper.showLoading(getActivity(), 10000);

                TidalManager.getInstance().createPlaylist(inputValue, new RequestCallback() {
                    @Override
                    public void onResponse(String result, String originData) {
                        Log.e("LPMSTidalUI", "Create Playlists success = " + result);
                        // In add-to-playlist mode the new playlist's uuid is read from the JSON
                        // reply and the pending trackIds are added to it; if no uuid can be read,
                        // loading is dismissed and the page pops.
                        if (isAddToPlaylistMode()) {
                            playlistCreated = true;
                            try {
                                JSONObject object = new JSONObject(result);
                                AddToPlaylistHelper.addTracks(FragTidalMyMusic.this, object.getString("uuid"), trackIds);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ActivityHelper.dismissLoading(getActivity());
                                FragmentNavigator.popFragment(FragTidalMyMusic.this);
                            }
                        } else {
                            // Outside that mode the list reloads 500 ms after the reply, and the
                            // loading dialog is dismissed at the same moment.
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ActivityHelper.dismissLoading(getActivity());
                                    loadData();
                                }
                            }, 500);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        // A failed create only dismisses the loading dialog; the list is not
                        // reloaded.
                        ActivityHelper.dismissLoading(getActivity());
                    }
                });
            }

            @Override
            public void onCancel() {
                createPlaylistDialog.dismiss();
            }
        });
        createPlaylistDialog.setTextChangeListener(new InputDialog.TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, Button confirmButton) {

            }
        });
        createPlaylistDialog.show();
    }

    @Override
    public ListViewConfig createViewConfig() {
        ListViewConfig config = new ListViewConfig();
        // Playlists show the filter, albums show sort and artist, and tracks show album and sort.
        // Other types keep the config defaults.
        if (this.playItem != null) {
            if (this.playItem.getMyMusicType() == 1) {
                config.filterVisibility = View.VISIBLE;
            } else if (this.playItem.getMyMusicType() == 2) {
                config.sortVisibility = View.VISIBLE;
                config.artistVisibility = View.VISIBLE;
            } else if (this.playItem.getMyMusicType() == 5) {
                config.albumVisibility = View.VISIBLE;
                config.sortVisibility = View.VISIBLE;
            }
        }
        return config;
    }

    /**
     * Holds the dialog so its listeners can dismiss it; each call to showCreatePlaylistDialog
     * replaces it with a new one.
     */
    InputDialog createPlaylistDialog = null;
}
