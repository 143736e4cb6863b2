/*
 * Drives the now-playing screen for the current device. It reads the device's DeviceInfoExt and
 * draws titles, cover art, progress and volume bars, source icons and the enabled transport
 * buttons from it, and it sends button presses to the PlayerService. Updates arrive as
 * playReceiver broadcasts (registered from onResume to onPause), as Observer callbacks and as
 * EventBus events, and most end in updateUIAll, updateProgress, updatePlayState or updateVolume.
 * refreshPending with lastUpdateTime throttles play-state drawing after a local change, isEnabled
 * stops progress redraws during a drag, and defaultImageName with coverSlot decide whether and
 * where a loaded cover is shown. findViews needs the resources field set in onCreate.
 */
package com.galsaza.view.pagesmsccenter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cpiz.android.bubbleview.BubbleTextView;
import com.cpiz.android.bubbleview.RelativePos;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.lpmscalmradioui.view.CustomVideoView;
import com.zentalia.lpmstidalui.page.FragTidalQuality;
import com.views.view.CircleImageView;
import com.views.view.blur.BlurUtil;
import com.galsaza.action.DeviceAction;
import com.galsaza.action.log.LogManager;
import com.galsaza.action.primemusic.PrimeActions;
import com.galsaza.action.primemusic.PrimeResultCallback;
import com.galsaza.action.source.page.SourcePageHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.playviewmore.PlayMoreQueueManager;
import com.galsaza.service.DeviceCacheService;
import com.galsaza.service.PlayerService;
import com.galsaza.service.delayvolume.DelayVolumeCallback;
import com.galsaza.utils.GroupDialogHelper;
import com.galsaza.view.dlg.AudioOutputDialog;
import com.galsaza.view.dlg.DlgOperateGroupDevice;
import com.galsaza.view.dlg.PlayMoreDialog;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.globalactivity.FragGlobalActivity;
import config.AppConfig;

import java.util.List;
import java.util.Observer;
import org.json.JSONException;
import org.json.JSONObject;
import org.teleal.cling.c.a.a.z.b_2;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.util.Patterns;
import android.view.Gravity;
import android.webkit.URLUtil;
import com.lpms.core.AppContextHolder;
import com.zentalia.wiimlight.R;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.views.view.blur.BlurUtils;
import com.galsaza.action.DeviceActions2;
import com.galsaza.action.playlist.calmradio.CalmRadioChecker;
import com.galsaza.model.DlnaPlayerStatus;
import com.galsaza.model.GuiBehavior;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.TextViewUtils;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.ResponseData;
import com.galsaza.view.pagesmsccontent.banner.ImageErrorHelper;
import java.util.regex.Matcher;
import android.graphics.Color;
import com.common.media.podcast.PodcastCache;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.skin.SkinResources2;
import com.galsaza.action.favorite.FavoriteListener;
import com.galsaza.action.favorite.FavoriteManager;
import com.galsaza.action.service.prime.api.PrimeBrowser;
import com.galsaza.model.AlbumInfo;
import com.galsaza.action.log.LogManager.Logger2;
import config.ThemeColors;
import android.content.SharedPreferences;
import android.net.Uri;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;
import com.galsaza.action.FavoriteHelper;
import com.galsaza.action.playlist.tidal.TidalBrowser;
import com.galsaza.utils.ImageUtils;
import com.galsaza.view.dlg.ConfirmDialog2;
import com.core.music.MusicManager;
import com.core.music.callback.PlayListCallback;
import com.common.ui.ActivityHelper;
import android.app.Dialog;
import android.content.res.ColorStateList;
import com.skin.SkinResources;
import com.galsaza.action.douban.SongLikeRequest;
import com.galsaza.action.log.printer.Logger;
import com.galsaza.action.track.TrackActions;
import com.galsaza.action.track.TrackCallback;
import com.galsaza.model.DoubanAlbumInfo;
import com.galsaza.model.playviewmore.PlayMoreCurrentQueue;
import com.galsaza.utils.LanguageUtil;
import com.galsaza.view.dlg.ConfirmDialog;
import com.galsaza.view.pagesmsccenter.playmore.ActionFactory;
import com.galsaza.view.pagesmsccenter.playmore.PagesMessageCenter;
import android.view.ViewGroup;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.favorite.FavoriteApi;
import com.galsaza.action.favorite.FavoriteCallback;
import com.zentalia.lpmdpkit.utils.LogUtil;
import com.galsaza.utils.VolumeUtil;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.action.favorite.FavoriteRequest;
import com.galsaza.model.deezer.DeezerAlbumInfo;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import com.views.view.effect.BitmapEffect;
import com.galsaza.action.ActionHandler;
import com.galsaza.service.delayvolume.DelayVolumeSeekListener;
import com.galsaza.utils.CountdownTimeUtils;
import com.galsaza.view.dlg.AlarmDialog;
import com.galsaza.view.dlg.SleepTimerDialog;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import androidx.palette.graphics.Palette;
import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.skin.SkinDrawableUtils;
import com.skin.SkinResourcesUtils;
import com.galsaza.action.AppFirstTimeSessions;
import com.zentalia.lpmdpkit.utils.LogUtils;
import com.galsaza.model.albuminfo.AlbumInfoEvent;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.playviewmore.MessageMoreObject;
import com.galsaza.model.rightfrag_obervable.MessageDataItem;
import com.galsaza.utils.ScreenUtils;
import com.galsaza.utils.uuid.DeviceUuidMatcher;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTDeviceItem;
import com.galsaza.view.pagesmsccenter.event.QualityChangeEvent;
import java.util.Observable;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.wireme.mediaserver.MediaServerStarter;

/**
 * As a java.util.Observer, the fragment is registered with AlbumInfoManager and
 * PlayMoreQueueManager in onCreate and removed from both in onDestroy. Between those calls,
 * update() turns their AlbumInfoEvent messages into redraws posted on uiHandler. The fragment is
 * also an EventBus subscriber from onCreate until onDestroy, and onResume registers it again if it
 * is missing.
 */
public class NewPlayControlFragment extends BasePlayView implements Observer {

    /**
     * Worker thread that blurs one cover bitmap and hands the result to setMainCover. The blur
     * runs here so the main thread is not blocked while the picture is processed.
     */
    class BlurBitmapTask extends Thread {
        private Bitmap sourceBitmap;

        BlurBitmapTask(Bitmap sourceBitmap) {
            this.sourceBitmap = sourceBitmap;
        }

        @Override
        public void run() {
            super.run();
            // Both checks end the thread quietly. A null source happens when a load produced no
            // bitmap, and BlurUtil needs the activity as its context, so a detached fragment
            // produces nothing.
            if (sourceBitmap == null) {
                return;
            }
            if (NewPlayControlFragment.this.getActivity() == null) {
                return;
            }
            // setMainCover posts its view change to uiHandler, so it can be called from this
            // worker thread.
            Bitmap bitmap = BlurUtil.blur(sourceBitmap, NewPlayControlFragment.this.getActivity());
            NewPlayControlFragment.this.setMainCover(bitmap);
        }
    }
    /**
     * Static, so it is shared by every instance of the fragment. updateUIAll sets it to true
     * exactly when multiRoomEnabled is on and the current track source equals "Prime".
     */
    public static boolean sVisible;
    private Button backButton;
    public LinearLayout infoLayout;
    public RelativeLayout headerLayout;
    private ImageView sourceIcon;
    public ImageView headerIcon;
    private ImageView deviceIcon;
    public TextView headerText;
    public ImageView headerArrow;
    private RelativeLayout progressLayout;
    private TextView titleText;
    private TextView artistText;
    private SeekBar progressSeekBar;
    private ImageView presetButton;
    private ImageView shuffleButton;
    private ImageView loopButton;
    private ImageView prevButton;
    private ImageView playButton;
    private ImageView nextButton;
    private ImageView favoriteButton;
    private ImageView playlistButton;
    private TextView currentTimeText;
    private TextView durationText;
    private SeekBar volumeSeekBar;
    private View volumeBarView;
    private RelativeLayout volumeLayout;
    private ImageView volumeButton;
    private DeviceAction deviceAction;
    ImageView moreBadge;
    ImageView qualityIcon;
    private LinearLayout volumeMaskLayout;
    private View rootView;
    private TextView qualityText;
    private String currentSource;
    private CustomVideoView videoView;
    private ImageView videoCover;
    private ImageView moreButton;
    private TextView albumText;
    PlayMoreDialog morePopup;
    private ImageView backgroundImage;
    private RelativeLayout coverLayout;
    private ImageView coverImage;
    private BubblePopupWindow bubblePopup;
    private BubbleTextView bubbleText;
    private Button deviceButton;
    private TextView audioOutputText;
    /**
     * Written only through setAutoRefresh. It is false while the user drags the progress bar and
     * while the local tick chain is running, so updateProgress does not pull the thumb away from
     * the finger.
     */
    private boolean isEnabled = true;
    private RelativeLayout coverBox = null;
    private CircleImageView circleCoverFirst = null;
    private CircleImageView circleCoverSecond = null;
    private ImageView placeholderImage = null;
    private TextView nameText = null;
    private TextView infoText = null;
    Resources resources = null;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment. Its
     * handleMessage adds nothing, so this handler is used only for post and postDelayed runnables:
     * cover updates, the volume-bar hide and the delayed play-state redraw.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
        }
    };
    private final int msgUpdateTime;
    private final int msgRefresh;
    int tickCount;
    /**
     * Position setting for the quality tip bubble. findViews sets its vertical relation to 2, and
     * showQualityTips passes it together with lastX and lastY.
     */
    private RelativePos bubbleStyle;
    private int bubbleOffsetX;
    private int bubbleOffsetY;
    Handler tickHandler;
    boolean receiverRegistered;
    /**
     * Receives the actions listed in the IntentFilter built in onResume. Those action strings
     * contain trailing and doubled spaces, so the equals checks below match only if both sides
     * stay exactly the same.
     */
    BroadcastReceiver playReceiver;
    long lastVolumeTime;
    /**
     * lastUpdateTime and refreshPending form the throttle in updatePlayState. onPlayClick,
     * refreshDeviceState and onResume reset lastUpdateTime to 0, and a delayed runnable later
     * clears refreshPending.
     */
    private long lastUpdateTime;
    private boolean refreshPending;
    String lastTitle;
    String lastArtUrl;
    View.OnTouchListener consumeTouchListener;
    /**
     * Posted with a 5000 ms delay when the volume bar opens or a volume drag ends.
     * toggleVolumeBar, hideVolumeBar and onTouchDown remove it, so a new touch keeps the bar open.
     */
    Runnable hideVolumeRunnable;
    /**
     * Set in onTouchDown when alternateSkin is on and the device has slaves. While it is true, the
     * tracking and volume callbacks return at once, so the slider sends nothing and the group
     * dialog sets the volume instead.
     */
    boolean isGroupVolume;
    DelayVolumeCallback volumeCallback;
    private boolean firstLoad;
    SeekBar.OnSeekBarChangeListener progressChangeListener;
    /**
     * Time of the last accepted tap on the song-list button, used by the one-second guard in
     * clickListener.
     */
    long lastPlaylistClickTime;
    View.OnClickListener clickListener;
    private int lastPlayMode;

    /**
     * Builds every listener and handler as an instance field before any view exists.
     * bindClickListeners later attaches these same objects, so they must already be set when
     * onCreateView runs.
     */
    public NewPlayControlFragment() {
        msgUpdateTime = 1;
        msgRefresh = 2;
        tickCount = 0;
        bubbleStyle = new RelativePos(0, 0);
        bubbleOffsetX = 0;
        bubbleOffsetY = 0;
        // Advances the progress locally once a second for a few ticks, then hands back to the regular refresh
        tickHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                // Only messages with what 1 carry work. The Bundle under "key" holds the last
                // second shown, and each tick advances it by exactly one second.
                if (message.what == 1) {
                    Bundle obj = (Bundle) message.obj;
                    int time = obj.getInt("key", 0);
                    LogManager.d("NewPlayControlFragment update local time: " + time);
                    int nextTime = time + 1;
                    // If the device is no longer PLAYING, the handler returns without scheduling
                    // another message, so the chain ends at the first tick that sees a different
                    // status.
                    if (!NewPlayControlFragment.this.getDeviceInfoExt().getDlnaPlayStatus().equals("PLAYING")) {
                        return;
                    }
                    NewPlayControlFragment.this.progressSeekBar.setProgress(nextTime);
                    DeviceInfoExt ext = NewPlayControlFragment.this.getDeviceInfoExt();
                    // The advanced second is written into both the local and the auto tick fields,
                    // so later reads of the DeviceInfoExt agree with the bar that was just moved.
                    long tickTime = nextTime;
                    ext.setDlnaTickTimeByLocal(tickTime);
                    NewPlayControlFragment.this.getDeviceInfoExt().setDlnaTickTimeByAuto(tickTime);
                    NewPlayControlFragment.this.updateTimeText(tickTime);
                    // tickCount is raised before the test. From 0, calls 1 to 4 schedule another
                    // tick and call 5 takes the else branch. Starting at second 30, the bar
                    // therefore shows 31, 32, 33, 34 and 35, and then auto refresh is turned back
                    // on.
                    if (++NewPlayControlFragment.this.tickCount < 5) {
                        // A new Message is needed because the Looper recycles the one being
                        // handled once handleMessage returns. The Bundle itself is reused, now
                        // holding the advanced second.
                        Message nextMessage = new Message();
                        obj.putInt("key", nextTime);
                        nextMessage.obj = obj;
                        nextMessage.what = 1;
                        sendMessageDelayed(nextMessage, 1000L);
                    } else {
                        LogManager.e("PLAYER-UI",
                                "NewPlayControlFragment update onStopTrackingTouch refresh UI.");
                        NewPlayControlFragment.this.setAutoRefresh(true);
                    }
                }
            }
        };
        receiverRegistered = false;
        playReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The default of "" keeps the WEBVTT test working when the hint JSON has no "type"
                // field or fails to parse.
                String type = "";
                String action = intent.getAction();
                // While the panel is being dragged, every broadcast is dropped, including volume bar hide
                // and mute updates.
                if (FragMenuContentCT.panelTouched) {
                    return;
                }
                // The skip-limit hint is shown only when the broadcast's uuid equals the current
                // device's uuid and the hint is not empty. This branch has no return, so the
                // broadcast then falls through to the final else below and a full updateUIAll
                // follows.
                if (action.equals("alexa pandora skip limit")) {
                    DeviceItem item = WAApplication.instance.currentDevice;
                    String hint = intent.getStringExtra("skip_limit_hint");
                    String uuid = intent.getStringExtra("uuid");
                    if (uuid != null && item != null && uuid.equals(item.uuid)
                            && !TextUtils.isEmpty(hint)) {
                        try {
                            JSONObject object = new JSONObject(hint);
                            if (object.has("type")) {
                                type = object.getString("type");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The type is compared after toUpperCase, so "webvtt" in any letter case
                        // suppresses the hint.
                        if (!TextUtils.equals("WEBVTT", type.toUpperCase())) {
                            WAApplication.instance.showSkipLimitHint(NewPlayControlFragment.this.getActivity(), true, hint);
                        }
                    }
                } else {
                    // These three actions are handled before the DeviceInfoExt lookup, so they
                    // work even when no device state exists. "volume button open and update infos"
                    // is registered in onResume but ignored here.
                    if (action.equals("play controller volume bar hide")) {
                        NewPlayControlFragment.this.hideVolumeBar();
                        return;
                    }
                    if (action.equals("volume button open and update infos")) {
                        return;
                    }
                    if (action.equals("mute update ")) {
                        NewPlayControlFragment.this.updateVolumeIcon();
                        return;
                    }
                }
                // Every remaining action reads device state. Without a DeviceInfoExt the broadcast
                // is dropped.
                DeviceInfoExt ext = NewPlayControlFragment.this.getDeviceInfoExt();
                if (ext == null) {
                    return;
                }
                // Tick and volume broadcasts redraw only their own part. Every other registered
                // action, such as a play medium, album, track source or play mode update, redraws
                // the whole screen through updateUIAll.
                if (action.equals("tick time update ")) {
                    NewPlayControlFragment.this.updateProgress(ext);
                } else if (action.equals("volume update ")) {
                    NewPlayControlFragment.this.updateVolume(ext);
                } else {
                    NewPlayControlFragment.this.updateUIAll();
                }
            }
        };
        lastVolumeTime = 0L;
        lastUpdateTime = 0L;
        refreshPending = false;
        lastTitle = "";
        lastArtUrl = "";
        consumeTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        };
        hideVolumeRunnable = new Runnable() {
            @Override
            public void run() {
                // GONE, so the bar takes no space once hidden, and the volume button
                // returns to its default icon.
                NewPlayControlFragment.this.touchOverlay.setVisibility(View.GONE);
                NewPlayControlFragment.this.setVolumeIcon(com.zentalia.wiimlight.R.drawable.select_icon_playtrl_cvtmore_vol_main);
            }
        };
        isGroupVolume = false;
        // Attached to the volume SeekBar through DelayVolumeSeekListener in bindClickListeners.
        // That listener calls onTouchDown, the tracking start and stop, and onVolumeChanged.
        volumeCallback = new DelayVolumeCallback() {
            @Override
            public void onTrackingStart() {
                if (AppConfig.alternateSkin && NewPlayControlFragment.this.isGroupVolume) {
                    return;
                }
                DeviceItem item = NewPlayControlFragment.this.getCurrentDevice();
                if (item != null) {
                    // Marks the device's volume timer as being in a user drag and restarts its
                    // start time. onTrackingStop clears the mark and restarts it again.
                    item.devInfoExt.mVolumeDelayedTimer.setRefreshTime(true);
                    item.devInfoExt.mVolumeDelayedTimer.updateStartTime();
                }
            }

            @Override
            public void onTrackingStop() {
                if (AppConfig.alternateSkin && NewPlayControlFragment.this.isGroupVolume) {
                    return;
                }
                DeviceItem item = NewPlayControlFragment.this.getCurrentDevice();
                if (item != null) {
                    item.devInfoExt.mVolumeDelayedTimer.setRefreshTime(false);
                    item.devInfoExt.mVolumeDelayedTimer.updateStartTime();
                }
                // After a drag, the broadcast "Action_Update_DragUI_All" goes out
                // application-wide, so any other registered screen can redraw with the new level.
                WAApplication.instance.sendBroadcast(new Intent("Action_Update_DragUI_All"));
                if (!AppConfig.alternateSkin) {
                    NewPlayControlFragment fragment = NewPlayControlFragment.this;
                    // In the default skin the bar hides itself 5 s after the finger is lifted.
                    // onTouchDown cancels that if the user touches the bar again.
                    fragment.uiHandler.postDelayed(fragment.hideVolumeRunnable, 5000L);
                }
            }

            @Override
            public void onVolumeChanged(int volume) {
                if (AppConfig.alternateSkin && NewPlayControlFragment.this.isGroupVolume) {
                    return;
                }
                NewPlayControlFragment.this.setVolume(volume);
            }

            @Override
            public void onTouchDown() {
                DeviceProperty property = NewPlayControlFragment.this.getDeviceProperty();
                // Without a DeviceProperty there is no uuid for the slave lookup. The touch then
                // does nothing, which includes not cancelling a pending hide.
                if (property == null) {
                    return;
                }
                if (AppConfig.alternateSkin) {
                    // The flag is reset on every touch, so a device that has left its group goes
                    // back to driving the slider directly.
                    NewPlayControlFragment.this.isGroupVolume = false;
                    List<DeviceItem> list = DeviceCacheService.getInstance().getSlaveDevices(property.uuid);
                    if (list != null && list.size() > 0) {
                        // Grouped devices: the volume is set through the group dialog
                        NewPlayControlFragment.this.isGroupVolume = true;
                        if (!GroupDialogHelper.isShowing()) {
                            DlgOperateGroupDevice.GroupOptions options = new DlgOperateGroupDevice.GroupOptions();
                            options.groupType = DlgOperateGroupDevice.GROUP_TYPE.PLAY_CONTROL_VOLUME_GROUP;
                            GroupDialogHelper.show(NewPlayControlFragment.this.getActivity(), WAApplication.instance.currentDevice, options);
                        }
                    }
                } else {
                    NewPlayControlFragment fragment = NewPlayControlFragment.this;
                    fragment.uiHandler.removeCallbacks(fragment.hideVolumeRunnable);
                }
            }
        };
        firstLoad = true;
        // Drives seeking from the progress bar. Touch start freezes automatic redraws and asks the
        // service for fresh position data; touch stop sends the seek or next command and hands
        // control back to the refresh cycle.
        progressChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // Without this, a tick broadcast during the drag would reach updateProgress and
                // move the thumb away from the finger.
                NewPlayControlFragment.this.setAutoRefresh(false);
                PlayerService service = WAApplication.instance.getPlayerService();
                if (service != null) {
                    // The two sync calls ask the service to refresh position and transport data.
                    // The refresh flags on both progress timers mark the drag until
                    // onStopTrackingTouch clears them.
                    service.syncPositionInfo();
                    service.syncTransportInfo();
                    DeviceInfoExt ext = NewPlayControlFragment.this.getDeviceInfoExt();
                    if (ext != null) {
                        ext.mProgressDelayedTimer.setRefreshTime(true);
                        ext.mProgressAutoDelayedTimer.setRefreshTime(true);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // A max of 0 means updateProgress found no usable duration, for example on a bar
                // it cleared because seeking is not allowed. Nothing is sent in that case.
                if (bar.getMax() == 0) {
                    return;
                }
                // The value is read from progressSeekBar, not from bar. They are the same view,
                // because this listener is attached only to progressSeekBar.
                long progress = NewPlayControlFragment.this.progressSeekBar.getProgress();
                LogManager.e("PLAYER-UI", "NewPlayControlFragment update onStopTrackingTouch: " + progress);
                try {
                    PlayerService service = WAApplication.instance.getPlayerService();
                    if (service != null) {
                        // Dragging to the very end skips to the next track
                        if (progress == NewPlayControlFragment.this.progressSeekBar.getMax() && progress != 0L) {
                            service.next();
                        } else {
                            service.seek((int) progress);
                        }
                        service.syncPositionInfo();
                        service.syncTransportInfo();
                    }
                } catch (Exception e) {
                    // the local progress below is restored either way
                } finally {
                    // The finally block runs whether the command succeeded or threw. It shows the
                    // dropped second, turns auto refresh back on and stores the second as the
                    // local tick, so the next redraw starts from where the user let go.
                    NewPlayControlFragment.this.updateTimeText(progress);
                    DeviceInfoExt ext = NewPlayControlFragment.this.getDeviceInfoExt();
                    NewPlayControlFragment.this.setAutoRefresh(true);
                    if (ext != null) {
                        ext.setDlnaTickTimeByLocal(progress);
                        ext.mProgressAutoDelayedTimer.updateStartTime();
                        ext.mProgressAutoDelayedTimer.setRefreshTime(false);
                        ext.mProgressDelayedTimer.setRefreshTime(false);
                    }
                }
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {}
        };
        lastPlaylistClickTime = 0L;
        // One listener serves most buttons and dispatches on view identity. Views that match no
        // branch, or clicks made while no device is current, do nothing.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceItem item = NewPlayControlFragment.this.getCurrentDevice();
                if (item != null && view != null) {
                    DeviceInfoExt devInfoExt = item.devInfoExt;
                    if (view == NewPlayControlFragment.this.shuffleButton) {
                        // When radioInfoEnabled is on and the source passes b_2.p or is Radio
                        // Paradise, the click goes to onRadioShuffleClick. That method delegates
                        // to onShuffleClick, so both paths step the same mode cycle.
                        if (AppConfig.radioInfoEnabled && (b_2.p(devInfoExt.getDlnaTrackSource()) || devInfoExt.isRadioParadise())) {
                            NewPlayControlFragment.this.onRadioShuffleClick();
                        } else {
                            NewPlayControlFragment.this.onShuffleClick();
                        }
                    } else if (view == NewPlayControlFragment.this.prevButton) {
                        NewPlayControlFragment.this.onPrevClick();
                    } else if (view == NewPlayControlFragment.this.playButton) {
                        NewPlayControlFragment.this.onPlayClick();
                    } else if (view == NewPlayControlFragment.this.loopButton) {
                        // In alternateSkin the loop button opens a list of modes to pick from.
                        // Otherwise each tap steps the mode through switchLoopMode.
                        if (AppConfig.alternateSkin) {
                            NewPlayControlFragment.this.showLoopModePopup();
                            return;
                        }
                        NewPlayControlFragment.this.switchLoopMode();
                    } else if (view == NewPlayControlFragment.this.indicatorImage) {
                        // indicatorImage is the volume-bar toggle. The matching hide path is
                        // hideVolumeBar.
                        NewPlayControlFragment.this.toggleVolumeBar();
                    } else if (view == NewPlayControlFragment.this.qualityText) {
                        // The quality label opens a picker only when qualitySelectEnabled is on.
                        // The source "Qobuz" opens the queue manager's quality picker, the source
                        // "Tidal" pushes FragTidalQuality, and any other source does nothing.
                        if (!AppConfig.qualitySelectEnabled) {
                            return;
                        }
                        if (devInfoExt.getDlnaTrackSource().equalsIgnoreCase("Qobuz")) {
                            PlayMoreQueueManager.getInstance().showQobuzQuality();
                        } else if (devInfoExt.getDlnaTrackSource().equalsIgnoreCase("Tidal")) {
                            FragTidalQuality quality = new FragTidalQuality();
                            // useFragContainer chooses which container id receives the quality
                            // fragment.
                            int containerId = AppConfig.useFragContainer ? com.zentalia.wiimlight.R.id.vfrag
                                    : com.zentalia.wiimlight.R.id.vplayctrl;
                            FragmentNavigator.showFragment(NewPlayControlFragment.this.getActivity(), quality, containerId, true, true);
                        }
                    } else if (view == NewPlayControlFragment.this.volumeMaskLayout) {
                        NewPlayControlFragment.this.hideVolumeBar();
                    } else if (view == NewPlayControlFragment.this.nextButton) {
                        NewPlayControlFragment.this.onNextClick();
                    } else if (view == NewPlayControlFragment.this.deviceButton) {
                        if (NewPlayControlFragment.this.getActivity() instanceof MusicContentPagersActivity) {
                            ((MusicContentPagersActivity) NewPlayControlFragment.this.getActivity()).showDeviceList(true);
                        }
                    } else if (view == NewPlayControlFragment.this.songListButton) {
                        // Taps closer together than 1000 ms are dropped. Example: taps at 5000 ms
                        // and 5600 ms open the list once, and a further tap at 6100 ms opens it
                        // again.
                        long currentTimeMillis = System.currentTimeMillis();
                        NewPlayControlFragment fragment = NewPlayControlFragment.this;
                        if (currentTimeMillis - fragment.lastPlaylistClickTime > 1000L) {
                            fragment.lastPlaylistClickTime = currentTimeMillis;
                            Intent intent = new Intent(NewPlayControlFragment.this.getActivity(),
                                    CurrPlayListActivity.class);
                            NewPlayControlFragment.this.startActivity(intent);
                        }
                    } else if (view == NewPlayControlFragment.this.favoriteButton2) {
                        NewPlayControlFragment.this.handleFavoriteClick();
                    } else if (view == NewPlayControlFragment.this.backButton) {
                        // In alternateSkin the play view is its own activity, so back finishes it.
                        // Otherwise FragMenuContentCT collapses the play view inside the host.
                        if (AppConfig.alternateSkin) {
                            NewPlayControlFragment.this.getActivity().finish();
                            return;
                        }
                        FragMenuContentCT.showPlayView(NewPlayControlFragment.this.getActivity(), false);
                    } else if (view == NewPlayControlFragment.this.actionText) {
                        // The header title is tried in three steps: the source's own page, then
                        // the global page when it is enabled and the player is not inside
                        // MusicContentPagersActivity, and last the source list of
                        // MusicContentPagersActivity.
                        if (NewPlayControlFragment.this.opensSourcePage(devInfoExt)) {
                            SourcePageHelper.open(NewPlayControlFragment.this);
                            return;
                        }
                        if (AppConfig.globalPageEnabled && NewPlayControlFragment.this.isGlobalPageSupported()) {
                            Intent intent = new Intent(NewPlayControlFragment.this.getActivity(),
                                    FragGlobalActivity.class);
                            intent.putExtra(FragGlobalActivity.EXTRA_PAGE_TYPE, 1);
                            NewPlayControlFragment.this.startActivityForResult(intent, 0);
                            NewPlayControlFragment.this.getActivity()
                                    .overridePendingTransition(com.zentalia.wiimlight.R.anim.push_left_in, 0);
                        } else if (NewPlayControlFragment.this.getActivity() instanceof MusicContentPagersActivity) {
                            ((MusicContentPagersActivity) NewPlayControlFragment.this.getActivity()).showSourceList(true);
                        }
                    } else if (view != NewPlayControlFragment.this.presetButton) {
                        if (view == NewPlayControlFragment.this.moreButton) {
                            // A visible badge opens the more dialog in its expanded form.
                            if (NewPlayControlFragment.this.moreBadge != null && NewPlayControlFragment.this.moreBadge.getVisibility() == View.VISIBLE) {
                                NewPlayControlFragment fragment = NewPlayControlFragment.this;
                                fragment.dialog.openWithFlag(fragment.getActivity(), NewPlayControlFragment.this.rootView, true);
                            } else {
                                NewPlayControlFragment fragment = NewPlayControlFragment.this;
                                fragment.dialog.openDefault(fragment.getActivity(), NewPlayControlFragment.this.rootView);
                            }
                        } else if (view == NewPlayControlFragment.this.audioOutputText) {
                            // The dialog sits centered at the bottom of the root view.
                            new AudioOutputDialog(NewPlayControlFragment.this.getActivity())
                                    .showAtLocation(NewPlayControlFragment.this.rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    }
                }
            }
        };
        lastPlayMode = -1;
    }

    /**
     * Draws play mode on two buttons. The first icon argument of setPlayModeIcons goes to
     * loopButton (shuffle icons) and the third to moreButton (loop icons); each true flag
     * accent-tints its icon. From UPnP version 1005: mode 0 shows shuffle off with loop list, 1
     * shuffle off with loop single, 2 shuffle on with loop list, 3 shuffle on with loop off, 4
     * both off, 5 shuffle on with loop single. Older firmware knows only 0, 2, 3 and 4.
     */
    private void updatePlayModeIcons(DeviceInfoExt ext) {
        // Both buttons must exist; some layouts leave them out, and then nothing is drawn.
        if (shuffleButton != null && loopButton != null) {
            int shuffleOnIcon = com.zentalia.wiimlight.R.drawable.icon_playtrl_cvtshuffle_spotify;
            int loopListOnIcon = com.zentalia.wiimlight.R.drawable.icon_playtrl_cvtlooplist_spotify;
            int loopSingleIcon = com.zentalia.wiimlight.R.drawable.icon_playtrl_cvtloopsingle_spotify;
            int loopListOffIcon = com.zentalia.wiimlight.R.drawable.icon_playtrl_cvtlooplist;
            int shuffleOffIcon = com.zentalia.wiimlight.R.drawable.icon_playtrl_cvtshuffle;
            // alternateSkin swaps all five icon ids for their skin variants. The mode mapping
            // below stays the same.
            if (AppConfig.alternateSkin) {
                shuffleOnIcon = com.zentalia.wiimlight.R.drawable.icon_playtrl_cvtshuffle_spotify_muzo2;
                loopListOnIcon = com.zentalia.wiimlight.R.drawable.icon_playtrl_cvtlooplist_spotify_muzo2;
                loopSingleIcon = com.zentalia.wiimlight.R.drawable.icon_playtrl_cvtloopsingle_spotify_muzo2;
                loopListOffIcon = com.zentalia.wiimlight.R.drawable.icon_playtrl_cvtlooplist_muzo2;
                shuffleOffIcon = com.zentalia.wiimlight.R.drawable.icon_playtrl_cvtshuffle_muzo2;
            }
            int dlnaPlayMode = ext.getDlnaPlayMode();
            // Firmware from UPnP version 1005 on also knows modes 1 and 5
            if (ext.upnp_version >= 1005) {
                if (dlnaPlayMode != 0) {
                    if (dlnaPlayMode != 1) {
                        if (dlnaPlayMode != 2) {
                            if (dlnaPlayMode != 3) {
                                if (dlnaPlayMode != 4) {
                                    if (dlnaPlayMode != 5) {
                                        // Any mode outside 0 to 5 is stored locally as 0 and drawn
                                        // as mode 0, so the next tap steps from a known mode.
                                        ext.setDlnaPlayModeByLocal(0);
                                        setPlayModeIcons(shuffleOffIcon, false, loopListOnIcon, true);
                                    } else {
                                        setPlayModeIcons(shuffleOnIcon, true, loopSingleIcon, true);
                                    }
                                } else {
                                    setPlayModeIcons(shuffleOffIcon, false, loopListOffIcon, false);
                                }
                            } else {
                                setPlayModeIcons(shuffleOnIcon, true, loopListOffIcon, false);
                            }
                        } else {
                            setPlayModeIcons(shuffleOnIcon, true, loopListOnIcon, true);
                        }
                    } else {
                        setPlayModeIcons(shuffleOffIcon, false, loopSingleIcon, true);
                    }
                } else {
                    setPlayModeIcons(shuffleOffIcon, false, loopListOnIcon, true);
                }
            } else if (dlnaPlayMode != 0) {
                if (dlnaPlayMode != 2) {
                    if (dlnaPlayMode != 3) {
                        if (dlnaPlayMode != 4) {
                            ext.setDlnaPlayModeByLocal(0);
                            setPlayModeIcons(shuffleOffIcon, false, loopListOnIcon, true);
                        } else {
                            setPlayModeIcons(shuffleOffIcon, false, loopListOffIcon, false);
                        }
                    } else {
                        setPlayModeIcons(shuffleOnIcon, true, loopListOffIcon, false);
                    }
                } else {
                    setPlayModeIcons(shuffleOnIcon, true, loopListOnIcon, true);
                }
            } else {
                setPlayModeIcons(shuffleOffIcon, false, loopListOnIcon, true);
            }
        }
    }

    private void setPrevButtonIcon(int resId) {
        setButtonIcon(resId, prevButton);
    }
    private ImageView coverOverlay, waveImage, secondaryIcon, indicatorImage;
    private LinearLayout indicatorLayout;
    private boolean coverUpdateEnabled = true;
    private final int coverPlaceholderResId = R.drawable.audioplay_playhome_001;
    private final int coverErrorResId = R.drawable.audioplay_playhome_001;
    /**
     * Chooses the cover arrangement. 0 is the rotating circle layout, where pictures go to
     * circleCoverSecond; 1 and 2 both show a single picture in placeholderImage. showPrimeLayout,
     * showAlternateLayout and showSingleCover set it, and the cover loaders and updateRotation
     * read it.
     */
    private int coverSlot;

    /**
     * Used for the RADIO-NETWORK medium. It maps the track source to six enable flags, in the slot
     * order defined by applyControlFlags. Checks run top to bottom and the first match wins; a
     * source that matches none leaves the buttons as they were.
     */
    private void updateControlsForSource(DeviceInfoExt t) {
        if (t == null) {
            return;
        }
        String trackSource = t.getDlnaTrackSource();


        // An empty source leaves the buttons untouched rather than disabling them.
        if (StringUtils.isNullOrEmpty(trackSource)) {
            return;
        }
        if (trackSource.contains("Douban")) {
            boolean[] booleans = {true, true, false, false, true, true};
            applyControlFlags(booleans);
        } else if (trackSource.contains("Pandora")) {
            boolean[] booleans = {false, true, false, false, true, true};
            applyControlFlags(booleans);
        } else if (trackSource.contains("TuneIn")) {
            boolean[] booleans = {true, true, false, false, true, false};
            applyControlFlags(booleans);
        } else if (trackSource.contains("vTuner")) {
            if(AppConfig.altPlayUi){
                boolean[] booleans = {true, false, true, false, true, false};
                applyControlFlags(booleans);
            }else {
                boolean[] booleans = {true, false, false, false, true, false};
                applyControlFlags(booleans);}
        } else if (t.isRadioParadise()) {
            if(AppConfig.altPlayUi){
                boolean[] booleans = {false, false, true, false, true, false};
                applyControlFlags(booleans);
            }else {
                boolean[] booleans = {false, false, false, false, true, false};
                applyControlFlags(booleans);}
        } else if (trackSource.contains("iHeartRadio")) {
            boolean[] booleans = {false, false, false, false, true, true};
            applyControlFlags(booleans);
        } else if (trackSource.equalsIgnoreCase("RadioNet")) {
            boolean[] booleans = {false, true, false, false, true, false};
            applyControlFlags(booleans);
        } else if (trackSource.contains("Qingtingfm")) {
            boolean[] booleans = {false, true, false, false, true, false};
            applyControlFlags(booleans);}
            else if (b_2.n(trackSource)) {
                boolean[] booleans = {false, true, true, true, true, true};
                applyControlFlags(booleans);
        } else if (trackSource.contains("Ximalaya")) {
            boolean[] booleans = {false, true, false, false, true, false};
            applyControlFlags(booleans);
        } else if (trackSource.contains("CustomRadio")) {
            boolean[] booleans = {false, false, false, false, true, false};
            applyControlFlags(booleans);
        } else if (trackSource.contains("CalmRadio")) {
            // Slots 3 and 5 start enabled. They become false when the current device does not pass
            // CalmRadioChecker, and otherwise they follow the album's GuiBehavior flags for prev
            // and next whenever those are present.
            boolean prevIsEable = true;
            boolean nextIsEable = true;
            if (!CalmRadioChecker.isAvailable(WAApplication.instance.currentDevice)) {
                prevIsEable = false;
                nextIsEable = false;
            } else {
                if (t.albumInfo != null && t.albumInfo.behavior != null) {
                    GuiBehavior behavior = t.albumInfo.behavior;
                    if (behavior.getPrev() != null) {
                        prevIsEable = behavior.getPrev().getEnabled();
                    }
                    if (behavior.getNext() != null) {
                        nextIsEable = behavior.getNext().getEnabled();
                    }
                }
            }
            boolean[] booleans = {false, false, false, prevIsEable, true, nextIsEable};
            applyControlFlags(booleans);

        }
    }

    /**
     * Bound to moreButton2 in bindClickListeners. The desired mute is flipped: a stored value of
     * "1" unmutes and anything else mutes. Example: "0" gives setMute(true) and then "1" is
     * stored.
     */
    private void toggleMute() {
        DeviceItem currentDevice = getCurrentDevice();
        if (currentDevice == null) {
            return;
        }
        DeviceInfoExt devInfoExt = currentDevice.devInfoExt;
        // With muteToggleEnabled off, the button does nothing.
        boolean isMuteEnabled = AppConfig.muteToggleEnabled;
        if (!isMuteEnabled) {
            return;
        }
        String mute = devInfoExt.getDlnaDesireMute();
        boolean desiredMute = !"1".equals(mute);
        PlayerService provider = WAApplication.instance.getCurrentServiceProvider();
        if (provider != null) {
            provider.setMute(desiredMute);
        }
        // The local value is written even when no provider exists, so the icon from
        // updateVolumeIcon follows the tap at once.
        devInfoExt.setDlnaDesireMute(desiredMute ? "1" : "0");
    }

    /**
     * Called from updateTimeText only in muzoSkin. Example: a total of 240 s at position 60 shows
     * "-" followed by getTimeTick(180).
     */
    private void updateRemainingTime(long pos) {
        if (this.getDeviceInfoExt() == null) {
            return;
        }

        long total = this.getDeviceInfoExt().getDlnaTotalTime();
        if (durationText == null) {
            return;
        }
        // A total of 0 means the duration is unknown, and a fixed "00:00" is shown instead of a
        // negative remainder.
        if (total == 0L) {
            durationText.setText("00:00");
        } else {
            durationText.setText("-" + DlnaPlayerStatus.getTimeTick(total - pos));
        }
    }

    /**
     * The bitmap is stored through setAlbumBitmap at once, while the view change is posted to
     * uiHandler, so callers on loader threads can use this method. A null bitmap shows the
     * placeholder chosen by getCoverPlaceholderRes.
     */
    private void setCoverImage(Bitmap bitmap, ImageView target) {
        if (target == null || getActivity() == null) {
            return;
        }
        setAlbumBitmap(bitmap);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                int placeholderId = getCoverPlaceholderRes();
                if (bitmap == null) {
                    ImageErrorHelper.showPlaceholder(target, getActivity(), placeholderId);
                } else {
                    target.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Builds the progress bar's look from three layers. The ids tell the SeekBar which layer is
     * the background, the secondary progress and the progress. Because the progress layer is a
     * ScaleDrawable, the bar's level sets how wide it is drawn.
     */
    private void styleSeekBar() {
        if (progressSeekBar == null) {
            return;
        }
        ColorDrawable background = new ColorDrawable(resources.getColor(R.color.gray));
        ColorDrawable secondary =new ColorDrawable(resources.getColor(R.color.gray));
        ScaleDrawable progress;
        // transparentPlayStyle is applied after this choice, so it overrides whiteProgressBar and
        // the theme colour with white on a translucent track.
        if(AppConfig.whiteProgressBar){
            progress = new ScaleDrawable(new ColorDrawable(resources.getColor(R.color.white)), Gravity.LEFT, 1.0f, -1.0f);
        }else {
        progress = new ScaleDrawable(new ColorDrawable(getFallbackColor()), Gravity.LEFT, 1.0f, -1.0f);
        }
        if(AppConfig.transparentPlayStyle){
            progress = new ScaleDrawable(new ColorDrawable(Color.WHITE), Gravity.LEFT, 1.0f, -1.0f);
            background = new ColorDrawable(resources.getColor(R.color.color_transwhite));
            secondary =new ColorDrawable(resources.getColor(R.color.color_transwhite));
        }
        LayerDrawable layer = new LayerDrawable(new Drawable[]{background, secondary, progress});
        layer.setId(0, android.R.id.background);
        layer.setId(1, android.R.id.secondaryProgress);
        layer.setId(2, android.R.id.progress);
        // The old bounds are copied onto the new drawable, so it keeps the same rectangle until
        // the next layout instead of drawing at size zero.
        Rect bounds = progressSeekBar.getProgressDrawable().getBounds();
        progressSeekBar.setProgressDrawable(layer);
        progressSeekBar.getProgressDrawable().setBounds(bounds);
        TextViewUtils.tintSeekBar(progressSeekBar);
        TextViewUtils.tintButton(backButton);
    }

    /**
     * Draws the large background picture. The image change is posted to uiHandler, while
     * setAlbumArt runs directly on the calling thread, outside the posted runnable. A null bitmap
     * shows the placeholder from getBackgroundResId.
     */
    private void setMainCover(Bitmap bitmap) {
        if (getActivity() == null) {
            return;
        }
        if (uiHandler != null && backgroundImage != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    int placeholderRes = getBackgroundResId();
                    if (bitmap == null) {
                        ImageErrorHelper.showPlaceholder(backgroundImage, getActivity(), placeholderRes);
                    } else {
                        backgroundImage.setImageBitmap(bitmap);
                    }
                }
            });
            setAlbumArt(bitmap);
        }
    }

    /**
     * Recomputes the bar length and position from the device's tick and total times, after
     * guarding three edge cases. The bar is moved only while isEnabled is true, and only when its
     * difference from the device time is outside 1 to 2 seconds.
     */
    private void updateProgress(DeviceInfoExt deviceInfo) {
        // The device uuid is recorded first, even when a later check ends the method early.
        syncDeviceInfo(deviceInfo);
        if (deviceInfo == null) {
            return;
        }

        // Early return if essential views are not available
        if (albumText==null || currentTimeText == null || progressSeekBar == null) {
            return;
        }

        long currentTime = deviceInfo.getDlnaTickTime();
        long totalTime = deviceInfo.getDlnaTotalTime();

        // The "total" text is read from albumText, the view that updateTotalTime writes.
        String currentTimeStr = currentTimeText.getText().toString();
        String totalTimeStr = albumText.getText().toString();

        // Adjust time if current equals total but text indicates different
        if (currentTime == totalTime && !currentTimeStr.trim().equals(totalTimeStr.trim())) {
            // Tick equal to total, while the texts differ, is taken as a stale tick, and the
            // second shown on screen is used instead. Example: tick = total = 200 with "01:30"
            // shown gives 90; since 91 < 200, 90 becomes the stored tick. With 199 shown, 200 is
            // not below 200, and both values become 0.
            currentTime = DlnaPlayerStatus.fromTimeString(currentTimeStr);
            if (currentTime + 1 < totalTime) {
                deviceInfo.setDlnaTickTime(currentTime);
            } else {
                totalTime = currentTime = 0;
            }
        } else if (currentTime == totalTime) {
            // Both times and both texts are the same, reset to 0
            totalTime = currentTime = 0;
        }

        // Reset if current time exceeds total time
        if (currentTime > totalTime) {
            // A tick beyond the total also zeroes both values, so the bar never gets a position
            // past its end.
            totalTime = currentTime = 0;
        }

        // Early return if seekbar is disabled and we don't need to track time for specific sources
        if (!progressSeekBar.isEnabled()) {
            // A disabled bar still gets its times drawn for Alexa or Pandora, for seek-restricted
            // sources, and for AirPlay, Bluetooth and Amazon Music. Any other disabled source is
            // zeroed and the method returns.
            if (deviceInfo.isAlexaOrPandora()) {
                long alexaPandoraCurrentTime = DlnaPlayerStatus.fromTimeString(currentTimeStr);
                long alexaPandoraTotalTime = DlnaPlayerStatus.fromTimeString(totalTimeStr);
            } else if (!isSeekRestricted(deviceInfo) && !deviceInfo.isAirPlay() && !deviceInfo.isBluetoothPlay() && !deviceInfo.isAmazonMusic()) {
                updateTickTime(0L);
                updateMaxProgress(0L);
                return;
            }
        }

        // Update seekbar max and current progress
        updateMaxProgress(totalTime);
        progressSeekBar.setMax((int) totalTime);

        // Only update if enabled and significant difference
        if (isEnabled) {
            int progressDiff = (int) (progressSeekBar.getProgress() - currentTime);
            // progressDiff is the bar's position minus the device time. Example: bar 100 with
            // device time 99 gives 1 and the bar is not moved; device time 101 gives -1 and device
            // time 95 gives 5, and both move the bar. This keeps one-second jitter from dragging
            // the bar backwards.
            if (progressDiff <= 0 || progressDiff > 2) {
                progressSeekBar.setProgress((int) currentTime);
                updateTickTime(currentTime);
            }
        }
    }

    /**
     * Cover path for AirPlay and Roon media: the picture is downloaded through the HttpClient
     * bound to the current device rather than loaded by Glide. Paths that are empty or do not
     * start with "http" show the placeholder straight away.
     */
    private void loadCoverFromDevice(final String path, final ImageView target) {
        if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
            DeviceItem currentDevice = this.getCurrentDevice();
            if (currentDevice == null) {
                return;
            }

            HttpClient.forDevice(currentDevice).download(path, new HttpClient.DataCallback() {
                @Override
                public void onError(Exception e) {
                    ImageErrorHelper.showPlaceholder(target, getActivity(), getCoverPlaceholderRes());
                }

                @Override
                public void onSuccess(Object object) {
                    // A result that is not a ResponseData leaves the view as it is. BitmapFactory
                    // returns null for bytes it cannot decode, and setCoverImage then shows the
                    // placeholder.
                    if (object instanceof ResponseData) {
                        ResponseData data = (ResponseData) object;
                        setCoverImage(BitmapFactory.decodeByteArray(data.bytes, 0, data.bytes.length), target);
                    }
                }
            });
        } else {
            ImageErrorHelper.showPlaceholder(target, getActivity(), getCoverPlaceholderRes());
        }
    }

    /**
     * Chooses the cover arrangement for the source: the single cover for Spotify, the alternate
     * layout for "Deezer" and "Deezer2", and the rotating layout for anything else.
     */
    private void updateControlVisibility(final DeviceInfoExt deviceInfoExt) {
        if (isSpotify()) {
            showSingleCover();
        } else if (deviceInfoExt != null && ("Deezer".equals(deviceInfoExt.getDlnaTrackSource())||"Deezer2".equals(deviceInfoExt.getDlnaTrackSource()))) {
            showAlternateLayout();
        } else {
            showPrimeLayout();
        }
        // transparentPlayStyle forces the alternate layout whatever the source. waveImage is shown
        // only when at least one of title, artist and album is present.
        if(AppConfig.transparentPlayStyle) {
            showAlternateLayout();
            if(TextUtils.isEmpty(deviceInfoExt.albumInfo.title)&&TextUtils.isEmpty(deviceInfoExt.albumInfo.artist)&&TextUtils.isEmpty(deviceInfoExt.albumInfo.album)){
                waveImage.setVisibility(View.GONE);
            }else {
                waveImage.setVisibility(View.VISIBLE);}
        }
        // This Spotify check runs last, so its hidden background and hidden wave win over the
        // transparent-style settings above.
        if( isSpotify()){
            backgroundImage.setVisibility(View.GONE);
            waveImage.setVisibility(View.GONE);
        }
    }

    private void loadCoverUrl(String path) {
        // Map legacy Rhapsody/Napster hosts to api.napster.com
        if (path != null && (path.contains("direct.rhapsody.com") || path.contains("direct.napster.com") || path.contains("direct-ns.rhapsody.com"))) {
            path = path.replace("direct.rhapsody.com", "api.napster.com").replace("direct.napster.com", "api.napster.com").replace("direct-ns.rhapsody.com", "api.napster.com");
        }
        // A request for the URL already asked for is dropped. Repeated album-info broadcasts for
        // the same track therefore cause only one load.
        if (path != null && path.equals(defaultImageName)) {
            return;
        }
        // defaultImageName now holds the newest request. Each callback compares its own
        // requestedUrl against it, so if URL A is requested and then URL B, a late result for A is
        // discarded.
        final String requestedUrl = path;
        // Clearing stateFlag lets showDefaultCover run again the next time a track has no
        // metadata.
        stateFlag = false;
        defaultImageName = path;
        LogManager.Logger2.e("MUZO-UI", "NewPlayControlFragment request Cover url: " + defaultImageName);
        ImageView target = null;
        // Slot 0 draws into the inner circle cover. Slots 1 and 2 draw into the single placeholder
        // image. Any other slot value leaves the target null.
        if(coverSlot == 0){
            target = circleCoverSecond;
        }else if(coverSlot ==1 || coverSlot ==2){
            target = placeholderImage;
        }
        final ImageView finalTarget = target;
        // Glide is asked for a square bitmap with sides of R.dimen.width_300, cropped and cached
        // from the source. The placeholder and the error image are the same resource.
        int size = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_300);
        ImageLoadConfig.OverrideSize overrideSize = new ImageLoadConfig.OverrideSize(size, size);
        int finalPlaceholderId =getCoverPlaceholderRes();
        int finalErrorId = getCoverPlaceholderRes();
        ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig).setSkipMemoryCache(false).setAsBitmap(true).setCropType(1).setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).setPlaceHolderResId(finalPlaceholderId).setErrorResId(finalErrorId).setSize(overrideSize).build();
        // The play medium of WAApplication's current device decides the path. AIRPLAY and ROON go
        // through loadCoverFromDevice; all other media load through Glide.
        if(!WAApplication.instance.currentDevice.devInfoExt.getDlnaPlayMedium().equalsIgnoreCase("AIRPLAY") && !WAApplication.instance.currentDevice.devInfoExt.getDlnaPlayMedium().equalsIgnoreCase("ROON")) {
            GlideMgtUtil.loadBitmap(getActivity().getApplicationContext(), path, config, new BitmapLoadingListener() {
                @Override
                public void onError() {
                    // On error, and only if this request is still the newest, both the cover and
                    // the background fall back to their placeholders.
                    if (TextUtils.equals(requestedUrl, defaultImageName)) {
                        setCoverImage(null, finalTarget);
                        setMainCover(null);
                    }
                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (TextUtils.equals(requestedUrl, defaultImageName)) {
                        setCoverImage(bitmap, finalTarget);
                        // With coverUpdateEnabled on, the background follows the new cover. When
                        // altPlayUi and syncBlurCover are both on it gets the palette colours of
                        // the picture; otherwise it gets a blurred copy made on a worker thread.
                        if (coverUpdateEnabled) {
                            if (AppConfig.altPlayUi && AppConfig.syncBlurCover) {
                                loadBlurredCover(bitmap);
                            } else {
                                (new BlurBitmapTask(bitmap)).start();
                            }
                        }

                    }
                }
            });}else {
            this.loadCoverFromDevice(path, finalTarget);
        }
    }

    /**
     * Chooses the cover source for the current track. Alexa or Pandora always loads the album art
     * URL. A track without title, artist and album shows the default cover and clears the stored
     * bitmap. SoundMachine uses a bundled picture, and every other track loads its album art URL.
     */
    private void updateSongCover(final DeviceInfoExt deviceInfoExt) {
        LogManager.Logger2.e("BasePlayView", "updateSongCover");
        if(deviceInfoExt.isAlexaOrPandora()) {
            LogManager.Logger2.e("BasePlayView", "updateSongCover --- isAlexaOrPandora");
            loadCoverUrl(deviceInfoExt.albumInfo.albumArtURI);
        } else {
            boolean showDefaultCover = TextUtils.isEmpty(deviceInfoExt.albumInfo.title) && TextUtils.isEmpty(deviceInfoExt.albumInfo.artist) && TextUtils.isEmpty(deviceInfoExt.albumInfo.album);
            if (showDefaultCover) {
                showDefaultCover();
                setAlbumBitmap( null);
            } else {
                if (deviceInfoExt.isSoundMachine()) {
                    // As in loadCoverUrl, stateFlag is cleared so that a later empty track can
                    // show the default cover again.
                    stateFlag = false;
                    ImageView target = null;
                    if(coverSlot == 0){
                        target = circleCoverSecond;
                    }else if(coverSlot ==1 || coverSlot ==2){
                        target = placeholderImage;
                    }
                    final ImageView finalTarget = target;
                   final Bitmap bitmap = BitmapFactory.decodeResource(AppContextHolder.resources, R.mipmap.sound_machine_play_view_cover);
                    setCoverImage(bitmap, finalTarget);
                    if (coverUpdateEnabled) {
                        if (AppConfig.altPlayUi && AppConfig.syncBlurCover) {
                            loadBlurredCover(bitmap);
                        } else {
                            (new BlurBitmapTask(bitmap)).start();
                        }
                    }

                } else {
                    loadCoverUrl(deviceInfoExt.albumInfo.albumArtURI);
                }
            }
        }

    }

    /**
     * Sends a new volume to the current device. On a group master, each slave first gets the level
     * locally and through DeviceActions2, and then the master itself follows. The local value is
     * written before the command, so the UI shows the new level at once.
     */
    private void setVolume(int volumeLevel) {
        DeviceItem currentDevice = getCurrentDevice();
        if (currentDevice == null) {
            return;
        }

        PlayerService provider = WAApplication.instance.getCurrentServer();
        // The master path ignores volumeLocked. Only a device that is not a master honours the
        // lock.
        if (currentDevice.pendSlave.equals("master")) {
            DeviceCacheService.getInstance().getSlaveList(currentDevice.uuid)
                    .forEach(slave -> {
                        slave.devInfoExt.setDlnaCurrentVolumeByLocal(volumeLevel);
                        // Each slave command is posted to uiHandler, so the sends run one at a
                        // time on that handler's thread after this method returns.
                        uiHandler.post(() -> DeviceActions2.setSlaveVolume(currentDevice, slave, volumeLevel));
                    });

            currentDevice.devInfoExt.setDlnaCurrentVolumeByLocal(volumeLevel);
            if (provider != null) {
                provider.setVolume(volumeLevel);
            }
        } else if (!WAApplication.instance.volumeLocked) {
            currentDevice.devInfoExt.setDlnaCurrentVolumeByLocal(volumeLevel);
            if (provider != null) {
                provider.setVolume(volumeLevel);
            }
        }
    }

    /**
     * Flag table for list and network media: SONGLIST-NETWORK and TIDAL_CONNECT, and also
     * updatePlayMedium. The first matching test wins, and a source that matches nothing gets the
     * default of everything enabled except the favourite slot.
     */
    private void updateControlFlagsForMedium(final DeviceInfoExt deviceInfoExt) {
        if (deviceInfoExt == null) {
            return;
        }
        String source = deviceInfoExt.getDlnaTrackSource();
        String medium = deviceInfoExt.getDlnaPlayMedium();
        // An empty source returns without touching the buttons.
        if (StringUtils.isNullOrEmpty(source)) {
            return;
        } else if (b_2.l(source)) {
            boolean[] flags = {true, true, false, false, true, false};
            applyControlFlags(flags);
        } else if (b_2.i(source)) {
            boolean[] flags = {true, true, true, true, true, true};
            applyControlFlags(flags);
        } else if (b_2.k(source)) {
            boolean[] flags = {true, true, true, true, true, true};
            applyControlFlags(flags);
        } else if (b_2.a(source)) {
            boolean[] flags = {false, false, false, false, true, false};
            applyControlFlags(flags);
        } else if (source.contains("Ximalaya")) {
            boolean[] flags = {true, true, true, true, true, true};
            applyControlFlags(flags);
        } else if (source.contains("Qingtingfm")) {
            boolean[] flags = {false, true, true, true, true, true};
            applyControlFlags(flags);
        } else if (source.contains("Tidal") || "TIDAL_CONNECT".equalsIgnoreCase(medium)) {
            boolean[] flags = {false, true, true, true, true, true};
            applyControlFlags(flags);
        } else if (source.contains("_RemoteLocal")) {
            boolean[] flags = {true, true, true, true, true, true};
            applyControlFlags(flags);
        } else if (source.contains("SoundMachine")) {
            boolean[] flags = {false, false, false, false, true, true};
            applyControlFlags(flags);
        } else if (source.contains("Rhapsody") || source.contains("AldiLife")) {
            boolean[] flags = {false, true, true, true, true, true};
            applyControlFlags(flags);
        } else if (source.contains("Qobuz")) {
            boolean[] flags = {false, true, true, true, true, true};
            applyControlFlags(flags);
        } else if (source.contains("Deezer")) {
            // "Deezer2" takes slots 3 and 5 from the album's GuiBehavior prev and next flags when
            // they exist. Other Deezer sources get the fixed default.
            if("Deezer2".equals(source)){
                boolean prevIsEable=true;
                boolean nextIsEable=true;
                if(deviceInfoExt.albumInfo != null && deviceInfoExt.albumInfo.behavior != null) {
                    GuiBehavior behavior = deviceInfoExt.albumInfo.behavior;
                    if(behavior.getPrev()!=null){
                        prevIsEable =behavior.getPrev().getEnabled();
                    }
                    if(behavior.getNext()!=null){
                        nextIsEable =behavior.getNext().getEnabled();
                    }
                }
                boolean[] flags = {false, true, true, prevIsEable, true, nextIsEable};
                applyControlFlags(flags);
            } else {
                boolean[] flags = {false, true, true, true, true, true};
                applyControlFlags(flags);
            }
        } else if (source.contains("Prime")) {
            boolean[] flags1 = {false, true, true, true, true, true};
            applyControlFlags(flags1);
            // Prime first gets the base flags. If the metadata holds a ratingURI that parses as a
            // URL, the favourite, volume indicator and loop slots are then disabled, since the
            // thumb buttons take their place.
            String metaXml = deviceInfoExt.getDlnaTrackMetaData();
            try {
                // 16 is the length of "<upnp:ratingURI>", so the substring starts right after the
                // opening tag. When the tags are missing, the indexes give a start past the end,
                // substring throws, and the catch keeps the base flags.
                String ratingUri = metaXml.substring(metaXml.indexOf("<upnp:ratingURI>") + 16, metaXml.lastIndexOf("</upnp:ratingURI>"));
                Matcher urlMatcher = Patterns.WEB_URL.matcher(ratingUri);
                if (urlMatcher.matches() || URLUtil.isValidUrl(ratingUri) ) {
                    boolean[] flags2 = {false, false, false, true, true, true};
                    applyControlFlags(flags2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (source.contains("UPnPServer")) {
            boolean[] flags = {true, true, true, true, true, true};
            applyControlFlags(flags);
        } else {
            boolean[] flags = {false, true, true, true, true, true};
            applyControlFlags(flags);
        }
    }

    /**
     * Sizes the cover views from the laid-out height of rl_images. It runs once from the global
     * layout listener, because that height is 0 before the first layout pass.
     */
    private void resizeCoverViews() {
        if (getActivity() == null) {
            return;
        }
        RelativeLayout container = rootView.findViewById(R.id.rl_images);
        int containerWidth = container.getHeight();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int imageSize;
        // altPlayUi uses the smaller of the container height and the screen width. Otherwise the
        // size is capped at 80 % of the screen width. Example: a 1080 px screen with a 1000 px
        // container gives 864 px, while a 700 px container gives 630 px (90 % of 700).
        if(AppConfig.altPlayUi){
            imageSize = Math.min(containerWidth, screenWidth);
        }else {
            if (containerWidth > screenWidth * 0.8f) {
                imageSize = (int) (screenWidth * 0.8f);
            } else {
                imageSize = (int) (containerWidth * 0.9f);
            }
        }
        RelativeLayout.LayoutParams circleFirstParams = (RelativeLayout.LayoutParams) circleCoverFirst.getLayoutParams();
        circleFirstParams.height = imageSize;
        circleFirstParams.width = imageSize;
        circleCoverFirst.setLayoutParams(circleFirstParams);
        RelativeLayout.LayoutParams circleSecondParams = (RelativeLayout.LayoutParams) placeholderImage.getLayoutParams();
        circleSecondParams.height = imageSize;
        circleSecondParams.width = imageSize;
        placeholderImage.setLayoutParams(circleSecondParams);
        // The inner circle gets 65 % of the outer size, so an 864 px outer cover makes a 561 px
        // inner one.
        int secondCoverSize = (int) (imageSize * 0.65f);
        RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) circleCoverSecond.getLayoutParams();
        layoutParams.height = secondCoverSize;
        layoutParams.width = secondCoverSize;
        circleCoverSecond.setLayoutParams(layoutParams);
    }

    private void updateIndicator(int drawable) {
        applyIconTint(drawable, indicatorImage);

    }

    /**
     * albumArt2 is the view found at prime_thumb_down and detailButton the one at prime_thumb_up.
     * updateRatingThumbs shows, hides and tints both.
     */
    ImageView albumArt2;
    private LinearLayout controlsLayout3;
    /**
     * touchOverlay is the volume box. toggleVolumeBar, hideVolumeBar and hideVolumeRunnable switch
     * it between VISIBLE and GONE.
     */
    private View touchOverlay;
    public TextView countdownTimeView;
    private ImageView favoriteButton2;
    private ImageView artImage;
    Resources res = null;

    /**
     * Fetches the favourites list and decides between adding and removing. A track whose id is
     * already listed goes to confirmRemove; any other goes to addTrackById. The loading dialog is
     * closed in both callbacks.
     */
    private void addToFavorites(String itemSource,long trackId) {
        FavoriteManager.addFavorite(new FavoriteListener() {
            @Override
            public void onError(Exception e) {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                showFavoriteIcon(false);
                WAApplication.instance.showToast(getActivity(), true,
                        SkinResources2.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }

            @Override
            public void onSuccess(LPPlayMusicList result) {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                boolean exists = false;
                if (result != null && result.getList() != null && !result.getList().isEmpty()) {
                    for (LPPlayItem item : result.getList()) {
                        if (item == null || TextUtils.isEmpty(item.getTrackId())) {
                            continue;
                        }
                        // Ids are compared as strings: trackId 123 matches an item whose
                        // getTrackId() is "123".
                        if (item.getTrackId().equals(String.valueOf(trackId))) {
                            exists = true;
                            break;
                        }
                    }
                }
                // 如果已存在，就从收藏中删除
                if (exists) {
                    confirmRemove(itemSource, null, trackId);
                } else {
                    addTrackById(trackId);
                }
            }
        });
    }

    /**
     * Shows the quality label only for the source "Prime" while Prime is available on the current
     * device. actualQuality "UHD" becomes "ULTRA HD", "HD" stays "HD", and any other value hides
     * the label.
     */
    private void showPrimeQuality(DeviceInfoExt device) {
        if (!TextUtils.equals(device.getDlnaTrackSource(), "Prime")) {
            return;
        }
        if (!PrimeBrowser.isPrimeAvailable(WAApplication.instance.currentDevice)) {
            return;
        }
        String quality = "";

        String switchVz = device.albumInfo.actualQuality;
        switch (switchVz) {
            case "UHD":
                quality = "ULTRA HD";
                break;

            case "HD":
                quality = "HD";
                break;
        }
        // 更改hd样式
        if (qualityText == null) {
            return;
        }
        // The label is restyled on each call (background, colour, 12 sp, bold), because the Tidal
        // and Qobuz routines share this view with their own styles.
        if (!TextUtils.isEmpty(quality)) {
            qualityText.setVisibility(View.VISIBLE);
            qualityText.setBackgroundResource(R.drawable.shape_play_view_hd_bg);
            int color = AppContextHolder.resources.getColor(R.color.color_prime_play_view_hd);
            qualityText.setTextColor(color);
            qualityText.setTextSize(12);
            qualityText.getPaint().setFakeBoldText(true);
            qualityText.setText(quality);
        } else {
            qualityText.setVisibility(View.GONE);
        }
    }

    /**
     * 左上角的音源图标
     */
    private void setArtImageResource(int tint) {
        // The parameter is a drawable id. Values of 0 or less are ignored, which covers a missing
        // skin id.
        if (tint <= 0) {
            return;
        }
        if (artImage == null) {
            return;
        }
        Drawable drawable = resources.getDrawable(tint);
        if (drawable == null) {
            return;
        }
        Drawable d = SkinResources2.tintDrawable(drawable);
        if (d == null) {
            return;
        }
        if (d != null) {
            artImage.setImageDrawable(d);
        }
    }

    /**
     * Lets the user close the play screen by swiping down on controlsLayout3, in compactLayout
     * only. A two-element array holds the down position, so the anonymous listener can change it.
     */
    private void setupSwipeToFinish() {
        if(!AppConfig.compactLayout){
            return;
        }
        if (controlsLayout3 == null) return;
        //手势滑动结束activity
        float[] downX_Y = new float[2];
        controlsLayout3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // 手指压下屏幕
                    case MotionEvent.ACTION_DOWN: {
                        // 记录按下时候的坐标
                        downX_Y[0] = event.getX();
                        downX_Y[1] = event.getY();
                        break;
                    }
                    // 手指在屏幕上移动，改事件会被不断触发
                    case MotionEvent.ACTION_MOVE: {
                        float downX = downX_Y[0];
                        float downY = downX_Y[1];
                        float xEnd = event.getX();
                        float yEnd = event.getY();
                        // A swipe counts when the horizontal drift is below 50 px and the finger
                        // has moved down by more than 80 px. Example: down at (200, 300) and move
                        // to (230, 400) gives drift 30 and drop 100, and the activity finishes.
                        float xValue = Math.abs(xEnd - downX);
                        float yValue = Math.abs(yEnd - downY);
                        // 从上到下划，且xValue轻微移动范围在50以内
                        if (xValue < 50 && yValue > 80 && yEnd >= downY) {
                            //finish
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // On lift both coordinates are reset to -1 until the next down.
                        downX_Y[0] = -1;
                        downX_Y[1] = -1;
                        break;
                    }
                }
                return true;
            }
        });
    }


    /**
     * 更新按钮状态时调用
     */
    private void updateControlsForStation(DeviceInfoExt deviceInfoExt) {
        // Flag table for the STATION-NETWORK medium, applied in the slot order of
        // applyControlFlags. A source that matches no branch keeps its current buttons.
        if (deviceInfoExt == null) {
            return;
        }
        String source = deviceInfoExt.getDlnaTrackSource();
        if (StringUtils.isEmpty(source)) {
            return;
        }
        if (source.contains("Douban")) {
            boolean[] btnEnabled = {true, true, false, false, true, true};
            setButtonEnabledStates(btnEnabled);

        } else if (source.contains("Pandora")) {
            boolean[] btnEnabled = {false, true, false, false, true, true};
            setButtonEnabledStates(btnEnabled);

        } else if (source.contains("iHeartRadio")) {
            boolean[] btnEnabled = {false, false, false, false, true, true};
            setButtonEnabledStates(btnEnabled);

        } else if (source.contains("TuneIn")) {
            boolean[] btnEnabled = {true, true, false, false, true, false};
            setButtonEnabledStates(btnEnabled);

        } else if (source.contains("Qingtingfm")) {
            boolean[] btnEnabled = {false, true, false, false, true, false};
            setButtonEnabledStates(btnEnabled);

        } else if (source.contains("Rhapsody") || source.contains("AldiLife")) {
            boolean[] btnEnabled = {false, true, false, false, true, true};
            setButtonEnabledStates(btnEnabled);

        } else if (source.contains("Qobuz")) {
            boolean[] btnEnabled = {false, true, true, true, true, true};
            setButtonEnabledStates(btnEnabled);

        } else if (source.contains("Deezer")) {
            if ("Deezer2".equals(source)) {
                AlbumInfo albumInfo = deviceInfoExt.albumInfo;
                boolean preEnable = true;
                boolean nextEnable = true;
                if (albumInfo != null) {
                    GuiBehavior behavior = albumInfo.behavior;
                    if (behavior != null) {
                        if (behavior.getPrev() != null) {
                            preEnable = behavior.getPrev().getEnabled();
                        }
                        // For "Deezer2", next follows the behaviour's flag only while no message
                        // is attached. When there is a message, next stays enabled, so the tap
                        // reaches onNextClick and shows that message in the subscribe dialog.
                        if (behavior.getNext() != null && TextUtils.isEmpty(behavior.getNext().getMessage())) {
                            nextEnable = behavior.getNext().getEnabled();
                        } else {
                            nextEnable = true;
                        }
                    }
                }
                boolean[] btnEnabled = {false, false, false, preEnable, true, nextEnable};
                setButtonEnabledStates(btnEnabled);
            } else {
                boolean[] btnEnabled = {false, false, false, false, true, true};
                setButtonEnabledStates(btnEnabled);
            }
        } else if (source.contains("SoundMachine")) {
            boolean[] btnEnabled = {false, false, false, false, true, true};
            setButtonEnabledStates(btnEnabled);
        }
    }

    /**
     * 1 shows the favourite button, 0 hides it but keeps its space, and -1 removes it from the
     * layout; any other value changes nothing. muzoSkin always removes it.
     */
    private void setFavoriteVisibility(int status) {

        if (AppConfig.muzoSkin) {
            favoriteButton2.setVisibility(View.GONE);
            return;
        }

        if (status == 1) {
            favoriteButton2.setVisibility(View.VISIBLE);
        } else if (status == 0) {
            favoriteButton2.setVisibility(View.INVISIBLE);
        } else if (status == -1) {
            favoriteButton2.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the theme to views that findViews has just assigned: text colours, the compact more
     * icon, both bar styles, the header buttons and the countdown badge.
     */
    private void applyThemeStyles() {
        refreshTextColors();

        if (AppConfig.compactLayout) {
            applyIconTint(R.drawable.select_icon_playtrl_cvtlooplist_main_muzo2 ,moreButton);
            if (AppConfig.muzoSkin) {
                if (albumText != null) {
                    albumText.setVisibility(View.GONE);
                }
                if (durationText != null) {
                    durationText.setVisibility(View.VISIBLE);
                }
            }
        }

        // Called again here after the text colours, so the progress bar follows the current theme
        // colour.
        styleSeekBar();
        updateHeaderIcons();
        // countDownTimer
        if (countdownTimeView != null) {
            Drawable cd = SkinResources2.getTintedDrawable("bg_light_item", ThemeColors.linkColor);
            countdownTimeView.setBackground(cd);
            countdownTimeView.setTextColor(Color.BLACK);
        }
    }

    /**
     * 是否是直播资源
     */
    private boolean isLiveSource(DeviceInfoExt deviceInfoExt) {
        // A null ext or an empty source is never treated as live.
        if (deviceInfoExt == null) {
            return false;
        }
        String source = deviceInfoExt.getDlnaTrackSource();

        if (TextUtils.isEmpty(source)) {
            return false;
        }
        // True only while isMuzoHome() holds, for the exact source "UPnPServer", for sources
        // containing "vTuner" or "RadioParadise", and for sources containing the library constant
        // org.teleal.cling.c.a.a.z.a.b.
        return isMuzoHome() &&
                ((source.contains(org.teleal.cling.c.a.a.z.a.b) || source.equals("UPnPServer") || source.contains("vTuner") || source.contains("RadioParadise")));
    }

    private void showQualityLabel(DeviceInfoExt deviceInfo) {
        if (nameText == null) return;
        String qab = "";
        String source = deviceInfo.getDlnaTrackSource();
        // The label is hidden for every source whose name does not contain "Qobuz".
        if (!source.contains("Qobuz")) {
            nameText.setVisibility(View.GONE);
            return;
        }
        int temp = deviceInfo.albumInfo.quality;

        // A quality of 0 is shown as 1. Values 1 to 4 pick a label, where muzoSkin uses the
        // shorter wording.
        if (temp == 0) {  //未显示，默认显示Mp3
            temp = 1;
        }
        switch (temp) {
            case 1: {
                qab = AppConfig.muzoSkin ? "MP3 QUALITY" : "MP3 - 320kbps";
                break;
            }
            case 2: {
                qab = AppConfig.muzoSkin ? "CD QUALITY" : "CD - 16 bits / 44,1 kHz";
                break;
            }
            case 3: {
                qab = AppConfig.muzoSkin ? "Hi-RES / 96.0 kHz" : "HiRes - 24 bits / up to 96 kHz";
                break;
            }
            case 4: {
                qab = AppConfig.muzoSkin ? "Hi-RES / 192.0 kHz" : "HiRes - 24 bits / up to 192 kHz";
                break;
            }
        }
        // The label is passed through SkinResources2.getString as a key before it is shown.
        nameText.setText(SkinResources2.getString(qab));
        nameText.setVisibility(View.VISIBLE);
    }

    /**
     * 根据资源将图标设置为对应的颜色
     * @param imgResource R.drawable.
     * @param view 对应的imageView, 如prevButton
     */
    final void setButtonIcon(int imgResource, ImageView view) {
        // Ids of 0 or less are ignored. The drawable is tinted by the skin before it is set, so
        // every icon drawn this way follows the theme.
        if (imgResource <= 0) {
            return;
        }
        Drawable drawable = resources.getDrawable(imgResource);
        if (drawable == null) {
            return;
        }
        Drawable d = SkinResources2.tintDrawable(drawable);
        if (d == null) {
            return;
        }
        if (d != null) {
            view.setImageDrawable(d);
        }
    }

    /**
     * Shows or hides the volume bar. Any pending auto-hide is removed first, so an old timer
     * cannot close a bar that was just reopened.
     */
    private void toggleVolumeBar() {
        uiHandler.removeCallbacks(hideVolumeRunnable);
        // Toggle volume control visibility
        if (touchOverlay.getVisibility() == View.VISIBLE) {
            touchOverlay.setVisibility(View.GONE);
            setVolumeIcon(R.drawable.select_icon_playtrl_cvtmore_vol_main);
        } else if (touchOverlay.getVisibility() == View.GONE) {
            touchOverlay.setVisibility(View.VISIBLE);
            setVolumeIcon(R.drawable.select_icon_playtrl_cvtmore_vol_highlighted);
            // Opening the bar schedules its own close after 5000 ms. A bar in the INVISIBLE state
            // matches neither branch and is left alone.
            uiHandler.postDelayed(hideVolumeRunnable, 5000);
        }
    }

    /**
     * Qobuz quality badge for the muzo skin. The numbers come from the album's quality field,
     * unless actualQuality holds a known code.
     */
    private void showQualityBadge(DeviceInfoExt deviceInfo) {
        String source = deviceInfo.getDlnaTrackSource();
        if (!TextUtils.equals(source, "Qobuz")) {
            return;
        }
        AlbumInfo albumInfoDlna = deviceInfo.albumInfo;
        int quality;
        quality = albumInfoDlna.quality;

        // Known actualQuality codes override quality: "5" gives 1, "6" gives 2, "7" gives 3 and
        // "27" gives 4. Example: "27" leads to 4 and the badge "Hi-RES". An unknown code keeps
        // albumInfo.quality.
        String actualQuality = albumInfoDlna.actualQuality;
        if(!TextUtils.isEmpty(actualQuality)){
            if("5".equals(actualQuality)){
                quality = 1;
            }else if("6".equals(actualQuality)){
                quality = 2;
            }else if("7".equals(actualQuality)){
                quality = 3;
            }else if("27".equals(actualQuality)){
                quality = 4;
            }
        }

        String qab = "";
        // 3 and 4 share "Hi-RES". Any other number leaves the text empty and hides the badge.
        switch (quality) {
            case 1: {
                qab = "MP3";
                break;
            }
            case 2: {
                qab = "CD";
                break;
            }
            case 3:
            case 4: {
                qab = "Hi-RES";
                break;
            }
        }
        // 更改qualityBadge样式
        if (qualityText == null) {
            return;
        }
        if (!TextUtils.isEmpty(qab)) {
            qualityText.setVisibility(View.VISIBLE);
            qualityText.setBackgroundResource(R.drawable.shape_quality_bg);
            qualityText.setTextSize(10);
            int color = AppContextHolder.resources.getColor(R.color.white);
            qualityText.setTextColor(color);
            qualityText.getPaint().setFakeBoldText(false);
            qualityText.setText(qab);
        } else {
            qualityText.setVisibility(View.GONE);
        }
    }

    /**
     * muzo皮肤下没有媒体时隐藏进度区域
     *
     * @param deviceInfo d
     */
    private void updateProgressState(DeviceInfoExt deviceInfo) {
        // A null device leaves the progress area as it is.
        if (deviceInfo == null) {
            return;
        }
        // The area is hidden only in muzoSkin with NO_MEDIA_PRESENT. INVISIBLE keeps its space, so
        // the layout below does not jump.
        boolean temp = !(AppConfig.muzoSkin && deviceInfo.getDlnaPlayStatus().equals("NO_MEDIA_PRESENT"));

        if (temp) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void hideVolumeBar() {
        // In compactLayout the volume bar is never hidden by this method, whether the call comes
        // from a broadcast or from a click.
        if(AppConfig.compactLayout){
            return;
        }

        uiHandler.removeCallbacks(hideVolumeRunnable);
        touchOverlay.setVisibility(View.GONE);
        setVolumeIcon(R.drawable.select_icon_playtrl_cvtmore_vol_main);
    }

    /**
     * Redraws the quality and Atmos-style labels for the current track. The label is hidden first,
     * and only a track with a title gets a source-specific label again.
     */
    private void updateAlbumInfo(DeviceInfoExt deviceInfo) {

        // A Tidal source makes the favourite invisible before anything else; this runs even when
        // no DeviceProperty exists.
        if (!TextUtils.isEmpty(deviceInfo.getDlnaTrackSource())) {
            String source = deviceInfo.getDlnaTrackSource();
            if (source.contains("Tidal")) {
                setFavoriteVisibility(0);
            }
        }
        DeviceProperty deviceProperty = getDeviceProperty();
        if (deviceProperty == null) {
            return;
        }
        if (qualityText != null) {
            qualityText.setVisibility(View.GONE);
        }
        AlbumInfo albumInfo = deviceInfo.albumInfo;
        String title = albumInfo.title;
        // A track without a title keeps the quality label hidden.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        updateTidalQuality(deviceInfo);
        showPrimeQuality(deviceInfo);
        updateDeezerQualityIcon(deviceInfo);
        // muzo quality badge
        if (AppConfig.muzoSkin && AppConfig.qualityBadgeEnabled) {
            // The muzo skin with qualityBadgeEnabled uses the short badge; every other setup uses
            // the longer label in nameText.
            showQualityBadge(deviceInfo);
        } else {
            showQualityLabel(deviceInfo);
        }
        if (AppConfig.deviceInfoRowEnabled) {
            onDeviceInfoUpdate(deviceInfo);
        }
    }

    /**
     * 更新当前的播放时间
     */
    private void updateTimeText(long currentTime) {
        // Streams that cannot be sought keep their text, such as the "Live" that updateUIAll
        // writes, instead of a running time.
        if (isStreamNotSeekable())
            return;
        if (currentTimeText == null) return;
        if (currentTime == 0) {
            currentTimeText.setText("00:00");
        } else {
            String s = DlnaPlayerStatus.getTimeTick(currentTime);
            currentTimeText.setText(s);
        }
        // In muzoSkin the remaining time is redrawn together with the elapsed time.
        if (AppConfig.muzoSkin) {
            updateRemainingTime(currentTime);
        }
    }

    // 转动专辑图
    private void updateRotation(int rotation) {
        // Only slot 0 shows the rotating circle covers. In any other slot the request is ignored.
        if (coverSlot != 0) {
            return;
        }
        if (uiHandler != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 1 starts the rotation, 2 pauses it, 3 cancels it and 4 resets it, on both
                    // circle covers. Other values do nothing.
                    switch (rotation) {
                        case 1:
                            if (circleCoverSecond != null) {
                                circleCoverSecond.roatateStart();
                            }
                            if (circleCoverFirst != null) {
                                circleCoverFirst.roatateStart();
                            }
                            break;
                        case 2:
                            if (circleCoverSecond != null) {
                                circleCoverSecond.roatatePause();
                            }
                            if (circleCoverFirst != null) {
                                circleCoverFirst.roatatePause();
                            }
                            break;
                        case 3:
                            if (circleCoverSecond != null) {
                                circleCoverSecond.roatateCancel();
                            }
                            if (circleCoverFirst != null) {
                                circleCoverFirst.roatateCancel();
                            }
                            break;
                        case 4:
                            if (circleCoverSecond != null) {
                                circleCoverSecond.resetRoatate();
                            }
                            if (circleCoverFirst != null) {
                                circleCoverFirst.resetRoatate();
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * 总时间
     */
    private void updateTotalTime(long totalTime) {
        // albumText holds the total time. updateProgress reads it back to tell a stale tick from a
        // real one.
        if (albumText == null) {
            return;
        }
        if (totalTime == 0) {
            albumText.setText("00:00");
        } else {
            String s = DlnaPlayerStatus.getTimeTotal(totalTime);
            albumText.setText(s);
        }
    }

    /**
     * Draws the source icon chosen by getDlnaSourceIcon in the top-left corner. Both branches
     * below pass the same id.
     */
    private void updateCoverIcon(DeviceInfoExt deviceInfo) {
        if (artImage == null || deviceInfo == null) {
            return;
        }
        int imgRsId = getDlnaSourceIcon(deviceInfo);
        if (imgRsId != R.drawable.icon_source_type_dlna) {
            setArtImageResource(imgRsId);
            return;
        }
        setArtImageResource(imgRsId);
    }


    // 当底部按钮的指示器显示是或者隐藏
    private void setIndicatorState(int status) {
        // 1 shows the volume indicator, 0 hides it but keeps its space, and -1 removes it, except
        // in compactLayout, where -1 also keeps its space.
        if (status == 1) {
            indicatorImage.setVisibility(View.VISIBLE);
        } else if (status == 0) {
            indicatorImage.setVisibility(View.INVISIBLE);
        } else if (status == -1) {
            if(AppConfig.compactLayout) {
                indicatorImage.setVisibility(View.INVISIBLE);
            }else{
                indicatorImage.setVisibility(View.GONE);
            }
        }
    }

    /** 刷新整个播放界面
     *
     */
    private void updateUIAll() {
        // Full redraw of the play screen. Several sources first hand over to their own play
        // control through FragMenuContentCT.showPlayControl; only the remaining sources reach the
        // long redraw below.
        if (getActivity() == null) {
            return;
        }
        DeviceInfoExt deviceInfoExt = getDeviceInfoExt();

        if (deviceInfoExt == null){
            Logger2.e("BasePlayView", currentClassName + " updateUIAll --- deviceInfoExt == null");
            return;
        }
        // The first four hand-overs return at once. Each needs both the source test and its
        // AppConfig switch.
        if (deviceInfoExt.isAlexaOrPandora() && AppConfig.alexaOrPandoraEnabled) {
            Logger2.e("BasePlayView", currentClassName+" updateUIAll --- isAlexaOrPandora");
            FragMenuContentCT.showPlayControl(getActivity(), deviceInfoExt);
            return;
        }
        if (deviceInfoExt.isTuneInPlay() && AppConfig.tuneInEnabled) {
            Logger2.e("BasePlayView", currentClassName+" updateUIAll --- isnewTunein");
            FragMenuContentCT.showPlayControl(getActivity(), deviceInfoExt);
            return;
        }
        if (deviceInfoExt.isNewIHeartRadio() && AppConfig.iHeartEnabled) {
            Logger2.e("BasePlayView", currentClassName+" updateUIAll --- isNewIHeartRadio");
            FragMenuContentCT.showPlayControl(getActivity(), deviceInfoExt);
            return;
        }
        if (deviceInfoExt.isSpotifyPlay() && AppConfig.spotifyEnabled){
            Logger2.e("BasePlayView", currentClassName+" updateUIAll --- isSpotifyPlay");
            FragMenuContentCT.showPlayControl(getActivity(), deviceInfoExt);
            return;
        }
        // These three hand-overs do not return, but they skip the whole redraw in the else block,
        // so the effect is the same.
        DeviceProperty deviceProperty = getDeviceProperty();
        if (AppConfig.duerosEnabled && (deviceProperty != null && !StringUtils.isEmpty(deviceProperty.dueros_ver))){
            Logger2.e("BasePlayView", currentClassName+" updateUIAll --- isXiaoDuPlay");
            FragMenuContentCT.showPlayControl(getActivity(), deviceInfoExt);
        } else if (deviceInfoExt.isZentaliaRadioPlay()) {
            Logger2.e("BasePlayView", currentClassName+" updateUIAll --- isZentaliaRadio");
            FragMenuContentCT.showPlayControl(getActivity(), deviceInfoExt);
        } else if (deviceInfoExt.isSleepSound() || deviceInfoExt.isDeviceSound()) {
            Logger2.e("BasePlayView", currentClassName+" updateUIAll --- isSleepSound");
            FragMenuContentCT.showPlayControl(getActivity(), deviceInfoExt);
        } else {
            // Other screens showing the device alias are told to refresh before this screen
            // redraws.
            if (getActivity() != null) {
                getActivity().sendBroadcast(new Intent("ct header alias"));
                getActivity().sendBroadcast(new Intent("bottom alias"));
            }
            // clearPlayState leaves the progress bar disabled. The updateProgress call a few lines
            // below therefore takes its disabled-bar path, and updateControlsForMedia then turns
            // the bar on again for the media that allow it.
            clearPlayState();
            // important
            updatePlayInfo(deviceInfoExt, "onResume");
            updateDeviceName();

            // The progress is drawn before the button states, and the cover after the cover layout
            // has been chosen by updateControlVisibility, so the picture lands in the right view.
            updateProgress(deviceInfoExt);
            updateTrackInfoViews(deviceInfoExt);
            updateControlsForMedia(deviceInfoExt);
            updateCoverIcon(deviceInfoExt);

            updateDeezerQualityIcon(deviceInfoExt);
            updatePlayState(deviceInfoExt);
            updateControlVisibility(deviceInfoExt);
            updateSongCover(deviceInfoExt);
            updatePlayControls(deviceInfoExt);

            syncDeviceInfo(deviceInfoExt);

            // With multiRoomEnabled, the Prime thumbs are refreshed and sVisible records whether
            // the source is "Prime".
            if (AppConfig.multiRoomEnabled) {
                updateRatingThumbs(deviceInfoExt);
                sVisible = deviceInfoExt.getDlnaTrackSource().equals("Prime");
            }
            // Alexa seekbar无效
            if (deviceInfoExt.isAlexaOrPandora()) {
                progressSeekBar.setEnabled(false);
            }

            // Seek-restricted Deezer stations lose the thumb and drop back to 0.
            if (isSeekRestricted(deviceInfoExt)) {
                resetProgressBar();
            }

            // airplay不能拖动
            if (deviceInfoExt.isAirPlay()) {
                progressSeekBar.setEnabled(false);
                //设置thumb不可拖动
                if (!AppConfig.muzoSkin) {
                    Drawable d = SkinResources2.getDrawable("devicemanage_devicelist_009_default_an");
                    progressSeekBar.setThumb(d);
                }
            }

            // volumecontrol
            if(getCurrentDevice() != null && AppConfig.volumeControlEnabled){
                // The volume slider and the mute icon follow the device's fixed-volume setting.
                updateVolumeControl();
            }
            // In muzoSkin, sources that pass b_2.p, sources that pass b_2.a, and Radio Paradise
            // get podcast icons, "Live" as the time, empty time texts and a bar without a thumb.
            if (AppConfig.muzoSkin) {
                String source = deviceInfoExt.getDlnaTrackSource();
                if(b_2.p(source)){
                    setRepeatIcon2(R.drawable.selector_podcast_stop_bg_muzo2_new);
                    updateNextIcon(R.drawable.selector_podcast_left_btn_bg_muzo2_new);
                    applyIconTint(R.drawable.selector_podcast_right_btn_bg_muzo2_new,prevButton);
                    // 播客的 currentTimeText置为live
                    currentTimeText.setText("Live");
                    // 播客的 albumText 置为空
                    albumText.setText("");
                    // 播客的 durationText 置为空
                    durationText.setText("");
                    // 播客的 thumb 置为空
                    progressSeekBar.setThumb(null);
                    progressSeekBar.setEnabled(false);
                    if(favoriteButton2 != null){
                        favoriteButton2.setVisibility(View.VISIBLE);
                    }
                    if (moreButton != null) {
                        moreButton.setVisibility(View.GONE);
                    }

                }
                else if (b_2.a(source)) {
                    // A video background plays only if the podcast cache has a path and the view
                    // is not already visible, so repeated redraws do not restart the video.
                    String path = PodcastCache.getInstance().getVideoPath();
                    if(videoView != null && !TextUtils.isEmpty(path) && videoView.getVisibility() != View.VISIBLE){
                        videoView.setVisibility(View.VISIBLE);
                        videoView.setVideoPath(path);
                        // The prepared listener starts the clip and loops it. videoView.start() is
                        // also called right away.
                        videoView.setOnPreparedListener(mp -> {
                            //播放调用
                            mp.start();
                            //循环播放
                            mp.setLooping(true);
                        });
                        videoView.start();
                    }
                    setRepeatIcon2(R.drawable.selector_podcast_stop_bg_muzo2_new);
                    progressSeekBar.setThumb(null);
                    currentTimeText.setText("Live");
                    progressSeekBar.setEnabled(false);
                    albumText.setText("");
                    durationText.setText("");
                } else if (deviceInfoExt.isRadioParadise()) {
                    setRepeatIcon2(R.drawable.selector_podcast_stop_bg_muzo2_new);
                    updateNextIcon(R.drawable.selector_podcast_left_btn_bg_muzo2_new);
                    applyIconTint(R.drawable.selector_podcast_right_btn_bg_muzo2_new, prevButton);
                    currentTimeText.setText("Live");
                    albumText.setText("");
                    durationText.setText("");
                    progressSeekBar.setThumb(null);
                    progressSeekBar.setEnabled(false);
                    if (favoriteButton2 != null) {
                        favoriteButton2.setVisibility(View.GONE);
                    }
                    if (moreButton != null) {
                        moreButton.setVisibility(View.GONE);
                    }
                }

                // For every other source the video view is hidden again, so it never lingers after
                // a source change.
                if(!b_2.a(source) && videoView != null){
                    videoView.setVisibility(View.GONE);
                }
            }
            // 切换显示
            updateMoreButtonIcon();
        }
    }
    private TextView actionText;
    public RelativeLayout controlLayout;
    private ImageView iconImage;
    private FavoriteHelper actionHelper;
    ImageView detailButton;
    /**
     * The rating URI handled last. updateRatingThumbs returns early when the same URI comes again.
     */
    private String currentUuid2;
    private Button controlButton;
    /**
     * Key under which a track's rating is saved in PrimeMusicConfig: the rating URI followed by
     * the first item's own rating URI.
     */
    String lastAction;
    /**
     * The rating most recently drawn on the thumb buttons: "thumbs_up", "thumbs_down" or
     * "neutral".
     */
    String lastSource;


    /**
     * A null device leaves the recorded uuid unchanged.
     */
    private void syncDeviceInfo(DeviceInfoExt deviceInfoExt) {
        if (deviceInfoExt == null) {
            return;
        }
        this.updateDeviceInfo(deviceInfoExt);
    }

    /**
     * Handles a device status event when refreshOnServiceEvent is on. It stops playback unless the
     * device is already STOPPED, records STOPPED locally, and redraws the play button at once and
     * again 2000 ms later.
     */
    private void refreshDeviceState() {
        // Clearing the last requested cover URL makes the next load of the same URL run again.
        defaultImageName = "";
        DeviceItem currentDevice = getCurrentDevice();
        if (currentDevice == null) {
            return;
        }
        DeviceInfoExt deviceInfoExt = currentDevice.devInfoExt;
        if (deviceInfoExt == null) {
            return;
        }
        String dlnaPlayStatus = deviceInfoExt.getDlnaPlayStatus();
        // If playback must be stopped but no server exists, the method returns before changing any
        // local state.
        if (!dlnaPlayStatus.equals("STOPPED")) {
            PlayerService playerService = WAApplication.instance.getCurrentServer();
            if (playerService == null) {
                return;
            }
            playerService.stopPlayback();
            dlnaPlayStatus = "STOPPED";
        }
        deviceInfoExt.setDlnaPlayStatusByLocal(dlnaPlayStatus);
        // Resetting lastUpdateTime lets the immediate redraw pass the throttle in updatePlayState.
        // refreshPending then blocks other redraws until the delayed runnable clears it.
        this.lastUpdateTime = 0L;
        this.refreshPending = true;
        NewPlayControlFragment.this.updatePlayState(deviceInfoExt);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NewPlayControlFragment.this.refreshPending = false;
                NewPlayControlFragment.this.updatePlayState(deviceInfoExt);
            }
        }, 2000L);
    }

    /**
     * Quality label for the source "Tidal". A track with Atmos set to "1" hides the label, and
     * nothing is drawn while quality is not enabled for the current device.
     */
    private void updateTidalQuality(DeviceInfoExt deviceInfoExt) {
        if (!TextUtils.equals(deviceInfoExt.getDlnaTrackSource(), "Tidal")) {
            return;
        }
        if (TextUtils.equals(deviceInfoExt.albumInfo.atmos, "1")) {
            if (this.qualityText != null) {
                this.qualityText.setVisibility(View.GONE);
                return;
            }
            return;
        }
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (TidalBrowser.isQualityEnabled(deviceItem, false)) {
            String string = "";
            // In actual-quality mode, the strings HI_RES, LOSSLESS, HIGH and LOW map to the four
            // quality labels. Otherwise the numbers 3, 2, 1 and 0 map to the same labels. Any
            // other value leaves the text empty and hides the label.
            if (TidalBrowser.isActualQualityMode(WAApplication.instance.currentDevice)) {
                switch (deviceInfoExt.albumInfo.actualQuality) {
                    case "HI_RES":
                        string = AppContextHolder.getString(R.string.new_tidal_MASTER);
                        break;
                    case "LOSSLESS":
                        string = AppContextHolder.getString(R.string.new_tidal_HIFI);
                        break;
                    case "HIGH":
                        string = AppContextHolder.getString(R.string.new_tidal_HIGH);
                        break;
                    case "LOW":
                        string = AppContextHolder.getString(R.string.new_tidal_NORMAL);
                        break;
                    default:
                        break;
                }
            } else {
                switch (deviceInfoExt.albumInfo.quality) {
                    case 3:
                        string = AppContextHolder.getString(R.string.new_tidal_MASTER);
                        break;
                    case 2:
                        string = AppContextHolder.getString(R.string.new_tidal_HIFI);
                        break;
                    case 1:
                        string = AppContextHolder.getString(R.string.new_tidal_HIGH);
                        break;
                    case 0:
                        string = AppContextHolder.getString(R.string.new_tidal_NORMAL);
                        break;
                    default:
                        break;
                }
            }
            if (this.qualityText != null) {
                if (!TextUtils.isEmpty(string)) {
                    this.qualityText.setVisibility(View.VISIBLE);
                    this.qualityText.setBackgroundResource(R.drawable.shape_quality_bg);
                    this.qualityText.setTextSize(10.0f);
                    this.qualityText.setTextColor(AppContextHolder.resources.getColor(R.color.white));
                    this.qualityText.getPaint().setFakeBoldText(false);
                    this.qualityText.setText(string);
                } else {
                    this.qualityText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * muzoStyle and Spotify draw the two-button play-mode icons. Every other setup draws a single
     * repeat icon on loopButton.
     */
    private void updatePlayControls(DeviceInfoExt deviceInfoExt) {
        if (deviceInfoExt == null) {
            return;
        }
        if (AppConfig.muzoStyle) {
            updatePlayModeIcons(deviceInfoExt);
        } else if (isSpotify()) {
            updatePlayModeIcons(deviceInfoExt);
        } else {
            updateRepeatIcon(deviceInfoExt);
        }
    }

    /**
     * Asks the user to subscribe after a blocked skip. An empty message falls back to the skin's
     * default subscribe text. The dialog stays open on outside touches, and confirming opens a web
     * page through ACTION_VIEW.
     */
    private void showSubscribeDialog(String msg) {
        if (getActivity() == null) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            msg = SkinResources2.getSkinString(WAApplication.instance, 0, "deezer_Subscribe_to_Premium__to_get_unlimited_skip");
        }
        ConfirmDialog2 dialog = new ConfirmDialog2(getActivity(), R.style.CustomDialog);
        dialog.show();
        dialog.messageView.setSingleLine(false);
        dialog.setTitleText("");
        dialog.setMessageText(msg);
        dialog.setCancelText(SkinResources2.getString("playview_Cancel"));
        dialog.setConfirmText(SkinResources2.getSkinString(WAApplication.instance, 0, "deezer_Subscribe"));
        dialog.setCancelVisible(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnButtonClickListener(new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse("http://dzr.fm/airable"));
                NewPlayControlFragment.this.startActivity(intent);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    private void setSkipEnabled(boolean enabled, DeviceInfoExt deviceInfoExt) {
        if (!AppConfig.muzoStyle || deviceInfoExt == null) {
            return;
        }
        if (!b_2.p(deviceInfoExt.getDlnaTrackSource()) && !deviceInfoExt.isRadioParadise()) {
            return;
        }
        // Only in muzoStyle, and only for sources passing b_2.p or Radio Paradise, is loopButton
        // dimmed to 40 % and disabled, or restored.
        loopButton.setAlpha(enabled ? 1.0f : 0.4f);
        loopButton.setEnabled(enabled);
    }

    private void updatePlayState(DeviceInfoExt deviceInfoExt) {
        // While a reset is pending, refresh at most once every 2 seconds
        if (refreshPending) {
            // Example: onPlayClick sets lastUpdateTime to 0, so the first call passes (now minus 0
            // is over 2000) and stores now. Calls in the next 2000 ms are dropped, and then the
            // posted runnable clears refreshPending and draws the final state.
            if (System.currentTimeMillis() - lastUpdateTime <= 2000L) {
                return;
            }
            lastUpdateTime = System.currentTimeMillis();
        }
        // The padding is reset on every call, which undoes the extra padding added for
        // TRANSITIONING.
        if (AppConfig.muzoStyle) {
            playButton.setPadding(0, 0, 0, 0);
        }
        // With no device or no play button, a paused icon is drawn. setShuffleIcon tints that icon
        // onto playButton and clears its background.
        if (deviceInfoExt == null || playButton == null) {
            if (AppConfig.muzoStyle) {
                setShuffleIcon(R.drawable.select_icon_playtrl_cvtpaused_main_muzo2);
            } else {
                setShuffleIcon(R.drawable.select_icon_playtrl_cvtpaused_main);
            }
            return;
        }
        String dlnaPlayStatus = deviceInfoExt.getDlnaPlayStatus();
        if (dlnaPlayStatus == null || dlnaPlayStatus.length() <= 0) {
            if (AppConfig.muzoStyle) {
                setShuffleIcon(R.drawable.select_icon_playtrl_cvtpaused_main_muzo2);
            } else {
                setShuffleIcon(R.drawable.select_icon_playtrl_cvtpaused_main);
            }
            return;
        }
        if (AppConfig.muzoStyle) {
            playButton.setPadding(0, 0, 0, 0);
        }
        // The skip button is re-enabled first; only the STOPPED branch disables it again.
        setSkipEnabled(true, deviceInfoExt);
        // Amazon Music disables seeking here, and only the PLAYING branch enables it again.
        if (deviceInfoExt.isAmazonMusic()) {
            progressSeekBar.setEnabled(false);
        }
        if (dlnaPlayStatus.equals("STOPPED")) {
            if (AppConfig.muzoStyle) {
                setSkipEnabled(false, deviceInfoExt);
                setShuffleIcon(R.drawable.select_icon_playtrl_cvtpaused_main_muzo2);
            } else {
                setShuffleIcon(R.drawable.select_icon_playtrl_cvtpaused_main);
            }
            if (AppConfig.reportPlayState) {
                setLoopIcon(3);
            }
        } else if (dlnaPlayStatus.equals("PLAYING")) {
            if (deviceInfoExt.isAmazonMusic()) {
                progressSeekBar.setEnabled(true);
            }
            // During playback the header title becomes active once shouldEnableActionText agrees.
            if (shouldEnableActionText(deviceInfoExt)) {
                actionText.setEnabled(true);
                actionText.setAlpha(1.0f);
                checkWindowFocusLater(actionText);
            }
            if (AppConfig.muzoStyle) {
                setShuffleIcon(R.drawable.select_icon_playtrl_cvtplay_main_muzo2);
            } else {
                setShuffleIcon(R.drawable.select_icon_playtrl_cvtplay_main);
            }
            if (AppConfig.reportPlayState) {
                setLoopIcon(1);
            }
        } else if (dlnaPlayStatus.equals("PAUSED_PLAYBACK")) {
            if (AppConfig.muzoStyle) {
                setShuffleIcon(R.drawable.select_icon_playtrl_cvtpaused_main_muzo2);
            } else {
                setShuffleIcon(R.drawable.select_icon_playtrl_cvtpaused_main);
            }
            if (AppConfig.reportPlayState) {
                setLoopIcon(2);
            }
        } else if (dlnaPlayStatus.equals("TRANSITIONING")) {
            // TRANSITIONING shows a spinner image with its own background. In muzoStyle it also
            // gets R.dimen.width_12 padding on every side.
            if (AppConfig.muzoStyle) {
                int dimensionPixelSize = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_12);
                playButton.setPadding(dimensionPixelSize, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize);
                ImageUtils.displayImage(R.drawable.play_transitioning_muzo2, playButton);
                playButton.setBackgroundResource(R.drawable.icon_play_transitioning_muzo2);
            } else {
                ImageUtils.displayImage(R.drawable.play_transitioning, playButton);
                playButton.setBackgroundResource(R.drawable.shape_play_transitioning_bg);
            }
        } else {
            if (AppConfig.muzoStyle) {
                setShuffleIcon(R.drawable.select_icon_playtrl_cvtpaused_main_muzo2);
            } else {
                setShuffleIcon(R.drawable.select_icon_playtrl_cvtpaused_main);
            }
            if (AppConfig.reportPlayState) {
                setLoopIcon(4);
            }
        }
        // In muzoStyle, sources passing b_2.p and Radio Paradise keep the podcast icons that
        // updateUIAll set, so the default next and previous icons are not drawn over them.
        if (AppConfig.muzoStyle) {
            if (b_2.p(deviceInfoExt.getDlnaTrackSource()) || deviceInfoExt.isRadioParadise()) {
                return;
            }
            updateNextIcon(R.drawable.select_icon_playtrl_cvtprev_main_muzo2);
            applyPlayIcon(R.drawable.select_icon_playtrl_cvtnext_main_muzo2);
            return;
        }
        updateNextIcon(R.drawable.select_icon_playtrl_cvtprev_main);
        applyPlayIcon(R.drawable.select_icon_playtrl_cvtnext_main);
    }

    /**
     * The bar is disabled, moved to 0 and loses its thumb, so it can be neither seen nor dragged.
     */
    private void resetProgressBar() {
        progressSeekBar.setEnabled(false);
        progressSeekBar.setProgress(0);
        progressSeekBar.setThumb(null);
    }

    /**
     * Slot 0: background, overlay and both circle covers are shown, and the single image is
     * removed.
     */
    private void showPrimeLayout() {
        coverSlot = 0;
        backgroundImage.setVisibility(View.VISIBLE);
        coverOverlay.setVisibility(View.VISIBLE);
        circleCoverFirst.setVisibility(View.VISIBLE);
        circleCoverSecond.setVisibility(View.VISIBLE);
        placeholderImage.setVisibility(View.GONE);
    }

    /**
     * Shows the thumbs-up and thumbs-down buttons for "Prime" tracks that carry a valid rating
     * URI, and hides them in every other case. A new URI triggers a playlist fetch, and the rating
     * drawn is the one saved locally, or else the one the service reports.
     */
    private void updateRatingThumbs(DeviceInfoExt deviceInfoExt) {
        if (deviceInfoExt == null) {
            return;
        }
        if (!deviceInfoExt.getDlnaTrackSource().equals("Prime")) {
            if (this.detailButton != null) {
                this.detailButton.setVisibility(View.GONE);
            }
            if (this.albumArt2 != null) {
                this.albumArt2.setVisibility(View.GONE);
                return;
            }
            return;
        }
        // Metadata without "ratingURI" hides both buttons, even though the source is "Prime".
        String dlnaTrackMetaData = deviceInfoExt.getDlnaTrackMetaData();
        if (!dlnaTrackMetaData.contains("ratingURI")) {
            if (this.detailButton != null) {
                this.detailButton.setVisibility(View.GONE);
            }
            if (this.albumArt2 != null) {
                this.albumArt2.setVisibility(View.GONE);
                return;
            }
            return;
        }
        String substring = null;
        // 16 skips the "<upnp:ratingURI>" tag. If the closing tag is missing, substring throws,
        // substring stays null, and the buttons are hidden below.
        try {
            substring = dlnaTrackMetaData.substring(dlnaTrackMetaData.indexOf("<upnp:ratingURI>") + 16, dlnaTrackMetaData.lastIndexOf("</upnp:ratingURI>"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(substring)) {
            if (this.detailButton != null) {
                this.detailButton.setVisibility(View.GONE);
            }
            if (this.albumArt2 != null) {
                this.albumArt2.setVisibility(View.GONE);
                return;
            }
            return;
        }
        // Rating URI unchanged since the last update
        if (TextUtils.equals(substring, this.currentUuid2)) {
            return;
        }
        // The URI is stored before the URL test, so an invalid URI is also tested only once.
        this.currentUuid2 = substring;
        // The value is accepted as either a web URL pattern match or a valid URL for URLUtil.
        if (Patterns.WEB_URL.matcher(this.currentUuid2).matches() || URLUtil.isValidUrl(this.currentUuid2)) {
            if (this.detailButton != null) {
                this.detailButton.setVisibility(View.VISIBLE);
            }
            if (this.albumArt2 != null) {
                this.albumArt2.setVisibility(View.VISIBLE);
            }
            MusicManager.getInstance().fetchPlayList(this.currentUuid2, false, new PlayListCallback() {
                @Override
                public void onSuccess(final LPPlayMusicList listBean) {
                    // The callback may arrive off the main thread, so the views are changed
                    // through ActivityHelper.runOnUiThread.
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                View findViewById = rootView.findViewById(R.id.rl_prime_thumb);
                                if (findViewById != null) {
                                    findViewById.setVisibility(View.VISIBLE);
                                }
                                // Only the first item of the list is used. An empty list throws,
                                // and the catch below ends the update.
                                lastAction = currentUuid2 + ((AmazonPlayItem) listBean.getList().get(0)).getRatingURI();
                                // A locally saved rating wins over the one from the service
                                String rating = loadRating(lastAction);
                                if (rating.equals("")) {
                                    rating = ((AmazonPlayItem) listBean.getList().get(0)).getThumbRating();
                                }
                                // Each known rating presses one thumb and releases the other. An
                                // unknown rating leaves the icons as they are.
                                switch (rating) {
                                    case "thumbs_up":
                                        if (detailButton != null) {
                                            setButtonIcon(R.drawable.icon_thumb_up_pressed_muzo2_new, detailButton);
                                        }
                                        if (albumArt2 != null) {
                                            setButtonIcon(R.drawable.icon_thumb_down_normal_muzo2_new, albumArt2);
                                        }
                                        lastSource = "thumbs_up";
                                        return;
                                    case "thumbs_down":
                                        if (detailButton != null) {
                                            setButtonIcon(R.drawable.icon_thumb_up_normal_muzo2_new, detailButton);
                                        }
                                        if (albumArt2 != null) {
                                            setButtonIcon(R.drawable.icon_thumb_down_pressed_muzo2_new, albumArt2);
                                        }
                                        lastSource = "thumbs_down";
                                        return;
                                    case "neutral":
                                        if (detailButton != null) {
                                            setButtonIcon(R.drawable.icon_thumb_up_normal_muzo2_new, detailButton);
                                        }
                                        if (albumArt2 != null) {
                                            setButtonIcon(R.drawable.icon_thumb_down_normal_muzo2_new, albumArt2);
                                        }
                                        lastSource = "neutral";
                                        return;
                                    default:
                                        return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Exception exc) {
                }

                @Override
                public void onError(String tag) {
                }

                @Override
                public void onStatus(int i) {

                }
            });
            return;
        }
        // A URI that is neither form of URL hides both buttons.
        if (this.detailButton != null) {
            this.detailButton.setVisibility(View.GONE);
        }
        if (this.albumArt2 != null) {
            this.albumArt2.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the rating for a key into the private preferences file "PrimeMusicConfig"; loadRating
     * reads the same file.
     */
    final void savePrimeConfig(String key, String value) {
        if (getActivity() != null) {
            // apply writes to disk asynchronously. When the fragment has no activity, the value is
            // silently dropped.
            SharedPreferences.Editor edit = getActivity().getSharedPreferences("PrimeMusicConfig", Context.MODE_PRIVATE).edit();
            edit.putString(key, value);
            edit.apply();
        }
    }

    /**
     * Adds the album to favourites through actionHelper, or, if it is already collected, asks
     * whether to remove it. A failed collect shows the "cannot be added" toast and leaves the icon
     * unchanged.
     */
    private void addToFavorites(String uuid, AlbumInfo albumInfo) {
        if (!this.actionHelper.isCollected(albumInfo)) {
            if (this.actionHelper.collect(albumInfo)) {
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("playview_collect_success"));
                setFavoriteIcon(1);
            } else {
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }
        } else {
            confirmRemove(uuid, albumInfo, 0L);
        }
    }

    /**
     * Slot 1: background and overlay are shown with the single image, and both circle covers are
     * removed.
     */
    private void showAlternateLayout() {
        coverSlot = 1;
        backgroundImage.setVisibility(View.VISIBLE);
        coverOverlay.setVisibility(View.VISIBLE);
        circleCoverFirst.setVisibility(View.GONE);
        circleCoverSecond.setVisibility(View.GONE);
        placeholderImage.setVisibility(View.VISIBLE);
    }

    /**
     * Same three-layer construction as styleSeekBar, but for the volume slider. It reads
     * isEnabled, so updateVolumeControl calls it after enabling or disabling the slider.
     */
    private void updateVolumeBarStyle() {
        if (volumeSeekBar == null) {
            return;
        }
        ColorDrawable colorDrawable = new ColorDrawable(resources.getColor(R.color.gray));
        ColorDrawable selectedDrawable = new ColorDrawable(resources.getColor(R.color.gray));
        ColorDrawable progressDrawable = new ColorDrawable((getFallbackColor()));
        // A scaleWidth of 1.0 and a scaleHeight of -1 mean the progress layer grows from the left by
        // level and keeps its full height.
        ScaleDrawable progressLayer = new ScaleDrawable(progressDrawable, Gravity.LEFT, 1.0f, -1.0f);
        if (AppConfig.muzoStyle) {
            ColorDrawable white = new ColorDrawable(Color.WHITE);
            progressLayer = new ScaleDrawable(white, Gravity.LEFT, 1.0f, -1.0f);
            // In muzoStyle a disabled slider is drawn with the gray volume colour instead of
            // white.
            if (!volumeSeekBar.isEnabled()) {
                ScaleDrawable scaleDrawable = new ScaleDrawable(new ColorDrawable(ThemeColors.volumeGrayColor), Gravity.LEFT, 1.0f, -1.0f);
                progressLayer = scaleDrawable;
            }
            colorDrawable = new ColorDrawable(resources.getColor(R.color.color_transwhite));
            selectedDrawable = new ColorDrawable(resources.getColor(R.color.color_transwhite));
        }
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{colorDrawable, selectedDrawable, progressLayer});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        Rect bounds = volumeSeekBar.getProgressDrawable().getBounds();
        volumeSeekBar.setProgressDrawable(layerDrawable);
        volumeSeekBar.getProgressDrawable().setBounds(bounds);
    }

    // 专辑名称文本
    private TextView albumText2;

    private RelativeLayout controlsLayout2;

    private ImageView moreButton2;

    private ImageView groupIcon;

    private BubblePopupWindow bubbleConfig;

    private final int layoutMode = 0;

    /**
     * Marks a song as liked through SongLikeRequest. A loading dialog appears at once, and the
     * posted timeout closes it after 30 s if no answer arrives. Either answer removes that
     * timeout.
     */
    private void addSongToFavorites(DoubanAlbumInfo doubanAlbumInfo) {
        final SongLikeRequest songLikeRequest = new SongLikeRequest();
        WAApplication.instance.toggleLoadingDialog(getActivity(), true, SkinResources2.getString("playview_Please_wait"));
        final Runnable loadingTimeout = new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            }
        };
        uiHandler.postDelayed(loadingTimeout, 30000);
        songLikeRequest.submit(doubanAlbumInfo.SongID, "like_song", new SongLikeRequest.SongLikeCallback() {
            @Override
            public void onError(Throwable error) {
                // A response after the fragment has detached is ignored, so it touches no dialogs
                // or views.
                if (getActivity() == null) {
                    return;
                }
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                if (uiHandler != null) {
                    uiHandler.removeCallbacks(loadingTimeout);
                }
                // On error the icon goes back to the outline, and the toast reports the failure.
                setFavoriteIcon(0);
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }

            @Override
            public void onSuccess() {
                if (getActivity() == null) {
                    return;
                }
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                if (uiHandler != null) {
                    uiHandler.removeCallbacks(loadingTimeout);
                }
                if (uiHandler != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setFavoriteIcon(1);
                            WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("playview_collect_success"));
                        }
                    });
                }
            }
        });
    }

    /**
     * Slot 2: only the single image stays; background, overlay and both circle covers are removed.
     */
    private void showSingleCover() {
        coverSlot = 2;
        backgroundImage.setVisibility(View.GONE);
        coverOverlay.setVisibility(View.GONE);
        circleCoverFirst.setVisibility(View.GONE);
        circleCoverSecond.setVisibility(View.GONE);
        placeholderImage.setVisibility(View.VISIBLE);
    }

    /**
     * 设置音量图标
     *
     * @param resId
     */
    private void setVolumeIcon(int resId) {
        // The volume icon is drawn on moreButton2, the mute button that updateVolumeIcon and
        // updateVolumeControl also style.
        applyIconTint(resId, moreButton2);
    }

    /**
     * Adds a station to favourites, or asks whether to remove it when it is already a favourite.
     * The success toast names the station list.
     */
    private void handleFavoriteClick(String mediaSource, AlbumInfo albumInfo) {
        if (!actionHelper.isFavorited(albumInfo)) {
            if (actionHelper.addFavorite(albumInfo)) {
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("playview_The_selected_radio_station_is_added_to_My_Stations_in_TuneIn_"));
                setFavoriteIcon(1);
            } else {
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }
        } else {
            confirmRemove(mediaSource, albumInfo, 0L);
        }
    }

    /**
     * Shows the placeholder cover and background. stateFlag makes this run once per empty stretch,
     * and a cover load clears it again.
     */
    private void showDefaultCover() {
        if (!this.stateFlag) {
            this.stateFlag = true;
            // Clearing the last requested URL makes the next real track load its cover even if the
            // URL is the same as before.
            this.defaultImageName = "";
            // In the combined info layout the dark overlay is removed; otherwise it stays visible
            // over the placeholder.
            if (config.AppConfig.isCombinedInfoLayout) {
                coverOverlay.setVisibility(View.GONE);
            } else {
                coverOverlay.setVisibility(View.VISIBLE);
            }
            Logger.debug("BasePlayView", "showDefCover");
            ImageView imageView = null;
            if (coverSlot == 0) {
                imageView = this.circleCoverSecond;
            } else if (coverSlot == 1) {
                imageView = this.placeholderImage;
            } else if (coverSlot == 2) {
                imageView = this.placeholderImage;
            }

            final ImageView finalImageView = imageView;
            // Posted, so the method can be called from any thread. Slot values other than 0 to 2
            // leave imageView null, and then only the background changes.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (finalImageView != null) {
                        finalImageView.setImageResource(getCoverPlaceholderRes());
                    }
                    int bgResId = getBackgroundResId();
                    ImageErrorHelper.showPlaceholder(backgroundImage, getActivity(), bgResId);
                }
            });
            // The stored album art is cleared at once rather than in the posted runnable.
            setAlbumArt(null);
        }
    }

    private void setIndicatorIcon(int resId) {
        applyIconTint(resId, indicatorImage);
    }

    /**
     * Removes through actionHelper and then shows the outline icon. The icon does not depend on
     * the result of the removal.
     */
    private void removeFromFavorites(AlbumInfo albumInfo) {
        actionHelper.removeFavorite(albumInfo);
        setFavoriteIcon(0);
    }

    /**
     * Asks for confirmation before removing a favourite. The message depends on the source,
     * cancelling closes the loading dialog, and confirming passes the arguments on to
     * dispatchFavoriteAction.
     */
    private void confirmRemove(String mediaSource, final AlbumInfo albumInfo, final long trackId) {
        if (getActivity() == null) {
            return;
        }
        final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
        // Sources passing b_2.l get a message that ends with the station title, so this branch
        // needs a non-null albumInfo.
        if (b_2.l(mediaSource)) {
            confirmDialog.setMessage(SkinResources2.getString("playview_Confirm_to_cancel_collection_of_stations") + "" + albumInfo.title);
        } else {
            confirmDialog.setMessage(SkinResources2.getString("playview_Remove_from_the_list_"));
        }
        confirmDialog.setMessageColor(WAApplication.instance.getResources().getColor(com.zentalia.wiimlight.R.color.black));
        confirmDialog.setButtonLabels(SkinResources2.getString("playview_Cancel"), SkinResources2.getString("devicelist_Confirm"));
        confirmDialog.setActionListener(new ConfirmDialog.OnDialogActionListener() {
            @Override
            public void onCancel(Dialog dialog) {
                confirmDialog.dismiss();
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, SkinResources2.getString("playview_Please_wait"));
            }

            @Override
            public void onConfirm(Dialog dialog) {
                confirmDialog.dismiss();
                dispatchFavoriteAction(mediaSource, albumInfo, trackId);
            }
        });
        confirmDialog.show();
    }

    private void updateVolumeControl() {
        DeviceProperty deviceProperty = getDeviceProperty();
        if (deviceProperty != null) {
            // volum_control 1 means a fixed volume: the slider is hidden and disabled, the mute
            // button is grayed, and the fixed-volume box is shown. Any other value restores the
            // slider and hides the box.
            if (deviceProperty.volum_control == 1) {
                if (volumeSeekBar != null) {
                    volumeSeekBar.setEnabled(false);
                    volumeSeekBar.setVisibility(View.GONE);
                    Drawable thumb = SkinResources2.getTintedDrawable("plyctrl_volume_operate_muzo2_new", ThemeColors.disabledColor);
                    volumeSeekBar.setThumb(thumb);
                    // updateVolumeBarStyle runs after setEnabled, because it picks the gray
                    // progress layer from the slider's enabled state.
                    updateVolumeBarStyle();
                }
                if (moreButton2 != null) {
                    moreButton2.setEnabled(false);
                    int color = ThemeColors.disabledColor;
                    Drawable icon = SkinResources2.getDrawable("icon_channel_vol2");
                    ColorStateList colorStateList = SkinResources2.getColorStateList(color, color);
                    Drawable tinted = colorStateList != null ? SkinResources2.tintDrawable(icon, colorStateList) : icon;
                    moreButton2.setImageDrawable(tinted);
                }
                if (controlsLayout2 != null) {
                    controlsLayout2.setVisibility(View.VISIBLE);
                }
            } else {
                if (volumeSeekBar != null) {
                    volumeSeekBar.setVisibility(View.VISIBLE);
                    volumeSeekBar.setEnabled(true);
                    Drawable thumb = SkinResources2.getTintedDrawable("plyctrl_volume_operate_muzo2_new", ThemeColors.accentColor);
                    volumeSeekBar.setThumb(thumb);
                    updateVolumeBarStyle();
                }
                if (moreButton2 != null) {
                    moreButton2.setEnabled(true);
                    updateVolumeIcon();
                }
                if (controlsLayout2 != null) {
                    controlsLayout2.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Removes a song's like through SongLikeRequest, with the same loading dialog and 30 s timeout
     * as addSongToFavorites.
     */
    private void removeSongFromFavorites(DoubanAlbumInfo doubanAlbumInfo) {
        final SongLikeRequest songLikeRequest = new SongLikeRequest();
        WAApplication.instance.toggleLoadingDialog(getActivity(), true, SkinResources2.getString("playview_Please_wait"));
        final Runnable loadingTimeout = new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            }
        };
        uiHandler.postDelayed(loadingTimeout, 30000);
        songLikeRequest.submit(doubanAlbumInfo.SongID, "unlike_song", new SongLikeRequest.SongLikeCallback() {
            @Override
            public void onError(Throwable error) {
                if (getActivity() == null) {
                    return;
                }
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                if (uiHandler != null) {
                    uiHandler.removeCallbacks(loadingTimeout);
                }
                // On error the filled heart comes back, since the song is still liked.
                setFavoriteIcon(1);
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }

            @Override
            public void onSuccess() {
                if (getActivity() == null) {
                    return;
                }
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                if (uiHandler != null) {
                    uiHandler.removeCallbacks(loadingTimeout);
                }
                if (uiHandler != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setFavoriteIcon(0);
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the mute icon when the desired mute is "1", and the normal volume icon otherwise.
     */
    private void updateVolumeIcon() {
        if (getDeviceInfoExt() != null && "1".equals(getDeviceInfoExt().getDlnaDesireMute())) {
            // -1 means the skin has no mute icon
            int muteIconId = SkinResources.getDrawableId("icon_mute_channel_vol2");
            if (muteIconId == -1) {
                setVolumeIcon(com.zentalia.wiimlight.R.drawable.icon_channel_vol2);
            } else {
                setVolumeIcon(muteIconId);
            }
        } else {
            setVolumeIcon(com.zentalia.wiimlight.R.drawable.icon_channel_vol2);
        }
    }

    /**
     * Removes the item through actionHelper and then shows the outline icon.
     */
    private void removeFromPlaylist(AlbumInfo albumInfo) {
        actionHelper.removeFromPlaylist(albumInfo);
        setFavoriteIcon(0);
    }

    /**
     * Chooses the six button states from the play medium. Some media get fixed flags, some read
     * the track's GuiBehavior, and network media hand over to the source tables. Checks run top to
     * bottom, and the first match wins.
     */
    private void updateControlsForMedia(DeviceInfoExt deviceStatus) {
        if (deviceStatus == null) {
            return;
        }
        String playMedium = deviceStatus.getDlnaPlayMedium();
        String trackSource = deviceStatus.getDlnaTrackSource();
        // A network-style medium with an empty title has nothing to control, so all six buttons
        // are disabled. Physical inputs and the empty medium skip this test.
        if (!playMedium.equals("LINE-IN")
                && !playMedium.equals("BLUETOOTH")
                && !playMedium.equals("OPTICAL")
                && !playMedium.equals("SECOND_OPTICAL")
                && !playMedium.equals("CO_AXIAL")
                && !playMedium.equals("SECOND_CO_AXIAL")
                && !playMedium.equals("")
                && !playMedium.equals("PHONO")
                && TextUtils.isEmpty(deviceStatus.albumInfo.title)) {
            applyControlStates(new boolean[]{false, false, false, false, false, false});
            return;
        }
        // From here on the progress bar starts enabled with a thumb. Later branches disable it
        // again where seeking is not allowed.
        progressSeekBar.setEnabled(true);
        // The flat style keeps its own thumb, so the default thumb is set only outside it.
        if (!config.AppConfig.isFlatStyle) {
            progressSeekBar.setThumb(WAApplication.appResources.getDrawable(com.zentalia.wiimlight.R.drawable.selector_plyctrl_seektime_seekbar_thum));
        }
        if (playMedium.equals("AIRPLAY")) {
            applyControlStates(new boolean[]{false, false, false, true, true, true});
        } else if (playMedium.equalsIgnoreCase("ROON")) {
            // Roon reads prev, next and seek from GuiBehavior. Each stays true when its entry is
            // missing, and next follows its flag only while no message is attached.
            boolean previousEnabled = true;
            boolean nextEnabled = true;
            boolean seekEnabled = true;
            if (!(deviceStatus.albumInfo == null || deviceStatus.albumInfo.behavior == null)) {
                GuiBehavior behavior = deviceStatus.albumInfo.behavior;
                if (behavior.getPrev() != null) {
                    previousEnabled = behavior.getPrev().getEnabled();
                }
                if (behavior.getNext() != null && TextUtils.isEmpty(behavior.getNext().getMessage())) {
                    nextEnabled = behavior.getNext().getEnabled();
                }
                if (behavior.getSeek() != null) {
                    seekEnabled = behavior.getSeek().getEnabled();
                }
            }
            // When seeking is blocked, the bar is also moved to 0, so a stale position does not
            // stay visible.
            progressSeekBar.setEnabled(seekEnabled);
            if (!seekEnabled) {
                progressSeekBar.setProgress(0);
            }
            applyControlStates(new boolean[]{false, false, false, previousEnabled, true, nextEnabled});
        } else if (playMedium.equals("SONGLIST-LOCAL")) {
            // Local song lists enable every button, except that sources passing b_2.m lose the
            // favourite slot.
            if (b_2.m(trackSource)) {
                applyControlStates(new boolean[]{false, true, true, true, true, true});
            } else {
                applyControlStates(new boolean[]{true, true, true, true, true, true});
            }
        } else if (playMedium.equals("SONGLIST-LOCAL_TF")) {
            if (b_2.m(trackSource)) {
                applyControlStates(new boolean[]{false, true, true, true, true, true});
            } else {
                applyControlStates(new boolean[]{true, true, true, true, true, true});
            }
        } else if (playMedium.equals("")) {
            // An empty medium leaves only the volume indicator and play enabled.
            applyControlStates(new boolean[]{false, true, false, false, true, false});
        } else if (playMedium.equals("LINE-IN")
                || playMedium.equals("BLUETOOTH")
                || playMedium.equals("OPTICAL")
                || playMedium.equals("SECOND_OPTICAL")
                || playMedium.equals("CO_AXIAL")
                || playMedium.equals("SECOND_CO_AXIAL")
                || playMedium.equals("")
                || playMedium.equals("PHONO")) {
            // Physical inputs with NO_MEDIA_PRESENT disable everything. Otherwise only play is
            // enabled, and Bluetooth on a device with a hardware value also gets next and prev.
            if (deviceStatus.getDlnaPlayStatus().equals("NO_MEDIA_PRESENT")) {
                applyControlStates(new boolean[]{false, false, false, false, false, false});
            } else {
                applyControlStates(new boolean[]{false, false, false, false, true, false});
                DeviceProperty deviceProperty = getDeviceProperty();
                if (!(deviceProperty == null || deviceProperty.hardware.equals("") || deviceProperty.hardware.equals("") || !playMedium.equals("BLUETOOTH"))) {
                    applyControlStates(new boolean[]{false, false, false, true, true, true});
                }
            }
            if (playMedium.equals("BLUETOOTH")) {
            }
            // Seeking never applies to physical inputs, so every branch of this group ends with a
            // cleared, thumbless bar.
            resetProgressBar();
        } else if (playMedium.trim().toUpperCase().equals("SPOTIFY")) {
            applyControlStates(new boolean[]{false, true, true, true, true, true});
        } else if (b_2.g(playMedium)) {
            applyControlStates(new boolean[]{false, true, false, true, true, true});
        } else if (b_2.b(playMedium)) {
            applyControlStates(new boolean[]{false, true, false, true, true, true});
        } else if (playMedium.equals("ALEXA")) {
            applyControlStates(new boolean[]{false, false, false, false, true, true});
        } else if (playMedium.equals("ALEXA_PANDORA")) {
            applyControlStates(new boolean[]{false, true, false, false, true, true});
        } else if (playMedium.equals("SONGLIST-NETWORK")) {
            // Network song lists and TIDAL_CONNECT use the medium table, radio uses
            // updateControlsForSource, and stations use updateControlsForStation. Any medium not
            // listed disables every button.
            updateControlFlagsForMedium(deviceStatus);
        } else if ("TIDAL_CONNECT".equalsIgnoreCase(playMedium)) {
            updateControlFlagsForMedium(deviceStatus);
        } else if (playMedium.equals("RADIO-NETWORK")) {
            updateControlsForSource(deviceStatus);
        } else if (playMedium.equals("STATION-NETWORK")) {
            updateControlsForStation(deviceStatus);
        } else if (TextUtils.equals(playMedium, "CAST") || TextUtils.equals(trackSource, "CAST")) {
            applyControlStates(new boolean[]{false, false, false, true, true, true});
        } else if (TextUtils.equals(playMedium, "EXTERNAL_USB")) {
            applyControlStates(new boolean[]{false, false, false, true, true, true});
        } else {
            applyControlStates(new boolean[]{false, false, false, false, false, false});
        }
    }

    /**
     * Chooses how a confirmed removal is carried out. The source is tested with the b_2 predicates
     * in a fixed order, and the first match wins. The b_2.c branch casts albumInfo to
     * DoubanAlbumInfo, and the b_2.p branch removes by trackId alone. Unmatched sources fall back
     * to removeFromFavorites.
     */
    private void dispatchFavoriteAction(String mediaSource, AlbumInfo albumInfo, long trackId) {
        if (b_2.i(mediaSource)) {
            removeFromFavorites(albumInfo);
        } else if (b_2.c(mediaSource)) {
            removeSongFromFavorites((DoubanAlbumInfo) albumInfo);
        } else if (b_2.l(mediaSource)) {
            removeFromPlaylist(albumInfo);
        } else if (b_2.p(mediaSource)) {
            removeTrackById(trackId);
        } else {
            removeFromFavorites(albumInfo);
        }
    }

    /**
     * Draws title, subtitle and header state for the current track, in one of two layouts, and
     * finally shows or hides the progress area. The second parameter only names the caller.
     */
    private void updatePlayInfo(DeviceInfoExt deviceInfoExt, String audioFormat) {
        // With no source and a blank, UNKNOWN or NONE medium, nothing is playing: the source icon
        // and favourite are hidden, the queue button is disabled, and the play button or the
        // indicator is switched off depending on the layout.
        if (StringUtils.isBlank(deviceInfoExt.getDlnaTrackSource()) && (StringUtils.isBlank(deviceInfoExt.getDlnaPlayMedium()) || deviceInfoExt.getDlnaPlayMedium().equals("UNKNOWN") || deviceInfoExt.getDlnaPlayMedium().equals("NONE"))) {
            artImage.setVisibility(View.INVISIBLE);
            setFavoriteVisibility(0);
            if (groupIcon != null) {
                groupIcon.setEnabled(false);
            }
            if (config.AppConfig.isCombinedInfoLayout) {
                playButton.setEnabled(false);
            } else {
                setIndicatorState(0);
            }
        } else {
            artImage.setVisibility(View.VISIBLE);
            setFavoriteVisibility(1);
            setIndicatorState(1);
            if (groupIcon != null) {
                // The queue button is disabled when queues are enabled, the source's action is not
                // supported, neither the always-allowed rule nor the owner-only device selection
                // applies, network queues are blocked and SPDIF is not allowed. Otherwise a queue
                // named "SPDIF Test Audio" still disables it.
                if (config.AppConfig.isQueueFeatureEnabled
                        && !ActionFactory.create(deviceInfoExt.getDlnaTrackSource(), false).isSupported()
                        && (!config.AppConfig.isQueueAllowedAlways || !config.AppConfig.isQueueOwnerOnly && !PagesMessageCenter.isDeviceSelected(WAApplication.instance.currentDevice))
                        && config.AppConfig.isNetworkQueueBlocked && !config.AppConfig.isSpdifAllowed) {
                    groupIcon.setEnabled(false);
                } else {
                    PlayMoreCurrentQueue playMoreCurrentQueue = null;
                    if (getCurrentDevice() != null) {
                        playMoreCurrentQueue = PagesMessageCenter.getInstance().getQueue(getCurrentDevice().uuid);
                    }
                    if (playMoreCurrentQueue != null && playMoreCurrentQueue.getListname() != null && playMoreCurrentQueue.getListname().contains("SPDIF Test Audio")) {
                        groupIcon.setEnabled(false);
                    } else {
                        groupIcon.setEnabled(true);
                    }
                }
            }
        }
        // Any source containing "Deezer" hides the favourite button after the checks above,
        // whatever they decided.
        if (deviceInfoExt.getDlnaTrackSource().contains("Deezer")) {
            setFavoriteVisibility(0);
        }
        if (config.AppConfig.isCombinedInfoLayout) {
            updateAlbumInfo(deviceInfoExt);
            updateTitleControls(deviceInfoExt);
            if (titleText != null) {
                // An empty title shows the "no music selected" text at lower opacity and disables
                // the queue button. A real title is set only when it differs from the text already
                // shown, so an unchanged title is not set again.
                String albumTitle = deviceInfoExt.albumInfo.title;
                titleText.setGravity(android.view.Gravity.CENTER);
                if (TextUtils.isEmpty(albumTitle)) {
                    if (!config.AppConfig.isFlatStyle) {
                        titleText.setAlpha(0.4f);
                    }
                    titleText.setText(SkinResources2.getString("NewDeviceList_No_Music_Select"));
                    groupIcon.setEnabled(false);
                } else {
                    if (!config.AppConfig.isFlatStyle) {
                        titleText.setAlpha(0.8f);
                    }
                    if (!albumTitle.equals(String.valueOf(titleText.getText()))) {
                        titleText.setText(albumTitle);
                    }
                }
            }
            if (albumText2 != null) {
                String first;
                String albumInfo = deviceInfoExt.albumInfo.album;
                String trackSource = deviceInfoExt.getDlnaTrackSource();
                String second = deviceInfoExt.albumInfo.artist;
                if (b_2.l(trackSource) && LanguageUtil.isChineseLocale()) {
                    second = SkinResources2.getString("playview_tunein");
                }
                // The subtitle joins album and artist. Example: album "Blue" with artist "Ann"
                // becomes "Ann, Blue" in the flat style and "Blue / Ann" otherwise. A blank album
                // shows the artist alone, and a blank artist shows the album alone.
                if (!TextUtils.isEmpty(albumInfo.trim())) {
                    if (!TextUtils.isEmpty(second.trim())) {
                        if (config.AppConfig.isFlatStyle) {
                            first = second + ", " + albumInfo;
                        } else {
                            first = albumInfo + " / " + second;
                        }
                    } else {
                        first = albumInfo;
                    }
                } else {
                    first = second;
                }
                if (!TextUtils.isEmpty(first)) {
                    albumInfo = first;
                } else {
                    albumInfo = "";
                }
                albumText2.setText(albumInfo);
            }
        } else {
            // Outside the combined layout the title is shown as it is, with an empty string
            // instead of null.
            if (this.titleText != null) {
                String nameVal = deviceInfoExt.albumInfo.title;
                if (TextUtils.isEmpty(nameVal)) {
                    nameVal = "";
                }
                this.titleText.setText(nameVal);
            }
            if (albumText2 != null) {
                String trackSource = deviceInfoExt.getDlnaTrackSource();
                String second = deviceInfoExt.albumInfo.artist;
                // For sources passing b_2.l, a Chinese locale shows a fixed skin string instead of
                // the artist.
                if (b_2.l(trackSource) && LanguageUtil.isChineseLocale()) {
                    albumText2.setText(SkinResources2.getString("playview_tunein"));
                } else {
                    albumText2.setText(second);
                }
            }
        }
        updateProgressState(deviceInfoExt);
    }

    /**
     * Adds the track by id through TrackActions. On success the filled heart is shown; on error
     * the outline is shown with a toast. The loading dialog closes in both cases.
     */
    private void addTrackById(long id) {
        TrackActions.addTrack(id, new TrackCallback() {
            @Override
            public void onError(Throwable error) {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                showFavoriteIcon(false);
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }

            @Override
            public void onSuccess() {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("playview_collect_success"));
                showFavoriteIcon(true);
            }
        });
    }
    private TextView audioOutputView;
    private Button backButton2;
    private ImageView atmosIcon;

    /**
     * Draws the header above the player. With useSourceIconHeader and a supported source it shows
     * an icon instead of text. Otherwise it shows the device name, falling back to the SSID and
     * then to an empty string.
     */
    private void updateDeviceName() {
        if (actionText == null) {
            return;
        }
        View headerView = rootView.findViewById(R.id.play_view_header);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        // With useHeaderTopMargin the header gets a top margin of R.dimen.width_24. The margin is
        // set on the params object, which the branches below apply to the view.
        if (AppConfig.useHeaderTopMargin) {
            params.topMargin = resources.getDimensionPixelSize(R.dimen.width_24);
        }
        // The icon header wraps both its width and its height around the skin drawable.
        if (AppConfig.useSourceIconHeader && isSourceSupported()) {
            actionText.setText("");
            Drawable drawable = SkinResources2.getSkinDrawable(WAApplication.instance, 0, "select_audioplay_playhome_005");
            if (drawable != null) {
                actionText.setBackground(drawable);
            }
            RelativeLayout.LayoutParams textLayoutParams = (RelativeLayout.LayoutParams) actionText.getLayoutParams();
            textLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            actionText.setLayoutParams(textLayoutParams);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            headerView.setLayoutParams(params);
        } else {
            if (!AppConfig.isMuzo2NewStyle) {
                actionText.setBackground(null);
                RelativeLayout.LayoutParams textLayoutParams = (RelativeLayout.LayoutParams) actionText.getLayoutParams();
                textLayoutParams.width = resources.getDimensionPixelSize(R.dimen.width_150);
                actionText.setLayoutParams(textLayoutParams);
                params.height = resources.getDimensionPixelSize(R.dimen.width_40);
                headerView.setLayoutParams(params);
            }
            DeviceItem deviceItem = getCurrentDevice();
            if (deviceItem == null) {
                actionText.setText("");
                return;
            }
            String name = deviceItem.Name;
            if (TextUtils.isEmpty(name)) {
                name = deviceItem.ssidName;
                if (StringUtils.isNullOrEmpty(name)) {
                    name = "";
                }
            }
            if (AppConfig.isMuzo2NewStyle) {
                Drawable pmDrawable = SkinResources2.getDrawable("icon_plyctrl_device_muzo2_new_single");
                String add = "";
                // A device with slaves gets the group icon and a count. Example: two slaves turn
                // "Kitchen" into "Kitchen  +2".
                List<DeviceItem> items = DeviceCacheService.getInstance().getSlaveDevices(deviceItem.uuid);
                if (items != null && items.size() > 0) {
                    pmDrawable = SkinResources2.getDrawable("icon_plyctrl_device_muzo2_new");
                    add = "  +" + items.size();
                }
                // setCompoundDrawablesRelative draws a drawable within its bounds, so the bounds
                // are set to its minimum size first.
                pmDrawable.setBounds(0, 0, pmDrawable.getMinimumWidth(), pmDrawable.getMinimumHeight());
                actionText.setText(name + add);
                actionText.setCompoundDrawablesRelative(pmDrawable, null, null, null);
            } else {
                actionText.setText(name);
            }
        }
    }

    /**
     * Adds a track by id through FavoriteApi. Both callbacks close the loading dialog and call
     * showFavoriteIcon(false); only the failure also shows a toast.
     */
    private void addToFavorites(long tracId) {
        FavoriteApi.addFavorite(tracId, new FavoriteCallback() {
            @Override
            public void onFailure(Throwable error) {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                showFavoriteIcon(false);
                WAApplication.instance.showToast(getActivity(),true, SkinResources2.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }

            @Override
            public void onSuccess() {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                showFavoriteIcon(false);
            }
        });
    }

    /**
     * Tints the back arrow of backButton2 with a two-colour state list, using the alternate status
     * and link-gray colours when useAltButtonColors is on. The button's text is cleared, so only
     * the drawable shows.
     */
    private void updateBackButtonStyle() {
        if (backButton2 != null) {
            backButton2.setText("");
            Drawable drawable = resources.getDrawable(R.drawable.play_home_back_select);
            drawable = SkinResources2.wrapDrawable(drawable);
            int color1 = getNormalColor();
            int color2 = ThemeColors.tabIdleColor;
            if (AppConfig.useAltButtonColors) {
                color1 = ThemeColors.statusTextColor;
                color2 = ThemeColors.linkGrayColor;
            }
            ColorStateList stateList = SkinResources2.createColorStateList(color1, color2);
            if (stateList != null) {
                drawable = SkinResources2.setTintList(drawable, stateList);
            }
            setBackButtonBackground(drawable);
        }
    }

    /**
     * The single writer of isEnabled. The progress listener and the local tick chain turn it off
     * and on.
     */
    private void setAutoRefresh(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    /**
     * The logo is tinted each time. It is shown only when Atmos is "1", and kept as invisible
     * space otherwise.
     */
    private void updateAtmosIcon(DeviceInfoExt deviceInfoExt) {
        if (atmosIcon == null) {
            return;
        }
        atmosIcon.setImageDrawable(SkinResources2.getTintedDrawable("dolby_logo_player", ThemeColors.tabTextColor));
        if (TextUtils.equals(deviceInfoExt.albumInfo.atmos, "1")) {
            atmosIcon.setVisibility(View.VISIBLE);
        } else {
            atmosIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Asks the device for its player status and records whether Atmos is active, then redraws the
     * logo on uiHandler. Failures and responses without the fields are ignored.
     */
    private void updateTvHdmiView() {
        DeviceActions.getPlayerStatus(getCurrentDevice(), new DeviceActions.ActionCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject rootJson = new JSONObject(response);
                    if (!rootJson.has("status")) {
                        return;
                    }
                    // "status" holds a JSON string, so it is parsed a second time before
                    // "is_atmos" is read.
                    JSONObject statusJson = new JSONObject(rootJson.getString("status"));
                    if (!statusJson.has("is_atmos")) {
                        return;
                    }
                    if (statusJson.getBoolean("is_atmos")) {
                        getCurrentDevice().devInfoExt.albumInfo.atmos = "1";
                    } else {
                        getCurrentDevice().devInfoExt.albumInfo.atmos = "0";
                    }
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateAtmosIcon(getCurrentDevice().devInfoExt);
                        }
                    });
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Throwable error) {

            }
        });
    }

    private void setBackButtonBackground(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        if (backButton2 == null) {
            return;
        }
        backButton2.setBackground(drawable);
    }

    /**
     * Reads the device's audio output mode and shows its name in audioOutputView. A null result,
     * or JSON without "source" and "hardware", goes to onFailure, which only logs.
     */
    private void updateAudioOutput() {
        DeviceItem deviceItem = getCurrentDevice();
        if(deviceItem==null){
            return;
        }
        DeviceActions.getNewAudioOutputHardwareMode(deviceItem, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                LogUtil.e("UI", "getNewAudioOutputHardwareMode e:" + e);
            }

            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    onFailure(new Exception("err"));
                } else {
                    final String newUrl = ((ResponseData)result).body;
                    LogUtil.e("UI","getNewAudioOutputHardwareMode success:"+ newUrl);
                    try {
                        JSONObject entity = new JSONObject(newUrl);
                        String source = entity.getString("source");
                        String hardware = entity.getString("hardware");
                        final String audioOutputSelectStr;
                        // Source "1" is always looked up with the key "3#1", whatever the hardware
                        // value. Every other source is looked up as hardware#source.
                        if (source.equals("1")) {
                            audioOutputSelectStr = getAudioOutputName("3#" + source);
                        } else {
                            audioOutputSelectStr = getAudioOutputName(hardware + "#" + source);
                        }
                        // The callback thread is not the UI thread, so the text is set through
                        // runOnUiThread, and only while the fragment is attached.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(audioOutputView != null) {
                                        audioOutputView.setText(audioOutputSelectStr);
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        onFailure(e);
                    }
                }
            }
        });
    }

    /**
     * Applies six enable flags in fixed slots: 0 favourite, 1 volume indicator, 2 loop (and
     * moreButton in isMuzo2Style), 3 nextButton, 4 playButton, 5 prevButton. A shorter array sets
     * only its leading slots, and null or empty arrays are ignored.
     */
    private void applyControlFlags(boolean[] isEnableList) {
        if (isEnableList == null || isEnableList.length == 0) {
            return;
        }
        int index = 0;
        for (boolean isEnable : isEnableList) {
            if (index == 0) {
                favoriteButton2.setEnabled(isEnableList[0]);
            } else if (index == 1) {
                indicatorImage.setEnabled(isEnableList[1]);
            } else if (index == 2) {
                loopButton.setEnabled(isEnableList[2]);
                if (AppConfig.isMuzo2Style) {
                    moreButton.setEnabled(isEnableList[2]);
                }
            } else if (index == 3) {
                nextButton.setEnabled(isEnableList[3]);
            } else if (index == 4) {
                playButton.setEnabled(isEnableList[4]);
            } else if (index == 5) {
                prevButton.setEnabled(isEnableList[5]);
            }
            index++;
        }
        // In isMuzo2Style the enabled state also drives visibility. The new style always removes
        // the favourite button and removes the loop and more buttons while they are disabled.
        if (AppConfig.isMuzo2Style) {
            favoriteButton2.setVisibility(favoriteButton2.isEnabled() ? View.VISIBLE : View.GONE);
            indicatorImage.setVisibility(indicatorImage.isEnabled() ? View.VISIBLE : View.INVISIBLE);
            if (AppConfig.isMuzo2NewStyle) {
                favoriteButton2.setVisibility(View.GONE);
                loopButton.setVisibility(loopButton.isEnabled() ? View.VISIBLE : View.GONE);
                moreButton.setVisibility(moreButton.isEnabled() ? View.VISIBLE : View.GONE);
            }
        }
    }

    // str has the form "hardware#source"; without '#' the source counts as "0"
    private String getAudioOutputName(String str) {
        // The part before '#' is read into source and the part after it into hardware. A string
        // without '#' is used whole as source, with hardware "0".
        String hardware = "0";
        String source = str;
        if (str.contains("#")) {
            String[] cellular = str.split("#");
            source = cellular[0];
            hardware = cellular[1];
        }
        String text = "";
        // Examples: "2#0" gives the aux or line-out name, depending on the device project; "3#1"
        // gives Bluetooth and "3#0" coaxial; "4" gives the phone jack and "1" SPDIF. Anything else
        // returns "".
        switch (source) {
            case "2":
                DeviceItem deviceItem = WAApplication.instance.currentDevice;
                if(deviceItem == null || !DeviceProperty.isMuzoProProject(deviceItem.project)){
                    text = SkinResources2.getString("devicelist_Aux_Out");
                }else {
                    text = SkinResources2.getString("NewDeviceList_Line_Out");
                }
                break;
            case "4":
                text = SkinResources2.getString("Phone_Jack");
                break;
            case "3":
                if (TextUtils.equals(hardware,"1")) {
                    text = SkinResources2.getString("devicelist_Bluetooth");
                } else {
                    text = SkinResources2.getString("devicelist_COAX");
                }
                break;
            case "1":
                text = SkinResources2.getString("devicelist_SPDIF");
                break;
        }
        return text;
    }

    /**
     * Sets the collapse button's background. A null drawable or a missing button is ignored.
     */
    private void setCollapseButtonBackground(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        if (backButton == null) {
            return;
        }
        backButton.setBackground(drawable);
    }

    /**
     * Builds the collapse arrow for backButton, with the isMuzo2Style variant, tinted like
     * updateBackButtonStyle.
     */
    private void updateCollapseButtonStyle() {
        if (backButton != null) {
            int resId = R.drawable.select_playcontroll_view_collapse;
            if (AppConfig.isMuzo2Style) {
                resId = R.drawable.select_playcontroll_view_collapse_muzo2;
            }
            Drawable drawable = resources.getDrawable(resId);
            drawable = SkinResources2.wrapDrawable(drawable);
            int color1 = getNormalColor();
            int color2 = ThemeColors.tabIdleColor;
            if (AppConfig.useAltButtonColors) {
                color1 = ThemeColors.statusTextColor;
                color2 = ThemeColors.linkGrayColor;
            }
            ColorStateList stateList = SkinResources2.createColorStateList(color1, color2);
            if (stateList != null) {
                drawable = SkinResources2.setTintList(drawable, stateList);
            }
            setCollapseButtonBackground(drawable);
        }
    }

    /**
     * Sets the favourite icon for the current track. Prime always shows the outline, Douban-style
     * album info uses its like flag, sources passing b_2.p ask the favourites list asynchronously,
     * and every other source asks actionHelper.
     */
    private void updateTrackInfoViews(DeviceInfoExt deviceInfoExt) {
        String tackSource = deviceInfoExt.getDlnaTrackSource();
        if (tackSource.contains("Prime")) {
            setFavoriteIcon(0);
            return;
        }
        // The b_2.c branch needs a DoubanAlbumInfo. A like flag of "1" or "0" sets the icon, any
        // other value leaves it, and a disabled button shows the "none" icon.
        if (b_2.c(tackSource)) {
            AlbumInfo albumInfo = deviceInfoExt.albumInfo;
            if (!(albumInfo instanceof DoubanAlbumInfo)) {
                return;
            }

            DoubanAlbumInfo info = (DoubanAlbumInfo)albumInfo;

            if (favoriteButton2.isEnabled()) {
                String flag = info.Songlike;
                if (flag.trim().equals("1")) {
                    setFavoriteIcon(1);
                } else {
                    if (flag.trim().equals("0")) {
                        setFavoriteIcon(0);
                    }
                }
            } else {
                setFavoriteIcon(-1);
            }
        } else if (b_2.p(tackSource)) {
            checkTrackInPlaylist(tackSource, deviceInfoExt.albumInfo.song_id);
        } else {
            // The track URI is copied into the album info before the check, because actionHelper
            // compares the item including its play URI.
            String trackUrl = deviceInfoExt.getDlnaTrackURI();
            deviceInfoExt.albumInfo.playUri = trackUrl;
            boolean isLoved;
            if (b_2.l(tackSource)) {
                isLoved = actionHelper.checkFavorite(deviceInfoExt.albumInfo);
            } else {
                isLoved = actionHelper.isFavorite(deviceInfoExt.albumInfo);
            }

            if (favoriteButton2.isEnabled()) {
                if (isLoved) {
                    setFavoriteIcon(1);
                } else {
                    setFavoriteIcon(0);
                }
            } else {
                setFavoriteIcon(-1);
            }
        }
    }

    /**
     * Moves the volume slider to the device level. In isMuzo2Style a device with slaves shows the
     * group volume from VolumeUtil instead of its own level.
     */
    private void updateVolume(DeviceInfoExt deviceInfoExt) {
        if (volumeSeekBar != null) {
            if (AppConfig.isMuzo2Style) {
                DeviceProperty deviceProperty = getDeviceProperty();
                if (deviceProperty == null) {
                    return;
                }
                String uuid = deviceProperty.uuid;
                List<DeviceItem> arrayList = DeviceCacheService.getInstance().getSlaveDevices(uuid);
                if (arrayList != null && arrayList.size() > 0) {
                    volumeSeekBar.setProgress(VolumeUtil.getGroupVolume(getCurrentDevice()));
                } else {
                    volumeSeekBar.setProgress(deviceInfoExt.getDlnaCurrentVolume());
                }
            } else {
                volumeSeekBar.setProgress(deviceInfoExt.getDlnaCurrentVolume());
            }
        }

    }

    /**
     * The colour for the progress layers: the selected tab colour, or the link colour when
     * useAltThemeColors is on.
     */
    private int getFallbackColor() {
        int selectedColor = ThemeColors.tabSelectedColor;
        if (AppConfig.useAltThemeColors) {
            selectedColor = ThemeColors.linkColor;
        }
        return selectedColor;
    }

    /**
     * Posts the favourite icon change to uiHandler, so network callbacks can call it from any
     * thread. A filled heart is set untinted (mode 1), and an outline is tinted with the normal
     * colour (mode 0).
     */
    private void showFavoriteIcon(final boolean isLoved) {
        if (uiHandler == null) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                int loveTrueId = R.drawable.icon_favorite_p;
                int loveFalseId = R.drawable.icon_favorite_f;
                if (AppConfig.isMuzo2Style) {
                    loveTrueId = R.drawable.icon_favorite_p_muzo2;
                    loveFalseId = R.drawable.icon_favorite_f_muzo2;
                }
                if (isLoved) {
                    setFavoriteDrawable(loveTrueId, 1);
                } else {
                    setFavoriteDrawable(loveFalseId, 0);
                }
            }
        });
    }

    /**
     * The theme's normal text colour: the tab text colour, or the status background colour when
     * useAltThemeColors is on.
     */
    private int getNormalColor() {
        int statusBgColor = ThemeColors.tabTextColor;
        if (AppConfig.useAltThemeColors) {
            statusBgColor = ThemeColors.statusBgColor;
        }
        return statusBgColor;
    }

    /**
     * Ignores ids of 0 or less and passes the rest on unchanged.
     */
    private void setFavoriteDrawable(int resId, int i) {
        if (resId <= 0)
            return;
        applyFavoriteDrawable(resId, i);
    }

    /**
     * Reads from the same "PrimeMusicConfig" file that savePrimeConfig writes.
     */
    private String loadRating(String uuid) {
        if (getActivity() != null) {
            // The method returns "" when detached or when no entry exists for the uuid.
            SharedPreferences preferences = getActivity().getSharedPreferences("PrimeMusicConfig", Context.MODE_PRIVATE);
            return preferences.getString(uuid, "");
        }
        return "";
    }

    // i: -1 tints with the idle color, 0 with the normal color, any other value leaves the drawable untinted
    private void applyFavoriteDrawable(int resId, int i) {
        if (resId <= 0)
            return;
        Drawable drawable = resources.getDrawable(resId);
        if (drawable == null) {
            return;
        }
        drawable = SkinResources2.wrapDrawable(drawable);
        if (drawable == null) {
            return;
        }
        // color stays -1 unless one of the two tint modes applies, so any other mode leaves the
        // skin drawable untinted.
        int color = -1;
        if (i == -1) {
            color = ThemeColors.tabIdleColor;
        } else if (i == 0) {
            color = getNormalColor();
        }
        if (color != -1) {
            drawable = SkinResources2.tintDrawable(WAApplication.instance, drawable, color);
        }
        if (drawable != null) {
            favoriteButton2.setImageDrawable(drawable);
        }
    }
    private RelativeLayout deviceSelectVolBox;
    private ImageView deezerQualityIcon;   // Deezer Hi-Res 品质标识

    /**
     * Chooses the top-left source icon. The track source is tested first and the first match wins.
     * Any source that is not blank but matches nothing gets the generic DLNA icon, so the play
     * medium decides only when the source is blank. Example: a blank source with BLUETOOTH gives
     * the Bluetooth icon, while the source "Foo" with BLUETOOTH gives the DLNA icon.
     */
    private int getDlnaSourceIcon(DeviceInfoExt deviceInfo) {
        int rid = R.drawable.icon_source_type_dlna;

        String trackSource = deviceInfo.getDlnaTrackSource();
        String playMedium = deviceInfo.getDlnaPlayMedium();

        // A null source keeps the DLNA icon and skips the medium checks.
        if (trackSource == null) {
            return rid;
        }
        if (trackSource.contains("_RemoteLocal")) {
            rid = R.drawable.icon_source_type_phone;
        } else if (trackSource.contains("USBDiskQueue")) {
            rid = R.drawable.icon_source_type_usb;
        } else if (trackSource.contains("MyFavouriteQueue")) {
            rid = R.drawable.icon_source_type_dlna;
        } else if (trackSource.equalsIgnoreCase("RadioNet")) {
            rid = R.drawable.sourcemanage_sourcehome_025_selected;
        } else if (trackSource.contains(org.teleal.cling.c.a.a.z.a.c)
                || trackSource.contains(org.teleal.cling.c.a.a.z.a.d)) {
            rid = R.drawable.sourcemanage_sourcehome_004_selected;
        } else if (trackSource.contains("TuneIn")) {
            rid = R.drawable.tunein_logo;
        } else if (trackSource.contains("vTuner")) {
            rid = R.drawable.sourcemanage_sourcehome_018_selected;
        } else if (trackSource.contains("Douban")) {
            rid = R.drawable.sourcemanage_sourcehome_007_selected;
        } else if (trackSource.contains("Pandora")) {
            rid = R.drawable.sourcemanage_sourcehome_005_selected;
            if (playMedium != null && playMedium.toUpperCase().equals("ALEXA_PANDORA")) {
                rid = R.drawable.sourcemanage_sourcehome_pandora_026;
            }
        } else if (trackSource.contains("Ximalaya")) {
            rid = R.drawable.sourcemanage_sourcehome_009_selected;
        }else if (trackSource.toUpperCase().contains("SPOTIFY")) {
            rid = R.drawable.spotify_logo;
        } else if (trackSource.contains("iHeartRadio")) {
            rid = R.drawable.sourcemanage_sourcehome_008_selected;
        } else if (b_2.g(trackSource)) {
            rid = R.drawable.sourcemanage_sourcehome_012_selected;
        } else if (trackSource.contains("Qingtingfm")) {
            rid = R.drawable.sourcemanage_sourcehome_011_selected;
        } else if (trackSource.contains("QPLAY")) {
            rid = R.drawable.sourcemanage_sourcehome_012_selected;
        } else if (trackSource.contains("QQFM")) {
            rid = R.drawable.sourcemanage_sourcehome_015_selected;
        } else if (trackSource.contains("Tidal")) {
            rid = R.drawable.sourcemanage_sourcehome_013_selected;
        } else if ("TIDAL_CONNECT".equalsIgnoreCase(playMedium)) {
            rid = SkinResources.getDrawableId("tidal_connect");
        } else if (trackSource.contains("Rhapsody")) {
            rid = R.drawable.sourcemanage_sourcehome_016_selected;
        } else if (trackSource.contains("AldiLife")) {
            rid = R.drawable.sourcemanage_sourcehome_aldi_selected;
        } else if (trackSource.contains("Qobuz")) {
            rid = R.drawable.sourcemanage_sourcehome_022_selected;
        } else if (trackSource.contains("Deezer")) {
            rid = AppConfig.muzo2NewStyle ? R.drawable.playview_source_deezer_new : R.drawable.playview_source_deezer;
        } else if (trackSource.contains("Roon")) {
            rid = R.drawable.sourcemanage_sourcehome_053_default;
        } else if (trackSource.contains("SoundMachine")) {
            rid = R.drawable.sourcemanage_sourcehome_049;
        } else if (trackSource.contains("CalmRadio")) {
            rid = R.drawable.sourcemanage_sourcehome_050_default;
        } else if (trackSource.contains("SoundCloud")) {
            rid = R.drawable.sourcemanage_sourcehome_051_default;
        } else if (deviceInfo.isRadioParadise()) {
            rid = R.drawable.sourcemanage_sourcehome_052_default;
        } else if (trackSource.contains("Prime")) {
            rid = AppConfig.muzo2NewStyle ? R.drawable.prime_music_icon_muzo2 : R.drawable.prime_music_icon;
        } else if ("CAST".equalsIgnoreCase(playMedium)) {
            rid = R.drawable.icon_source_type_chromecast;
        } else if (trackSource.trim().length() != 0) {
            rid = R.drawable.icon_source_type_dlna;
        } else if (playMedium.equals("AIRPLAY") || playMedium.equalsIgnoreCase("ROON")) {
            rid = R.drawable.icon_source_type_airplay;
        } else if (playMedium.equals("BLUETOOTH")) {
            rid = R.drawable.icon_source_type_bt;
        } else if (playMedium.equals("LINE-IN")) {
            rid = R.drawable.icon_source_type_line_in;
        } else if (playMedium.equals("SECORD_LINEIN")) {
            rid = AppConfig.muzo2Style ? R.drawable.sourcemanage_sourcehome_linein2_selected_muzo2 : R.drawable.sourcemanage_sourcehome_linein2_selected;
        } else if (playMedium.toUpperCase().equals("FM")) {
            rid = R.drawable.sourcemanage_sourcehome_radio_selected;
        } else if (playMedium.equals("SONGLIST-LOCAL_TF")) {
            rid = R.drawable.icon_source_type_usb;
        } else if (playMedium.equals("OPTICAL") || playMedium.equals("SECOND_OPTICAL")) {
            rid = R.drawable.icon_source_type_optical;
        } else if (playMedium.toUpperCase().equals("UDISK")) {
            rid = R.drawable.icon_source_type_usb;
        } else if (playMedium.toUpperCase().equals("EXTERNAL_TFCARD")) {
            rid = R.drawable.icon_menu_tf_pressed;
        } else if (playMedium.toUpperCase().equals("EXTERNAL_USB")) {
            rid = R.drawable.icon_source_type_usb;
        } else if (playMedium.toUpperCase().equals("SPOTIFY")) {
            rid = R.drawable.spotify_logo;
        }else if (b_2.b(playMedium)) {
            rid = R.drawable.icon_source_type_alirpc;
        } else if (playMedium.toUpperCase().equals("ALEXA_PANDORA")) {
            rid = R.drawable.sourcemanage_sourcehome_pandora_026;
        } else if (playMedium.toUpperCase().equals("RCA".toUpperCase())) {
            rid = R.drawable.sourcemanage_sourcehome_rca;
        } else if (playMedium.toUpperCase().equals("CO_AXIAL") || playMedium.toUpperCase().equals("SECOND_CO_AXIAL")) {
            rid = R.drawable.sourcemanage_sourcehome_037_selected;
        } else if (playMedium.toUpperCase().equals("XLR".toUpperCase())) {
            rid = R.drawable.sourcemanage_sourcehome_035_selected;
        } else if (playMedium.toUpperCase().equals("HDMI".toUpperCase())) {
            rid = R.drawable.sourcemanage_sourcehome_043_selected;
        } else if (playMedium.toUpperCase().equals("CD".toUpperCase())) {
            rid = R.drawable.sourcemanage_sourcehome_047_selected;
        } else if (playMedium.toUpperCase().equals("PHONO")) {
            rid = R.drawable.sourcemanage_sourcehome_049_selected;
        } else if (playMedium.toUpperCase().equals("TV")) {
            rid = R.drawable.sourcemanage_sourcehome_tv;
        } else if (playMedium.toUpperCase().equals("ARC")) {
            rid = R.drawable.selector_icon_menu_arc;
        }
        return rid;
    }


    /**
     * 根据设备信息更新 Deezer Hi-Res 品质标识
     * 只有当播放源为 Deezer 且品质为 Hi-Res 时才显示
     */
    private void updateDeezerQualityIcon(DeviceInfoExt deviceInfo) {
        // Without the icon view or the device info there is nothing to draw.
        if (deezerQualityIcon == null || deviceInfo == null) {
            return;
        }
        String trackSource = deviceInfo.getDlnaTrackSource();
        if (StringUtils.isEmpty(trackSource)) {
            deezerQualityIcon.setVisibility(View.GONE);
            return;
        }

        // 只有 Deezer 播放源才显示
        if (trackSource.contains("Deezer")) {
            // 检查是否为 Hi-Res 品质
            AlbumInfo albumInfo = deviceInfo.albumInfo;
            if (albumInfo instanceof DeezerAlbumInfo) {
                DeezerAlbumInfo deezerInfo = (DeezerAlbumInfo) albumInfo;
                // The Hi-Res mark appears for a DeezerAlbumInfo with quality 4 or with
                // actualQuality "lossless" in any letter case. Every other case hides it.
                if (deezerInfo.quality == 4 || "lossless".equalsIgnoreCase(deezerInfo.actualQuality)) {
                    // Hi-Res 品质，显示标识
                    rootView.findViewById(R.id.rl_source);
                    deezerQualityIcon.setVisibility(View.VISIBLE);
                } else {
                    // 非 Hi-Res 品质，隐藏标识
                    deezerQualityIcon.setVisibility(View.GONE);
                }
            } else {
                deezerQualityIcon.setVisibility(View.GONE);
            }
        } else {
            deezerQualityIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the heart from the favourites list. A track whose id appears in the list shows the
     * filled heart; an empty list, a failure or a missing id shows the outline. The loading dialog
     * closes in every case.
     */
    private void checkTrackInPlaylist(String source, long trackId) {
        FavoriteRequest.fetchFavorites(new FavoriteCallback() {
            @Override
            public void onFailure(Throwable e) {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                showFavoriteIcon(false);
            }

            @Override
            public void onSuccess(LPPlayMusicList response) {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                if (response == null || response.getList() == null || response.getList().isEmpty()) {
                    showFavoriteIcon(false);
                    return;
                }
                boolean isInFavorites = false;
                // Items with no track id are skipped, and ids are compared as strings against
                // String.valueOf(trackId).
                for (LPPlayItem item : response.getList()) {
                    if (item == null || TextUtils.isEmpty(item.getTrackId())) {
                        continue;
                    }
                    if (item.getTrackId().equals(String.valueOf(trackId))) {
                        isInFavorites = true;
                        break;
                    }
                }
                showFavoriteIcon(isInFavorites);
            }
        });
    }

    /**
     * 使用资源的着色
     */
    private void applyIconTint(int resDrawable, ImageView mImg) {
        // Ids of 0 or less and a null view are ignored. The drawable is wrapped so it can be
        // tinted without changing the shared resource.
        if (resDrawable <= 0) {
            return;
        }
        if (mImg == null) {
            return;
        }
        Drawable ic_source = resources.getDrawable(resDrawable);
        if (ic_source == null) {
            return;
        }
        Drawable ic_source_color = SkinResources2.wrapDrawable(ic_source);

        if (ic_source_color == null) {
            return;
        }
        // In muzo2Style three views get state tints read from isEnabled at the moment of the call,
        // so this must be called after their enabled state changes. loopButton is tinted only
        // while disabled.
        if (AppConfig.muzo2Style) {
            if (mImg == moreButton) {
                int resid_btn_selected_text = ThemeColors.iconColor;
                int resid_btn_play_noraml_bg = ThemeColors.pressedColor;
                int iconColor = mImg.isEnabled() ? resid_btn_selected_text : ThemeColors.disabledColor;
                ColorStateList csl = SkinResources2.createColorStateList(iconColor, (mImg.isEnabled() ? resid_btn_play_noraml_bg : iconColor));
                if (csl != null) {
                    ic_source_color = SkinResources2.tintDrawable(ic_source_color, csl);
                }
            } else if (mImg == loopButton) {
                int iconColor = ThemeColors.disabledColor;
                if (!mImg.isEnabled()) {
                    ColorStateList csl = SkinResources2.createColorStateList(iconColor, iconColor);
                    if (csl != null) {
                        ic_source_color = SkinResources2.tintDrawable(ic_source_color, csl);
                    }
                }
            } else if (mImg == moreButton2) {
                int resid_btn_selected_text = ThemeColors.iconColor;
                int resid_btn_play_noraml_bg = ThemeColors.pressedColor;
                int iconColor = mImg.isEnabled() ? resid_btn_selected_text : ThemeColors.disabledColor;
                ColorStateList csl = SkinResources2.createColorStateList(iconColor, (mImg.isEnabled() ? resid_btn_play_noraml_bg : iconColor));
                if (csl != null) {
                    ic_source_color = SkinResources2.tintDrawable(ic_source_color, csl);
                }
            }
        }
        if (ic_source_color != null) {
            mImg.setImageDrawable(ic_source_color);
        }
    }

    /**
     * Handles a tap on the favourite button. A track without both title and play URL is ignored.
     * Otherwise the play URI is copied into the album info, and the source decides which favourite
     * path runs.
     */
    private void handleFavoriteClick() {
        DeviceItem deviceItem = getCurrentDevice();
        if (deviceItem == null) {
            return;
        }
        DeviceInfoExt deviceInfo = deviceItem.devInfoExt;
        if (deviceInfo == null) {
            return;
        }
        String playurl = deviceInfo.getDlnaTrackURI();
        // The call continues unless title and play URL are both empty.
        if (!(TextUtils.isEmpty(deviceInfo.albumInfo.title) && TextUtils.isEmpty(playurl))) {
            String source = deviceInfo.getDlnaTrackSource();
            AlbumInfo item = deviceInfo.albumInfo;
            if (b_2.i(source)) {
                item.playUri = playurl;
            } else if (b_2.c(source)) {
                item.playUri = playurl;
            } else if (b_2.l(source)) {
                item.playUri = playurl;
            } else {
                item.playUri = playurl;
            }
            // Sources passing b_2.i are added only when they also pass b_2.e; otherwise the
            // "cannot be added" toast is shown.
            if (b_2.i(source)) {
                if (b_2.e(source)) {
                    addToFavorites(source, item);
                } else {
                    WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("playview_This_song_cannot_be_added_to_Favorites_"));
                }
            } else if (b_2.c(source)) {
                if (!(deviceInfo.albumInfo instanceof DoubanAlbumInfo))
                    return;
                DoubanAlbumInfo mItem = (DoubanAlbumInfo) deviceInfo.albumInfo;
                String Songlike = mItem.Songlike;
                // The b_2.c path acts only while the button is enabled: a like of "1" asks about
                // removal, and "0" adds the like.
                if (favoriteButton2.isEnabled()) {
                    if (Songlike.trim().equals("1")) {
                        confirmRemove(source, mItem, 0L);
                    } else if (Songlike.trim().equals("0")) {
                        addSongToFavorites(mItem);
                    }
                }
            } else if (b_2.l(source)) {
                item.sourceType = "TuneIn";
                handleFavoriteClick(source, item);
            } else if (b_2.p(source)) {
                // The b_2.p path shows the loading dialog first. fetchSongDetails and the
                // favourites check that follows close it again.
                WAApplication.instance.toggleLoadingDialog(getActivity(), true, SkinResources2.getString("playview_Please_wait"));
                fetchSongDetails(source, String.valueOf(item.song_id));
            } else {
                addToFavorites(source, item);
            }
        }
    }

    /**
     * In muzo2NewStyle the queue button is tinted from its enabled state, gray when disabled.
     * updatePlayInfo's enable decision must therefore come before this call.
     */
    private void updateMoreButtonIcon() {
        if (AppConfig.muzo2NewStyle && groupIcon != null) {
            Drawable ic = WAApplication.instance.getResources().getDrawable(R.drawable.plyctrl_more_btn_muzo2_new);
            int resid_btn_selected_text = ThemeColors.iconColor;
            int resid_btn_play_noraml_bg = ThemeColors.pressedColor;
            int iconColor = groupIcon.isEnabled() ? resid_btn_selected_text : ThemeColors.disabledColor;
            ColorStateList csl = SkinResources2.createColorStateList(iconColor, resid_btn_play_noraml_bg);
            if (csl != null) {
                ic = SkinResources2.tintDrawable(ic, csl);
            }
            groupIcon.setImageDrawable(ic);
        }
    }


    /**
     * Skips to the next track. Deezer stations get special handling: no skip while TRANSITIONING,
     * and a subscribe dialog instead of a skip when skipping is blocked. Every other source simply
     * calls next on the current server.
     */
    private void onNextClick() {
        DeviceItem deviceItem = getCurrentDevice();
        if (deviceItem == null) {
            Logger.e("MUZO-UI", "NewPlayControlFragment ClickNextBtn currentDeviceItem is null.");
            return;
        }
        DeviceInfoExt deviceInfoExt = deviceItem.devInfoExt;
        if (deviceInfoExt == null) {
            Logger.e("MUZO-UI", "NewPlayControlFragment ClickNextBtn devInfoExt is null.");
            return;
        }
        String trackSource = deviceInfoExt.getDlnaTrackSource();
        // Only the STATION-NETWORK medium with a "Deezer" source takes this branch. Deezer in a
        // song list skips normally.
        if (trackSource.contains("Deezer") && deviceInfoExt.getDlnaPlayMedium().equals("STATION-NETWORK")) {
            if ("TRANSITIONING".equals(deviceInfoExt.getDlnaPlayStatus())) {
                return;
            }
            if ("Deezer2".equals(trackSource)) {
                // For "Deezer2", without a next behaviour nothing happens. A disabled next with a
                // message shows that message, and everything else skips.
                if (deviceInfoExt.albumInfo != null && deviceInfoExt.albumInfo.behavior != null && deviceInfoExt.albumInfo.behavior.getNext() != null) {
                    GuiBehavior.EnabledBean next = deviceInfoExt.albumInfo.behavior.getNext();
                    if (!next.getEnabled() && !TextUtils.isEmpty(next.getMessage())) {
                        showSubscribeDialog(next.getMessage());
                    } else {
                        PlayerService provider = WAApplication.instance.getCurrentServer();
                        if (provider == null) {
                            Logger.e("MUZO-UI", "NewPlayControlFragment ClickNextBtn provider is null.");
                            return;
                        }
                        provider.next();
                    }
                }
                return;
            }
            // Older Deezer stations use skiplimit: a value above 0 shows the default subscribe
            // text, and 0 or less skips. Album info of any other type does nothing.
            if (deviceInfoExt.albumInfo instanceof DeezerAlbumInfo) {
                DeezerAlbumInfo mDeezerInfo = (DeezerAlbumInfo) deviceInfoExt.albumInfo;
                Logger.e("MUZO-UI","Deezer skiplimit:"+mDeezerInfo.skiplimit);
                if (mDeezerInfo.skiplimit > 0) {
                    showSubscribeDialog("");
                } else {
                    PlayerService provider = WAApplication.instance.getCurrentServer();
                    if (provider == null) {
                        Logger.e("MUZO-UI", "NewPlayControlFragment ClickNextBtn provider is null.");
                        return;
                    }
                    provider.next();
                }
            }
        } else {
            PlayerService provider = WAApplication.instance.getCurrentServer();
            if (provider == null) {
                Logger.e("MUZO-UI", "NewPlayControlFragment ClickNextBtn provider is null.");
                return;
            }

            provider.next();
        }
    }

    /**
     * The icon is drawn on prevButton, and only in muzo2NewStyle.
     */
    private void applyPlayIcon(int resDrawable) {
        if (AppConfig.muzo2NewStyle) {
            applyIconTint(resDrawable, prevButton);
        }
    }
    public ImageView alarmButton;
    private RelativeLayout contentLayout;
    private ImageView extraButton;
    private ActionHandler actionHandler;
    /**
     * Created in onCreate and cleared in onDestroy. clickListener opens it from the more button,
     * and bindClickListeners adds its dismiss handling.
     */
    PlayMoreDialog dialog;
    private BubbleTextView bubbleTextView;
    private RelativePos bubbleHelper;
    View.OnTouchListener touchBlocker;

    // 后台处理封面图片，完成后交给界面显示
    class BitmapProcessThread extends Thread {
        private Bitmap bitmap;

        BitmapProcessThread(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            super.run();
            if (bitmap == null) {
                return;
            }
            if (NewPlayControlFragment.this.getActivity() == null) {
                return;
            }
            // BitmapEffect.process runs on this worker thread; setMainCover then posts the result
            // to the UI thread.
            Bitmap processed = BitmapEffect.process(bitmap, NewPlayControlFragment.this.getActivity());
            NewPlayControlFragment.this.setMainCover(processed);
        }
    }

    /**
     * Toggles play and pause. The new status is recorded locally before the device confirms it,
     * the play button is redrawn at once, and it is redrawn again 2000 ms later.
     */
    private void onPlayClick() {
        DeviceItem currentDeviceItem = getCurrentDevice();
        if (null == currentDeviceItem) {
            Logger2.e("MUZO-UI", "NewPlayControlFragment ClickPlayBtn currentDeviceItem is null.");
            return;
        }

        final DeviceInfoExt devInfoExt = currentDeviceItem.devInfoExt;
        if (null == devInfoExt) {
            Logger2.e("MUZO-UI", "NewPlayControlFragment ClickPlayBtn devInfoExt is null.");
            return;
        }

        PlayerService providerService = WAApplication.instance.getPlayerService();
        if (null == providerService) {
            Logger2.e("MUZO-UI", "NewPlayControlFragment ClickPlayBtn provider is null.");
            return;
        }

        // The device's pause and play timer is restarted before any command is sent.
        devInfoExt.mPausePlayDelayedTimer.updateStartTime();
        String currentPlayStatus = devInfoExt.getDlnaPlayStatus();
        // STOPPED and PAUSED_PLAYBACK send play and record PLAYING; PLAYING sends pause and
        // records PAUSED_PLAYBACK. TRANSITIONING returns without sending anything, and any other
        // status sends nothing but is recorded again unchanged.
        if (currentPlayStatus.equals("STOPPED")) {
            providerService.play();
            currentPlayStatus = "PLAYING";
        } else if (currentPlayStatus.equals("PLAYING")) {
            providerService.pause();
            currentPlayStatus = "PAUSED_PLAYBACK";
        } else {
            if (currentPlayStatus.equals("PAUSED_PLAYBACK")) {
                providerService.play();
                currentPlayStatus = "PLAYING";
            } else if (currentPlayStatus.equals("TRANSITIONING")) {
                // 不处理
                return;
            }
        }
        // The local status, throttle reset and delayed redraw follow the same order as in
        // refreshDeviceState: the immediate redraw passes the throttle, and the delayed one shows
        // the settled state.
        devInfoExt.setDlnaPlayStatusByLocal(currentPlayStatus);
        lastUpdateTime = 0;
        refreshPending = true;
        updatePlayState(devInfoExt);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshPending = false;
                updatePlayState(devInfoExt);
            }
        }, 2000);
    }

    /**
     * Applies the normal text colour to the track and time texts. The muzo2 style lowers the
     * opacity of the artist and album lines and gives the album line the normal colour instead of
     * the secondary one.
     */
    private void refreshTextColors() {
        int textColor = getNormalColor();
        if (artistText != null) {
            artistText.setTextColor(textColor);
            if (AppConfig.useMuzo2Style) {
                artistText.setAlpha(0.8f);
            }
        }
        if (albumText2 != null) {
            albumText2.setTextColor(ThemeColors.secondaryTextColor);
            if (AppConfig.useMuzo2Style) {
                if (albumText2 != null) {
                    albumText2.setTextColor(textColor);
                }
                albumText2.setAlpha(0.5f);
            }
        }
        if (qualityText != null) qualityText.setTextColor(textColor);
        if (currentTimeText != null) currentTimeText.setTextColor(textColor);
        if (albumText != null) albumText.setTextColor(textColor);
        if (durationText != null) durationText.setTextColor(textColor);
        if (actionText != null) actionText.setTextColor(textColor);

        // Redraws the more, volume and queue icons too, because they take their tint from the same
        // theme.
        int moreIcon = AppConfig.useMuzo2Style ? R.drawable.select_icon_playctrl_songs_more_muzo2 : R.drawable.select_icon_playctrl_songs_more;
        setSongsMoreIcon(moreIcon);

        updateVolumeIcon();
        updateMoreButtonIcon();
    }

    /**
     * Goes to the previous track. A tap is ignored while the device's previous-track timer reports
     * it as not valid, and otherwise the timer is restarted before the command is sent.
     */
    private void onPrevClick() {
        DeviceItem currentDeviceItem = getCurrentDevice();
        if (null == currentDeviceItem) {
            Logger2.e("MUZO-UI", "NewPlayControlFragment ClickPrevBtn currentDeviceItem is null.");
            return;
        }

        DeviceInfoExt devInfoExt = currentDeviceItem.devInfoExt;
        if (null == devInfoExt) {
            Logger2.e("MUZO-UI", "NewPlayControlFragment ClickPrevBtn devInfoExt is null.");
            return;
        }

        if (!devInfoExt.mPreviousDelayedTimer.isValidate()) {
            return;
        }
        devInfoExt.mPreviousDelayedTimer.updateStartTime();
        PlayerService providerService = WAApplication.instance.getPlayerService();
        if (null == providerService) {
            Logger2.e("MUZO-UI", "NewPlayControlFragment ClickPrevBtn provider is null.");
            return;
        }
        providerService.previous();
    }

    /**
     * True only for STATION-NETWORK: a "Deezer" freemium album always counts, and "Deezer2" counts
     * when its seek behaviour exists and is disabled.
     */
    private boolean isSeekRestricted(DeviceInfoExt ext) {
        if (ext != null && "STATION-NETWORK".equalsIgnoreCase(ext.getDlnaPlayMedium()) && ext.albumInfo != null) {
            if ("Deezer".equalsIgnoreCase(ext.getDlnaTrackSource()) && ext.albumInfo.isFreemium()) return true;
            if ("Deezer2".equalsIgnoreCase(ext.getDlnaTrackSource())) {
                GuiBehavior b = ext.albumInfo.behavior;
                if (b != null && b.getSeek() != null) return !ext.albumInfo.behavior.getSeek().getEnabled();
            }
        }
        return false;
    }

    /**
     * The background is cleared first, which removes the transitioning ring set by updatePlayState
     * before the icon is drawn on playButton.
     */
    private void setShuffleIcon(int resource) {
        if (playButton != null) {
            playButton.setBackground(null);
        }
        applyIconTint(resource, playButton);
    }

    /**
     * Chooses the mode cycle for the loop button: the UPnP cycle in the muzo2 style, the four-step
     * cycle for Spotify, and the legacy cycle everywhere else.
     */
    private void switchLoopMode() {
        DeviceItem d = getCurrentDevice();
        if (d == null) {
            return;
        }

        if (null == d.devInfoExt) {
            return;
        }

        if (AppConfig.useMuzo2Style) {
            cycleLoopModeUpnp();
            return;
        }

        if (isSpotify()) {
            switchPlayMode();
            return;
        }

        cycleLoopModeLegacy();
    }

    /**
     * A missing device also counts as not seekable, so updateTimeText leaves the text alone.
     */
    private boolean isStreamNotSeekable() {
        DeviceInfoExt devInfoExt = getDeviceInfoExt();
        return (
                devInfoExt == null || devInfoExt.isRadioParadise()
                        || b_2.a(getDeviceInfoExt().getDlnaTrackSource())
                        || b_2.p(getDeviceInfoExt().getDlnaTrackSource()));
    }

    private void setRepeatIcon2(int resource) {
        applyIconTint(resource, loopButton);
    }

    /**
     * Colours the background from the first swatch found, in the order vibrant, muted, dark
     * vibrant, light vibrant. If none exists, the theme background colour is used. The overlay
     * gets its fixed shadow image either way.
     */
    private void applyPaletteColors(androidx.palette.graphics.Palette palette) {
        androidx.palette.graphics.Palette.Swatch vib = palette.getVibrantSwatch();
        androidx.palette.graphics.Palette.Swatch mut = palette.getMutedSwatch();
        androidx.palette.graphics.Palette.Swatch dark = palette.getDarkVibrantSwatch();
        androidx.palette.graphics.Palette.Swatch light = palette.getLightVibrantSwatch();

        // -1 marks "no swatch", so only a found swatch replaces the theme colour.
        int color = -1;
        if (vib != null) {
            color = vib.getRgb();
        } else if (mut != null) {
            color = mut.getRgb();
        } else if (dark != null) {
            color = dark.getRgb();
        } else if (light != null) {
            color = light.getRgb();
        }

        if (color != -1) {
            if (backgroundImage != null) backgroundImage.setBackgroundColor(color);
        } else {
            if (backgroundImage != null) backgroundImage.setBackgroundColor(ThemeColors.backgroundColor);
        }

        if (coverOverlay != null) {
            coverOverlay.setImageResource(R.drawable.play_vew_shadow_percent);
        }
    }

    /**
     * 根据主题和播放模式设置图标资源
     * @param ext 设备扩展信息
     */
    private void updateRepeatIcon(DeviceInfoExt ext) {
        // Draws a single repeat icon on loopButton for the current mode. Mode 3 is stored locally
        // as 2 and drawn as shuffle, and unknown modes are stored as 0 and drawn as loop list.
        if (loopButton == null) {
            return;
        }

        final int mode = ext.getDlnaPlayMode();
        switch (mode) {
            case 0: {
                if (AppConfig.useMuzo2Style) {
                    setRepeatIcon2(R.drawable.select_icon_playtrl_cvtlooplist_main_muzo2);
                } else {
                    setRepeatIcon2(R.drawable.select_icon_playtrl_cvtlooplist_main);
                }
                break;
            }
            case 1: {
                if (AppConfig.useMuzo2Style) {
                    setRepeatIcon2(R.drawable.select_icon_playtrl_cvtloopsingle_main_muzo2);
                } else {
                    setRepeatIcon2(R.drawable.select_icon_playtrl_cvtloopsingle_main);
                }
                break;
            }
            case 2: {
                if (AppConfig.useMuzo2Style) {
                    setRepeatIcon2(R.drawable.select_icon_playtrl_cvtshuffle_main_muzo2);
                    break;
                }
                setRepeatIcon2(R.drawable.select_icon_playtrl_cvtshuffle_main);
                break;

            }
            case 3: {
                ext.setDlnaPlayModeByLocal(2);
                if (AppConfig.useMuzo2Style) {
                    setRepeatIcon2(R.drawable.select_icon_playtrl_cvtshuffle_main_muzo2);
                    break;
                }
                setRepeatIcon2(R.drawable.select_icon_playtrl_cvtshuffle_main);
                break;

            }
            case 4: {
                setRepeatIcon2(R.drawable.select_icon_playtrl_cvtdefault_main);
                break;
            }
            default: {
                ext.setDlnaPlayModeByLocal(0);
                setRepeatIcon2(R.drawable.select_icon_playtrl_cvtlooplist_main);
                break;
            }
        }
    }

    private void setLoopIcon(int res) {
        applyIconTint(res, loopButton);
    }

    /**
     * The event's type and source are joined as "type#source", so getAudioOutputName reads the
     * type as source and the source as hardware.
     */
    private void showTrackNumber(AudioOutputDialog.OutputEvent event) {
        String str = event.getType() + "#" + event.getSource();
        audioOutputView.setText(getAudioOutputName(str));
    }

    /**
     * Each flag decides between the skin tint and the accent colour for its button. A disabled
     * button always gets the skin tint, even when its flag is true.
     */
    private void setPlayModeIcons(int playmodeResId, boolean playmodeFlag, int moreResId, boolean moreFlag) {
        if (!playmodeFlag || !loopButton.isEnabled()) {
            applyIconTint(playmodeResId, loopButton);
        } else {
            Drawable playmode = resources.getDrawable(playmodeResId);
            Drawable repeatIcon = SkinResources2.tintDrawable(playmode, ThemeColors.accentColor);
            loopButton.setImageDrawable(repeatIcon);
        }

        if (!moreFlag || !moreButton.isEnabled()) {
            applyIconTint(moreResId, moreButton);
        } else {
            Drawable more = resources.getDrawable(moreResId);
            Drawable moreIcon = SkinResources2.tintDrawable(more, ThemeColors.accentColor);
            moreButton.setImageDrawable(moreIcon);
        }
    }

    /**
     * -1 shows the "none" icon tinted idle, 0 the outline tinted normal, and 1 the filled heart
     * untinted. Any other value changes nothing.
     */
    public void setFavoriteIcon(int isFav) {
        int favHeart = AppConfig.useMuzo2Style ? R.drawable.icon_favorite_p_muzo2 : R.drawable.icon_favorite_p;
        int favOutline = AppConfig.useMuzo2Style ? R.drawable.icon_favorite_f_muzo2 : R.drawable.icon_favorite_f;
        switch (isFav) {
            case -1:
                applyFavoriteDrawable(R.drawable.icon_favorite_none, -1);
                break;
            case 0:
                applyFavoriteDrawable(favOutline, 0);
                break;
            case 1:
                applyFavoriteDrawable(favHeart, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Attaches all listeners to the views found by findViews, so it must run after it. Most views
     * share clickListener; the mute button toggles mute directly.
     */
    public void bindClickListeners() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        loopButton.setOnClickListener(clickListener);
        prevButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        backButton2.setOnClickListener(clickListener);
        controlsLayout3.setOnClickListener(clickListener);
        indicatorImage.setOnClickListener(clickListener);
        favoriteButton2.setOnClickListener(clickListener);
        songListButton.setOnClickListener(clickListener);
        // moreButton2 toggles mute through its own lambda instead of clickListener.
        moreButton2.setOnClickListener(v -> toggleMute());
        actionText.setOnClickListener(clickListener);

        if (extraButton != null) {
            extraButton.setOnClickListener(clickListener);
        }
        if (audioOutputView != null) audioOutputView.setOnClickListener(clickListener);
        if (groupIcon != null) {
            groupIcon.setOnClickListener(clickListener);
        }
        if (actionText != null) actionText.setOnClickListener(clickListener);
        if (qualityText != null) qualityText.setOnClickListener(clickListener);

        bindProgressListeners();
        progressSeekBar.setOnSeekBarChangeListener(progressChangeListener);

        if (AppConfig.useMuzo2Style) {
            if (volumeSeekBar != null) {
                DeviceProperty property = this.getDeviceProperty();
                if (property != null) {
                    volumeSeekBar.setOnSeekBarChangeListener(new DelayVolumeSeekListener(true, property.uuid, volumeCallback));
                } else {
                    volumeSeekBar.setOnSeekBarChangeListener(new DelayVolumeSeekListener(volumeCallback));
                }
            }
        } else {
            if (volumeSeekBar != null) {
                volumeSeekBar.setOnSeekBarChangeListener(new DelayVolumeSeekListener(volumeCallback));
            }
        }

        if (favoriteButton != null) {
            favoriteButton.setOnClickListener(clickListener);
        }

        // The root view consumes every touch, so touches on empty parts of the play screen do not
        // reach views underneath it.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        touchOverlay.setOnTouchListener(touchBlocker);
        // The listener removes itself after the first layout, so the covers are sized once, after
        // the container has its real height.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        resizeCoverViews();
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        if (albumArt2 != null) {
            albumArt2.setOnClickListener(new ThumbsDownClickListener(this));
        }

        if (detailButton != null) {
            detailButton.setOnClickListener(new ThumbsUpClickListener(this));
        }

        // With countdownEnabled on, closing the more dialog stops the shared countdown timer.
        if (AppConfig.countdownEnabled) {
            if (dialog != null) {
                dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (dialog != null) {
                            CountdownTimeUtils.Companion.getSInstance().stop();
                        }
                    }
                });
            }
        }

        if (controlLayout != null) {
            controlLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SleepTimerDialog dialog = new SleepTimerDialog(getActivity(), rootView);
                    dialog.setTimerMode(0);
                    dialog.showDurationTitle(
                            SkinResources2.getString("Light_Stop_audio_in"));
                    dialog.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        }

        // The alarm button is bound only while an activity exists, since AlarmDialog is created
        // with it.
        if (alarmButton != null && getActivity() != null) {
            alarmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlarmDialog dlg = new AlarmDialog(getActivity());
                    dlg.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                }
            });
        }
    }

    /**
     * Steps the legacy loop cycle 0 → 2 → 4 → 1 → 0, drawing the new icon first. Any other mode,
     * such as 3, is sent again unchanged. Synchronized on the fragment, so two taps cannot step
     * the same starting mode.
     */
    synchronized void cycleLoopModeLegacy() {
        DeviceInfoExt devInfoExt = getDeviceInfoExt();
        if (devInfoExt == null) {
            return;
        }

        devInfoExt.mLoopModeDelayedTimer.updateStartTime();
        int mode = devInfoExt.getDlnaPlayMode();
        switch (mode) {
            case 0:
                if (AppConfig.useMuzo2Style) {
                    setRepeatIcon2(R.drawable.select_icon_playtrl_cvtshuffle_main_muzo2);
                } else {
                    setRepeatIcon2(R.drawable.select_icon_playtrl_cvtshuffle_main);
                }
                mode = 2;
                break;
            case 1:
                mode = 0;
                if (AppConfig.useMuzo2Style) {
                    setRepeatIcon2(R.drawable.select_icon_playtrl_cvtlooplist_main_muzo2);
                } else {
                    setRepeatIcon2(R.drawable.select_icon_playtrl_cvtlooplist_main);
                }
                break;
            case 2:
                setRepeatIcon2(R.drawable.select_icon_playtrl_cvtdefault_main);
                mode = 4;
                break;
            case 4:
                if (AppConfig.useMuzo2Style) {
                    setRepeatIcon2(R.drawable.select_icon_playtrl_cvtloopsingle_main_muzo2);
                } else {
                    setRepeatIcon2(R.drawable.select_icon_playtrl_cvtloopsingle_main);
                }
                mode = 1;
                break;
            default:
                break;
        }

        devInfoExt.mLoopModeDelayedTimer.updateStartTime();
        PlayerService providerService = WAApplication.instance.getPlayerService();
        if (null == providerService) {
            return;
        }

        // The command is sent before the local mode is stored. Without a player service the icon
        // has already changed, but neither the device nor the local mode has.
        providerService.setPlayMode(mode);
        devInfoExt.setDlnaPlayModeByLocal(mode);
    }

    // 按固件版本向前切换播放模式，1005 及以上支持更多模式
    synchronized void cycleLoopModeUpnp() {
        // Toggles shuffle and keeps the repeat kind. Read against updatePlayModeIcons: 0 (loop
        // list) swaps with 2 (shuffle plus loop list), and 3 (shuffle, no loop) with 4 (no loop).
        // From version 1005, 1 (loop single) also swaps with 5. Unknown modes are sent unchanged.
        DeviceInfoExt devInfoExt = getDeviceInfoExt();
        if (devInfoExt == null) {
            return;
        }

        devInfoExt.mLoopModeDelayedTimer.updateStartTime();
        int mode = devInfoExt.getDlnaPlayMode();
        if (devInfoExt.upnp_version < 1005) {
            switch (mode) {
                case 0: {
                    mode = 2;
                    break;
                }

                case 2: {
                    mode = 0;
                    break;
                }

                case 3: {
                    mode = 4;
                    break;
                }

                case 4: {
                    mode = 3;
                    break;
                }
            }
        } else {
            switch (mode) {
                case 0: {
                    mode = 2;
                    break;
                }

                case 1: {
                    mode = 5;
                    break;
                }

                case 2: {
                    mode = 0;
                    break;
                }

                case 3: {
                    mode = 4;
                    break;
                }

                case 4: {
                    mode = 3;
                    break;
                }

                case 5: {
                    mode = 1;
                    break;
                }
            }
        }

        devInfoExt.mLoopModeDelayedTimer.updateStartTime();
        PlayerService providerService = WAApplication.instance.getPlayerService();
        if (null == providerService) {
            return;
        }

        providerService.setPlayMode(mode);
        devInfoExt.setDlnaPlayModeByLocal(mode);
        // After sending, both play-mode icons are redrawn from the newly stored mode.
        updatePlayModeIcons(devInfoExt);
    }

    // 按固件版本切换循环模式，1005 及以上支持更多模式
    synchronized void onShuffleClick() {
        // Steps the repeat kind and keeps shuffle, read against updatePlayModeIcons. From version
        // 1005: without shuffle 0 → 1 → 4 → 0, and with shuffle 2 → 5 → 3 → 2. Older firmware only
        // swaps 0 with 4 and 2 with 3.
        DeviceInfoExt devInfoExt = getDeviceInfoExt();
        if (devInfoExt == null) {
            return;
        }

        devInfoExt.mLoopModeDelayedTimer.updateStartTime();
        int mode = devInfoExt.getDlnaPlayMode();
        if (devInfoExt.upnp_version < 1005) {
            switch (mode) {
                case 0: {
                    mode = 4;
                    break;
                }

                case 2: {
                    mode = 3;
                    break;
                }

                case 3: {
                    mode = 2;
                    break;
                }

                case 4: {
                    mode = 0;
                    break;
                }
            }
        } else {
            switch (mode) {
                case 0: {
                    mode = 1;
                    break;
                }

                case 1: {
                    mode = 4;
                    break;
                }

                case 2: {
                    mode = 5;
                    break;
                }

                case 3: {
                    mode = 2;
                    break;
                }

                case 4: {
                    mode = 0;
                    break;
                }

                case 5: {
                    mode = 3;
                    break;
                }
            }
        }

        devInfoExt.mLoopModeDelayedTimer.updateStartTime();
        PlayerService providerService = WAApplication.instance.getPlayerService();
        if (null == providerService) {
            return;
        }

        providerService.setPlayMode(mode);
        devInfoExt.setDlnaPlayModeByLocal(mode);
        updatePlayModeIcons(devInfoExt);
    }
    public LinearLayout controlsLayout;
    public ImageView coverArtView;
    private ImageView songListButton;
    private RelativeLayout imagesBox = null;
    private int lastX;
    private int lastY;
    boolean isDragging;
    BroadcastReceiver actionReceiver;

    // 循环模式切换：0 → 2 → 3 → 4 → 0
    synchronized void switchPlayMode() {
        // Modes 1 and 5, and any other mode outside the cycle, are sent again unchanged with no
        // icon change.
        DeviceInfoExt ext = getDeviceInfoExt();
        if (ext == null)
            return;
        ext.mLoopModeDelayedTimer.updateStartTime();
        int mode = ext.getDlnaPlayMode();
        switch (mode) {
            case 0:
                mode = 2;
                setLoopIcon(com.zentalia.wiimlight.R.drawable.select_icon_playtrl_cvtloopshufflelist);
                break;
            case 2:
                if (AppConfig.isMuzo2) {
                    setLoopIcon(com.zentalia.wiimlight.R.drawable.select_icon_playtrl_cvtshuffle_main_muzo2);
                } else {
                    setLoopIcon(com.zentalia.wiimlight.R.drawable.select_icon_playtrl_cvtshuffle_main);
                }
                mode = 3;
                break;
            case 3:
                mode = 4;
                setLoopIcon(com.zentalia.wiimlight.R.drawable.select_icon_playtrl_cvtloopsingle_x);
                break;
            case 4:
                mode = 0;
                if (AppConfig.isMuzo2) {
                    setLoopIcon(com.zentalia.wiimlight.R.drawable.select_icon_playtrl_cvtlooplist_main_muzo2);
                } else {
                    setLoopIcon(com.zentalia.wiimlight.R.drawable.select_icon_playtrl_cvtlooplist_main);
                }
                break;
            default:
                break;
        }
        ext.mLoopModeDelayedTimer.updateStartTime();
        PlayerService service = WAApplication.instance.getPlayerService();
        if(service == null){
            return;
        }
        service.setPlayMode(mode);
        ext.setDlnaPlayModeByLocal(mode);
    }

    /**
     * Shows the quality tip bubble once: only while the window has focus and the quality label is
     * visible, and only if the tip has never been shown. The saved flag then stops it for good.
     */
    public void showQualityTips() {
        if (!getActivity().hasWindowFocus()) return;
        if (qualityText.getVisibility() == View.VISIBLE && !AppFirstTimeSessions.getQualityTips()) {
            ConfirmDialog.showBubbleTip(
                    qualityText,bubbleStyle,lastX,lastY);

            AppFirstTimeSessions.saveQualityTips(true);
        }
    }

    public void loadBlurredCover(Bitmap bitmap) {
        // Palette.generate with a listener works in the background and calls back later. The
        // background therefore changes colour after this method returns.
        Palette.from(bitmap).generate(palette -> applyPaletteColors(palette));
    }

    public int getCoverPlaceholderRes() {
        int resId;
        if (AppConfig.isMuzo2) {
            resId = com.zentalia.wiimlight.R.drawable.audioplay_playhome_001_muzo2;
        } else {
            resId = com.zentalia.wiimlight.R.drawable.audioplay_playhome_001;
        }
        DeviceInfoExt ext = getDeviceInfoExt();
        if (ext == null) return resId;
        // A source containing "Deezer" gets its own default artwork, and Spotify takes priority
        // over every other choice.
        int coverRes = ext.getDlnaTrackSource().contains("Deezer")
                ? com.zentalia.wiimlight.R.drawable.defaultrahpsodyartwork_deezer : resId;
        return isSpotify() ? com.zentalia.wiimlight.R.drawable.audioplay_playhome_001_spotify : coverRes;
    }

    /**
     * Chooses the background placeholder: the global skin background when enabled (not on
     * isMuzo2), plain black when useBlackBackground is on, and the launch image otherwise. The
     * device info does not change the result.
     */
    public int getBackgroundResId() {
        int sourceRes = com.zentalia.wiimlight.R.drawable.launchflow_launchimage_001_an;

        if (AppConfig.useGlobalBackground) {
            if (!AppConfig.isMuzo2 && SkinResourcesUtils.hasResource("global_bg")) {
                sourceRes = SkinDrawableUtils.getDrawableId("global_bg");
            }
        } else if (AppConfig.useBlackBackground) {
            sourceRes = com.zentalia.wiimlight.R.drawable.black;
        }

        DeviceInfoExt ext = getDeviceInfoExt();
        if (ext == null) return sourceRes;

        return sourceRes;
    }

    /**
     * Runs on the main thread and still posts to uiHandler, so the label changes after the current
     * event finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudiooutput(AudioOutputDialog.OutputEvent event) {
        uiHandler.post(() -> showTrackNumber(event));
    }

    /**
     * Sets up what must exist before any view: both observers, the favourites helper, the
     * resources used by findViews, the more dialog and the EventBus registration.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AlbumInfoManager.getInstance().addObserver(this);
        PlayMoreQueueManager.getInstance().addObserver(this);
        actionHelper = new FavoriteHelper();
        resources = WAApplication.instance.getResources();

        // The local media server starts here unless skipMediaServer is set.
        if (!AppConfig.skipMediaServer)
            MediaServerStarter.start();

        dialog = new PlayMoreDialog(getActivity());

        EventBus.getDefault().register(this);
    }

    /**
     * Inflates the layout chosen by the skin on the first call and reuses rootView afterwards. A
     * view can have only one parent, so the reused view is first removed from its old container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            int layoutResId = com.zentalia.wiimlight.R.layout.frag_play_control_new;
            if (AppConfig.isMuzo2) {
            	layoutResId = com.zentalia.wiimlight.R.layout.frag_play_control_new_muzo2;
            	if (AppConfig.isMuzo2New) {
            		layoutResId =  com.zentalia.wiimlight.R.layout.frag_play_control_new_muzo2_new;
				}

            }
            rootView = inflater.inflate(layoutResId, null);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        // findViews runs on every call, so the fields always point into rootView.
        findViews();
        bindClickListeners();
        setupCoverViews();

        return rootView;
    }

    /**
     * EventBus is unregistered before super.onDestroy, so no event reaches a fragment that is
     * being torn down.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
        AlbumInfoManager.getInstance().deleteObserver(this);
        // The queue-manager observer added in onCreate is removed here.
        // update() acts on MessageMoreObject only with isMuzo2New.
        PlayMoreQueueManager.getInstance().deleteObserver(this);
        dialog = null;
    }

    /**
     * Reacts only to messages whose uuid matches the current device. "update atmos" redraws the
     * Atmos logo, and "get atmos" labels TV or HDMI input and asks the device for its Atmos state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevItemEvent(MessageDataItem messageDataItem) {
        if (messageDataItem instanceof MessageDataItem && DeviceUuidMatcher.getInstance().isSame(messageDataItem.strDevUUID,
                getDeviceItem().uuid)) {
            Object obj = messageDataItem.obj;
            if (obj instanceof String) {
                String tag = obj.toString();
                if (TextUtils.equals(tag, "update atmos")) {
                    updateAtmosIcon(getDeviceItem().devInfoExt);
                } else if (TextUtils.equals(tag, "get atmos")) {
                    if (getDeviceItem() == null) return;
                	DeviceInfoExt deviceInfoExt = getDeviceItem().devInfoExt;
                    if (deviceInfoExt == null) return;
                	String playMedium = deviceInfoExt.getDlnaPlayMedium();
                    if (TextUtils.equals(playMedium, "TV")) {
                        artistText.setText(SkinResourcesUtils.getString("TV"));
                        updateTvHdmiView();
                    } else if (TextUtils.equals(playMedium, "HDMI")) {
                        artistText.setText(SkinResourcesUtils.getString("HDMI"));
                        updateTvHdmiView();
                    }
                }
            }
        }
    }

    /**
     * Every player status event with a current device triggers refreshDeviceState when
     * refreshOnServiceEvent is on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(PlayerService.DeviceStatusEvent msg) {
        if (getDeviceItem() == null)
            return;
        if (AppConfig.refreshOnServiceEvent) {
            refreshDeviceState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // isDragging is true exactly while playReceiver is registered. Unregistering a receiver
        // that is not registered throws IllegalArgumentException, so the flag guards it and is
        // cleared afterwards.
        if (isDragging) {
            getActivity().unregisterReceiver(playReceiver);
            isDragging = false;
        }
    }

    /**
     * The quality tip is posted and shown only when both showMusicQuality and qualityTipsEnabled
     * are on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuality(QualityChangeEvent playQualityChanged) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!AppConfig.showMusicQuality || !AppConfig.qualityTipsEnabled) {
                    return;
                }
                showQualityTips();
            }
        });
    }

    /**
     * Registers playReceiver if it is not registered yet, resets the play-state throttle so the
     * redraw is not dropped, redraws everything, and restarts the countdown and alarm icon.
     */
    @Override
    public void onResume() {
        super.onResume();
        // onDestroy unregisters EventBus, so a reused fragment registers again here.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        if (!isDragging) {
            IntentFilter itFilter = new IntentFilter();

            itFilter.addAction("play medium update ");
            itFilter.addAction("volume update ");
            itFilter.addAction("album info update ");
            itFilter.addAction("album cover update ");
            itFilter.addAction("tracksource update ");
            itFilter.addAction("total time update ");
            itFilter.addAction("tick time update ");
            itFilter.addAction("play status update");
            itFilter.addAction("play mode update ");
            itFilter.addAction("alias   update");
            itFilter.addAction("all status   update");
            itFilter.addAction("mute update ");
            itFilter.addAction("play controller volume bar hide");
            itFilter.addAction("volume button open and update infos");
            itFilter.addAction("alexa pandora skip limit");

            getActivity().registerReceiver(playReceiver, itFilter);
            isDragging = true;
        }

        refreshPending = false;
        lastUpdateTime = 0L;
        updateUIAll();
        // The sleep-timer countdown is fetched for the current device and shown in
        // countdownTimeView.
        CountdownTimeUtils.Companion.getSInstance().fetchAndStart(getDeviceItem(), getActivity(), countdownTimeView, null);

        updateAlarmIcon(alarmButton,false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Becoming visible triggers a full redraw 200 ms later. The medium's flag table is
            // applied on every call, visible or not.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i("MUZO-UI", "NewPlayControlFragment setUserVisibleHint updateUIAll");
                    updateUIAll();
                }
            }, 200L);

        }
        updatePlayMedium();
    }

    /**
     * Both circle covers get smoothness 20, and the default cover is shown until a real picture
     * loads.
     */
    public void setupCoverViews() {
        circleCoverFirst.setSmoothness(20);
        circleCoverSecond.setSmoothness(20);
        showDefaultCover();
    }

    /**
     * Looks up every view in rootView and sets the first state of the ones that need it. Some ids
     * are missing in some layouts, so many later uses check for null.
     */
    public void findViews() {
        backButton = (Button) rootView.findViewById(com.zentalia.wiimlight.R.id.vcollapse);
        videoView = (CustomVideoView) rootView.findViewById(com.zentalia.wiimlight.R.id.calm_radio_video_bg);
        circleCoverSecond = (CircleImageView) rootView.findViewById(com.zentalia.wiimlight.R.id.vcircle_img);
        circleCoverFirst = (CircleImageView) rootView.findViewById(com.zentalia.wiimlight.R.id.vrotate_cover);
        placeholderImage = (ImageView) rootView.findViewById(com.zentalia.wiimlight.R.id.vihr_img);
        artImage = (ImageView) rootView.findViewById(com.zentalia.wiimlight.R.id.vsource);
        qualityText = (TextView) rootView.findViewById(com.zentalia.wiimlight.R.id.music_quality);
        deezerQualityIcon = (ImageView) rootView.findViewById(com.zentalia.wiimlight.R.id.vsubsource);
        nameText = (TextView) rootView.findViewById(com.zentalia.wiimlight.R.id.vquality);
        infoText = (TextView) rootView.findViewById(com.zentalia.wiimlight.R.id.vquality_new);
        progressLayout = (RelativeLayout) rootView.findViewById(com.zentalia.wiimlight.R.id.vsong_timebox);
        backgroundImage = (ImageView) rootView.findViewById(com.zentalia.wiimlight.R.id.vshadow);
        coverOverlay = (ImageView) rootView.findViewById(com.zentalia.wiimlight.R.id.vshadow_percent);
        backButton2 = (Button) rootView.findViewById(com.zentalia.wiimlight.R.id.vbtn_back);
        actionText = (TextView) rootView.findViewById(com.zentalia.wiimlight.R.id.vtitle);//页面标题
        imagesBox = (RelativeLayout) rootView.findViewById(com.zentalia.wiimlight.R.id.rl_images);

        detailButton = (ImageView) rootView.findViewById(com.zentalia.wiimlight.R.id.prime_thumb_up);
        albumArt2 = (ImageView) rootView.findViewById(com.zentalia.wiimlight.R.id.prime_thumb_down);

        if (backButton2 != null) {
            String backButtonText = SkinResourcesUtils.getString("app_title");
            backButton2.setText(backButtonText);
            if (AppConfig.isMuzo2)
                backButton2.setVisibility(View.GONE);

        }

        currentTimeText = (TextView) rootView.findViewById(com.zentalia.wiimlight.R.id.vsong_timetick);
        albumText = (TextView) rootView.findViewById(com.zentalia.wiimlight.R.id.vsong_timetotal);
        progressSeekBar = (SeekBar) rootView.findViewById(com.zentalia.wiimlight.R.id.vseek_time);
        loopButton = (ImageView) rootView.findViewById(com.zentalia.wiimlight.R.id.vsong_mode);
        prevButton = (ImageView) rootView.findViewById(com.zentalia.wiimlight.R.id.vsong_prev);
        playButton = (ImageView) rootView.findViewById(com.zentalia.wiimlight.R.id.vsong_play);
        nextButton = (ImageView) rootView.findViewById(com.zentalia.wiimlight.R.id.vsong_next);
        moreButton = (ImageView) rootView.findViewById(com.zentalia.wiimlight.R.id.vsong_more);
        controlsLayout3 = (LinearLayout) rootView.findViewById(com.zentalia.wiimlight.R.id.vcontent);
        controlsLayout2 = (RelativeLayout) rootView.findViewById(com.zentalia.wiimlight.R.id.vfixed_volume);
        albumText2 = (TextView) rootView.findViewById(com.zentalia.wiimlight.R.id.vsinger_name);
        // titleText and artistText point to the same view, so text written through either one
        // replaces the other.
        titleText = artistText = (TextView) rootView.findViewById(com.zentalia.wiimlight.R.id.vsong_name);
        touchOverlay = rootView.findViewById(com.zentalia.wiimlight.R.id.vvolbox);
        indicatorImage = (ImageView) rootView.findViewById(com.zentalia.wiimlight.R.id.vvolume_bar);
        volumeSeekBar = (SeekBar) rootView.findViewById(com.zentalia.wiimlight.R.id.vseek_vol);
        favoriteButton2 = (ImageView) rootView.findViewById(com.zentalia.wiimlight.R.id.vfavorite);
        songListButton = (ImageView) rootView.findViewById(com.zentalia.wiimlight.R.id.vsong_list);
        groupIcon = (ImageView) rootView.findViewById(com.zentalia.wiimlight.R.id.vsong_operate_more);
        moreButton2 = (ImageView) rootView.findViewById(com.zentalia.wiimlight.R.id.vvolume_mute);

        durationText = (TextView) rootView.findViewById(com.zentalia.wiimlight.R.id.vsong_remaining_timetotal);
        deviceSelectVolBox = (RelativeLayout) rootView.findViewById(com.zentalia.wiimlight.R.id.vdevice_select_volbox);
        atmosIcon = (ImageView) rootView.findViewById(com.zentalia.wiimlight.R.id.iv_atmos);
        audioOutputView = (TextView) rootView.findViewById(com.zentalia.wiimlight.R.id.vaudio_output);

        if (audioOutputView != null) {
            String audioOutText = SkinResourcesUtils.getString("devicelist_Aux_Out");
            audioOutputView.setText(audioOutText);
        }

        // Styling runs right after lookup and uses the resources field, so onCreate must have run
        // before this point.
        styleSeekBar();
        updateVolumeBarStyle();

        // 初始化气泡
        View commonBubbleView = LayoutInflater.from(getActivity()).inflate(com.zentalia.wiimlight.R.layout.simple_text_bubble, null);
        bubbleText = (BubbleTextView) commonBubbleView.findViewById(com.zentalia.wiimlight.R.id.popup_bubble);
        // The bubble window hides itself after 5000 ms.
        bubbleConfig = new BubblePopupWindow(commonBubbleView, bubbleText);
        bubbleConfig.setCancelOnLater(5000L);
        bubbleStyle.setVerticalRelate(2);

        initViewEvents();

        // The audio output name is requested in the background, but the view starts hidden. The
        // header title's maximum width comes from ScreenUtils.
        if (audioOutputView != null && getActivity() != null) {
            updateAudioOutput();
            audioOutputView.setVisibility(View.GONE);
            actionText.setMaxWidth(ScreenUtils.getMaxTitleWidth(getActivity()));
        }

        controlsLayout = (LinearLayout) rootView.findViewById(com.zentalia.wiimlight.R.id.ll_sleep_and_alarm);
        controlsLayout.setVisibility(View.VISIBLE);
        controlLayout = (RelativeLayout) rootView.findViewById(com.zentalia.wiimlight.R.id.rl_plctr_sleeptimer);
        coverArtView  = (ImageView) rootView.findViewById(com.zentalia.wiimlight.R.id.iv_plctr_sleeptimer);
        countdownTimeView = (TextView) rootView.findViewById(com.zentalia.wiimlight.R.id.tv_plctr_countdowntime);
        alarmButton = (ImageView) rootView.findViewById(com.zentalia.wiimlight.R.id.iv_plctr_alarm);

        // The alarm button's visibility is set once here. The TYPE_CURRENT_QUEUE_SAVED message in
        // update() sets it again later.
        if (hasAlarm()) {
            alarmButton.setVisibility(View.VISIBLE);
        } else {
            alarmButton.setVisibility(View.GONE);
        }
    }

    /**
     * Observer entry point for AlbumInfoManager and PlayMoreQueueManager. It needs an activity,
     * uiHandler and device info, and posts every change to uiHandler.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (getActivity() == null) {
            return;
        }
        if (uiHandler == null) {
            return;
        }
        // ext is read once at call time, and each posted runnable keeps that same object.
        DeviceInfoExt ext = getDeviceInfoExt();
        if (ext == null) {
            return;
        }
        if (data instanceof AlbumInfoEvent) {
            MessageAlbumType type = ((AlbumInfoEvent) data).getType();
            if (type.equals(MessageAlbumType.TYPE_UPDATE_ALBUMINFO)) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        NewPlayControlFragment.this.updatePlayInfo(ext, "from onUpdate");
                    }
                });
            } else if (type.equals(MessageAlbumType.TYPE_UPDATE_SEEKTIME)) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        NewPlayControlFragment.this.updateProgress(ext);
                    }
                });
            } else if (type.equals(MessageAlbumType.TYPE_UPDATE_PLAYSTATUS)) {
                // A play-status change is drawn only after 1500 ms.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NewPlayControlFragment.this.updatePlayState(ext);
                    }
                }, 1500L);
            } else if (type.equals(MessageAlbumType.TYPE_UPDATE_VOLUME)) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        NewPlayControlFragment.this.updateVolumeControl();
                    }
                });
            } else if (type.equals(MessageAlbumType.TYPE_UPDATE_ALIAS)) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        NewPlayControlFragment.this.updateDeviceName();
                        if (NewPlayControlFragment.this.getActivity() != null) {
                            NewPlayControlFragment.this.getActivity().sendBroadcast(new Intent("ct header alias"));
                            NewPlayControlFragment.this.getActivity().sendBroadcast(new Intent("bottom alias"));
                        }
                    }
                });
            } else if (!type.equals(MessageAlbumType.TYPE_UPDATE_COVER_COMMON_BLURBG)
                    && !type.equals(MessageAlbumType.TYPE_UPDATE_COVER)) {
                // The two cover message types are ignored here. Sleep-timer changes restart the
                // countdown, saved queues update the alarm icon, and any other type redraws
                // everything.
                if (type.equals(MessageAlbumType.TYPE_SLEEPTIMER_CHANGE)) {
                    CountdownTimeUtils.Companion.getSInstance().fetchAndStart(getDeviceItem(), getActivity(), countdownTimeView, null);
                } else if (type.equals(MessageAlbumType.TYPE_CURRENT_QUEUE_SAVED)) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            NewPlayControlFragment fragment = NewPlayControlFragment.this;
                            if (fragment.alarmButton != null) {
                                if (fragment.hasAlarm()) {
                                    NewPlayControlFragment.this.alarmButton.setVisibility(View.VISIBLE);
                                } else {
                                    NewPlayControlFragment.this.alarmButton.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                } else {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            NewPlayControlFragment.this.updateUIAll();
                        }
                    });
                }
            }
        } else if (data instanceof MessageMoreObject && AppConfig.isMuzo2New) {
            // A queue-manager message finishes the host activity, but only with isMuzo2New.
            getActivity().finish();
        }
    }

    private void onDeviceInfoUpdate(DeviceInfoExt updatedDevice) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBtDeviceItemChange(BTDeviceItem event) {
    }

    public void onFragmentReady() {
    }

    // 后台线程模糊封面
    class int_cover_Blur extends Thread {
        private Bitmap source;

        int_cover_Blur(Bitmap src) {
            this.source = src;
        }

        @Override
        public void run() {
            super.run();
            if (source == null || getActivity() == null) {
                return;
            }

            // Same flow as BlurBitmapTask, but blurring with BlurUtils instead of BlurUtil.
            final Bitmap blurredBitmap = BlurUtils.blur(source, NewPlayControlFragment.this.getActivity());

            NewPlayControlFragment.this.setMainCover(blurredBitmap);
        }
    }

    /**
     * Forwards to applyControlFlags, with the same slot order and rules.
     */
    private void applyControlStates(boolean[] isEnableList) {
        applyControlFlags(isEnableList);
    }

    /**
     * Forwards to applyControlFlags, with the same slot order and rules.
     */
    private void setButtonEnabledStates(boolean[] isEnableList) {
        applyControlFlags(isEnableList);
    }

    /** Moves the progress bar to the given second and shows it as the current time. */
    private void updateTickTime(long tickTime) {
        if (progressSeekBar != null) {
            progressSeekBar.setProgress((int) tickTime);
        }
        updateTimeText(tickTime);
    }

    /** Sets the progress bar's length to the track's duration and shows the duration. */
    private void updateMaxProgress(long totalTime) {
        if (progressSeekBar != null) {
            progressSeekBar.setMax((int) totalTime);
        }
        updateTotalTime(totalTime);
    }

    /**
     * Returns the current device from getCurrentDevice.
     */
    DeviceItem getDeviceItem() {
        return getCurrentDevice();
    }

    private void updateTitleControls(DeviceInfoExt deviceInfoExt) {
        updateDeviceName();
    }

    private void updateHeaderIcons() {
        updateBackButtonStyle();
        updateCollapseButtonStyle();
    }

    private void updatePlayMedium() {
        // Applies the medium flag table to the current device info, when there is any.
        DeviceInfoExt ext = getDeviceInfoExt();
        if (ext != null) {
            updateControlFlagsForMedium(ext);
        }
    }

    /** The progress listener itself is built in the constructor; this binds the swipe gesture. */
    private void bindProgressListeners() {
        setupSwipeToFinish();
    }

    private void setSongsMoreIcon(int resId) {
        applyIconTint(resId, moreButton);
    }

    /** Removes an iHeartRadio song (by id) from the user's favourites. */
    private void removeTrackById(long id) {
        // Closes the loading dialog in both callbacks, and shows the outline heart only after a
        // successful removal.
        PrimeActions.removeFavorite(id, new PrimeResultCallback() {
            @Override
            public void onFailure(Throwable error) {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            }

            @Override
            public void onSuccess() {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                showFavoriteIcon(false);
            }
        });
    }

    /** Favourites the iHeartRadio song with this id: checks the favourites, then adds or offers removal. */
    private void fetchSongDetails(String source, String songId) {
        long trackId;
        try {
            // A song id that is not a number, or a null id, throws a RuntimeException here; the
            // user then sees the "cannot be added" toast instead.
            trackId = Long.parseLong(songId.trim());
        } catch (RuntimeException e) {
            WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            return;
        }
        // The parsed id goes to the list-checking add, which either adds the track or offers to
        // remove it.
        addToFavorites(source, trackId);
    }

    /** Whether the source name leads to the source's own page: a music service the app browses. */
    private boolean opensSourcePage(DeviceInfoExt ext) {
        return ext != null && b_2.k(ext.getDlnaTrackSource()) && getActivity() instanceof MusicContentPagersActivity;
    }

    /** The global page is used when the player is not inside the main screen. */
    private boolean isGlobalPageSupported() {
        return !(getActivity() instanceof MusicContentPagersActivity);
    }

    /** The shuffle button of a radio source steps the play mode like the shuffle button of a queue. */
    private void onRadioShuffleClick() {
        onShuffleClick();
    }

    /** Lets the user pick the play mode: repeat all (0), repeat one (1), no repeat (4) or shuffle (2). */
    private void showLoopModePopup() {
        if (getActivity() == null || loopButton == null) {
            return;
        }
        // Each menu item's id is its play mode, so the click handler sends getItemId() directly.
        // Example: choosing the third entry sends mode 4.
        final int[] modes = {0, 1, 4, 2};
        String[] names = {"playview_Repeat_all", "playview_Repeat_one", "playview_Repeat_off", "playview_Shuffle"};
        PopupMenu menu = new PopupMenu(getActivity(), loopButton);
        for (int i = 0; i < modes.length; i++) {
            // The loop index sets the order within the group, so the entries appear in array
            // order.
            menu.getMenu().add(0, modes[i], i, SkinResources2.getString(names[i]));
        }
        // The mode is sent only when both device info and player service exist, and the icons are
        // then redrawn from the stored mode. The click counts as handled either way.
        menu.setOnMenuItemClickListener(item -> {
            DeviceInfoExt ext = getDeviceInfoExt();
            PlayerService player = WAApplication.instance.getPlayerService();
            if (ext != null && player != null) {
                player.setPlayMode(item.getItemId());
                ext.setDlnaPlayModeByLocal(item.getItemId());
                updatePlayModeIcons(ext);
            }
            return true;
        });
        menu.show();
    }

    private void updateNextIcon(int resId) {
        setButtonIcon(resId, nextButton);
    }

    /** Clears the progress shown for the previous track before the player is redrawn. */
    private void clearPlayState() {
        resetProgressBar();
    }

    /** Remembers which device the shown state belongs to. */
    private void updateDeviceInfo(DeviceInfoExt deviceInfoExt) {
        // The uuid from the device info is recorded as the current uuid through setCurrentUuid.
        setCurrentUuid(deviceInfoExt.getDeviceUUID());
    }

    /** Prepares the views just found: their theme colours and icons. */
    private void initViewEvents() {
        applyThemeStyles();
    }
}
