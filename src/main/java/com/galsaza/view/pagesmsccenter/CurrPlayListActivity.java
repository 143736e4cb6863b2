/*
 * An activity that lists the play queue of the currently selected device and lets the user play,
 * delete or save its tracks. Each resume posts refreshRunnable, and refreshQueue then takes one of
 * three paths. For Spotify it shows a single header row. For a song-list medium it browses the
 * queue asynchronously, fills albumList, rebuilds the adapter and scrolls to the playing track.
 * For any other medium it shows the empty text. albumList, playingIndex and the adapter are shared
 * by the list, the delete path and Observer updates from AlbumInfoManager, and every UI change
 * from a callback is posted to the handler.
 */
package com.galsaza.view.pagesmsccenter;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.galsaza.action.deezer.AccountManager;
import com.galsaza.action.iheartradio.NIHeartRadioActionManager;
import com.galsaza.action.log.LogManager;
import com.galsaza.action.playlist.PlaylistManager;
import com.galsaza.action.qobuz.UserInfoManager;
import com.galsaza.action.rhapsody.RhapsodyActionManager;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.action.skin.SkinViewHelper;
import com.galsaza.action.tidal.TiDalActionManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PlayQueueMessage;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.albuminfo.AlbumInfoEvent;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.galsaza.presenter.autotrack.AutoTrackReporter;
import com.galsaza.service.PlaybackService;
import com.galsaza.service.PlayerService;
import com.galsaza.service.callback.QueueCallback;
import com.galsaza.utils.LayoutUtils;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.pageview.PageView;
import com.galsaza.view.pageview.PageViewInitializer;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioNetModel;
import com.galsaza.view.pagesmsccontent.radionet.utils.RadioNetHelper;

import config.AppConfig;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.model.ModelUtil;
import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;

/**
 * Implements Observer so the registered managers can push album, menu and skin events into update,
 * and PageView so initPageView can be called from findViews.
 */
public class CurrPlayListActivity extends AppCompatActivity implements Observer, PageView {
    private Button backButton = null;
    private Button moreButton = null;
    private TextView emptyView = null;
    /**
     * Holds the most recent successful result of browseCurrentQueue; it is assigned in the browse
     * callback before the list is rebuilt.
     */
    private SourceCurrentQueueItem currentQueue;
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and every runnable posted here runs on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * The adapter most recently built by createAdapter; it is null until the first build, and
     * update and saveAsPreset return early while it is null.
     */
    private BaseAdapter adapter = null;
    /**
     * Backing data for the adapter, in queue order, so list position i (with no header present) is
     * track i of the queue; it is replaced only by clear and refill, never reassigned after a
     * browse.
     */
    private List<AlbumInfo> albumList = new ArrayList<AlbumInfo>();
    /**
     * Title shown in the Spotify header, taken from the device's current albumInfo.
     */
    private String currentTitle = "";
    private ListView listView;
    private TextView titleView;
    /**
     * Exists only on the Spotify path; refreshQueue removes it on every other path so list
     * positions line up with albumList.
     */
    TextView headerView;
    private Resources resources = null;
    /**
     * 当前播放索引
     */
    private int playingIndex = 0;

    /**
     * Looked up from the layout and null-checked before each use, because the current layout may
     * not contain it.
     */
    private LinearLayout cancelBtnLayout;
    private TextView cancelText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order is needed: findViews only works after setContentView, bindListeners and
        // refreshSkin read the buttons that findViews caches, and observer registration comes
        // first so album updates are not missed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_current_queue_playing);
        AlbumInfoManager.getInstance().addObserver(this);
        ViewUtils.initStatusBar(this);
        this.findViews();
        this.bindListeners();
        this.refreshSkin();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from both managers so a destroyed activity no longer receives update calls
        // or keeps itself referenced from those singletons.
        MenuSlideManager.getInstance().deleteObserver(this);
        AlbumInfoManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up queue changes made while the screen was hidden;
        // posting defers the work until after onResume returns.
        handler.post(refreshRunnable);

    }

    /**
     * Requires findViews to have run, since every listener is attached to a cached view.
     */
    public void bindListeners() {
        // The more button opens the preset picker through onMoreClick and saveAsPreset.
        moreButton.setOnClickListener(v -> onMoreClick(v));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // cancelBtn
        if (this.cancelBtnLayout != null) {
            cancelBtnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();

                }
            });
        }

        // The ListView position counts header rows; on non-Spotify paths the header is removed, so
        // position maps straight to albumList. On the Spotify path albumList is empty, so tapping
        // the header (position 0, size 0) is rejected by playItem's bounds check.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playItem(position);
            }
        });
    }


    /**
     * Rebinds the visible rows so the highlight follows a new playingIndex; it does nothing before
     * an adapter exists.
     */
    private void refreshList() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Spotify path: shows the current album title as one header row with an icon above an empty
     * list. The more button becomes visible unless AppConfig.hideQueuePreset is set.
     */
    private void setupHeaderView() {
        DeviceItem currentDevice = WAApplication.instance.currentDevice;
        if (currentDevice == null) return;

        if (!AppConfig.hideQueuePreset) {
            moreButton.setVisibility(View.VISIBLE);
        } else moreButton.setVisibility(View.INVISIBLE);

        // When the list already has child views, the earlier header and adapter are dropped before
        // a new header is built.
        if (listView.getChildCount() > 0) {
            listView.removeHeaderView(headerView);
            listView.setAdapter(null);
            headerView = null;
        }
        AlbumInfo album = currentDevice.devInfoExt.albumInfo;
        this.currentTitle = album.title;
        currentTitle = album.title;
        headerView = new TextView(this);
        // The leading space separates the text from the compound icon drawn on its left.
        headerView.setText(" " + currentTitle);
        headerView.setPadding(15, 15, 15, 15);
        headerView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        headerView.setTextColor(ThemeColors.accentColor);
        headerView.setSingleLine();
        headerView.setBackgroundResource(R.drawable.select_libg);
        headerView.setEllipsize(TextUtils.TruncateAt.END);
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.font_18));
        Drawable d = WAApplication.instance.getResources()
                .getDrawable(R.drawable.icon_current_playqueue_spotify);
        // setCompoundDrawables draws a drawable using its own bounds, so without setBounds the
        // icon would have zero size and not appear.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        headerView.setCompoundDrawables(d, null, null, null);

        listView.addHeaderView(headerView);

        // Clearing albumList before attaching a fresh adapter leaves the header as the only row.
        albumList.clear();
        listView.setAdapter(createAdapter());
    }

    /**
     * Plays the tapped queue entry on the device and closes the screen. Positions past the end of
     * albumList are ignored, and so are entries whose sourceType (the queue Name copied in
     * refreshQueue) contains the case-sensitive text "SPOTIFY".
     */
    private void playItem(int position) {
        if (this.albumList.size() <= position) {
            return;
        }
        AlbumInfo item = this.albumList.get(position);
        // Spotify queue items are not played from here
        if (item.sourceType.contains("SPOTIFY")) {
            return;
        }
        // Passes the zero-based list position unchanged as the track number within the queue named
        // "CurrentQueue".
        PlaybackService.playQueue("CurrentQueue", position);
        reportSourceTrack(item.source);
        // finish is posted instead of called directly, so it runs after the item-click dispatch
        // has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * Reports the music service of the chosen track and the account logged in for it.
     * @param songListSource
     */
    private void reportSourceTrack(String songListSource) {
        // Defaults used when nothing more specific is found: "unknow" when there is no current
        // device, userType 0 for a non-main account, and reportService -1, which matches no case
        // below.
        String deviceid = "unknow";
        String userid = "";
        int userType = 0;
        int reportService = -1;

        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem != null) {
            deviceid = deviceItem.devStatus.uuid;
        }

        // A null source returns before any report is sent; every non-null source reaches
        // reportMusicService.
        if (songListSource == null) {
            return;
        }
        // Maps the source name to a service code. A name outside this list keeps -1, falls to
        // default and is still reported with userType 0 and an empty userid; for example "Spotify"
        // is reported that way.
        switch (songListSource) {
            case "iHeartRadio":
                reportService = 0;
                break;
            case "RadioNet":
                reportService = 1;
                break;
            case "Qobuz":
                reportService = 2;
                break;
            case "Tidal":
                reportService = 3;
                break;
            case "AldiLife":
                reportService = 4;
                break;
            case "Rhapsody":
                reportService = 5;
                break;
            case "Deezer":
                reportService = 6;
                break;
        }
        switch (reportService) {
            case 0:
                //ihr
                NIHeartRadioGetUserInfoItem ihrUserInfo = NIHeartRadioActionManager.getInstance().getUserInfo();
                if (ihrUserInfo != null) {
                    if (ihrUserInfo.msg != null) {
                        if (ihrUserInfo.msg.equals("Auto_Define")) {
                            userType = 1;
                            userid = ihrUserInfo.name;
                        }
                    }
                }
                break;
            case 1:
                //radiorStation
                String type = RadioNetHelper.getAccountType(this.getApplicationContext());
                HashMap<String, String> hashMap = RadioNetHelper.getUserInfo(this.getApplicationContext());
                //judge
                if (type.equals(RadioNetModel.accountType)) {
                    userType = 1;
                    userid = hashMap.get("username");
                }
                break;
            case 2:
                //qobuz
                if (UserInfoManager.getInstance().getUserInfo() != null) {
                    userid = UserInfoManager.getInstance().getUserInfo().username;
                    if (UserInfoManager.getInstance().getUserInfo().msg != null
                            && UserInfoManager.getInstance().getUserInfo().msg.equals("Auto_Define")) {  // 如果设备返回"Auto_Define" 表示当前账号为当前主账号
                        userType = 1;
                    }
                }
                break;
            case 3:
                //tidal
                TiDalGetUserInfoItem tidalUserInfo = TiDalActionManager.getInstance().getUserInfo();
                if (tidalUserInfo != null) {
                    if (tidalUserInfo.msg != null) {
                        if (tidalUserInfo.msg.equals("Auto_Define")) {
                            userType = 1;
                            userid = tidalUserInfo.userId;
                        }
                    }
                }
                break;
            // AldiLife and Rhapsody share one lookup; the source name itself is passed to
            // getUserInfo, so each gets its own account record.
            case 4:
            case 5:
                //rhapsody
                RhapsodyGetUserInfoItem rhapsodyUserInfo = RhapsodyActionManager.getInstance().getUserInfo(songListSource);
                if (rhapsodyUserInfo != null) {
                    if (rhapsodyUserInfo.msg != null) {
                        if (rhapsodyUserInfo.msg.equals("Auto_Define")) {
                            userType = 1;
                            userid = rhapsodyUserInfo.username;
                        }
                    }
                }
                break;
            case 6:
                //deezer
                if (AccountManager.getInstance().getUserInfo() != null) {
                    userid = AccountManager.getInstance().getUserInfo().user_name;
                    if (AccountManager.getInstance().getUserInfo().msg != null
                            && AccountManager.getInstance().getUserInfo().msg.equals("Auto_Define")) {  // 如果设备返回"Auto_Define" 表示当前账号为当前主账号
                        userType = 1;
                    }
                }
                break;
            default:
                break;
        }
        AutoTrackReporter.getInstance().reportMusicService(userType, deviceid, userid, "1", songListSource);
    }

    /**
     * Kept in a field so onResume posts the same instance each time;
     * handler.removeCallbacksAndMessages(null) in the browse callbacks also drops it if it is
     * still pending.
     */
    final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshQueue();
        }
    };

    /**
     * Stores and reports a change only when the manager's index is positive and differs from the
     * stored one. For example, with 3 stored, a reported 4 stores 4 and returns true; a reported 0
     * returns false and 3 is kept.
     */
    private boolean hasQueueChanged() {
        // 如果与之前位置信息不同，则返回true
        int curPlayIndex = PlaylistManager.instance.getPlayIndex();
        if (curPlayIndex > 0 && playingIndex != curPlayIndex) {
            playingIndex = curPlayIndex;
            return true;
        } else
            return false;
    }

    /**
     * A hide message only redraws rows. A queue-changed message for the current device's uuid
     * updates playingIndex when its index string is numeric, and redraws either way. Messages for
     * other devices are ignored.
     */
    private void handleMenuMessage(MessageMenuObject obj) {
        if (obj.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
            // Copies the field to a local so the posted runnable and the null check use the same
            // handler.
            final Handler handler = this.handler;
            if (handler == null)
                return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            });
        } else if (obj.getType() == MessageMenuType.TYPE_PLAYQUEUE_CHANGED
                && obj.getMessage() instanceof PlayQueueMessage) {
            try {

                DeviceItem selectDevice = WAApplication.instance.currentDevice;
                PlayQueueMessage pMsg = (PlayQueueMessage) obj.getMessage();
                if (selectDevice.uuid.equals(pMsg.getUuid())) {
                    if (StringUtils.isNumeric(pMsg.getIndex())) {
                        playingIndex = Integer.parseInt(pMsg.getIndex());
                    }
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                    });
                }

            } catch (Exception e) {
            }
        }
    }

    @Override
    public void update(Observable obj, Object data) {
        if (data instanceof MessageMenuObject) {
            final MessageMenuObject menuData = (MessageMenuObject) data;
            this.handleMenuMessage(menuData);
        } else if (data instanceof SkinChangeEvent) {
            this.onSkinChanged();
        } else if (data instanceof AlbumInfoEvent) {
            AlbumInfoEvent event = (AlbumInfoEvent) data;
            if (event.getType().equals(MessageAlbumType.TYPE_UPDATE_ALBUMINFO)) {
                if (adapter == null)
                    return;
                if (handler == null)
                    return;
                if (this.hasQueueChanged()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshList();
                        }
                    });
                }
            }
        }

    }

    public void onSkinChanged() {

    }

    @Override
    public void initPageView(View mainView) {
        new PageViewInitializer().initPageView(mainView);
    }

    public void refreshSkin() {
        applySkin();
    }

    /**
     * Tints the preset and close icons with a color state list built from secondaryTextColor and
     * tabIdleColor. With newQueueHeaderStyle, the header is made transparent and fitted to the
     * status bar. For non-Spotify devices whose playlist supports version 1.2, the title is also
     * hidden, the back button becomes a text label, the cancel layout is shown and the more button
     * becomes a clear icon.
     */
    private void applySkin() {
        if (emptyView != null)
            emptyView.setTextColor(ThemeColors.linkColor);
        Drawable img = SkinResources2
                .wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_msc_preset));

        ColorStateList colorList = SkinResources2.createColorStateList(ThemeColors.secondaryTextColor,
                ThemeColors.tabIdleColor);
        if (colorList != null && img != null) {
            Drawable tintedIcon = SkinResources2.tintDrawable(img, colorList);
            moreButton.setBackground(tintedIcon);
        }

        img = SkinResources2
                .wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_close));

        colorList = SkinResources2.createColorStateList(ThemeColors.secondaryTextColor,
                ThemeColors.tabIdleColor);
        if (colorList != null && img != null) {
            Drawable tintedIcon = SkinResources2.tintDrawable(img, colorList);
            backButton.setBackground(tintedIcon);
        }

        RelativeLayout infoLayout = (RelativeLayout) this.findViewById(R.id.vcontent);

        if (AppConfig.newQueueHeaderStyle) {
            View vheader = this.findViewById(R.id.vheader);
            if (vheader != null)
                vheader.setBackgroundColor(Color.TRANSPARENT);
            ViewUtils.fitStatusBar(vheader, true);

            if (!this.isSpotifySource() && PlaylistManager.instance.isVersionSupported("1.2")) {
                titleView.setVisibility(View.GONE);
                // Removing the background drops the tinted close icon set above, so the button
                // shows only its text label.
                backButton.setBackground(null);
                RelativeLayout.LayoutParams llParam = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
                llParam.leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_20);

                backButton.setText(SkinResources2.getString("NewPlayView_Queue"));
                if (cancelBtnLayout != null) {
                    cancelBtnLayout.setVisibility(View.VISIBLE);
                    cancelText.setTextColor(ThemeColors.linkColor);
                    cancelText.setText("Close");
                }

                // These new params replace the ones from the layout file, so the more button
                // becomes a width_20 square aligned to the parent's right edge with a width_20
                // right margin.
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.width_20), getResources().getDimensionPixelOffset(R.dimen.width_20));
                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                param.rightMargin = getResources().getDimensionPixelOffset(R.dimen.width_20);
                moreButton.setLayoutParams(param);

                // Set after the tinted background above, so in this style the skin image replaces
                // it.
                SkinViewHelper.setSkinImage(moreButton, "current_playlist_clear");
            }
        }
    }

    public void findViews() {
        // Must run after setContentView, since every lookup here searches the inflated layout.
        resources = WAApplication.instance.getResources();
        moreButton = (Button) this.findViewById(R.id.vmore);
        backButton = (Button) this.findViewById(R.id.vback);
        titleView = (TextView) this.findViewById(R.id.vtitle);
        emptyView = (TextView) this.findViewById(R.id.emtpy_textview);
        listView = (ListView) this.findViewById(R.id.vlist);
        cancelBtnLayout = (LinearLayout) findViewById(R.id.cancel_btn);
        cancelText = (TextView) findViewById(R.id.btn_cancel);
        // Starts hidden; refreshQueue and setupHeaderView later set its visibility for the active
        // path.
        moreButton.setVisibility(View.GONE);

        //set display
        emptyView.setText(SkinResources2.getString("playview_No_playlist_info_available"));
        titleView.setText(SkinResources2.getString("playview_Current"));
        initPageView(findViewById(R.id.vparentview));

        //set text
        emptyView.setText(SkinResources2.getString("playview_No_playlist_info_available"));


    }

    /**
     * Chooses a path from the device's DLNA fields. Spotify goes to the header path.
     * SONGLIST-LOCAL, SONGLIST-LOCAL_TF, SONGLIST-NETWORK and QPLAY (case-insensitive) browse the
     * queue. Any other medium shows the empty text. It returns silently when there is no device or
     * device info.
     */
    private void refreshQueue() {
        DeviceItem currentDevice = WAApplication.instance.currentDevice;
        if (currentDevice == null) return;
        DeviceInfoExt devInfoExt = currentDevice.devInfoExt;
        if (devInfoExt == null) return;

        String trackSource = devInfoExt.getDlnaTrackSource();
        if (!TextUtils.isEmpty(trackSource)) {
            // Updated only when the track source is non-empty; otherwise the previous value stays.
            isPrimeSource = trackSource.contains("Prime");
        }
        // setupHeaderView is posted rather than called, so it runs after this pass finishes.
        if ("SPOTIFY".equalsIgnoreCase(devInfoExt.getDlnaPlayMedium())
                || "SPOTIFY".equalsIgnoreCase(devInfoExt.getDlnaTrackSource())) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setupHeaderView();
                }
            });
            return;
        }
        // A header left from an earlier Spotify queue goes, so list positions match albumList.
        listView.removeHeaderView(headerView);
        this.moreButton.setVisibility(View.INVISIBLE);
        // The flags are OR-ed together, so any one matching medium selects the browse path.
        boolean playing = false;
        playing |= devInfoExt.getDlnaPlayMedium().equals("SONGLIST-LOCAL");
        playing |= devInfoExt.getDlnaPlayMedium().equals("SONGLIST-LOCAL_TF");
        playing |= devInfoExt.getDlnaPlayMedium().equals("SONGLIST-NETWORK");
        playing |= devInfoExt.getDlnaPlayMedium().toUpperCase().equals("QPLAY");
        if (!playing) {
            emptyView.setVisibility(View.VISIBLE);
            albumList.clear();
            listView.setAdapter(createAdapter());
            return;
        } else {
            emptyView.setVisibility(View.INVISIBLE);
            // The list is emptied and a fresh adapter attached before the browse, so stale rows
            // are not shown while the loading dialog is up.
            albumList.clear();
            listView.setAdapter(createAdapter());

            WAApplication.instance
                    .toggleLoadingDialog(this, true, (SkinResources2.getString("playview_Loading____")));
            PlaybackService.browseCurrentQueue(false, new PlayerService.PlayerQueueCallback() {
                @Override
                public void onFailure(Throwable error) {
                    // removeCallbacksAndMessages(null) clears every pending runnable on this
                    // handler, including a queued refresh or redraw, before the dialog is closed.
                    handler.removeCallbacksAndMessages(null);
                    WAApplication.instance.toggleLoadingDialog(CurrPlayListActivity.this, false, null);
                }

                @Override
                public void onSuccess(final SourceCurrentQueueItem queueItem) {
                    handler.removeCallbacksAndMessages(null);
                    currentQueue = queueItem;
                    WAApplication.instance.toggleLoadingDialog(CurrPlayListActivity.this, false, null);
                    // The list is rebuilt inside a posted runnable so the views are touched on the
                    // main thread whatever thread delivers the callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (queueItem == null)
                                return;
                            // A null or empty result returns here, so the empty text stays hidden
                            // as set before the browse, and the list stays empty.
                            if (queueItem.tracksList.size() <= 0) {
                                return;
                            }
                            // Refreshed from PlaylistManager so the new rows are highlighted
                            // against the current index.
                            playingIndex = PlaylistManager.instance.getPlayIndex();

                            if (albumList != null) {
                                albumList.clear();
                            } else {
                                albumList = new ArrayList<AlbumInfo>();
                            }

                            for (int i = 0; i < queueItem.tracksList.size(); i++) {
                                AlbumInfo album = queueItem.tracksList.get(i);
                                // Every track is tagged with the queue's Name; playItem tests it
                                // for Spotify, and deleteTrack passes it to playQueue.
                                album.sourceType = queueItem.Name;
                                albumList.add(album);

                            }

                            if (albumList.size() <= 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                            listView.setAdapter(createAdapter());

                            DeviceItem currentDevice = WAApplication.instance.currentDevice;
                            if (currentDevice == null) return;
                            DeviceInfoExt devInfoExt = currentDevice.devInfoExt;
                            if (devInfoExt == null) return;

                            // Scrolls to the row whose play URI matches the device's current track
                            // URI, or to the top when none matches.
                            int selection = findPlayingPosition(devInfoExt.getDlnaTrackURI());
                            LogManager.Logger2.e("MUZO-UI", "selection: " + selection);
                            listView.setSelection(selection);
                        }
                    });
                }
            });

        }
    }

    /**
     * Builds a new adapter over albumList and stores it in the adapter field, so other methods
     * redraw whichever adapter is current. getItem returns the position rather than the album.
     */
    private BaseAdapter createAdapter() {

        adapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return albumList.size();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Recycled row views keep the values of an earlier row, so every field, listener
                // and color below is set again on each call.
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(CurrPlayListActivity.this);
                    convertView = inflater.inflate(R.layout.item_current_playing_queue_new, null);
                }
                ImageView image = (ImageView) convertView.findViewById(R.id.song_pic_iv);
                TextView textView = (TextView) convertView.findViewById(R.id.vsong_name);
                TextView singerNameText = (TextView) convertView.findViewById(R.id.vsinger_name);
                TextView tvDuration = (TextView) convertView.findViewById(R.id.vduration);
                if(tvDuration!=null) tvDuration.setVisibility(View.INVISIBLE);
                ImageView imgDelete = (ImageView) convertView.findViewById(R.id.vimg_del);

                ViewGroup vg = (ViewGroup) convertView;
                LayoutUtils.adjustLayout(vg);
                AlbumInfo album = albumList.get(position);
                textView.setText(album.title);
                singerNameText.setText(album.artist + "-" + album.album);

                singerNameText.setTextColor(ThemeColors.tabIdleColor);
                tvDuration.setTextColor(ThemeColors.tabIdleColor);
                if (image != null) {
                    ImageLoadConfig.OverrideSize size = null;
                    // Album art is requested as a width_60 square bitmap, and the shared
                    // placeholder is shown while it loads and on error.
                    int itemWith = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_60);
                    size = new ImageLoadConfig.OverrideSize(itemWith, itemWith);
                    ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                            .setSkipMemoryCache(false)
                            .setAsBitmap(true)
                            .setPlaceHolderResId(R.drawable.global_images)
                            .setErrorResId(R.drawable.global_images)
                            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                            .setSize(size)
                            .build();
                    GlideMgtUtil.loadBitmap(getApplicationContext(), album.albumArtURI,
                            config, new BitmapLoadingListener() {
                                @Override
                                public void onError() {
                                    image.setImageResource(R.drawable.global_images);
                                }

                                @Override
                                public void onSuccess(Bitmap bt) {
                                    image.setImageBitmap(bt);
                                }
                            });
                }
                // Duration is in milliseconds, and 0 and 1 both mean unknown. For example, 215000
                // becomes 215 seconds before formatting, while 1 produces an empty string.
                long duration = album.duration;
                if (duration != 0 && duration != (long) 1) {
                    duration = duration / (long) 1000;
                    tvDuration.setText(ModelUtil.toTimeString(duration));
                } else
                    tvDuration.setText("");

                // The listener captures this call's position, so a recycled row deletes the track
                // it now shows.
                imgDelete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deleteTrack(position);
                    }
                });

                // Compares the row with the device's now-playing album. When title and artist
                // match, or the row's own value is empty, and playingIndex is between 1 and the
                // list size, only row playingIndex - 1 gets tabSelectedColor. Otherwise every
                // matching row does. For example, with playingIndex 3, a matching row 2 is
                // highlighted and a duplicate at row 4 gets linkColor.
                DeviceItem currentDevice = WAApplication.instance.currentDevice;
                if (currentDevice == null) return convertView;
                AlbumInfo albumInfo = currentDevice.devInfoExt.albumInfo;
                String artist = albumInfo.artist;
                String container = albumInfo.album;
                String title = albumInfo.title;

                int tncolor = ThemeColors.tabSelectedColor;

                if ((StringUtils.isEmpty(album.title) || title.equals(album.title))
                        && (StringUtils.isEmpty(album.artist) || artist.equals(album.artist))) {

                    if (playingIndex > 0 && playingIndex <= albumList.size()) {
                        int index = playingIndex - 1;
                        if (position == index) {
                            textView.setTextColor(tncolor);
                        } else {
                            textView.setTextColor(ThemeColors.linkColor);
                        }
                    } else {
                        textView.setTextColor(tncolor);
                    }

                } else {
                    textView.setTextColor(ThemeColors.linkColor);
                }
                return convertView;
            }
        };

        return adapter;
    }

    /**
     * Deletes one track on the device using one-based bounds: position 0 sends 1..1. On failure
     * only the dialog is closed and a toast shown; the local list is left as it was.
     */
    private void deleteTrack(final int position) {
        WAApplication.instance.toggleLoadingDialog(this, true, (SkinResources2.getString("playview_Please_wait")));
        PlaybackService.deleteQueueTracks(position + 1, position + 1, new QueueCallback() {

            @Override
            public void onFailure(Throwable e) {
                WAApplication.instance.toggleLoadingDialog(CurrPlayListActivity.this, false, null);
                String toast = SkinResources2.getString("playview_Delete_fail");
                WAApplication.instance.showToast(CurrPlayListActivity.this, true, toast);
            }

            @Override
            public void onSuccess(Map response) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // When the deleted row is the playing track (creator, album and title all
                        // equal), playback moves on. trackNumber is the row's own position, which
                        // the next track occupies after the delete, and its sourceType is read
                        // from the row after it. Deleting the last row wraps to 0; a single-row
                        // list starts nothing.
                        DeviceItem currentDevice = WAApplication.instance.currentDevice;
                        if (currentDevice != null && currentDevice.devInfoExt != null && currentDevice.devInfoExt.albumInfo != null) {
                            AlbumInfo playingAlbumInfo = currentDevice.devInfoExt.albumInfo;

                            boolean canAlbumInfosCompare = playingAlbumInfo != null
                                    && playingAlbumInfo.creator != null
                                    && playingAlbumInfo.album != null
                                    && playingAlbumInfo.title != null
                                    && albumList != null
                                    && albumList.get(position) != null
                                    && albumList.get(position).creator != null
                                    && albumList.get(position).album != null
                                    && albumList.get(position).title != null;

                            if (canAlbumInfosCompare &&
                                    (WAApplication.instance.currentDevice.devInfoExt.albumInfo.creator.equals(albumList.get(position).creator))
                                    && WAApplication.instance.currentDevice.devInfoExt.albumInfo.album.equals(albumList.get(position).album)
                                    && WAApplication.instance.currentDevice.devInfoExt.albumInfo.title.equals(albumList.get(position).title)) {


                                int index = -1;
                                int trackNumber = 0;
                                int size = albumList.size();
                                if (size < 1 || size == 1) {
                                    index = -1;
                                    trackNumber = -1;
                                } else {
                                    // Worked cases: size 4, deleting position 1 gives index 2 and
                                    // trackNumber 1; deleting position 3 gives index 0 and
                                    // trackNumber 0.
                                    if (position != size - 1) {
                                        index = position + 1;
                                        trackNumber = position;
                                    } else {
                                        index = 0;
                                        trackNumber = 0;
                                    }
                                }
                                if (index > -1) {
                                    try {
                                        String source = albumList.get(index).sourceType;
                                        PlaybackService.playQueue(source, trackNumber);

                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                }
                            }
                        }
                        // The local row is removed only after the device confirms, and then the
                        // adapter is rebuilt and the list scrolled to the playing URI.
                        WAApplication.instance.toggleLoadingDialog(CurrPlayListActivity.this, false, null);
                        try {
                            albumList.remove(position);
                            listView.setAdapter(createAdapter());
                            int selection = findPlayingPosition(WAApplication.instance.currentDevice.devInfoExt.getDlnaTrackURI());
                            listView.setSelection(selection);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                        // Toggles the empty text from the list size after the removal, so deleting
                        // the final row shows it.
                        if (albumList.size() <= 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                });

            }
        });
    }

    /**
     * Returns the index of the first row whose trimmed playUri equals the trimmed URI, or 0 when
     * no row matches or the list is empty. For example, a URI found at rows 2 and 5 returns 2.
     */
    public int findPlayingPosition(String curPlayingUri) {
        int position = 0;

        for (int i = 0; i < albumList.size(); i++) {
            if (albumList.get(i).playUri.trim().equals(curPlayingUri.trim())) {
                position = i;
                break;
            }
        }

        return position;
    }

    /**
     * Uses the same Spotify test as refreshQueue: the medium or the track source equals "SPOTIFY"
     * ignoring case. It returns false when there is no device or device info.
     */
    private boolean isSpotifySource() {
        DeviceItem selectDevice = WAApplication.instance.currentDevice;
        if (selectDevice == null) return false;

        DeviceInfoExt devInfoExt = selectDevice.devInfoExt;
        if (devInfoExt == null) return false;

        return "SPOTIFY".equalsIgnoreCase(devInfoExt.getDlnaPlayMedium())
                || "SPOTIFY".equalsIgnoreCase(devInfoExt.getDlnaTrackSource());
    }

    /*********************************************************************************************************
     * Action
     *********************************************************************************************************/
    private void onMoreClick(View v) {
        // The more button's only action is opening the preset picker.
        saveAsPreset();
    }

    /**
     * Builds a PresetModeItem from the device's current album info and hands it to the preset
     * picker. presetInfo.albumlist refers to the same list object as albumList, not a copy. The
     * queue name is the album subid followed by the local format time string, and sourceType is
     * always "SPOTIFY".
     */
    private void saveAsPreset() {
        if (adapter == null)
            return;
        DeviceItem item = WAApplication.instance.currentDevice;
        if (item == null)
            return;

        PresetModeItem presetInfo = new PresetModeItem();
        presetInfo.activity = this;
        presetInfo.parent = this.listView;
        presetInfo.search_id = 0;
        presetInfo.searchUrl = "";
        presetInfo.title = item.devInfoExt.albumInfo.subid;
        presetInfo.search_page = 0;
        presetInfo.page_count = 0;
        presetInfo.strImgUrl = item.devInfoExt.albumInfo.albumArtURI;
        presetInfo.albumlist = albumList;
        presetInfo.queueName = item.devInfoExt.albumInfo.subid + PresetModeItem.getLocalFormatTime();
        presetInfo.sourceType = "SPOTIFY";
        presetInfo.isRadio = false;
        PubPresetFuc presetFuc = new PubPresetFuc();
        presetFuc.showPresetPicker(presetInfo);
    }

    /**
     * Written by refreshQueue from the track source, and only when that source is non-empty.
     */
    private boolean isPrimeSource;

}
