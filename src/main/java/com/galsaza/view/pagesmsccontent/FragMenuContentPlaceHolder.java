/*
 * Shows the current play queue of the selected device as a list, with a hint text in place of the
 * list when there is nothing to show. Showing the page goes through setUserVisibleHint, which
 * checks the device's play medium and then either clears the page or calls loadCurrentQueue. That
 * call asks PlaybackService for the queue and posts the list and scroll updates to uiHandler.
 * Observer notifications from AlbumInfoManager arrive in update, which waits on a background
 * thread while FragMenuContentCT.panelTouched is set and then reloads or refreshes. Tapping a row
 * plays that queue position and reports the item's source to AutoTrackReporter.
 */
package com.galsaza.view.pagesmsccontent;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalia.amazonmusic_library.utils.QueueChangeNotifier;
import com.zentalia.amazonmusic_library.utils.QueueState;
import com.zentalia.wiimlight.R;
import com.shared.util.NameRecorder;
import com.skin.SkinResources2;
import com.galsaza.action.deezer.AccountManager;
import com.galsaza.action.iheartradio.IHeartRadioAccountManager;
import com.galsaza.action.qobuz.QobuzAccountManager;
import com.galsaza.action.rhapsody.RhapsodyActionManager;
import com.galsaza.action.tidal.TidalAccountManager;
import com.galsaza.adapter.AlbumListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PlayQueueMessage;
import com.galsaza.model.albuminfo.AlbumInfoEvent;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.presenter.autotrack.AutoTrackReporter;
import com.galsaza.service.PlaybackService;
import com.galsaza.service.PlayerService;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.c.a.a.z.b_2;
import org.teleal.cling.c.a.a.z.f;
import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;

public class FragMenuContentPlaceHolder extends FragTabBackBase {
    View headerView;
    Button backButton;
    Button moreButton;
    TextView hintView;
    TextView titleView;
    ListView listView;
    TextView placeholderHeader = null;
    AlbumListAdapter albumAdapter = null;
    /**
     * Replaced by each successful queue callback with the received track list, which may be null
     * when the callback carries no item.
     */
    private java.util.List<AlbumInfo> albumList = new ArrayList<>();
    /**
     * Set in onCreate and joined with newline separators in initViews, so it must be filled before
     * initViews runs or the hint text is empty.
     */
    String[] hintLines = new String[]{};
    private Resources resources = null;

    /**
     * Set when a queue load starts and cleared 2000 ms later, so repeated visibility calls within
     * that window start at most one load.
     */
    private boolean loadPending = false;

    /**
     * Requests the queue asynchronously and does nothing when no device is selected or its play
     * medium is SPOTIFY in any letter case; all view work is posted to uiHandler and dropped if
     * the handler is null.
     */
    private void loadCurrentQueue() {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null) {
            return;
        }
        // getDlnaPlayMedium is dereferenced directly, so a device whose medium is null throws
        // here.
        if (!deviceItem.devInfoExt.getDlnaPlayMedium().toUpperCase().equals("SPOTIFY")) {
            PlaybackService.browseCurrentQueue(false, new PlayerService.PlayerQueueCallback() {
                @Override
                public void onFailure(Throwable t) {
                    Handler h = uiHandler;
                    if (h == null) {
                        return;
                    }
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            setEmptyState(true);
                            setPageReady(true);
                            if (hintView != null)
                                hintView.setVisibility(View.VISIBLE);
                            if (listView != null) {
                                listView.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }

                @Override
                public void onSuccess(final SourceCurrentQueueItem item) {
                    // Blocks the callback thread, polling every 100 ms, for as long as the panel
                    // is touched; an interrupt is only printed and the wait goes on.
                    while (FragMenuContentCT.panelTouched) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (item != null && !TextUtils.isEmpty(item.Name)) {
                        String queueName = f.a(item.Name);
                        NameRecorder.record(queueName);
                        // remember the new queue name and notify listeners when it changed
                        if (!queueName.equalsIgnoreCase(QueueState.currentQueueName)) {
                            QueueState.currentQueueName = queueName;
                            QueueChangeNotifier.getInstance().notifyChanged("");
                        }
                    }
                    // albumList is overwritten before the size check, so an empty or missing queue
                    // still replaces the previous list.
                    java.util.List<AlbumInfo> tracks = item == null ? null : item.tracksList;
                    albumList = tracks;
                    if (tracks != null && tracks.size() > 0) {
                        Handler h = uiHandler;
                        if (h == null) {
                            return;
                        }
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listView.getChildCount() > 0) {
                                    listView.removeHeaderView(placeholderHeader);
                                }
                                // createAdapter also stores the new adapter in albumAdapter, so
                                // the setData call below acts on the adapter just attached, not on
                                // a stale one.
                                listView.setAdapter(createAdapter());
                                albumAdapter.setData(tracks);

                                // A numeric LastPlayIndex such as "4" selects row 4; a non-numeric
                                // value such as "x" falls back to row 0; a null index keeps the
                                // adapter's default selection.
                                String index = item.LastPlayIndex;
                                if (index != null) {
                                    try {
                                        albumAdapter.setSelectedPosition(Integer.parseInt(index));
                                    } catch (Exception e) {
                                        albumAdapter.setSelectedPosition(0);
                                    }
                                }

                                albumAdapter.notifyDataSetChanged();
                                setPageReady(true);
                                if (hintView != null) {
                                    hintView.setVisibility(View.INVISIBLE);
                                }
                                if (listView != null) {
                                    listView.setVisibility(View.VISIBLE);

                                    DeviceItem currentDevice = WAApplication.instance.currentDevice;
                                    if (currentDevice != null) {
                                        int selectedIndex = albumAdapter.findTrackPosition(currentDevice.devInfoExt.getDlnaTrackURI());
                                        // Scrolls so the playing track has two rows above it: a
                                        // track at position 5 gives setSelection(3), while
                                        // positions 0 and 1 both give setSelection(0).
                                        if (selectedIndex >= 2) {
                                            listView.setSelection(selectedIndex - 2);
                                        } else {
                                            listView.setSelection(0);
                                        }
                                    }

                                }

                            }
                        });

                    } else {
                        // Reuses the failure path with a null throwable, so an empty queue looks
                        // the same as a failed request.
                        onFailure(null);
                    }
                }
            });
        }

    }

    /**
     * create adapter used by this listview
     *
     * @return AlbumListAdapter
     */
    private AlbumListAdapter createAdapter() {
        albumAdapter = new AlbumListAdapter(getActivity());
        albumAdapter.setOnItemClickListener(new AlbumListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, java.util.List<AlbumInfo> albumList) {
                onAlbumClicked(pos);
            }
        });
        return albumAdapter;
    }

    /**
     * Decides whether the queue can be loaded: exact "SONGLIST-LOCAL" or "SONGLIST-NETWORK" pass,
     * SPOTIFY in any case fails, and a true result from b_2.g overrides both checks.
     */
    private boolean isPlayMediumSupported() {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null) {
            return false;
        }
        String mediumString = deviceItem.devInfoExt.getDlnaPlayMedium();
        boolean ret = mediumString.equals("SONGLIST-LOCAL") || mediumString.equals("SONGLIST-NETWORK");
        if (deviceItem.devInfoExt.getDlnaPlayMedium().toUpperCase().equals("SPOTIFY")) {
            ret = false;
        }
        // This check runs last, so it can turn the result back to true even for a medium rejected
        // above.
        if (b_2.g(mediumString)) {
            ret = true;
        }
        return ret;
    }

    /**
     * The position indexes the adapter's current data; that item's sourceType and the position go
     * to PlaybackService, and the centre page of the hosting activity is refreshed.
     */
    private void onAlbumClicked(int position) {
        PlaybackService.playQueueItem(albumAdapter.getData().get(position).sourceType, position);
        ((MusicContentPagersActivity) getActivity()).refreshCenterPage(true);
        sendSourceAutoTrack(albumAdapter.getData().get(position).source);
    }

    /**
     * Reports which music service the tapped item came from. The device uuid defaults to "unknow"
     * when no device is selected. A null type returns with no report. For each listed service the
     * user counts as logged in only when its user info msg equals "Auto_Define".
     */
    private void sendSourceAutoTrack(String albumType) {
        String uuid = "unknow";
        boolean isLoggedIn = false;
        String uname = "";
        RhapsodyGetUserInfoItem rrhapsodyGetUserInfoItem = null;
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem != null) {
            uuid = deviceItem.devStatus.uuid;
        }

        if (albumType == null) {
            return;
        }

        // Any type not listed here is still reported, as logged out and with an empty user name.
        switch (albumType) {
            case "Tidal":
                TiDalGetUserInfoItem tiDalGetUserInfoItem = TidalAccountManager.getInstance().getUserInfo();
                if (tiDalGetUserInfoItem != null && tiDalGetUserInfoItem.msg != null && tiDalGetUserInfoItem.msg.equals("Auto_Define")) {
                    isLoggedIn = true;
                    uname = tiDalGetUserInfoItem.userId;
                }
                break;
            case "Rhapsody":
            case "AldiLife":
                rrhapsodyGetUserInfoItem = RhapsodyActionManager.getInstance().getUserInfo(albumType);
                if (rrhapsodyGetUserInfoItem != null && rrhapsodyGetUserInfoItem.msg != null && rrhapsodyGetUserInfoItem.msg.equals("Auto_Define")) {
                    isLoggedIn = true;
                    uname = rrhapsodyGetUserInfoItem.username;
                }
                break;
            // For Qobuz and Deezer the user name is filled in whenever user info exists, even when
            // the user is not logged in.
            case "Qobuz":
                if (QobuzAccountManager.getInstance().getUserInfo() != null) {
                    uname = QobuzAccountManager.getInstance().getUserInfo().username;
                    if (QobuzAccountManager.getInstance().getUserInfo().msg != null && QobuzAccountManager.getInstance().getUserInfo().msg.equals("Auto_Define")) {
                        isLoggedIn = true;
                    }
                }
                break;
            case "Deezer":
                if (AccountManager.getInstance().getUserInfo() != null) {
                    uname = AccountManager.getInstance().getUserInfo().user_name;
                    if (AccountManager.getInstance().getUserInfo().msg != null && AccountManager.getInstance().getUserInfo().msg.equals("Auto_Define")) {
                        isLoggedIn = true;
                    }
                }
                break;
            case "iHeartRadio":
                NIHeartRadioGetUserInfoItem iHeartAccountInfo = IHeartRadioAccountManager.getInstance().getUserInfo();
                if (iHeartAccountInfo != null && iHeartAccountInfo.msg != null && iHeartAccountInfo.msg.equals("Auto_Define")) {
                    isLoggedIn = true;
                    uname = iHeartAccountInfo.name;
                }
                break;
            // For RadioNet the login is judged by comparing the stored account type with
            // RadioNetModel.accountType, and the name comes from the "username" entry of the
            // stored user info map.
            case "RadioNet":
                if (getActivity() != null) {
                    String radioNetKey = com.galsaza.view.pagesmsccontent.radionet.utils.RadioNetHelper.getAccountType(getActivity());
                    HashMap<String, String> map = com.galsaza.view.pagesmsccontent.radionet.utils.RadioNetHelper.getUserInfo(getActivity());
                    if (radioNetKey.equals(com.galsaza.view.pagesmsccontent.radionet.model.RadioNetModel.accountType)) {
                        isLoggedIn = true;
                        uname = map.get("username");
                    } else {
                        isLoggedIn = false;
                        uname = "";
                    }
                }
                break;
        }
        AutoTrackReporter.getInstance().reportMusicService(isLoggedIn ? 1 : 0, uuid, uname, "1", albumType);
    }

    /**
     * Called from the background thread started in update, so the notify call is posted to
     * uiHandler instead of touching the adapter directly.
     */
    private void refreshAdapter() {
        Handler h = uiHandler;
        if (h == null) {
            return;
        }
        h.post(new Runnable() {
            @Override
            public void run() {
                if (albumAdapter != null) {
                    albumAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Only messages whose uuid matches the current device and whose type is CurrentIndex or
     * CurretPlayListName trigger a reload; all others are ignored.
     */
    private void handlePlayQueueMessage(PlayQueueMessage queueMessage) {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem != null
                && queueMessage.getUuid().equals(deviceItem.uuid)) {
            PlayQueueMessage.PlayQueueMessageType type = queueMessage.getType();
            if (type == PlayQueueMessage.PlayQueueMessageType.CurrentIndex
                    || type == PlayQueueMessage.PlayQueueMessageType.CurretPlayListName) {
                loadCurrentQueue();
            }
        }
    }

    /**
     * hintView must already be found by initViews, or this call throws.
     */
    private void applyTextColor() {
        hintView.setTextColor(ThemeColors.tabTextColor);
    }

    @Override
    public void applyTheme() {
        applyTextColor();
    }

    @Override
    public void applyBackButtonSkin() {
        initBackButton(backButton);
    }

    @Override
    public void onSkinChanged() {
    }

    /**
     * Starts with the hint visible and the list hidden, with the page not ready, until a queue
     * callback or the unsupported-medium path changes them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hintView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);

        setPageReady(false);
    }

    /**
     * Registers for AlbumInfoManager notifications delivered to update; onDestroy removes the
     * registration again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlbumInfoManager.getInstance().addObserver(this);
        hintLines = new String[]{SkinResources2.getString("playview_No_playlist_info_available")};

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AlbumInfoManager.getInstance().deleteObserver(this);
    }

    /**
     * Forces a visibility pass on every resume, so the queue is checked again each time;
     * loadPending still limits it to one load per 2-second window.
     */
    @Override
    public void onResume() {
        super.onResume();
        setUserVisibleHint(true);
    }

    /**
     * Looks up the views in rootView and builds the hint from hintLines, ending each line with a
     * newline, so one line "A" gives "A\n". The hint stays GONE until another step shows it.
     */
    @Override
    public void initViews() {
        resources = WAApplication.instance.getResources();
        headerView = rootView.findViewById(R.id.vheader);

        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        hintView = (TextView) rootView.findViewById(R.id.vhint);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        listView = (ListView) rootView.findViewById(R.id.vlist);

        moreButton.setVisibility(View.INVISIBLE);
        String hint = "";
        for (int i = 0; i < hintLines.length; ++i) {
            hint = hint + hintLines[i] + "\n";
        }

        hintView.setText(hint);

        hintView.setVisibility(View.GONE);

        titleView.setText(SkinResources2.getString("playview_Current"));
        initPageView(rootView);
    }

    /**
     * On an unsupported medium the page is set empty 10 ms later and the adapter's data is
     * cleared. Otherwise one queue load starts, unless another began less than 2000 ms ago.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!isPlayMediumSupported()) {
            // uiHandler is used here without the null check the other paths make.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (hintView != null) {
                        hintView.setVisibility(View.VISIBLE);
                    }
                    setEmptyState(true);
                    setPageReady(true);

                    if (albumAdapter != null) {
                        albumAdapter.setData(null);
                        albumAdapter.notifyDataSetChanged();
                    }
                }
            }, 10);
        } else {
            /**
             * 避免界面切换过程中对Fragment的重复调用
             */
            if (loadPending) {
                return;
            }
            loadPending = true;
            loadCurrentQueue();
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadPending = false;
                }
            }, 2000);
        }
    }

    /**
     * Each notification gets its own thread, so the panelTouched wait never blocks the notifier.
     * Several notifications during one touch can each run their handling once the touch ends.
     */
    @Override
    public void update(Observable observable, final Object arg) {
        super.update(observable, arg);
        new Thread() {
            @Override
            public void run() {
                while (FragMenuContentCT.panelTouched) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (arg instanceof MessageMenuObject) {
                    MessageMenuObject object = (MessageMenuObject) arg;
                    MessageMenuType type = object.getType();
                    if (type == MessageMenuType.TYPE_PLAYQUEUE_CHANGED) {
                        handlePlayQueueMessage((PlayQueueMessage) object.getMessage());
                    } else if (type == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                        refreshAdapter();
                    }
                } else if (arg instanceof PlayQueueMessage) {
                    handlePlayQueueMessage((PlayQueueMessage) arg);
                } else if (arg instanceof SkinChangeEvent) {
                    onSkinChanged();
                } else if (arg instanceof AlbumInfoEvent) {
                    if (((AlbumInfoEvent) arg).getType().equals(MessageAlbumType.TYPE_UPDATE_ALBUMINFO)) {
                        // Only the start of the request is posted to the UI thread; the queue
                        // result still arrives later through the callback in loadCurrentQueue.
                        uiHandler.post(() -> loadCurrentQueue());
                    }
                }
            }
        }.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_menu_content_placeholder;
    }

}
