/*
 * Shows a paged list of Deezer tracks for one entry and plays, alarm-selects or unfavorites the
 * chosen track. setCurrentEntry stores the entry. onCreateView inflates the layout once and runs
 * initViews then setupListeners. onResume fetches the first page when the adapter is empty, and a
 * pull-up fetches the entry's pagination.next link. Both requests go through the shared
 * TrackEntryCallback, which retries on failure and hands results to applyEntries. currentEntry is
 * replaced by each loaded page and nextUrl holds the last requested link, so paging and retries
 * depend on both.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.wiimlight.R;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.galsaza.action.deezer.AccountManager;
import com.galsaza.action.deezer.DeezerActionApi;
import com.galsaza.action.library.MusicLibraryManager;
import com.galsaza.action.source.account.PlayActionType;
import com.galsaza.action.log.printer.Logger;
import com.galsaza.adapter.deezer.DeezerAdapterBase;
import com.galsaza.adapter.deezer.TrackListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.deezer.DeezerAlbumInfo;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.PlaybackService;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.alarm.helper.AlarmSourceHelper;
import com.galsaza.view.pagesmsccontent.PageNavigator;
import com.skin.SkinResourceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragDeezerRecommandationTracks extends FragDeezerBase {
    /**
     * Entry whose content fills the list; after each load it is the latest page, so its
     * pagination.next decides what a pull-up fetches.
     */
    private DeezerEntry currentEntry = null;

    /**
     * Copy of the entry given to setCurrentEntry, used only when a tapped track is recorded in the
     * play history.
     */
    private DeezerEntry playlistEntry = null; //列表数据
    private TrackListAdapter trackAdapter = null;
    private String sourceUrl = "";
    String pageTitle = "";
    String loadingText = "";

    private TextView titleView;
    private Button backButton, moreButton;
    private View headerView;
    private boolean showHeader = false;
    private boolean applySkin = true;

    public boolean removeOnUnfavorite = false; //是否在取消收藏后将该条目从列表中移除

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void setApplySkin(boolean applySkin) {
        this.applySkin = applySkin;
    }

    public void setPageTitle(String pageTitle) {
        if (pageTitle != null)
            this.pageTitle = pageTitle;
    }

    /**
     * Ignores null and an entry with the same url as the current one, so calling again with the
     * same entry keeps the loaded list.
     */
    public void setCurrentEntry(DeezerEntry entry) {
        if (entry == null)
            return;

        if (currentEntry != null && currentEntry.url.equals(entry.url))
            return;
        currentEntry = entry;
        sourceUrl = currentEntry.url;

        //获取播放列表需要的数据
        playlistEntry = currentEntry;
        // Serialising to JSON and parsing back yields a separate object, so the title set below
        // changes the history copy and not currentEntry.
        String playlistStr = JsonUtils.toJson(playlistEntry);
        playlistEntry = JsonUtils.fromJson(playlistStr, DeezerEntry.class);
        playlistEntry.title = "Deezer Recommendation Tracks";
    }

    /**
     * Only the back button acts here: nested in a parent fragment it pops that parent, otherwise
     * it navigates the activity back. Clicks from any other view, including moreButton, do
     * nothing.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == backButton) {
                Fragment parent = FragmentNavigator.findParentFragment(FragDeezerRecommandationTracks.this);
                if (parent != null) {
                    FragmentNavigator.popFragment(parent);
                } else {
                    PageNavigator.navigateBack(getActivity());
                }
            }

        }
    };


    /**
     * Routes onRefreshComplete through handler instead of calling it directly, so the network
     * callbacks can end the pull-up spinner.
     */
    private void stopRefreshing() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * With nextPage set it appends the loaded entries to the adapter's list, otherwise it replaces
     * the list. fake suppresses the empty view and the loading-dialog dismissal when nothing
     * loaded. A null entry only closes the dialog and leaves currentEntry unchanged.
     */
    private void applyEntries(DeezerEntry entry, boolean nextPage, boolean fake) {
        if (entry == null) {
            if (!fake) {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            }
            return;
        }

        // Later pull-ups read the next link from this page, so without this assignment the same
        // page would be requested again.
        currentEntry = entry;

        boolean hasSubItems = entry.content != null && entry.content.entries != null && entry.content.entries.size() > 0;
        if (nextPage) {
            //加载下一页的内容
            if (!hasSubItems) {
                WAApplication.instance.showToast(getActivity(), true, SkinResourceUtils.getString(WAApplication.instance, 0, "deezer_No_more"));
            } else {
                // Appends into the list the adapter already holds and sets it back. If the adapter
                // has no list yet, the new page is dropped.
                List<DeezerEntry> entries = trackAdapter.getEntries();
                if (entries != null) {
                    entries.addAll(entry.content.entries);
                    trackAdapter.setEntries(entries);
                }
            }
        } else {
            if (!hasSubItems) {
                if (!fake) {
                    trackAdapter.setEntries(null);
                    showEmptyView(contentView, true, loadingText);
                }
            } else {
                trackAdapter.setEntries(entry.content.entries);
                showEmptyView(contentView, false, null);
            }
        }

        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
    }

    /**
     * Header views are looked up only when showHeader is set. Otherwise backButton and moreButton
     * stay null, which setupListeners checks.
     */
    @Override
    public void initViews() {
        if (showHeader) {
            headerView = contentView.findViewById(R.id.vheader);
            headerView.setVisibility(View.VISIBLE);

            titleView = contentView.findViewById(R.id.vtitle);
            titleView.setText(pageTitle);

            backButton = contentView.findViewById(R.id.vback);
            moreButton = contentView.findViewById(R.id.vmore);
            moreButton.setVisibility(View.INVISIBLE);
        }

        if (applySkin) {
            ViewUtils.applyPadding(contentView, true);
        }

        initPageView(contentView);

        listView = contentView.findViewById(R.id.vlist);
        ListView trackList = listView.getRefreshableView();
        trackList.setDivider(null);

        trackAdapter = new TrackListAdapter(this);
        listView.setAdapter(trackAdapter);

        // Entries already present on the entry are shown at once, and onResume then skips the
        // first-page request because the adapter is not empty.
        if (currentEntry != null && currentEntry.content != null && currentEntry.content.entries != null && currentEntry.content.entries.size() > 0) {
            trackAdapter.setEntries(currentEntry.content.entries);
        }


    }

    @Override
    public void setupListeners() {
        // Pull-down does nothing. onActivityCreated limits the list to pulling from the end, so
        // only the pull-up path is reachable.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Without a next link there is nothing to fetch, so the spinner is stopped
                // straight away.
                if (currentEntry == null || currentEntry.content == null || currentEntry.content.pagination == null || StringUtils.isEmpty(currentEntry.content.pagination.next)) {
                    stopRefreshing();
                    return;
                }

                if (nextPageCallback == null) {
                    nextPageCallback = new TrackEntryCallback();
                }
                // Stored so that TrackEntryCallback.onFailure retries this same page.
                nextUrl = currentEntry.content.pagination.next;
                DeezerActionApi.loadEntry(nextUrl, true, nextPageCallback);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

            }
        });

        if (showHeader) {
            if (backButton != null)
                backButton.setOnClickListener(backClickListener);

            if (moreButton != null)
                moreButton.setOnClickListener(backClickListener);
        }


        //添加listview的点击
        trackAdapter.setOnItemClickListener(new DeezerAdapterBase.TrackClickListener<DeezerEntry>() {
            @Override
            public void onItemClick(int position, List<DeezerEntry> entries) {
                DeezerEntry track = entries.get(position);
                if (track == null)
                    return;

                if (track.streams == null) {
                    WAApplication.instance.showToast(getActivity(), true, SkinResourceUtils.getString(WAApplication.instance, 0, "deezer_This_track_is_not_available_"));
                    return;
                }

                // Page size comes from the collection limit when positive, else 20. Example with
                // limit 20 and tapped position 45: currentPage is 3 and the page-relative position
                // becomes 5.
                int tracksPerPage = 20;
                if (currentEntry != null && currentEntry.content != null && currentEntry.content.collection != null && currentEntry.content.collection.limit > 0) {
                    tracksPerPage = currentEntry.content.collection.limit;
                }
                int currentPage = (position / tracksPerPage) + 1;
                int oldPos = position;
                position = position % tracksPerPage;
                SourceItemBase sourceItemBase = new SourceItemBase();
                sourceItemBase.Name = currentEntry.title;
                sourceItemBase.Source = "Deezer";
                sourceItemBase.SearchUrl = sourceUrl;
                // Pages after the first get "?p=" plus the page number appended, for example
                // sourceUrl?p=3.
                if (currentPage > 1) {
                    sourceItemBase.SearchUrl = sourceUrl + "?p=" + currentPage;
                }

                // Rounds the page count up: 45 loaded entries with 20 per page gives 2 full pages
                // plus a tail, so 3 pages.
                int totalPages = (trackAdapter.getCount() / tracksPerPage);
                int hasTail = trackAdapter.getCount() % tracksPerPage == 0 ? 0 : 1;
                totalPages += hasTail;
                sourceItemBase.CurrentPage = currentPage;
                sourceItemBase.TotalPages = totalPages;

                if (AccountManager.getInstance().getUserInfo() != null) {
                    sourceItemBase.userID = AccountManager.getInstance().getUserInfo().user_name;
                    String msg = AccountManager.getInstance().getUserInfo().msg;
                    // isLogin is 1 only when the user info message equals "Auto_Define", otherwise
                    // 0.
                    if (msg == null || !msg.equals("Auto_Define"))
                        sourceItemBase.isLogin = 0;
                    else
                        sourceItemBase.isLogin = 1;
                } else {
                    sourceItemBase.isLogin = 0;
                }

                sourceItemBase.sourceVersion = "1.0";

                // The queue holds every loaded entry, while the index passed to playTrack is the
                // page-relative position computed above.
                List<AlbumInfo> queue = new ArrayList<>();
                List<DeezerEntry> subentries = trackAdapter.getEntries();
                for (int i = 0; i < subentries.size(); i++) {
                    AlbumInfo dai = DeezerAlbumInfo.convert(subentries.get(i));
                    queue.add(dai);
                }

                // In alarm mode the 1-based absolute index (46 for position 45) is stored and the
                // method returns before play history and playback are touched.
                if (alarmMode) //定时器闹铃模式
                {
                    sourceItemBase.LastPlayIndex = "" + (oldPos + 1);
                    AlarmSourceHelper.setAlarmSource((AlarmMusicSelectActivity) getActivity(), sourceItemBase, Arrays.asList(new AlbumInfo()));
                    return;
                }

                // The history item uses the absolute position oldPos, not the page-relative one.
                MusicLibraryManager.getInstance().addMusicToDirectory("Recently played", "favorite", PlayActionType.instance.toPlayItem(playlistEntry, 0, oldPos));
                PlaybackService.playTrack(WAApplication.instance.currentDevice, sourceItemBase, queue, position);
                showLoadingDialog(true);
            }
        });

        //添加歌曲的长按操作
        trackAdapter.setOnItemLongClickListener(new DeezerAdapterBase.TrackLongClickListener<DeezerEntry>() {
            @Override
            public void onItemLongClick(int position, List<DeezerEntry> entries) {
                // Entries without a track at the pressed position open no menu.
                if (entries == null || entries.get(position) == null)
                    return;

                DeezerEntry track = entries.get(position);
                AlbumInfo albumInfo = DeezerAlbumInfo.convert(track);

                setOptionAlbums(Arrays.asList(albumInfo), 0);
                setPopupEnabled(true);
                setMenuVisible(true, 6, 7);
                updateMenuVisibility(track.actions);

                //检查歌曲是否为我喜爱的歌曲
                queryFavoriteStatus(entries, position);

                // For a track without streams, menu item 5 is shown but disabled. Otherwise the
                // song-list option is refreshed.
                if (track.streams == null)
                {//track没有stream时禁用该菜单项
                    setMenuVisible(true, 5);
                    setMenuEnabled(5, false);
                }else{
                    refreshSonglistOption();
                }

                showOptionPopup(contentView);
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here rather than in initViews. Pulling from the end is the only gesture that
        // triggers a load.
        listView.setMode(com.pulltorefresh.library.view.PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setJustScrolling(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired once. Later calls return the same contentView, so
        // listeners are never set twice.
        if ((contentView == null)) {
            contentView = inflater.inflate(R.layout.frag_rhapsody_listview, null);
            initViews();
            setupListeners();
            onDataReady();
        }

        return contentView;
    }

    @Override
    public void onDataReady() {
    }

    int savedPosition = 0;
    int savedOffset = 0;

    /**
     * Records the first visible row and its pixel offset so onResume can restore the scroll
     * position.
     */
    @Override
    public void onPause() {
        super.onPause();

        savedPosition = listView.getRefreshableView().getFirstVisiblePosition();
        View v = listView.getRefreshableView().getChildAt(0);
        savedOffset = (v == null) ? 0 : v.getTop();

    }

    @Override
    public void onResume() {
        super.onResume();

        if (currentEntry == null) {
            return;
        }

        // The first page is requested only while the adapter holds nothing, so returning to a
        // filled list does not reload it.
        if ((trackAdapter.getEntries() == null) || (trackAdapter.getEntries().size() == 0)) {
            if (nextPageCallback == null) {
                nextPageCallback = new TrackEntryCallback();
            }
            String loading = SkinResourceUtils.getString(WAApplication.instance, 0, "deezer_Loading____");
            showLoadingWithDelay(loading, true, 15 * 1000L);
            // Resets nextUrl to the entry's own url so that failure retries target the first page
            // and not a stale next link.
            DeezerActionApi.loadEntry((nextUrl = currentEntry.url), false, nextPageCallback);


        }

        // Restores the position saved in onPause. On the first resume both values are 0, which
        // means the top.
        listView.getRefreshableView().setSelectionFromTop(savedPosition, savedOffset);
    }

    String nextUrl = "";
    TrackEntryCallback nextPageCallback = null;

    /**
     * One instance is reused for every page request, so failureCount carries across requests until
     * a success resets it.
     */
    class TrackEntryCallback implements DeezerActionApi.EntryCallback2<DeezerEntry> {

        private int failureCount = 0;

        @Override
        public void onSuccess(DeezerEntry entry, boolean nextPage) {
            // A null result is ignored without stopping the spinner or resetting the failure
            // count.
            if (entry == null)
                return;

            failureCount = 0;
            stopRefreshing();
            applyEntries(entry, nextPage, false);

        }

        @Override
        public void onFailure(Throwable throwable, boolean nextPage) {
            // Retries while the count is at most 3. With four failures in a row it gives up: it
            // ends the refresh, closes the dialog, logs and checks the Deezer login.
            failureCount++;

            if (failureCount <= 3) {
                DeezerActionApi.loadEntry(nextUrl, nextPage, this);
            } else {
                listView.onRefreshComplete();
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                //打印3次重试不再重试的log
                Logger.error("MUZO-UI", "Deezer FragDeezerTracks获取trackEntry失败超过3次");
                checkDeezerLogin(null);
            }
        }
    }


    /**
     * Sends the first action whose id contains "favorite.remove" for the selected popup album. The
     * popup is dismissed whether or not such an action was found.
     */
    @Override
    protected void removeFromFavorites() {
        if (!isLoggedIn()) {
            return;
        }

        int index = albumPopup.selectedIndex;
        AlbumInfo a = albumPopup.albumList.get(index);
        if ((a == null) || (a instanceof DeezerAlbumInfo == false))
            return;

        DeezerAlbumInfo dai = (DeezerAlbumInfo) a;
        DeezerEntry songEntry = dai.deezerEntry;
        if (songEntry == null || songEntry.actions == null || songEntry.actions.size() == 0) {
            return;
        }

        String url = "";
        for (int i = 0; i < dai.deezerEntry.actions.size(); i++) {
            DeezerEntry entry = dai.deezerEntry.actions.get(i);
            if (entry.id.contains("favorite.remove")) {
                url = entry.url;
                DeezerActionApi.requestEntry(url, new FavoriteRemoveCallback(dai.deezerEntry, url));
                break;
            }
        }

        if (albumPopup != null && albumPopup.isShowing()) {
            albumPopup.dismiss();
        }
    }

    /**
     * Keeps the track and its remove url so that a failed request can be resent, up to three
     * retries as in TrackEntryCallback.
     */
    class FavoriteRemoveCallback implements DeezerActionApi.EntryCallback<DeezerEntry> {
        private int failureCount = 0;
        private DeezerEntry favoriteEntry = null;
        private String favoriteUrl;

        public FavoriteRemoveCallback(DeezerEntry entry, String url) {
            favoriteEntry = entry;
            favoriteUrl = url;
        }

        @Override
        public void onFailure(Throwable throwable) {
            failureCount++;
            if (failureCount <= 3) {
                // A retry is sent only when both the url and the entry are present. Otherwise the
                // failure is counted and nothing more happens.
                if (!StringUtils.isEmpty(favoriteUrl) && favoriteEntry != null) {
                    DeezerActionApi.requestEntry(favoriteUrl, this);
                }
            } else {
                Logger.error("MUZO-UI", "Deezer FragDeezerTracks1 RemoveFromFavorite失败超过3次");
                checkDeezerLogin(null);
            }
        }

        @Override
        public void onSuccess(DeezerEntry entry) {
            if (entry == null)
                return;

            failureCount = 0;

            WAApplication.instance.showToast(getActivity(), true, entry.description);

            if (removeOnUnfavorite && favoriteEntry != null) {
                List<DeezerEntry> entries = trackAdapter.getEntries();
                if (entries == null || entries.size() == 0)
                    return;

                // Walks backward so removing an item does not skip the next one, and every entry
                // with the unfavorited id is removed.
                for (int i = entries.size() - 1; i >= 0; i--) {
                    DeezerEntry targetEntry = entries.get(i);
                    if (targetEntry == null)
                        continue;

                    if (targetEntry.id.equals(favoriteEntry.id)) {
                        entries.remove(i);
                    }
                }
                trackAdapter.setEntries(entries);

                // Requests the current entry's url again with no callback, so its result does not
                // reach this list.
                DeezerActionApi.requestEntry(currentEntry.url, null);
            }
        }
    }


    /**
     * When a fragment-hide menu message arrives, the adapter is redrawn through handler.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        if (data instanceof MessageMenuObject) {
            MessageMenuObject message = (MessageMenuObject) data;
            if (message.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (trackAdapter != null) {
                            trackAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

}
