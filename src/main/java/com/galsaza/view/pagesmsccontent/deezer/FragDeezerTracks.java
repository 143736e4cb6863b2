/*
 * Shows a paged Deezer track list in a pull-to-refresh list and plays, favorites or alarm-selects
 * the tapped track. The setters configure the fragment before its view exists, and onCreateView
 * builds the view once, running initViews before bindListeners because the listeners use listView
 * and trackAdapter. onResume loads the first page when the adapter is empty, and pulling up from
 * the end appends the page named by pagination.next. Both kinds of load go through one shared
 * TrackLoadCallback into applyEntry, which replaces currentEntry with each result and fills or
 * extends the adapter. Unfavoriting goes through RemoveFavoriteCallback, which can prune the track
 * from the list.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.wiimlight.R;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinResources2;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Fragment listing the tracks of one Deezer entry, with optional header, paging and a long-press
 * options popup.
 */
public class FragDeezerTracks extends FragDeezerBase {
    /**
     * Entry whose tracks are listed; applyEntry replaces it with each loaded page, so its
     * pagination.next always names the page after the last one loaded.
     */
    private DeezerEntry currentEntry = null;
    /**
     * When set, the recently played record is built from this entry with type 3; otherwise
     * artistEntry is used with type 0.
     */
    private DeezerEntry albumEntry = null;
    private DeezerEntry artistEntry = null;
    private TrackListAdapter trackAdapter = null;
    /**
     * Built only in setCurrentEntry, so later pages loaded through applyEntry do not change it;
     * url "X" gives "X?p=3" for page 3.
     */
    private String searchUrlPattern = "";

    // header
    private View headerView;
    String title = "";
    String emptyText = "";
    private boolean hasHeader = false;
    private boolean statusBarPadding = true;
    private TextView titleView;
    private Button backButton;
    private Button moreButton;
    /**
     * When true, a successful unfavorite also removes the track from the shown list.
     */
    public boolean removeOnUnfavorite = false;

    /**
     * Stores the entry in artistEntry, which feeds the recently played record when no album entry
     * is set.
     */
    public void setFavoriteEntry(DeezerEntry artist) {
        artistEntry = artist;
    }

    public void setEmptyText(String text) {
        if (text != null)
            emptyText = text;
    }

    public void setAlbumEntry(DeezerEntry albumEntry) {
        this.albumEntry = albumEntry;
    }

    public void setRemoveOnUnfavorite(boolean remove) {
        removeOnUnfavorite = remove;
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public void setStatusBarPadding(boolean statusBarPadding) {
        this.statusBarPadding = statusBarPadding;
    }

    public void setTitle(String title) {
        if (title != null)
            this.title = title;
    }

    /**
     * Ignores null and an entry with the same url, so the pattern and the entry already loaded are
     * kept.
     */
    public void setCurrentEntry(DeezerEntry current) {
        if (current == null)
            return;
        if (currentEntry != null && currentEntry.url.equals(current.url))
            return;
        currentEntry = current;
        searchUrlPattern = currentEntry.url + "?p=%s";
    }

    @Override
    public void initViews() {

        // Header views are only looked up here, so with hasHeader false the button fields stay
        // null and bindListeners skips them.
        if (hasHeader) {
            headerView = rootView.findViewById(R.id.vheader);
            headerView.setVisibility(View.VISIBLE);

            titleView = (TextView) rootView.findViewById(R.id.vtitle);
            titleView.setText(title);

            backButton = (Button) rootView.findViewById(R.id.vback);
            moreButton = (Button) rootView.findViewById(R.id.vmore);

            // The more button is hidden and headerClickListener reacts only to the back button.
            moreButton.setVisibility(View.INVISIBLE);
        }

        if (statusBarPadding) {
            ViewUtils.fitStatusBar(rootView, true);
        }

        initPageView(rootView);

        listView = (PTRListView) rootView.findViewById(R.id.vlist);
        listView.getRefreshableView().setDivider(null);

        trackAdapter = new TrackListAdapter(this);
        listView.setAdapter(trackAdapter);

        // Entries already present in the entry prefill the adapter, so onResume finds data and
        // skips the network load.
        if (currentEntry != null
                && currentEntry.content != null
                && currentEntry.content.entries != null
                && currentEntry.content.entries.size() > 0)
            trackAdapter.setData(currentEntry.content.entries);
    }

    @Override
    public void bindListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up loads only while a next page URL exists; otherwise the refresh is ended
                // at once so the spinner does not stay up.
                if (currentEntry != null && currentEntry.content != null
                        && currentEntry.content.pagination != null
                        && !StringUtils.isEmpty(currentEntry.content.pagination.next)) {
                    if (trackCallback == null)
                        trackCallback = new TrackLoadCallback();

                    // Kept in the field so TrackLoadCallback retries the same URL on failure.
                    requestUrl = currentEntry.content.pagination.next;
                    DeezerActionApi.loadEntry(requestUrl, true, trackCallback);
                } else {
                    finishRefresh();
                }
            }
        });

        if (hasHeader && backButton != null) {
            backButton.setOnClickListener(headerClickListener);
        }
        if (hasHeader && moreButton != null) {
            moreButton.setOnClickListener(headerClickListener);
        }

        trackAdapter.setOnItemClickListener(new DeezerAdapterBase.TrackClickListener<DeezerEntry>() {

            @Override
            public void onItemClick(final int position, List<DeezerEntry> list) {
                DeezerEntry entry = list.get(position);
                if (entry == null) {
                    return;
                }

                // A track without streams cannot be played, so only a toast is shown.
                if (list.get(position).streams == null) {
                    WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString(WAApplication.instance, 0, "deezer_This_track_is_not_available_"));
                    return;
                }

                // default page size when the collection gives no limit
                int pageSize = 20;
                if (currentEntry != null
                        && currentEntry.content != null
                        && currentEntry.content.collection != null
                        && currentEntry.content.collection.limit > 0) {
                    pageSize = currentEntry.content.collection.limit;
                }
                // With pageSize 20 and position 45, curPage is 3 and indexInPage is 5; with 45
                // tracks loaded totalPage is 2 plus 1 for the remainder, giving 3.
                int curPage = position / pageSize + 1;
                int indexInPage = position % pageSize;
                SourceItemBase sourceItem = new SourceItemBase();
                // Uses the field currentEntry, which is set whenever the list has data to click.
                sourceItem.Name = currentEntry.title;
                sourceItem.Source = "Deezer";
                sourceItem.SearchUrl = String.format(searchUrlPattern, curPage);
                int totalPage = trackAdapter.getCount() / pageSize;
                if (trackAdapter.getCount() % pageSize != 0)
                    totalPage++;
                sourceItem.CurrentPage = curPage;
                sourceItem.TotalPages = totalPage;
                List<AlbumInfo> playList = new ArrayList<AlbumInfo>();
                // The queue holds pageSize blank placeholders; indexInPage picks the track within
                // the page named by SearchUrl.
                for (int i = 0; i < pageSize; i++) {
                    playList.add(new AlbumInfo());
                }
                if (AccountManager.getInstance().getUserInfo() != null) {
                    sourceItem.userID = AccountManager.getInstance().getUserInfo().user_name;
                    // isLogin is 1 only when the user info message equals "Auto_Define"; no user
                    // info or any other message gives 0.
                    if (AccountManager.getInstance().getUserInfo().msg != null && AccountManager.getInstance().getUserInfo().msg.equals("Auto_Define"))
                        sourceItem.isLogin = 1;
                    else
                        sourceItem.isLogin = 0;

                } else {
                    sourceItem.isLogin = 0;
                }
                sourceItem.sourceVersion = "1.0";
                if (alarmMode) {
                    // 选择铃声界面点击播放
                    sourceItem.LastPlayIndex = (position + 1) + "";
                    // This cast requires that alarmMode is set only when the fragment is hosted in
                    // AlarmMusicSelectActivity.
                    AlarmMusicSelectActivity activity = (AlarmMusicSelectActivity) getActivity();
                    AlarmSourceHelper.setAlarmSource(activity, sourceItem, Arrays.asList(new AlbumInfo[]{new AlbumInfo()}));
                } else {
                    // Records the tap in the "Recently played" directory before starting playback
                    // from the page and index computed above.
                    if (albumEntry != null) {
                        MusicLibraryManager.getInstance().addMusicToDirectory("Recently played", "favorite", PlayActionType.instance.toPlayItem(albumEntry, 3, position));
                    } else {
                        MusicLibraryManager.getInstance().addMusicToDirectory("Recently played", "favorite", PlayActionType.instance.toPlayItem(artistEntry, 0, position));
                    }
                    PlaybackService.play(sourceItem, playList, indexInPage);
                    showLoadingDialog(true);
                }
            }
        });
        trackAdapter.setOnItemLongClickListener(new DeezerAdapterBase.TrackLongClickListener<DeezerEntry>() {
            @Override
            public void onItemLongClick(int position, List<DeezerEntry> list) {
                if (list == null || list.get(position) == null)
                    return;
                // This local shadows the field currentEntry for the rest of the listener.
                DeezerEntry currentEntry = list.get(position);
                // 显示弹出列表
                List<AlbumInfo> temps = Arrays.asList(new AlbumInfo[]{DeezerAlbumInfo.convert(currentEntry)});
                setPopupAlbums(temps, 0);
                setPopupEnabled(true);
                setMenuVisible(true, 6, 7);
                updateMenuVisibility(currentEntry.actions);
                queryFavoriteStatus(list, position);

                // Without streams, menu item 5 is shown but disabled; otherwise
                // refreshSonglistOption sets it.
                if (currentEntry.streams == null) {
                    setMenuVisible(true, 5);
                    setMenuEnabled(5, false);
                } else {
                    refreshSonglistOption();
                }

                showOptionPopup(rootView);
            }
        });

    }

    @Override
    protected void removeFromFavorites() {
        // Works on the track selected in the popup, and only on a DeezerAlbumInfo whose entry
        // carries actions.
        if (!isPageActive()) {
            return;
        }
        AlbumInfo info = albumPopup.albumList.get(albumPopup.selectedIndex);
        if (info == null || !(info instanceof DeezerAlbumInfo)) {
            return;
        }
        DeezerAlbumInfo deezerAlbumInfo = (DeezerAlbumInfo) info;
        if (deezerAlbumInfo.deezerEntry == null || deezerAlbumInfo.deezerEntry.actions == null
                || deezerAlbumInfo.deezerEntry.actions.size() == 0) {
            return;
        }

        // Only the first action whose id contains "favorite.remove" is requested; the popup is
        // dismissed afterwards whether or not one was found.
        for (int i = 0; i < deezerAlbumInfo.deezerEntry.actions.size(); i++) {
            DeezerEntry actionEntry = deezerAlbumInfo.deezerEntry.actions.get(i);
            if (actionEntry.id.contains("favorite.remove")) {
                String url = actionEntry.url;
                DeezerActionApi.requestEntry(url, new RemoveFavoriteCallback(deezerAlbumInfo.deezerEntry, url));
                break;
            }
        }
        if (albumPopup != null && albumPopup.isShowing())
            albumPopup.dismiss();
    }

    private View.OnClickListener headerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Pops through the parent fragment when this one is nested, else through the hosting
            // activity.
            if (v == backButton) {
                if (getParentFragment() != null)
                    FragmentNavigator.popBack(getParentFragment());
                else
                    com.galsaza.view.pagesmsccontent.FragmentNavigator.popBack(getActivity());
            }
        }
    };

    /**
     * One instance is created lazily and shared by first-page and pull-up loads, so failureCount
     * spans requests until a success resets it.
     */
    class TrackLoadCallback implements DeezerActionApi.EntryCallback2<DeezerEntry> {

        private int failureCount = 0;

        @Override
        public void onSuccess(DeezerEntry result, boolean append) {
            // A null result leaves the refresh spinner and the count untouched.
            if (result == null)
                return;
            failureCount = 0;

            finishRefresh();
            applyEntry(result, append, false);
        }

        @Override
        public void onFailure(Throwable error, boolean append) {
            failureCount++;
            // Failures 1 to 3 retry requestUrl with the same append flag; the fourth stops, so at
            // most four attempts run before the login check.
            if (failureCount <= 3) {
                DeezerActionApi.loadEntry(requestUrl, append, this);
            } else {
                listView.onRefreshComplete();
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                Logger.e("APP-UI", "Deezer FragDeezerTracks获取trackEntry失败超过3次");
                checkDeezerLogin(null);
            }
        }
    }

    /**
     * Created per removal with the entry and action URL, so a retry resends exactly the same
     * request.
     */
    class RemoveFavoriteCallback implements DeezerActionApi.EntryCallback<DeezerEntry> {

        private int failureCount = 0;
        private DeezerEntry targetEntry = null;
        private String url;

        public RemoveFavoriteCallback(DeezerEntry entry, String url) {
            targetEntry = entry;
            this.url = url;
        }

        @Override
        public void onSuccess(DeezerEntry result) {
            if (result == null)
                return;
            failureCount = 0;

            WAApplication.instance.showToast(getActivity(), true, result.description);
            // 需要删除
            if (removeOnUnfavorite && targetEntry != null) {
                List<DeezerEntry> existingList = trackAdapter.getData();
                if (existingList == null || existingList.size() == 0)
                    return;
                // Walks backwards so a removal does not shift the next index to check, and removes
                // every entry with the target id.
                for (int i = existingList.size() - 1; i >= 0; i--) {
                    DeezerEntry entry = existingList.get(i);
                    if (entry != null && entry.id.equals(targetEntry.id))
                        existingList.remove(i);
                }
                trackAdapter.setData(existingList);

                // request the current list again
                DeezerActionApi.requestEntry(currentEntry.url, null);
            }
        }

        @Override
        public void onFailure(Throwable error) {
            failureCount++;
            if (failureCount <= 3) {
                if (!StringUtils.isEmpty(url) && targetEntry != null) {
                    DeezerActionApi.requestEntry(url, this);
                }
            } else {
                Logger.e("APP-UI", "Deezer FragDeezerTracks1 RemoveFromFavorite失败超过3次");
                checkDeezerLogin(null);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saves the first visible row and its top offset; onResume restores both with
        // setSelectionFromTop.
        scrollPosition = listView.getRefreshableView().getFirstVisiblePosition();
        View firstChild = listView.getRefreshableView().getChildAt(0);
        scrollOffset = firstChild != null ? firstChild.getTop() : 0;
    }

    /**
     * Saved in onPause and restored in onResume, so the list keeps its scroll place across pause
     * and resume.
     */
    int scrollPosition = 0;
    int scrollOffset = 0;
    String requestUrl = "";
    TrackLoadCallback trackCallback = null;

    @Override
    public void onResume() {
        super.onResume();

        if (currentEntry == null)
            return;

        // Loads only when the adapter is empty, so resuming with data keeps the list and the
        // restored scroll place.
        List<DeezerEntry> ents = trackAdapter.getData();
        if (ents == null || ents.size() == 0) {
            if (trackCallback == null)
                trackCallback = new TrackLoadCallback();

            showLoadingWithDelay(SkinResources2.getString(WAApplication.instance, 0, "deezer_Loading____"), true, 15000L);
            requestUrl = currentEntry.url;
            // The returned entry is applied at once with foreground true; a null return leaves the
            // loading dialog up until trackCallback answers.
            DeezerEntry entry = DeezerActionApi.loadEntry(requestUrl, false, trackCallback);
            applyEntry(entry, false, true);
        }
        listView.getRefreshableView().setSelectionFromTop(scrollPosition, scrollOffset);

    }

    /**
     * Posts through handler so onRefreshComplete runs on the handler's thread whatever thread
     * calls this.
     */
    private void finishRefresh() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * hasMore is true only when the result has a nonempty entries list; append mode extends the
     * adapter or toasts "No more", and replace mode sets the entries or shows the empty view with
     * emptyText.
     */
    private void applyEntry(DeezerEntry result, boolean append, boolean foreground) {
        if (result == null) {
            // foreground is false for callback results, so a null from a callback closes the
            // dialog while a null from onResume leaves it for the pending load.
            if (!foreground)
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            return;
        }
        currentEntry = result;
        boolean hasMore = currentEntry.content != null
                && currentEntry.content.entries != null
                && currentEntry.content.entries.size() > 0;
        if (append) {
            if (!hasMore)
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString(WAApplication.instance, 0, "deezer_No_more"));
            else {
                List<DeezerEntry> ents = trackAdapter.getData();
                // If the adapter holds no list, the appended page is dropped.
                if (ents != null) {
                    ents.addAll(result.content.entries);
                    trackAdapter.setData(ents);
                }
            }
        } else {
            if (!hasMore) {
                trackAdapter.setData(null);
                showEmptyView(rootView, true, emptyText);
            } else {
                trackAdapter.setData(result.content.entries);
                showEmptyView(rootView, false, null);
            }
        }
        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
    }

    @Override
    public void initExtras() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only pulling from the end triggers a refresh, which is why onPullDownToRefresh is empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setJustScrolling(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so inflation and listener setup run only once
        // per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_rhapsody_listview, null);
            initViews();
            bindListeners();
            initExtras();
        }
        return rootView;
    }

    @Override
    public void update(Observable o, Object arg) {
        super.update(o, arg);
        if (arg instanceof MessageMenuObject) {
            MessageMenuObject obj = (MessageMenuObject) arg;
            // On a fragment-hide message the adapter is redrawn through handler.
            if (obj.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (trackAdapter != null)
                            trackAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
