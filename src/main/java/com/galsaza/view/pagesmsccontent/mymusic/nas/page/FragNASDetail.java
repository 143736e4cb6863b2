/*
 * Shows the contents of one UPnP media server container, given by setDevice and setParentItem. The
 * host fills three prepared lists (default and two sort orders) and a title. showItems then picks
 * the list for the current sort type, sets the cover and fills the adapter, always through the
 * main-looper handler. A song click queues only the songs and either hands them to the alarm
 * picker activity or starts playback as a "UPnPServer" source. loadContent browses the container
 * through the ContentDirectory service and, on success, re-shows the stored lists.
 */
package com.galsaza.view.pagesmsccontent.mymusic.nas.page;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lpms.core.AppContextHolder;
import com.common.ui.ActivityHelper;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmsrecyclerview.LPRecyclerView;
import com.zentalia.lpmsrecyclerview.listener.OnLoadMoreListener;
import com.zentalia.lpmsrecyclerview.adapter.LPRecyclerViewAdapter;
import com.zentalia.wiedgt.CustomDetailView;
import com.zentalia.wiimlight.R;
import com.skin.SkinResourcesUtils;
import com.galsaza.utils.AlbumRepository;
import com.galsaza.action.library.MusicLibraryManager;
import com.galsaza.action.morepopup.NasMorePopup;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.ContentItem;
import com.galsaza.model.SourceAlbumInfo;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.PlaybackService;
import com.galsaza.utils.LayoutUtils;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.mymusic.mediaserver.util.MediaServerUtils;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabLocBase;
import com.galsaza.view.pagesmsccontent.mymusic.mediaserver.adapter.MediaServerDetailAdapter;
import com.galsaza.view.pagesmsccontent.mymusic.mediaserver.util.MediaServerUtils;
import com.galsaza.view.pagesmsccontent.mymusic.nas.view.NASSortView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UpnpDeviceType;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.support.contentdirectory.tree.TreeBrowse;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragNASDetail extends FragTabLocBase {
    private CustomDetailView detailView;
    private LPRecyclerView recyclerView;
    private MediaServerDetailAdapter listAdapter;
    private LPRecyclerViewAdapter wrapperAdapter;
    private LPPlayItem parentItem;
    /**
     * The server being browsed; browsing, playing and alarm selection do nothing while it is null.
     */
    Device device;
    /**
     * Restored from the "detailTitle" key in onCreate; setDetailTitle ignores empty values, so it
     * keeps its last non-empty title.
     */
    String detailTitle = "";
    /**
     * Set in onCreate; initView writes the toolbar title only once this is true.
     */
    private boolean isCreated = false;
    /**
     * Main-thread handler through which every list and empty-view update is posted; message 1
     * starts a browse of currentPage.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressLint("NotifyDataSetChanged")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                loadContent(currentPage);
            }
        }
    };

    /**
     * The three lists are replaced by reference through their setters and may become null;
     * showItems treats null like empty.
     */
    private List<LPPlayItem> defaultItems = new ArrayList<>();
    private List<LPPlayItem> firstSortItems = new ArrayList<>();
    private List<LPPlayItem> secondSortItems = new ArrayList<>();
    /**
     * Page index for loadContent; the browse starts at currentPage * 2000 entries.
     */
    private int currentPage = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_nas_detail;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Padding is zeroed unless the global keepViewPadding flag is set.
        if (!AppContextHolder.keepViewPadding) {
            view.setPadding(0, 0, 0, 0);
        }
        view.requestLayout();
        // Returning true consumes every touch on the root, so touches do not fall through to views
        // behind this fragment.
        view.setOnTouchListener((v, event) -> {
            return true;
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First display of the lists, posted so it runs after the views are ready on the main
        // thread.
        refreshItems();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
        // Restores the title after recreation; an empty saved value leaves the default "".
        if (savedInstanceState != null) {
            String albumTitle = savedInstanceState.getString("detailTitle");
            if (!TextUtils.isEmpty(albumTitle)) {
                this.detailTitle = albumTitle;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation pops within the parent fragment when nested, else goes back in the
        // activity. Returning true marks every menu item as handled.
        if (item.getItemId() == android.R.id.home) {
            if (getParentFragment() != null) {
                FragmentNavigator.popBack(getParentFragment());
            } else {
                FragmentNavigator.goBack(getActivity());
            }
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initStatusBar() {
        ViewUtils.fitStatusBar(this.rootView, true);
    }

    @Override
    public void initView() {
        this.detailView = ((CustomDetailView) this.rootView.findViewById(R.id.nas_detail));
        this.recyclerView = this.detailView.getRecyclerView();

        this.detailView.setMenuOneImage(R.drawable.select_lpms_detail_header_sort);
        this.detailView.setMenuOneVisible(true);


        // The detail adapter is wrapped by LPRecyclerViewAdapter, so refreshes must notify the
        // wrapper; pull-to-refresh and load-more are off.
        listAdapter = new MediaServerDetailAdapter();
        wrapperAdapter = new LPRecyclerViewAdapter(listAdapter);
        this.recyclerView.setAdapter(wrapperAdapter);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setPullRefreshEnabled(false);
        this.recyclerView.setLoadMoreEnabled(false);

        FragmentActivity activity = getActivity();
        // The toolbar becomes the action bar only in an AppCompatActivity; otherwise no Up button
        // or options menu is set up here.
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity compatActivity = (AppCompatActivity) activity;
            compatActivity.setSupportActionBar(this.detailView.getToolbar());
            setHasOptionsMenu(true);
            ActionBar actionBar = compatActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(R.drawable.select_lpms_header_back);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }


        LayoutUtils.adjustViewGroup((ViewGroup) this.rootView);
        if (isCreated) {
            updateTitle(true);
        }
        setViewInitialized(true);


    }

    @Override
    public void initListeners() {
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

            }
        });
        listAdapter.setOnItemClickListener(new MediaServerDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LPPlayItem item, int idx) {
                // Songs are played or picked; any other item type is opened as a deeper level.
                if (item.getItemType() == MediaServerUtils.TYPE_SONG) {

                    List<LPPlayItem> data = listAdapter.getData();
                    if (data == null) {
                        return;
                    }
                    // Only songs are queued; idx becomes the clicked song's position among them.
                    List<AlbumInfo> infos = new ArrayList<>();
                    for (LPPlayItem entry : data) {
                        if (entry == null) {
                            continue;
                        }
                        if (entry.getItemType() == MediaServerUtils.TYPE_SONG) {
                            if (item == entry) {
                                // Example: data [folder, songA, songB] and a click on songB at
                                // adapter position 2 gives idx 1, songB's index in infos.
                                idx = infos.size();
                            }
                        } else {
                            continue;
                        }

                        // Added after idx is set, so idx equals the index of the clicked song in
                        // infos.
                        infos.add(AlbumInfo.convertFromItem(entry));
                    }

                    Device device = FragNASDetail.this.device;
                    // Without a device nothing happens, since the source name comes from its
                    // friendly name.
                    if (device != null) {
                        String wifiName = device.getDetails().getFriendlyName();
                        SourceItemBase sourceItemBase = new SourceItemBase();
                        sourceItemBase.Name = wifiName;
                        // Fixed source description for UPnP server playback; Name is the server's
                        // friendly name.
                        sourceItemBase.Source = "UPnPServer";
                        sourceItemBase.SearchUrl = "";
                        sourceItemBase.isRadio = false;
                        sourceItemBase.isLogin = 0;
                        sourceItemBase.sourceVersion = "1.0";
                        sourceItemBase.userID = "";

                        FragmentActivity activity = getActivity();
                        // In the alarm picker the queue becomes the alarm source instead of being
                        // played.
                        if (activity instanceof AlarmMusicSelectActivity) {
                            selectAlarmSource(infos, wifiName, sourceItemBase, idx);
                        } else {

                            // The browsed container is recorded under "Recently played" before
                            // playback starts.
                            MusicLibraryManager.getInstance().addMusicToDirectory("Recently played", "favorite", MediaServerUtils.buildRecentItem(FragNASDetail.this.device, parentItem));
                            PlaybackService.playAlbum(sourceItemBase, infos, idx);
                            // Stores the clicked song, found at idx in the songs-only list.
                            AlbumRepository.add(infos.get(idx));
                            onPlayStarted();
                        }
                    }
                } else {
                    // Non-song items are opened by MediaServerUtils into the R.id.vfrag container.
                    MediaServerUtils.openItem(device, item, getParentFragment(), getActivity(), R.id.vfrag);
                }
            }

            @Override
            public void onItemMoreClick(LPPlayItem clickedItem, int idx) {
                List<LPPlayItem> data = listAdapter.getData();
                if (data == null) {
                    return;
                }
                // Every entry is converted, folders included and without a null check, so idx
                // stays the adapter position for showOptions.
                List<AlbumInfo> infos = new ArrayList<>();
                for (LPPlayItem entry : data) {
                    infos.add(AlbumInfo.convertFromItem(entry));
                }
                showOptions(idx, infos);

            }

            @Override
            public void onItemLongClick(LPPlayItem clickedItem) {
                // A long press opens the NAS popup for that item in place of the options list.
                NasMorePopup.Launcher.show(clickedItem, FragNASDetail.this);
            }
        });

        detailView.setOnMenuItemClickListener(new CustomDetailView.OnMenuItemClickListener() {
            @Override
            public void onPlayAllClick() {
                // Play All queues only the songs, in list order, and starts from the first one.
                List<LPPlayItem> data = listAdapter.getData();
                if (data == null) {
                    return;
                }
                List<AlbumInfo> infos = new ArrayList<>();
                for (LPPlayItem item : data) {
                    if (item == null) {
                        continue;
                    }
                    if (item.getItemType() == MediaServerUtils.TYPE_SONG) {
                        infos.add(AlbumInfo.convertFromItem(item));
                    } else {
                        continue;
                    }
                }

                Device device = FragNASDetail.this.device;
                if (device != null) {
                    String wifiName = device.getDetails().getFriendlyName();
                    SourceItemBase sourceItemBase = new SourceItemBase();
                    sourceItemBase.Name = wifiName;
                    sourceItemBase.Source = "UPnPServer";
                    sourceItemBase.SearchUrl = "";
                    sourceItemBase.isRadio = false;
                    sourceItemBase.isLogin = 0;
                    sourceItemBase.sourceVersion = "1.0";
                    sourceItemBase.userID = "";

                    FragmentActivity activity = getActivity();
                    if (activity instanceof AlarmMusicSelectActivity) {
                        // An alarm picked from Play All always starts at the first song.
                        selectAlarmSource(infos, wifiName, sourceItemBase, 0);
                    } else {

                        MusicLibraryManager.getInstance().addMusicToDirectory("Recently played", "favorite", MediaServerUtils.buildRecentItem(FragNASDetail.this.device, parentItem));
                        PlaybackService.playAlbum(sourceItemBase, infos, 0);
                        onPlayStarted();
                    }
                }
            }

            @Override
            public void onFavoriteClick() {
            }

            @Override
            public void onPreviousClick() {
            }

            @Override
            public void onShuffleClick() {

            }

            @Override
            public void onMoreClick() {

            }


            @Override
            public void onSortClick() {
                // Opens the sort picker for this fragment.
                NASSortView.show(FragNASDetail.this);
            }
        });


    }

    /**
     * Stores the list reference as given; call refreshItems to show it.
     */
    public void setDefaultItems(List<LPPlayItem> datas) {
        defaultItems = datas;
    }

    public void setFirstSortItems(List<LPPlayItem> datas) {
        firstSortItems = datas;
    }

    public void setSecondSortItems(List<LPPlayItem> datas) {
        secondSortItems = datas;
    }

    /**
     * Empty titles are ignored and keep the current one; the toolbar shows it only when
     * updateTitle runs.
     */
    public void setDetailTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            detailTitle = title;
        }
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setParentItem(LPPlayItem item) {
        parentItem = item;
    }

    /**
     * Sort type 1 selects firstSortItems, 2 selects secondSortItems, and any other value selects
     * defaultItems.
     */
    private void showItems() {
        // Pick the list that matches the current sort type.
        List<LPPlayItem> items = defaultItems;
        int sortType = MediaServerUtils.getSortType();
        if (sortType == 1) {
            items = firstSortItems;
        } else if (sortType == 2) {
            items = secondSortItems;
        }
        if (items != null && items.size() != 0) {
            // The cover is the first song image that is not empty.
            String coverUrl = "";
            // Only type 5 items count as covers. Example: [type 5 with "", type 5 with "u"] gives
            // "u". With no type 5 item the cover is "".
            for (LPPlayItem item : items) {
                if (item.getItemType() != 5) {
                    continue;
                }
                coverUrl = item.getTrackImage();
                if (!TextUtils.isEmpty(coverUrl)) {
                    break;
                }
            }
            detailView.setCover(coverUrl);
            // The adapter takes the list itself, so later changes to that list show on the next
            // notify.
            listAdapter.setData(items);
            wrapperAdapter.notifyDataSetChanged();
            updateEmptyView();
            return;
        }
        // On an empty or null list the adapter keeps its previous data, and the empty view
        // reflects that data.
        updateEmptyView();
        Logger2.e("MediaServer", "contentItems empty");
    }

    private boolean isDeviceMissing() {
        return device == null;
    }

    private void refreshAdapter() {
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops and hides loading when there is no device, no ContentDirectory service, or no UPnP
     * service.
     */
    private void loadContent(int page) {
        if (isDeviceMissing()) {
            hideLoading();
            Logger2.e("MediaServer", "Music Remote Media Server Null.");
            return;
        }
        Device dev = device;
        if (dev == null) {
            Logger2.e("MediaServer", "Music Remote device Null.");
            return;
        }
        Service service = dev.findService(new UDAServiceType(UpnpDeviceType.ContentDirectory.getHeaderString()));
        if (service == null) {
            Logger2.e("MediaServer", "Music Remote service Null.");
            hideLoading();
            return;
        }
        AndroidUpnpService upnpService = WAApplication.instance.upnpService;
        if (upnpService == null) {
            Logger2.e("MediaServer", "Music Remote upnpService Null.");
            hideLoading();
            return;
        }

        // Without a parent item the browse targets container id "0"; otherwise it uses the
        // parent's track id and name.
        Container container = new Container();
        container.setId("" + 0);

        if (parentItem != null) {
            container.setId(parentItem.getTrackId());
            container.setTitle(parentItem.getTrackName());
        }

        Logger2.debug("MediaServer", "FragNASDetail:loadContent" + ":objectId=" + container.getId() + "," + "title=" + container.getTitle());



        // Browses one page of 2000 entries of the container.
        TreeBrowse treeBrowse = new TreeBrowse(service, page * 2000, 2000, container) {
            private void refreshCompleteOnSuccess() {
                recyclerView.refreshComplete(listAdapter.getItemCount());

            }

            private void refreshCompleteOnFailure() {
                recyclerView.refreshComplete(listAdapter.getItemCount());
            }

            // On failure the list's refresh state ends on the UI thread, loading hides, and the
            // empty view updates.
            @Override
            public void failure(org.teleal.cling.model.action.ActionInvocation actionInvocation, UpnpResponse operation, String defaultMsg) {
                super.failure(actionInvocation, operation, defaultMsg);
                Logger2.e("MediaServer", "FragNASDetail:ContentBrowseActionCallbackImpl failure:" + (operation != null ? operation.toString() : "" + defaultMsg));
                ActivityHelper.runOnUiThread(this::refreshCompleteOnFailure);
                hideLoading();
                updateEmptyView();
            }

            // The received contentItems are only counted for the log; the display re-shows the
            // stored lists through refreshItems.
            @Override
            public void displayNodes(ArrayList<ContentItem> contentItems) {
                Logger2.e("MediaServer", "FragNASDetail:ContentBrowseActionCallbackImpl receive callback size:" + (contentItems != null ? contentItems.size() : 0));
                ActivityHelper.runOnUiThread(this::refreshCompleteOnSuccess);
                hideLoading();
                refreshItems();
            }
        };

        upnpService.getControlPoint().execute(treeBrowse);
    }


    /**
     * Sets the toolbar title to detailTitle.
     */
    private void updateTitle(boolean isNowPlaying) {

        detailView.setTitle(detailTitle);
    }

    /**
     * Posted to the handler, so it can be called from browse callbacks off the main thread. It
     * reads the adapter data when it runs.
     */
    private void updateEmptyView() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<LPPlayItem> data = listAdapter.getData();
                if (data != null && data.size() > 0) {
                    detailView.getEmptyView().setVisibility(View.GONE);
                } else {
                    detailView.getEmptyView().setText(SkinResourcesUtils.getString("mymusic_NO_Songs"));
                    detailView.getEmptyView().setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The preset index is 1-based: index 0 becomes preset 1. Nothing is selected when the device
     * is null.
     */
    private void selectAlarmSource(List<AlbumInfo> infos, String wifiName, SourceItemBase sourceItemBase, int index) {
        if (this.device != null) {
            SourceAlbumInfo info = new SourceAlbumInfo(sourceItemBase, infos);
            AlarmContextItem contextItem = new AlarmContextItem("UPnPServer", info);
            contextItem.setName(wifiName);
            contextItem.setPresetIndex(index + 1);
            ((AlarmMusicSelectActivity) getActivity()).onMusicSelected(contextItem);
        }
    }


    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        // Skin changes are left to the base class; a fragment-hide menu message redraws the list
        // on the main thread.
        if (!(data instanceof SkinChangeEvent)) {
            if (data instanceof MessageMenuObject) {
                MessageMenuObject menuObject = (MessageMenuObject) data;
                if (menuObject.getType().equals(MessageMenuType.TYPE_FRAGMENT_HIDE) && handler != null)
                    handler.post(this::refreshAdapter);
            }
        }
    }

    /**
     * Opens the options popup for the entry at index. Delete, preset and add are switched off for
     * server items.
     */
    public void showOptions(int index, List<AlbumInfo> items) {

        setOptionItems(items, index);

        setDeleteEnabled(false);
        resetOptions();
        setPresetEnabled(false);
        setAddEnabled(false);
        showOptionsPopup(rootView);
    }


    /**
     * Posts showItems to the main looper, so it can be called from any thread.
     */
    public void refreshItems() {
        handler.post(FragNASDetail.this::showItems);
    }
}
