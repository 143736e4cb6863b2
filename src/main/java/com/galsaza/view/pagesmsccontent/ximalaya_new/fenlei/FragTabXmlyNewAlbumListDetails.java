/*
 * Shows the tracks of one album in a list under a banner header, loading them from AlbumApi in
 * pages of 50, and lets the user play a track, preset the album or pick a track for an alarm.
 * setAlbumItem must be called before initHeaderViews, which builds the header and adapter and
 * sends the first request. Through loadAlbumList, guarded by the loading flag, albumListCallback
 * receives the response; it converts and appends the tracks to albums, and setAlbumData posts the
 * list and button state to the handler. Pulling to load more requests the next page, while the
 * header play button compares the device's current track with the list to toggle play and pause or
 * start the queue. updatePlayStatus refreshes the play icon after each load and when a
 * fragment-hide message arrives.
 */
package com.galsaza.view.pagesmsccontent.ximalaya_new.fenlei;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalia.wiimlight.R;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.skin.SkinResources2;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.galsaza.action.xmly.AlbumApi;
import com.galsaza.action.xmly.AlbumListCallback;
import com.galsaza.adapter.ximalaya.AlbumListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.SourceAlbumInfo;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumInfo;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListDetailItem;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListHotItem;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListItem;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;
import com.galsaza.service.PlaybackService;
import com.galsaza.service.PlayerService;
import com.galsaza.utils.StringUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.banner.BannerBitmapUtils;
import com.galsaza.view.pagesmsccontent.banner.ImageErrorHelper;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;
import com.galsaza.view.pagesmsccontent.ximalaya_new.FragTabXmlyNewBase;
import com.galsaza.view.pagesmsccontent.ximalaya_new.search.FragTabXmlyNewSearchMain;

import config.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragTabXmlyNewAlbumListDetails extends FragTabXmlyNewBase {
    private TextView titleView = null;
    private Button backButton = null;
    private Button moreButton = null;
    private TextView emptyLabel = null;

    /**
     * Album whose tracks are listed; it supplies the id, title and cover. While it is null the
     * title stays empty and loadAlbumList sends no request.
     */
    private XmlyNewAlbumListHotItem albumItem = null;
    private ImageView headerImage;
    private Button presetButton;
    private ImageView playButton;
    /**
     * Created in initHeaderViews; its data is the list that playback, preset, cover loading and
     * the playing check all read.
     */
    AlbumListAdapter albumAdapter;

    /**
     * Tracks gathered across all loaded pages; each successful load appends to it, and it is
     * handed to setAlbumData after every load and on error.
     */
    private List<AlbumInfo> albums = new ArrayList<>();
    /**
     * Set by appendAlbums: true when the last response held at least one raw item, whether or not
     * any of them converted to a track.
     */
    private boolean hasMore = false;
    /**
     * One-based page sent to AlbumApi; the preset and play URLs also use it, so they point at the
     * latest requested page. For example, two load-more pulls that each follow a non-empty page
     * leave it at 3.
     */
    private int page = 1;
    /**
     * Adapter positions from the last onScroll, counting the header as position 0; lastVisibleItem
     * is exclusive, being first plus visible count.
     */
    private int firstVisibleItem;
    private int lastVisibleItem;

    public void setAlbumItem(XmlyNewAlbumListHotItem item) {

        albumItem = item;
    }

    @Override
    public void bindClickListeners() {
        // Pushes a new search fragment into the vfrag container.
        moreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragTabXmlyNewSearchMain frag = new FragTabXmlyNewSearchMain();
                FragmentNavigator.addFragment(getActivity(), R.id.vfrag, frag, true);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentNavigator.popBack(getActivity());
            }
        });
        // Pulling down does not reload: it only ends the refresh animation and clears the
        // adapter's scrolling flag.
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                cancelLoading();
                pullToRefreshLayout.refreshCompleted();
                albumAdapter.setScrolling(false);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The page number advances only when the previous load returned at least one
                // track. Otherwise the same page is requested again.
                if (hasMore) {
                    page++;
                }
                loadAlbumList();
            }

        });
        // Both header buttons are found in initHeaderViews, so this binding needs those views to
        // exist already.
        presetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presetAlbumList();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
    }

    /**
     * Created with no looper, so it is bound to the thread that constructs the fragment; every UI
     * update from callbacks is posted through it.
     */
    Handler handler = new Handler();
    /**
     * True from the moment a request is sent until either callback runs; loadAlbumList returns at
     * once while it is set, so requests never overlap.
     */
    private boolean loading = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setPageActive(true);
        // The banner is decoded at screen width by two fifths of it, e.g. 1080 by 432, the same
        // size given to the header view in initHeaderViews.
        ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig).setSkipMemoryCache(false)
                .setAsBitmap(true).setPlaceHolderResId(R.drawable.global_banner).setErrorResId(R.drawable.global_banner)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).setSize(new ImageLoadConfig.OverrideSize(
                        WAApplication.instance.screenWidth, WAApplication.instance.screenWidth * 2 / 5)).build();
        // With no item or an empty cover URL, no image is requested and the header keeps its
        // layout's default.
        if (albumItem != null && !StringUtils.isEmpty(albumItem.cover_url_large)) {
            GlideMgtUtil.loadBitmap(getContext(), albumItem.cover_url_large, config, new BitmapLoadingListener() {
                @Override
                public void onError() {
                    ImageErrorHelper.showPlaceholder(headerImage, getActivity(), R.drawable.global_banner);
                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    BannerBitmapUtils.setBannerImage(headerImage, bitmap);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
    protected int getLayoutResId() {
        return R.layout.frag_xmly_new_albumlist_detail;
    }

    @Override
    public void updateButtonVisibility() {
        super.updateButtonVisibility();

        // The preset button is hidden when presets are disabled by configuration or when picking
        // music for an alarm.
        if (AppConfig.disablePreset || isAlarmMode) {
            presetButton.setVisibility(View.GONE);
        } else {
            presetButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initHeaderViews() {
        // Inflated without a parent, so the layout params are set here as AbsListView params,
        // which the list needs for a header row.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_menu_content_ttpod_viewheader,
                null);
        headerView.setLayoutParams(
                new AbsListView.LayoutParams(WAApplication.instance.screenWidth, WAApplication.instance.screenWidth * 2 / 5));
        headerImage = (ImageView) headerView.findViewById(R.id.vcontent_header_img);
        presetButton = (Button) headerView.findViewById(R.id.vpreset);
        playButton = (ImageView) headerView.findViewById(R.id.vplay);
        // These views belong to the page layout, not to the header.
        emptyLabel = (TextView) rootView.findViewById(R.id.id_emptylable);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);
        initPageView(rootView);
        // Falls back to an empty title when there is no item or its title is null.
        String s = "";
        if (albumItem != null) {
            s = albumItem.album_title;
            if (s == null) s = "";
        }
        titleView.setText(s);
        applySkin(rootView);
        albumAdapter = createAlbumAdapter();

        // The header is added before setAdapter because some Android releases reject addHeaderView
        // afterwards; it takes list position 0, so adapter rows start at 1.
        listView.addHeaderView(headerView);
        listView.setOnScrollListener(scrollListener);
        listView.setAdapter(albumAdapter);
        emptyLabel.setText(SkinResources2.getString("ximalaya_No_Results"));
        emptyLabel.setVisibility(View.GONE);

        //load Album List
        loadAlbumList();
    }

    @Override
    public void update(Observable observable, Object data) {

        super.update(observable, data);

        // Only fragment-hide messages are handled; list and play icon are refreshed on the handler
        // thread.
        if (data instanceof MessageMenuObject) {
            MessageMenuObject msgMenu = (MessageMenuObject) data;
            if (msgMenu.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    public void run() {
                        refreshAdapter();
                        updatePlayStatus();
                    }
                });
            }
        }

    }

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            FragTabXmlyNewAlbumListDetails.this.firstVisibleItem = firstVisibleItem;
            lastVisibleItem = firstVisibleItem + visibleItemCount;

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Any scroll state change, idle included, sets the scrolling flag; only the
            // pull-to-refresh callback clears it.
            albumAdapter.setScrolling(true);
            // Once scrolling stops, covers are loaded straight into the visible rows.
            if (scrollState == SCROLL_STATE_IDLE) {
                loadVisibleCovers(firstVisibleItem, lastVisibleItem);
            }
        }
    };

    private void refreshAdapter() {
        if (albumAdapter == null) {
            return;
        }
        albumAdapter.notifyDataSetChanged();
    }

    AlbumListCallback albumListCallback = new AlbumListCallback() {

        @Override
        public void onError(Throwable e) {
            // Clearing the flag lets later loads run; the existing list is shown again unchanged,
            // so a first failed load shows the empty label.
            loading = false;
            completeRefresh();
            WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            setAlbumData(albums);
        }

        @Override
        public void onSuccess(XmlyNewAlbumListItem model, List<XmlyNewBaseItem> albumlist) {
            loading = false;
            WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            completeRefresh();
            // Tracks are appended first so that updatePlayStatus checks the device against the new
            // list.
            appendAlbums(albumlist);
            updatePlayStatus();
        }

    };

    /**
     * Does nothing before the adapter exists; otherwise button state, empty label and adapter data
     * are all updated together on the handler thread.
     */
    private void setAlbumData(final List<AlbumInfo> albums) {
        if (handler == null) {
            return;
        }
        if (albumAdapter == null) {
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                // A non-empty list enables play and preset and hides the empty label.
                if (albums != null && albums.size() > 0) {
                    playButton.setEnabled(true);
                    presetButton.setEnabled(true);
                    emptyLabel.setVisibility(View.GONE);
                } else {
                    // An empty result disables both the play and preset buttons. A later
                    // non-empty result enables them again.
                    playButton.setEnabled(false);
                    presetButton.setEnabled(false);
                    emptyLabel.setVisibility(View.VISIBLE);
                }

                albumAdapter.setData(albums);
                albumAdapter.notifyDataSetChanged();
            }
        });

    }

    private void loadAlbumList() {
        if (loading) {
            return;
        }
        if (albumItem == null) {
            return;
        }
        // The flag is set before the request; tracks are requested in ascending order, 50 per
        // page, for the current page.
        loading = true;
        cancelLoading();
        WAApplication.instance.toggleLoadingDialog(getActivity(), true, SkinResources2.getString("ximalaya_Loading____"));
        AlbumApi.requestAlbumTracks(albumItem.albumId, "asc", page, 50, albumListCallback);
    }

    public void cancelLoading() {

    }

    private AlbumListAdapter createAlbumAdapter() {
        AlbumListAdapter adapter = new AlbumListAdapter(getActivity());
        adapter.setAlarmMode(isAlarmMode);
        // Play taps start playback at the tapped index; row taps open the context menu instead.
        adapter.setOnPlayClickListener(new AlbumListAdapter.OnPlayClickListener() {
            @Override
            public void onPlayClick(int index, List<AlbumInfo> albumInfos) {
                playAlbumAt(index);
            }
        });
        adapter.setOnItemClickListener(new AlbumListAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(final int index, List<AlbumInfo> albumInfos) {
                // The menu gets the tapped row and its list, is reset, then offers add but neither
                // delete nor favorite, and is shown over the list.
                setMenuData(albumInfos, index);
                resetMenu();
                setMenuAddVisible(true);
                initMenuItems();
                setMenuDeleteVisible(false);
                setMenuFavoriteVisible(false);
                showMenu(listView);
            }
        });
        return adapter;
    }

    private void presetAlbumList() {
        if (albumAdapter == null) {
            return;
        }
        List<AlbumInfo> infos = albumAdapter.getData();
        // Does nothing until at least one track is loaded.
        if (infos != null && infos.size() > 0) {
            PresetModeItem presetModelItem = new PresetModeItem();
            // The preset stores the request URL for the current page with an empty albumlist and a
            // page count of 1, rather than the tracks already gathered.
            String url = AlbumApi.getAlbumTracksUrl(albumItem.albumId, "asc", page, 50);
            presetModelItem.activity = getActivity();
            presetModelItem.parent = rootView;
            presetModelItem.search_id = 0;
            presetModelItem.searchUrl = url;
            presetModelItem.title = albumItem.album_title;
            presetModelItem.search_page = page;
            presetModelItem.page_count = 1;
            presetModelItem.strImgUrl = albumItem.cover_url_large;
            presetModelItem.albumlist = new ArrayList<>();
            // The queue name is the album title followed by the local formatted time.
            presetModelItem.queueName = albumItem.album_title + PresetModeItem.getLocalFormatTime();
            presetModelItem.sourceType = "Ximalaya";
            presetModelItem.isRadio = false;
            PubPresetFuc presetFuc = new PubPresetFuc();
            presetFuc.showPresetDialog(presetModelItem);
        }
    }

    /**
     * Only reached in alarm mode; the cast requires the hosting activity to be an
     * AlarmMusicSelectActivity, or it throws ClassCastException.
     */
    private void openInAlarmSelect(SourceItemBase item, List<AlbumInfo> albumInfos) {
        SourceAlbumInfo sourceAlbumInfo = new SourceAlbumInfo(item, albumInfos);
        AlarmContextItem contextItem = new AlarmContextItem("Ximalaya", sourceAlbumInfo);
        contextItem.setName(item.Name);

        ((AlarmMusicSelectActivity) getActivity()).onMusicSelected(contextItem);
    }

    /**
     * play the Album at the index
     *
     * @param index
     */
    private void playAlbumAt(int index) {
        if (albumAdapter == null) {
            return;
        }
        List<AlbumInfo> queue = albumAdapter.getData();
        // An empty or missing list makes play a no-op.
        if (queue == null || queue.size() <= 0) {
            return;
        }

        SourceItemBase item = new SourceItemBase();
        item.Name = albumItem.album_title;
        item.Source = "Ximalaya";
        item.SearchUrl = "";
        item.isRadio = false;
        // The queue's search URL points at the current page's request.
        item.SearchUrl = AlbumApi.getAlbumTracksUrl(albumItem.albumId, "asc", page, 50);
        if (isAlarmMode) {
            // LastPlayIndex is one-based text, so index 0 becomes "1"; the name becomes "track
            // title - album title".
            item.LastPlayIndex = (index + 1) + "";
            item.Name = queue.get(index).title + " - " + albumItem.album_title;
            openInAlarmSelect(item, queue);

            return;
        }
        // Outside alarm mode the whole loaded list is queued and playback starts at the tapped
        // index.
        PlaybackService.playQueue(item, queue, index);
        onItemPlayed();
    }

    private void togglePlayback() {
        if (albumAdapter.getData() == null || albumAdapter.getData().size() <= 0) {
            return;
        }
        // No play action is taken without a current device.
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null) {
            return;
        }
        // In alarm mode the button always selects the first track for the alarm.
        if (isAlarmMode) {
            playAlbumAt(0);
            return;
        }
        DeviceInfoExt deviceInfoExt = deviceItem.devInfoExt;
        boolean isin = isAlbumPlaying();
        // When the device's track is in this list, STOPPED and PAUSED_PLAYBACK resume and PLAYING
        // pauses; any other status is stored and shown unchanged.
        if (isin) {
            String playStatus = deviceInfoExt.getDlnaPlayStatus();
            if (playStatus.equals("STOPPED")) {
                PlayerService mPlayerService = WAApplication.instance.getCurrentServer();
                if (mPlayerService == null) {
                    return;
                }
                mPlayerService.play();
                playStatus = "PLAYING";
            } else if (playStatus.equals("PLAYING")) {
                PlayerService mPlayerService = WAApplication.instance.getCurrentServer();
                if (mPlayerService == null) {
                    return;
                }
                mPlayerService.pause();
                playStatus = "PAUSED_PLAYBACK";
            } else if (playStatus.equals("PAUSED_PLAYBACK")) {
                PlayerService mPlayerService = WAApplication.instance.getCurrentServer();
                if (mPlayerService == null) {
                    return;
                }
                mPlayerService.play();
                playStatus = "PLAYING";
            }
            // The new status is written locally at once so the icon changes before the device
            // reports back.
            deviceInfoExt.setDlnaPlayStatusByLocal(playStatus);
            setPlayIcon(playStatus);
        } else {
            // A track from elsewhere, or none, starts this album from its first track.
            playAlbumAt(0);
        }
    }

    /**
     * Loads the cover images of the visible rows; the list header takes
     * the first position, hence the offset of one.
     *
     * @param firstVisibleItem first visible position
     * @param lastVisibleItem  position after the last visible one
     */
    private void loadVisibleCovers(int firstVisibleItem, int lastVisibleItem) {
        List<AlbumInfo> albumList = albumAdapter.getData();
        // index turns list positions into adapter indexes by removing the header, while i walks
        // the visible child views. For first 3 and last 8, index runs 2 to 6 and i runs 0 to 4.
        // When the header is visible, index is -1 for child 0, which is only skipped if that view
        // has no vicon.
        for (int index = firstVisibleItem - 1, i = 0; index < lastVisibleItem - 1; index++, i++) {
            View v = listView.getChildAt(i);
            if (v == null) {
                continue;
            }
            ImageView icon = (ImageView) v.findViewById(R.id.vicon);
            if (icon == null) {
                continue;
            }
            // Covers are loaded as squares of the width_80 dimension, using the adapter's default
            // icon as placeholder and error image.
            int imageSize = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_80);
            ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig).setSkipMemoryCache(false)
                    .setAsBitmap(true).setPlaceHolderResId(albumAdapter.getDefaultIconResId()).setErrorResId(albumAdapter.getDefaultIconResId())
                    .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).setSize(new ImageLoadConfig.OverrideSize(imageSize, imageSize)).build();
            GlideMgtUtil.loadStringRes(getContext(), icon, albumList.get(index).albumArtURI, config, null);
        }
    }

    /**
     * Ignored in alarm mode. STOPPED and PAUSED_PLAYBACK set the pause drawable and PLAYING the
     * play drawable; any other status leaves the icon as it is.
     */
    private void setPlayIcon(final String status) {
        if (isAlarmMode) {
            return;
        }
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (status.equals("STOPPED")) {
                    playButton.setBackgroundResource(R.drawable.select_icon_mymusic_pause);
                } else if (status.equals("PLAYING")) {
                    playButton.setBackgroundResource(R.drawable.select_icon_mymusic_play);
                } else if (status.equals("PAUSED_PLAYBACK")) {
                    playButton.setBackgroundResource(R.drawable.select_icon_mymusic_pause);
                }
            }
        });
    }

    /**
     * True when any loaded track matches the device's current track by title, album and artist,
     * each compared with equals; false with no device or an empty list.
     */
    private boolean isAlbumPlaying() {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null) {
            return false;
        }
        DeviceInfoExt deviceInfoExt = deviceItem.devInfoExt;
        boolean bReturn = false;
        List<AlbumInfo> albumInfos = albumAdapter.getData();
        if (albumInfos != null && albumInfos.size() > 0) {
            for (int i = 0; i < albumInfos.size(); i++) {
                AlbumInfo itemInfo = albumInfos.get(i);
                if (deviceInfoExt.albumInfo.title.equals(itemInfo.title)
                        && deviceInfoExt.albumInfo.album.equals(itemInfo.album)
                        && deviceInfoExt.albumInfo.artist.equals(itemInfo.artist)) {
                    return true;
                }
            }
        }
        return bReturn;
    }

    private void updatePlayStatus() {
        if (handler == null) {
            return;
        }
        // Runs the check on the handler thread, and setPlayIcon posts again, so the icon changes
        // one message later.
        handler.post(new Runnable() {
            public void run() {
                DeviceItem deviceItem = WAApplication.instance.currentDevice;
                if (deviceItem == null) {
                    return;
                }
                DeviceInfoExt deviceInfoExt = deviceItem.devInfoExt;
                boolean bPlay = isAlbumPlaying();
                if (bPlay) {
                    String status = deviceInfoExt.getDlnaPlayStatus();
                    setPlayIcon(status);
                } else {
                    // A track outside this list shows the stopped icon.
                    setPlayIcon("STOPPED");
                }
            }
        });
    }

    /**
     * Only items with a play_url_32 become tracks; the rest return null and appendAlbums drops
     * them. Album name and id come from albumItem, not from the item.
     */
    private AlbumInfo convertToAlbumInfo(XmlyNewAlbumListDetailItem item) {
        AlbumInfo albumInfo = null;
        if (item.play_url_32 != null) {
            XmlyNewAlbumInfo xmlyInfo = new XmlyNewAlbumInfo();
            xmlyInfo.song_id = item.id;
            xmlyInfo.title = item.track_title;
            xmlyInfo.artist = item.announcer_nickname;
            xmlyInfo.creator = item.announcer_nickname;
            xmlyInfo.Singer_ID = 0;
            xmlyInfo.album = albumItem.album_title;
            xmlyInfo.album_id = albumItem.albumId;
            xmlyInfo.sourceType = "Ximalaya";
            xmlyInfo.pick_count = 0;
            xmlyInfo.albumArtURI = item.cover_url_large;
            xmlyInfo.playUri = item.play_url_32;
            // The creation time is stored in the form AlbumApi.formatCreateTime returns; Singer_ID
            // and pick_count are always 0.
            xmlyInfo.create_at = AlbumApi.formatCreateTime(item.created_at);
            xmlyInfo.plays_count = item.play_count;
            albumInfo = xmlyInfo;
        }
        return albumInfo;
    }

    private void appendAlbums(List<XmlyNewBaseItem> itemList) {

        List<AlbumInfo> infos = new ArrayList<>();
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                // Every item in the response must be an XmlyNewAlbumListDetailItem, or the cast
                // throws.
                AlbumInfo info = convertToAlbumInfo((XmlyNewAlbumListDetailItem) itemList.get(i));
                if (info != null) {
                    infos.add(info);
                }
            }
        }

        // hasMore depends on the raw response, not on the converted tracks. A page whose items all
        // lack play_url_32 still counts as a page.
        if (itemList == null || itemList.size() == 0) {
            hasMore = false;
        } else {
            hasMore = true;
        }

        // Converted tracks are appended even when fewer than the raw items, and setAlbumData
        // always runs so buttons and empty label follow the full list.
        if (infos.size() > 0) {
            albums.addAll(infos);
        }
        setAlbumData(albums);
    }
}
