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
import android.widget.SeekBar;
import android.widget.TextView;

import com.cpiz.android.bubbleview.BubbleTextView;
import com.cpiz.android.bubbleview.g;
import com.zentalia.baseui.FragmentNavigator;
import com.zentalia.lpmscalmradioui.view.CustomVideoView;
import com.zentalia.lpmstidalui.page.FragTidalQuality;
import com.views.view.CircleImageView;
import com.views.view.blur.BlurUtil;
import com.galsaza.action.DeviceAction;
import com.galsaza.action.log.LogManager;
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

/**
 * Now-playing control screen. It redraws from DeviceInfoExt on broadcasts and handles the
 * playback, volume and progress controls.
 */
public class NewPlayControlFragment extends BasePlayView implements Observer {

    class BlurBitmapTask extends Thread {
        private Bitmap sourceBitmap;

        BlurBitmapTask(Bitmap sourceBitmap) {
            this.sourceBitmap = sourceBitmap;
        }

        @Override
        public void run() {
            super.run();
            // Blurring needs both a bitmap and a Context, so nothing is done without a bitmap or
            // once the fragment has no activity.
            if (sourceBitmap == null) {
                return;
            }
            if (NewPlayControlFragment.this.getActivity() == null) {
                return;
            }
            // This runs on the worker thread, off the caller's thread. The blurred result is
            // handed to setMainCover from here.
            Bitmap bitmap = BlurUtil.blur(sourceBitmap, NewPlayControlFragment.this.getActivity());
            NewPlayControlFragment.this.setMainCover(bitmap);
        }
    }
    public static boolean sVisible;
    private Button backButton;
    public LinearLayout infoLayout;
    private TextView sourceText;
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
    private com.cpiz.android.bubbleview.d_2 bubblePopup;
    private BubbleTextView bubbleText;
    private Button deviceButton;
    private TextView audioOutputText;
    private boolean isEnabled = true;
    private RelativeLayout coverBox = null;
    private CircleImageView circleCoverFirst = null;
    private CircleImageView circleCoverSecond = null;
    private ImageView placeholderImage = null;
    private TextView nameText = null;
    private TextView infoText = null;
    Resources resources = null;
    /**
     * With no Looper given, this handler is bound to the thread that constructs the fragment.
     * hideVolumeRunnable is posted and removed through it.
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
    private g bubbleStyle;
    private int bubbleOffsetX;
    private int bubbleOffsetY;
    Handler tickHandler;
    boolean receiverRegistered;
    BroadcastReceiver playReceiver;
    long lastVolumeTime;
    private long lastUpdateTime;
    private boolean refreshPending;
    String lastTitle;
    String lastArtUrl;
    View.OnTouchListener consumeTouchListener;
    Runnable hideVolumeRunnable;
    boolean isGroupVolume;
    DelayVolumeCallback volumeCallback;
    private boolean firstLoad;
    SeekBar.OnSeekBarChangeListener progressChangeListener;
    long lastPlaylistClickTime;
    View.OnClickListener clickListener;
    private int lastPlayMode;

    public NewPlayControlFragment() {
        msgUpdateTime = 1;
        msgRefresh = 2;
        tickCount = 0;
        bubbleStyle = new g(0, 0);
        bubbleOffsetX = 0;
        bubbleOffsetY = 0;
        // Advances the progress locally once a second for a few ticks, then hands back to the regular refresh
        tickHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                // The literal 1 matches msgUpdateTime. The Bundle key "key" holds the last shown
                // second, and each message shows that value plus one.
                if (message.what == 1) {
                    Bundle obj = (Bundle) message.obj;
                    int time = obj.getInt("key", 0);
                    LogManager.d("NewPlayControlFragment update local time: " + time);
                    int nextTime = time + 1;
                    // Ticking stops as soon as the device is not PLAYING, so a paused track does
                    // not keep advancing on screen.
                    if (!NewPlayControlFragment.this.getDeviceInfoExt().getDlnaPlayStatus().equals("PLAYING")) {
                        return;
                    }
                    NewPlayControlFragment.this.progressSeekBar.setProgress(nextTime);
                    DeviceInfoExt ext = NewPlayControlFragment.this.getDeviceInfoExt();
                    long tickTime = nextTime;
                    ext.setDlnaTickTimeByLocal(tickTime);
                    NewPlayControlFragment.this.getDeviceInfoExt().setDlnaTickTimeByAuto(tickTime);
                    NewPlayControlFragment.this.updateTimeText(tickTime);
                    // With tickCount starting at 0 and key 30, the screen shows 31, 32, 33, 34 and
                    // 35. The fifth message then turns auto refresh back on instead of scheduling
                    // another.
                    if (++NewPlayControlFragment.this.tickCount < 5) {
                        Message nextMessage = new Message();
                        // The same Bundle is reused and rewritten for the next message rather than
                        // copied.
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
                String type = "";
                String action = intent.getAction();
                // While this flag is set, every broadcast is dropped, including volume bar hide
                // and mute updates.
                if (FragMenuContentCT.ignoreUpdates) {
                    return;
                }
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
                        // If the hint is not JSON or has no "type", type stays empty and the hint
                        // is shown. Only a WEBVTT type, in any letter case, is suppressed.
                        if (!TextUtils.equals("WEBVTT", type.toUpperCase())) {
                            WAApplication.instance.showSkipLimitHint(NewPlayControlFragment.this.getActivity(), true, hint);
                        }
                    }
                } else {
                    if (action.equals("play controller volume bar hide")) {
                        NewPlayControlFragment.this.hideVolumeBar();
                        return;
                    }
                    // This action is consumed here on purpose so it does not fall through to a
                    // full UI refresh.
                    if (action.equals("volume button open and update infos")) {
                        return;
                    }
                    if (action.equals("mute update ")) {
                        NewPlayControlFragment.this.updateMute();
                        return;
                    }
                }
                // The skip-limit branch does not return, so after the hint it also reaches this
                // point and ends in updateAllUI, like any unlisted action.
                DeviceInfoExt ext = NewPlayControlFragment.this.getDeviceInfoExt();
                if (ext == null) {
                    return;
                }
                if (action.equals("tick time update ")) {
                    NewPlayControlFragment.this.updateTickTime(ext);
                } else if (action.equals("volume update ")) {
                    NewPlayControlFragment.this.updateVolume(ext);
                } else {
                    NewPlayControlFragment.this.updateAllUI();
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
                // Returning true consumes every touch, so views under the view carrying this
                // listener never receive it.
                return true;
            }
        };
        hideVolumeRunnable = new Runnable() {
            @Override
            public void run() {
                // 8 is View.GONE, so the bar takes no space once hidden, and the volume button
                // returns to its default icon.
                NewPlayControlFragment.this.volumeBarView.setVisibility(8);
                NewPlayControlFragment.this.setVolumeButtonIcon(com.zentalia.wiimlight.R.drawable.select_icon_playtrl_cvtmore_vol_main);
            }
        };
        isGroupVolume = false;
        volumeCallback = new DelayVolumeCallback() {
            @Override
            public void onTrackingStart() {
                // isGroupVolume is set in onTouchDown. With the alternate skin and grouped
                // devices, the slider drives no volume, because the group dialog handles it.
                if (AppConfig.alternateSkin && NewPlayControlFragment.this.isGroupVolume) {
                    return;
                }
                DeviceItem item = NewPlayControlFragment.this.getCurrentDevice();
                if (item != null) {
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
                WAApplication.instance.sendBroadcast(new Intent("Action_Update_DragUI_All"));
                if (!AppConfig.alternateSkin) {
                    NewPlayControlFragment fragment = NewPlayControlFragment.this;
                    // Without the alternate skin, the bar hides itself 5 seconds after the drag
                    // ends. onTouchDown removes this same runnable, so touching again keeps the
                    // bar open.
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
                if (property == null) {
                    return;
                }
                if (AppConfig.alternateSkin) {
                    NewPlayControlFragment.this.isGroupVolume = false;
                    // A null or empty slave list means a single device, so the slider sets the
                    // volume directly.
                    List<DeviceItem> list = DeviceCacheService.getInstance().getSlaveDevices(property.uuid);
                    if (list != null && list.size() > 0) {
                        // Grouped devices: the volume is set through the group dialog
                        NewPlayControlFragment.this.isGroupVolume = true;
                        // The dialog is not opened a second time while one is already showing.
                        if (!GroupDialogHelper.isShowing()) {
                            DlgOperateGroupDevice.GroupOptions options = new DlgOperateGroupDevice.GroupOptions();
                            options.groupType = DlgOperateGroupDevice.GROUP_TYPE.PLAY_CONTROL_VOLUME_GROUP;
                            GroupDialogHelper.show(NewPlayControlFragment.this.getActivity(), WAApplication.instance.currentDevice, options);
                        }
                    }
                } else {
                    NewPlayControlFragment fragment = NewPlayControlFragment.this;
                    // The removal must go through uiHandler, the same handler that posted it, or
                    // the pending hide would still run.
                    fragment.uiHandler.removeCallbacks(fragment.hideVolumeRunnable);
                }
            }
        };
        firstLoad = true;
        progressChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // Auto refresh is turned off for the whole drag and the device timers are marked
                // as refreshing, so incoming position updates do not fight the thumb.
                NewPlayControlFragment.this.setAutoRefresh(false);
                PlayerService service = WAApplication.instance.getPlayerService();
                if (service != null) {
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
                // A max of 0 means there is no duration to seek within, so nothing is sent.
                if (bar.getMax() == 0) {
                    return;
                }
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
                    // This block runs whether or not the service exists or a call throws. It keeps
                    // the dragged position as the local tick time and re-enables auto refresh.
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
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceItem item = NewPlayControlFragment.this.getCurrentDevice();
                if (item != null && view != null) {
                    DeviceInfoExt devInfoExt = item.devInfoExt;
                    if (view == NewPlayControlFragment.this.shuffleButton) {
                        // Radio sources use their own shuffle handling. The route is taken only
                        // when radioInfoEnabled is set and either the b_2.p check on the track
                        // source or isRadioParadise holds.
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
                        // The alternate skin lets the user pick a loop mode from a popup;
                        // otherwise each click steps to the next mode.
                        if (AppConfig.alternateSkin) {
                            NewPlayControlFragment.this.showLoopModePopup();
                            return;
                        }
                        NewPlayControlFragment.this.switchLoopMode();
                    } else if (view == NewPlayControlFragment.this.volumeButton) {
                        NewPlayControlFragment.this.toggleVolumeBar();
                    } else if (view == NewPlayControlFragment.this.qualityText) {
                        // Quality selection exists only for Qobuz and Tidal sources, matched
                        // case-insensitively. Any other source ignores the click.
                        if (!AppConfig.qualitySelectEnabled) {
                            return;
                        }
                        if (devInfoExt.getDlnaTrackSource().equalsIgnoreCase("Qobuz")) {
                            PlayMoreQueueManager.getInstance().showQobuzQuality();
                        } else if (devInfoExt.getDlnaTrackSource().equalsIgnoreCase("Tidal")) {
                            FragTidalQuality quality = new FragTidalQuality();
                            // The Tidal quality page goes into whichever container the current
                            // layout uses.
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
                    } else if (view == NewPlayControlFragment.this.playlistButton) {
                        long currentTimeMillis = System.currentTimeMillis();
                        NewPlayControlFragment fragment = NewPlayControlFragment.this;
                        // Clicks within 1000 ms of the last accepted one are ignored, so a double
                        // tap opens the playlist only once.
                        if (currentTimeMillis - fragment.lastPlaylistClickTime > 1000L) {
                            fragment.lastPlaylistClickTime = currentTimeMillis;
                            Intent intent = new Intent(NewPlayControlFragment.this.getActivity(),
                                    CurrPlayListActivity.class);
                            NewPlayControlFragment.this.startActivity(intent);
                        }
                    } else if (view == NewPlayControlFragment.this.favoriteButton) {
                        NewPlayControlFragment.this.onFavoriteClick();
                    } else if (view == NewPlayControlFragment.this.backButton) {
                        // With the alternate skin the player is its own activity and is closed.
                        // Otherwise only the play view is hidden.
                        if (AppConfig.alternateSkin) {
                            NewPlayControlFragment.this.getActivity().finish();
                            return;
                        }
                        FragMenuContentCT.showPlayView(NewPlayControlFragment.this.getActivity(), false);
                    } else if (view == NewPlayControlFragment.this.sourceText) {
                        // The order matters here: the source page helper wins, then the global
                        // page if enabled and supported, then the pager activity's own source
                        // page.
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
                            ((MusicContentPagersActivity) NewPlayControlFragment.this.getActivity()).showSourcePage(true);
                        }
                    } else if (view != NewPlayControlFragment.this.presetButton) {
                        if (view == NewPlayControlFragment.this.moreButton) {
                            // 0 is View.VISIBLE. A visible badge opens the more dialog in its
                            // expanded form.
                            if (NewPlayControlFragment.this.moreBadge.getVisibility() == 0) {
                                NewPlayControlFragment fragment = NewPlayControlFragment.this;
                                fragment.morePopup.showExpanded(fragment.getActivity(), NewPlayControlFragment.this.rootView, true);
                            } else {
                                NewPlayControlFragment fragment = NewPlayControlFragment.this;
                                fragment.morePopup.show(fragment.getActivity(), NewPlayControlFragment.this.rootView);
                            }
                        } else if (view == NewPlayControlFragment.this.audioOutputText) {
                            // 81 is Gravity.BOTTOM combined with CENTER_HORIZONTAL, so the dialog
                            // sits centered at the bottom of the root view.
                            new AudioOutputDialog(NewPlayControlFragment.this.getActivity())
                                    .showAtLocation(NewPlayControlFragment.this.rootView, 81, 0, 0);
                        }
                    }
                }
            }
        };
        lastPlayMode = -1;
    }

    /**
     * Does nothing until both the shuffle and loop buttons exist. The alternate skin only swaps
     * the icon set, not the mode mapping.
     */
    private void updatePlayMode(DeviceInfoExt ext) {
        if (shuffleButton != null && loopButton != null) {
            int shuffleOnIcon = com.zentalia.wiimlight.R.drawable.icon_playtrl_cvtshuffle_spotify;
            int loopListOnIcon = com.zentalia.wiimlight.R.drawable.icon_playtrl_cvtlooplist_spotify;
            int loopSingleIcon = com.zentalia.wiimlight.R.drawable.icon_playtrl_cvtloopsingle_spotify;
            int loopListOffIcon = com.zentalia.wiimlight.R.drawable.icon_playtrl_cvtlooplist;
            int shuffleOffIcon = com.zentalia.wiimlight.R.drawable.icon_playtrl_cvtshuffle;
            if (AppConfig.alternateSkin) {
                shuffleOnIcon = com.zentalia.wiimlight.R.drawable.icon_playtrl_cvtshuffle_spotify_muzo2;
                loopListOnIcon = com.zentalia.wiimlight.R.drawable.icon_playtrl_cvtlooplist_spotify_muzo2;
                loopSingleIcon = com.zentalia.wiimlight.R.drawable.icon_playtrl_cvtloopsingle_spotify_muzo2;
                loopListOffIcon = com.zentalia.wiimlight.R.drawable.icon_playtrl_cvtlooplist_muzo2;
                shuffleOffIcon = com.zentalia.wiimlight.R.drawable.icon_playtrl_cvtshuffle_muzo2;
            }
            // Mapping from device play mode to icons, read from the branches below: 0 shows the
            // shuffle-off and loop-list-on icons; 1 shows shuffle off with loop single; 2 shows
            // shuffle on with loop list on; 3 shows shuffle on with loop list off; 4 shows both
            // off; 5 shows shuffle on with loop single.
            int dlnaPlayMode = ext.getDlnaPlayMode();
            // Firmware from UPnP version 1005 on also knows modes 1 and 5
            if (ext.upnp_version >= 1005) {
                if (dlnaPlayMode != 0) {
                    if (dlnaPlayMode != 1) {
                        if (dlnaPlayMode != 2) {
                            if (dlnaPlayMode != 3) {
                                if (dlnaPlayMode != 4) {
                                    if (dlnaPlayMode != 5) {
                                        // An unknown mode is overwritten locally with 0 and drawn
                                        // as mode 0, so the buttons never stay in a state that
                                        // matches no mode.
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
}
