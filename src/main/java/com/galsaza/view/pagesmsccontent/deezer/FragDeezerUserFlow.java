/*
 * Shows the tracks of one Deezer entry in a pull-to-refresh list, and plays, alarms or opens an
 * option menu for a tapped track. setEntry and setTitle are meant to run before the view is built;
 * onCreateView inflates once and runs initViews, bindListeners and applyTheme in that order,
 * because the listeners need the buttons and adapter that initViews creates. onResume fetches the
 * entry's url through DeezerActionApi while the adapter is empty, and both the returned entry and
 * TrackEntryCallback's later result go through loadEntries, which replaces the shared entry field
 * with the fetched root. Removing a favourite runs through RemoveFavoriteCallback.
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
import com.skin.SkinResources2;
import com.galsaza.action.deezer.AccountManager;
import com.galsaza.action.deezer.DeezerActionApi;
import com.galsaza.action.log.LogManager.Logger2;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * 我的Flow
 **/
public class FragDeezerUserFlow extends FragDeezerBase {

    private TextView titleView;
    private Button backButton;
    private Button moreButton;
    private View headerView;

    /**
     * Entry whose tracks are listed; its url is fetched in onResume and its title and url name the
     * play source when a track is tapped.
     */
    private DeezerEntry entry = null;
    private TrackListAdapter adapter = null;
    String title = "";
    /**
     * Text loadEntries hands to showEmptyView when a non-silent load finds no tracks; it starts
     * empty.
     */
    String emptyMessage = "";


    /**
     * A null title keeps the previous one; titleView reads this only in initViews, so a call after
     * the view exists does not change the header.
     */
    public void setTitle(String title) {
        if (title != null) {
            this.title = title;
        }
    }

    /**
     * A null entry is ignored, and so is one whose url equals the current entry's, which keeps the
     * current object and its loaded list.
     */
    public void setEntry(DeezerEntry entry) {
        if (entry == null) return;
        if (this.entry != null) {
            if (this.entry.url.equals(entry.url)) return;
        }

        this.entry = entry;
    }

    /**
     * Fires the first action of the selected album's entry whose id contains "favorite.remove". It
     * returns with the popup still open when nothing is selected, the item is not a
     * DeezerAlbumInfo, or the entry has no actions; otherwise the popup is dismissed even if no
     * action matched.
     */
    @Override
    protected void removeFromFavorites() {
        if (!hasSelectedItem()) return;
        AlbumInfo albumInfo = albumPopup.albumList.get(albumPopup.selectedIndex);
        if (albumInfo == null || !(albumInfo instanceof DeezerAlbumInfo)) return;
        DeezerAlbumInfo deezer = (DeezerAlbumInfo)albumInfo;

        if (deezer.deezerEntry == null) return;
        if (deezer.deezerEntry.actions == null || deezer.deezerEntry.actions.size() == 0) return;

        for (int i = 0; i < deezer.deezerEntry.actions.size(); ++i) {
            DeezerEntry action = deezer.deezerEntry.actions.get(i);
            if (action.id.contains("favorite.remove")) {
                String url = action.url;
                DeezerActionApi.fetchEntry(url, new RemoveFavoriteCallback(deezer.deezerEntry, url));
                // Only the first matching action is fetched.
                break;
            }
        }

        if (albumPopup != null && albumPopup.isShowing()) albumPopup.dismiss();
    }


    @Override
    public void bindListeners() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        // A tap plays the list from the tapped row, or in alarm mode stores it as the alarm
        // source.
        this.adapter.setOnItemClickListener(new DeezerAdapterBase.TrackClickListener<DeezerEntry>() {
            @Override
            public void onItemClick(int i, List<DeezerEntry> data) {
                if (data.get(i) == null) {
                    return;
                }
                // A track without streams cannot be played, so only a toast is shown.
                if(data.get(i).streams==null){  //当前歌曲不支持，不能播放
                    WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString(WAApplication.instance, 0, "deezer_This_track_is_not_available_"));
                    return;
                }
                // The source item describes the whole listed entry, not the tapped track; the
                // tapped position travels separately as i.
                SourceItemBase musicItemBase = new SourceItemBase();
                musicItemBase.Name = entry.title;
                musicItemBase.Source = "Deezer";
                musicItemBase.SearchUrl = entry.url;
                // PlaybackService.play receives these ten empty AlbumInfo objects, not the
                // adapter's tracks.
                List<AlbumInfo> list = new ArrayList<AlbumInfo>();
                // make 10 dummies
                for(int ii = 0 ; ii < 10 ; ++ii) {
                    AlbumInfo albumInfo = new AlbumInfo();
                    list.add(albumInfo);
                }

                // userID is set only when user info exists; isLogin is 1 only when that info's msg
                // equals "Auto_Define", and 0 in every other case.
                if (AccountManager.getInstance().getUserInfo() != null) {
                    musicItemBase.userID = AccountManager.getInstance().getUserInfo().user_name;
                    if (AccountManager.getInstance().getUserInfo().msg != null && AccountManager.getInstance().getUserInfo().msg.equals("Auto_Define")) {
                        musicItemBase.isLogin = 1;
                    } else {
                        musicItemBase.isLogin = 0;
                    }
                } else {
                    musicItemBase.isLogin = 0;
                }
                musicItemBase.sourceVersion = "1.0";

                if (alarmMode) {
                    // LastPlayIndex is one-based: tapping the first row (i = 0) stores "1".
                    // getActivity must be an AlarmMusicSelectActivity here or the cast fails.
                    musicItemBase.LastPlayIndex = "" + (i + 1);
                    AlarmSourceHelper.setAlarmSource((AlarmMusicSelectActivity) getActivity(), musicItemBase, Arrays.asList(new AlbumInfo()));
                    return;
                }

                // Playback starts at the tapped index and a loading dialog appears until something
                // else hides it.
                PlaybackService.play(musicItemBase, list, i);
                showLoadingDialog(true);

            }
        });
        // A long press builds the option popup for the pressed track alone.
        this.adapter.setOnItemLongClickListener(new DeezerAdapterBase.TrackLongClickListener<DeezerEntry>() {
            @Override
            public void onItemLongClick(int position, List<DeezerEntry> data) {
                if (data == null || data.get(position) == null) return;
                DeezerEntry entry = data.get(position);

                List<AlbumInfo> items  = Arrays.asList(DeezerAlbumInfo.convert(entry));

                int actionBarHeight = 0;
                setOptionAlbums(items, actionBarHeight);
                setPopupEnabled(true);
                // Menu items 6 and 7 are shown first; updateMenuVisibility then adjusts items by
                // the track's own actions, and the favourite state is queried for the popup.
                setMenuVisible(true, 6, 7);

                updateMenuVisibility(entry.actions);


                queryFavoriteStatus(data, position);

                // 判断该歌曲是否支持
                if (entry.streams == null) {
                    // Item 5 stays visible but disabled for a track without streams; otherwise
                    // refreshSonglistOption decides its state.
                    setMenuVisible(true, 5);
                    setMenuEnabled(5, false);
                } else {
                    refreshSonglistOption();
                }

                // The popup is anchored to the fragment's root view.
                showOptionPopup(rootView);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        // rootView survives view recreation, so inflating once keeps the adapter, its loaded
        // tracks and the listeners instead of rebuilding them.
        if (rootView == null) {
            rootView = paramLayoutInflater.inflate(R.layout.frag_rhapsody_listview, null);
            initViews();
            bindListeners();
            applyTheme();
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the first visible row and its pixel top so onResume can restore the scroll; with
        // no rows shown the offset is 0.
        scrollPosition = listView.getRefreshableView().getFirstVisiblePosition();
        View firstView = listView.getRefreshableView().getChildAt(0);
        scrollOffset = firstView == null ? 0 : firstView.getTop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without an entry nothing is loaded and the scroll is not restored.
        if (entry == null) return;

        // Fetches only while the list is empty, so coming back to the page keeps the loaded
        // tracks. The callback is created once.
        if (adapter.getData() == null || adapter.getData().size() == 0) {
            String url = entry.url;

            if (trackCallback == null) trackCallback = new TrackEntryCallback(url);

            // 15*1000L is 15000 milliseconds, passed to the base class's delayed loading display.
            showLoadingWithDelay(SkinResources2.getString(WAApplication.instance, 0, "deezer_Loading____"), true, 15*1000L);
            DeezerEntry rootEntry = DeezerActionApi.fetchEntry(url, trackCallback);
            // The entry fetchEntry returns is shown silently, so a null or empty return leaves the
            // list and dialog as they are for the callback to settle.
            loadEntries(rootEntry, true);
        }

        // Restores the position saved in onPause; on the first resume both values are 0, the top
        // of the list.
        listView.getRefreshableView().setSelectionFromTop(scrollPosition, scrollOffset);
    }

    @Override
    public void applyTheme() {
        ViewUtils.applyTheme(rootView, true);
    }

    /**
     * Written in onPause and read in onResume.
     */
    int scrollPosition = 0;
    int scrollOffset = 0;

    /**
     * Must run before bindListeners, which uses the buttons and adapter found and created here.
     */
    @Override
    public void initViews() {
        headerView = rootView.findViewById(R.id.vheader);
        headerView.setVisibility(View.VISIBLE);
        titleView = (TextView)rootView.findViewById(R.id.vtitle);
        titleView.setText(title);
        backButton = (Button)rootView.findViewById(R.id.vback);
        moreButton = (Button)rootView.findViewById(R.id.vmore);
        // The more button is hidden; its click listener does nothing for it anyway.
        moreButton.setVisibility(View.INVISIBLE);

        initPageView(rootView);

        this.listView = (PTRListView)rootView.findViewById(R.id.vlist);
        ListView lv = this.listView.getRefreshableView();
        // A null divider removes the separators between rows.
        lv.setDivider(null);
        this.adapter = new TrackListAdapter(this);
        this.listView.setAdapter(this.adapter);


    }

    @Override
    public void update(Observable observable, Object data) {

        super.update(observable, data);
        // On a fragment-hide message the list redraw is posted to the handler; the adapter check
        // covers messages arriving before initViews.
        if (data instanceof MessageMenuObject) {
            MessageMenuObject menuObject = (MessageMenuObject)data;
            if (menuObject.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null)  {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * Only the back button acts: a nested fragment pops its parent's stack, otherwise the activity
     * navigates back.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == backButton) {
                if (getParentFragment() != null) {
                    FragmentNavigator.popBack(getParentFragment());
                } else {
                    PageNavigator.goBack(getActivity());
                }
            }
        }
    };

    TrackEntryCallback trackCallback = null;
    /**
     * Receives the track fetch started in onResume and keeps its url so that failures can fetch it
     * again.
     */
    class TrackEntryCallback implements DeezerActionApi.EntryCallback<DeezerEntry> {

        private int failureCount = 0;
        String url;

        TrackEntryCallback(String url) {
            this.url = url;
        }

        /**
         * Failures 1 to 3 refetch the same url. The fourth stops retrying, ends the refresh, hides
         * the loading dialog and checks the login. A non-null success or giving up resets the
         * count.
         */
        private void failure(Throwable throwable) {
            failureCount++;
            if(failureCount <= 3) {
                DeezerActionApi.fetchEntry(this.url, this);
            } else {
                failureCount = 0;
                // show failure
                listView.onRefreshComplete();
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);

                Logger2.e("MUZO-UI", "Deezer FragDeezerUserFlow获取trackEntry失败超过3次");
                checkDeezerLogin(null);
            }
        }

        /**
         * A null result is ignored, leaving the refresh state and loading dialog untouched;
         * otherwise the refresh ends and loadEntries runs non-silently, so an empty result shows
         * the empty view.
         */
        private void success(DeezerEntry entry) {
            if (entry == null) {
                return;
            }
            failureCount = 0;

            completeRefresh();
            loadEntries(entry, false);
        }

        @Override
        public void onFailure(Throwable throwable) {
            failure(throwable);
        }

        @Override
        public void onSuccess(DeezerEntry entry) {
            success(entry);
        }
    }

    /**
     * Ends the pull-to-refresh state through the handler instead of directly.
     */
    private void completeRefresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * A root with no entries does nothing when silent; otherwise it clears the list, shows the
     * empty view with emptyMessage and hides the dialog. A root with entries becomes the shared
     * entry, fills the adapter and hides both the empty view and the dialog.
     */
    private void loadEntries(DeezerEntry rootEntry, boolean silentOnFailure) {

        if (rootEntry == null || rootEntry.content == null || rootEntry.content.entries == null || rootEntry.content.entries.size() == 0) {
            if (!silentOnFailure) {
                adapter.setEntries(null);
                showEmptyView(rootView, true, emptyMessage);
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            }
            return;
        }

        // Later taps therefore name the play source after the fetched root.
        entry = rootEntry;
        adapter.setEntries(rootEntry.content.entries);
        showEmptyView(rootView, false, null);
        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
    }

    /**
     * Retries the removal url up to three times, only while the url is non-empty and the entry is
     * set; from the fourth failure it logs and checks the login, and the count is never reset
     * there.
     */
    class RemoveFavoriteCallback implements DeezerActionApi.EntryCallback<DeezerEntry> {
        private int failureCount = 0;

        private DeezerEntry entry = null;
        private String url;
        public RemoveFavoriteCallback(DeezerEntry entry, final String url) {
            this.entry = entry;
            this.url = url;
        }

        private void failure(Throwable throwable) {
            failureCount++;
            if (failureCount <= 3) {
                if (StringUtils.isNotEmpty(url) && this.entry != null) {
                    DeezerActionApi.fetchEntry(this.url, this);
                }
            } else {
                Logger2.e("MUZO-UI", "Deezer FragDeezerUserFlow RemoveFromFavorite失败超过3次");
                checkDeezerLogin(null);
            }
        }

        private void success(DeezerEntry entry) {
            if (entry == null) {
                return;
            }
            failureCount = 0;

            // 成功移除后，显示提示。
            WAApplication.instance.showToast(getActivity(), true, entry.description);
        }

        @Override
        public void onFailure(Throwable throwable) {
            failure(throwable);
        }

        @Override
        public void onSuccess(DeezerEntry entry) {
            success(entry);
        }
    }
}
