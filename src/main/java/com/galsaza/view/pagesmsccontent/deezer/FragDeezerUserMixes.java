/*
 * Shows a paged list of Deezer entries for the entry given through setEntry. On resume it loads
 * that entry's url when the adapter is empty, and a pull-up loads the pagination "next" url. Both
 * loads report to one shared MixesPageCallback, which passes each page to loadEntries. loadEntries
 * replaces or appends adapter rows and keeps the received page in entry, so that page's pagination
 * drives the next pull-up. Tapping a row plays it through PlaybackService or hands it to the alarm
 * source picker, and a long-press opens the option popup built from the row's actions. Failed
 * requests are retried three times, then the Deezer login is checked.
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
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.wiimlight.R;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinResources2;
import com.galsaza.action.deezer.AccountManager;
import com.galsaza.action.deezer.DeezerActionApi;
import com.galsaza.action.log.printer.Logger;
import com.galsaza.adapter.deezer.DeezerAdapterBase;
import com.galsaza.adapter.deezer.DeezerEntryAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.deezer.DeezerAlbumInfo;
import com.galsaza.model.deezer.DeezerContent;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.PlaybackService;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.alarm.helper.AlarmSourceHelper;
import com.galsaza.view.pagesmsccontent.PageNavigator;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragDeezerUserMixes extends FragDeezerBase {
    private Button backButton, moreButton;
    View headerView;
    private TextView titleView;
    /**
     * Fed by loadEntries; its list is extended in place when a further page is appended.
     */
    private DeezerEntryAdapter adapter = null;
    /**
     * Read only once by initViews, so setTitle must be called before the view is first created.
     */
    String title = "";
    /**
     * Shown by the empty view when the first page comes back without entries.
     */
    String emptyMessage = "";
    /**
     * Set by setEntry before the first load, then replaced by every page that loadEntries
     * receives, so it always points at the last page loaded.
     */
    private DeezerEntry entry = null;

    public FragDeezerUserMixes() {
    }

    @Override
    public void initViews() {
        headerView = rootView.findViewById(R.id.vheader);
        headerView.setVisibility(View.VISIBLE);
        titleView = rootView.findViewById(R.id.vtitle);
        titleView.setText(title);
        backButton = rootView.findViewById(R.id.vback);
        moreButton = rootView.findViewById(R.id.vmore);
        moreButton.setVisibility(View.INVISIBLE);
        initPageView(rootView);
        listView = rootView.findViewById(R.id.vlist);
        listView.getRefreshableView().setDivider(null);
        adapter = new DeezerEntryAdapter(this);
        listView.setAdapter(adapter);
    }

    /**
     * Only the back button does anything; the more button is hidden and its clicks fall through.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                if (getParentFragment() != null) {
                    FragmentNavigator.popBack(getParentFragment());// 退到父类目页面
                } else {
                    PageNavigator.goBack(getActivity());
                }
            }
        }
    };

    @Override
    public void bindListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 加载更多
                if (entry != null && entry.content != null && entry.content.pagination != null) {
                    if (!StringUtils.isEmpty(entry.content.pagination.next)) {
                        // The callback is created lazily and shared with the first load, so its
                        // retry counter covers both kinds of request.
                        if (callback == null)
                            callback = new MixesPageCallback();
                        // Stored so that MixesPageCallback's retries request the same page again.
                        lastUrl = entry.content.pagination.next;
                        DeezerActionApi.loadEntry(lastUrl, true, callback);
                        return;
                    }
                }
                completeRefresh();
            }
        });
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);

        adapter.setOnItemClickListener(new DeezerAdapterBase.TrackClickListener<DeezerEntry>() {
            @Override
            public void onItemClick(int position, List<DeezerEntry> list) {
                DeezerEntry entry = list.get(position);
                if (entry == null)
                    return;
                // Describes the tapped row as a playable Deezer source, using the row title as the
                // name and its url as the search url.
                SourceItemBase temp = new SourceItemBase();
                temp.Name = entry.title;
                temp.Source = "Deezer";
                temp.SearchUrl = entry.url;
                // isLogin is 1 only when user info exists and its msg equals "Auto_Define";
                // missing user info or any other msg gives 0.
                if (AccountManager.getInstance().getUserInfo() != null) {
                    temp.userID = AccountManager.getInstance().getUserInfo().user_name;
                    if (AccountManager.getInstance().getUserInfo().msg != null && AccountManager.getInstance().getUserInfo().msg.equals("Auto_Define")) {
                        temp.isLogin = 1;
                    } else
                        temp.isLogin = 0;
                } else {
                    temp.isLogin = 0;
                }
                temp.sourceVersion = "1.0";
                if (alarmMode) {
                    // The alarm index is one-based: tapping the third row (position 2) stores "3".
                    temp.LastPlayIndex = (position + 1) + "";
                    AlarmSourceHelper.setAlarmSource((AlarmMusicSelectActivity) getActivity(), temp, Arrays.asList(new AlbumInfo[]{new AlbumInfo()}));
                } else {
                    // Playback starts at index 0 with a single blank AlbumInfo, and a loading
                    // dialog stays up while the source starts.
                    PlaybackService.playSource(temp, Arrays.asList(new AlbumInfo[]{new AlbumInfo()}), 0);
                    showLoadingDialog(true);
                }
            }
        });
        adapter.setOnItemLongClickListener(new DeezerAdapterBase.TrackLongClickListener<DeezerEntry>() {
            @Override
            public void onItemLongClick(int position, List<DeezerEntry> list) {
                DeezerEntry entry = list.get(position);
                if (entry == null)
                    return;
                // The row is converted to an AlbumInfo for the popup. Its music list header is set
                // to type 4 when both the list and the header exist.
                AlbumInfo obj = DeezerAlbumInfo.convert(entry);
                if (obj != null) {
                    LPPlayMusicList listEntry = obj.mMusicList;
                    if (listEntry != null && listEntry.getHeader() != null) {
                        listEntry.getHeader().setHeadType(4);
                    }
                }
                List<AlbumInfo> listAlbums = Collections.singletonList(obj);
                int selIdx = 0;
                setPopupAlbums(listAlbums, selIdx);
                updateMenuVisibility(entry.actions);
                setPopupEnabled(true);
                // Menu items 2 to 7 are hidden, leaving only what updateMenuVisibility enabled
                // from the row's actions.
                setMenuVisible(false, 2, 3, 4, 5, 6, 7);
                queryFavoriteStatus(list, position);
                showOptionPopup(rootView);
            }
        });
    }

    private void completeRefresh() {
        // Posted through the handler so the list's refresh state is changed on the handler's
        // thread rather than the thread the callback arrived on.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        });
    }

    public void setTitle(String title) {
        // A null title is ignored and the previous value, initially empty, is kept.
        if (title != null)
            this.title = title;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only pull-from-end is enabled, which matches the empty pull-down handler: the list can
        // load more but cannot reload.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setJustScrolling(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused; setup, listeners and theme run only on the first
        // call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_rhapsody_listview, null);
            initViews();
            bindListeners();
            applyTheme();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing loads until setEntry has supplied an entry.
        if (entry == null)
            return;

        String url = entry.url;
        // Fetches only when the adapter is empty, so coming back to the page keeps the rows
        // already loaded.
        if (adapter.getEntries() == null || adapter.getEntries().size() == 0) {
            if (callback == null)
                callback = new MixesPageCallback();
            showLoadingWithDelay(SkinResources2.getString(WAApplication.instance, 0, "deezer_Loading____"), true, 15 * 1000);
            lastUrl = url;
            // A non-null return is shown at once. Passing showDefaultEmpty true keeps the loading
            // indicator up when null comes back, until the callback answers.
            DeezerEntry room = DeezerActionApi.loadEntry(lastUrl, false, callback);
            loadEntries(room, false, true);
        }
    }

    @Override
    public void applyTheme() {
        ViewUtils.applyTheme(rootView, true);
    }

    /**
     * A null page hides the progress dialog only on the callback path (showDefaultEmpty false).
     * With more set, an empty page shows a "no more" toast; otherwise its rows are appended, so 25
     * loaded rows plus a 25-row page give 50. Without more, the rows are replaced, or cleared with
     * the empty view showing emptyMessage.
     */
    private void loadEntries(DeezerEntry room, boolean more, boolean showDefaultEmpty) {
        if (room == null) {
            if (!showDefaultEmpty)
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
            return;
        }
        entry = room;
        DeezerContent content = room.content;
        boolean hasTrack = content != null && content.entries != null && content.entries.size() > 0;
        if (more) {
            if (hasTrack == false) {
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString(WAApplication.instance, 0, "deezer_No_more"));
            } else {
                List<DeezerEntry> cur = adapter.getEntries();
                if (cur != null) {
                    // Nothing is appended when the adapter has no list yet.
                    cur.addAll(room.content.entries);
                    adapter.setEntries(cur);
                }
            }
        } else {
            if (hasTrack == false) {
                adapter.setEntries(null);
                showEmptyView(rootView, true, emptyMessage);
            } else {
                adapter.setEntries(room.content.entries);
                showEmptyView(rootView, false, null);
            }
        }

        WAApplication.instance.showProgressDialog(getActivity(), false, null);
    }

    @Override
    protected void removeFromFavorites() {
        if (!isReady())
            return;
        // Works on the album currently selected in the popup and needs a DeezerAlbumInfo whose
        // entry has actions.
        AlbumInfo mAlbum = albumPopup.albumList.get(albumPopup.selectedIndex);
        if (mAlbum == null)
            return;
        if (mAlbum instanceof DeezerAlbumInfo == false)
            return;
        DeezerAlbumInfo deleAlbum = (DeezerAlbumInfo) mAlbum;
        if (deleAlbum.deezerEntry == null || deleAlbum.deezerEntry.actions == null || deleAlbum.deezerEntry.actions.size() == 0)
            return;

        for (int i = 0; i < deleAlbum.deezerEntry.actions.size(); i++) {
            final DeezerEntry entry = deleAlbum.deezerEntry.actions.get(i);
            // Only the first action whose id contains "favorite.remove" is requested.
            if (entry.id.contains("favorite.remove")) {
                String url = entry.url;
                DeezerActionApi.requestEntry(url, new FavoriteRemoveCallback(url, deleAlbum.deezerEntry));
                break;
            }
        }

        // 取消弹出
        if (albumPopup != null && albumPopup.isShowing())
            albumPopup.dismiss();
    }

    /**
     * Retries the same url after each of the first three failures; a fourth consecutive failure
     * logs and checks the Deezer login. The counter is reset on success.
     */
    class FavoriteRemoveCallback implements DeezerActionApi.EntryCallback<DeezerEntry> {
        private String url;
        private int retryCount = 0;
        private DeezerEntry favoriteEntry;

        public FavoriteRemoveCallback(String url, DeezerEntry favoriteEntry) {
            this.url = url;
            this.favoriteEntry = favoriteEntry;
        }

        @Override
        public void onSuccess(DeezerEntry entry) {
            if (entry == null)
                return;
            retryCount = 0;
            // The server's description text is shown as the confirmation toast.
            WAApplication.instance.showToast(getActivity(), true, entry.description);
            if (adapter != null && favoriteEntry != null) {
                List<DeezerEntry> cur = adapter.getEntries();
                if (cur != null && cur.size() > 0) {
                    // Walks backward so removing a row does not shift the rows still to be
                    // checked; every row whose id equals the removed favorite's id is dropped.
                    for (int i = cur.size() - 1; i >= 0; i--) {
                        DeezerEntry at = cur.get(i);
                        if (at.id.equals(favoriteEntry.id)) {
                            cur.remove(i);
                        }
                    }
                    adapter.setEntries(cur);
                }
            }
        }

        @Override
        public void onFailure(Throwable t) {
            if (++retryCount <= 3) {
                if (!StringUtils.isEmpty(url))
                    DeezerActionApi.requestEntry(url, this);
            } else {
                Logger.e("MUZO-UI", "FragDeezerUserMixes中favoriteOption失败超过3次");
                checkDeezerLogin(null);
            }
        }

    }

    /**
     * The url of the most recent page request, reused by retries.
     */
    private String lastUrl = "";
    MixesPageCallback callback = null;

    class MixesPageCallback implements DeezerActionApi.EntryCallback2<DeezerEntry> {
        private int retryCount = 0;

        @Override
        public void onSuccess(DeezerEntry entry, boolean isMore) {
            if (entry == null)
                return;
            retryCount = 0;
            // The refresh spinner is stopped before the rows are applied, whether the page was the
            // first one or an appended one.
            completeRefresh();
            loadEntries(entry, isMore, false);
        }

        @Override
        public void onFailure(Throwable t, boolean isMore) {
            // On the fourth consecutive failure the counter is reset, the spinner and progress
            // dialog are closed and the login is checked.
            if (++retryCount > 3) {
                retryCount = 0;
                listView.onRefreshComplete();
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
                Logger.e("MUZO-UI", "FragDeezerMyMixes中获取mixesEntry失败超过3次");
                checkDeezerLogin(null);
            } else
                DeezerActionApi.loadEntry(lastUrl, isMore, this);
        }
    }

    public void setEntry(DeezerEntry entry) {
        // Must be set before onResume, or no load starts.
        this.entry = entry;
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuObject temp = (MessageMenuObject) data;
            // When a fragment-hide message arrives, the rows are redrawn through the handler.
            if (temp.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    public void setEmptyMessage(String emptyMessage) {
        this.emptyMessage = emptyMessage;
    }

}
