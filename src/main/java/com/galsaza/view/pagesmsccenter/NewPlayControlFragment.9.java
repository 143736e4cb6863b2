package com.galsaza.view.pagesmsccenter;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.palette.graphics.Palette;

import com.cpiz.android.bubbleview.BubbleTextView;
import com.cpiz.android.bubbleview.d_2;
import com.cpiz.android.bubbleview.g;
import com.zentalia.lpmscalmradioui.view.CustomVideoView;
import com.skin.SkinDrawableUtils;
import com.skin.SkinResourcesUtils;
import com.views.view.CircleImageView;
import com.views.view.blur.BlurUtils;
import com.galsaza.action.ActionHelper;
import com.galsaza.action.AppFirstTimeSessions;
import com.galsaza.action.log.print.LogUtils;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.albuminfo.AlbumInfoEvent;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.playviewmore.MessageMoreObject;
import com.galsaza.model.playviewmore.PlayMoreQueueManager;
import com.galsaza.model.rightfrag_obervable.MessageDataItem;
import com.galsaza.service.PlayerService;
import com.galsaza.utils.CountdownTimeUtils;
import com.galsaza.utils.ScreenUtils;
import com.galsaza.utils.uuid.DeviceUuidMatcher;
import com.galsaza.view.dlg.AudioOutputDialog;
import com.galsaza.view.dlg.ConfirmDialog;
import com.galsaza.view.dlg.PlayMoreDialog;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTDeviceItem;
import com.galsaza.view.pagesmsccenter.event.QualityChangeEvent;

import config.AppConfig;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.wireme.mediaserver.MediaServerStarter;

public class NewPlayControlFragment extends BasePlayView implements Observer {
    private Button backButton;
    public LinearLayout controlsLayout;
    private TextView actionText;
    public RelativeLayout controlLayout;
    private ImageView artImage;
    public ImageView coverArtView;
    private ImageView deezerQualityIcon;
    public TextView countdownTimeView;
    public ImageView alarmButton;
    private RelativeLayout progressLayout;
    private TextView currentTimeText;
    private TextView albumText;
    private SeekBar progressSeekBar;
    private ImageView loopButton;
    private ImageView moreButton;
    private ImageView prevButton;
    private ImageView nextButton;
    private ImageView playButton;
    private ImageView favoriteButton2;
    private ImageView songListButton;
    private TextView artistText;
    private TextView albumText2;
    private SeekBar volumeSeekBar;
    private View touchOverlay;
    private RelativeLayout controlsLayout2;
    private ImageView indicatorImage;
    private ActionHelper actionHelper;
    ImageView detailButton;
    ImageView albumArt2;
    private LinearLayout controlsLayout3;
    private View rootView;
    private TextView qualityText;
    private CustomVideoView videoView;
    private ImageView atmosIcon;
    private ImageView groupIcon;
    private TextView durationText;
    PlayMoreDialog dialog;
    private ImageView backgroundImage;
    private RelativeLayout deviceSelectVolBox;
    private ImageView coverOverlay;
    private d_2 bubbleConfig;
    private BubbleTextView bubbleText;
    private Button backButton2;
    private TextView audioOutputView;
    private RelativeLayout imagesBox = null;
    private CircleImageView circleCoverFirst = null;
    private CircleImageView circleCoverSecond = null;
    private ImageView placeholderImage = null;
    private TextView nameText = null;
    private TextView infoText = null;
    Resources resources = null;
    /**
     * The no-arg Handler binds to the looper of the thread that builds the fragment, so posts here
     * run on that thread.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private g bubbleStyle;
    private int lastX;
    private int lastY;
    boolean isDragging;
    BroadcastReceiver actionReceiver;
    private long lastUpdateTime;
    private boolean refreshPending;

    // 循环模式切换：0 → 2 → 3 → 4 → 0
    synchronized void switchPlayMode() {
        DeviceInfoExt ext = getDeviceInfoExt();
        // Without device info nothing changes, not even the icon.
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
        // Without a player service this returns after the icon is switched. Neither the device nor
        // the local mode gets the new value.
        if(service == null){
            return;
        }
        service.setPlayMode(mode);
        // The local copy is updated after sending, so the next tap steps on from the new mode
        // without waiting for the device to report it.
        ext.setDlnaPlayModeByLocal(mode);
    }

    public void showQualityTips() {
        // Expects the fragment to be attached, because getActivity() is dereferenced. The tip is
        // shown at most once, since the flag is saved right after showing it.
        if (!getActivity().hasWindowFocus()) return;
        if (qualityText.getVisibility() == View.VISIBLE && !AppFirstTimeSessions.getQualityTips()) {
            ConfirmDialog.showBubbleTip(
                    qualityText,bubbleStyle,lastX,lastY);

            AppFirstTimeSessions.saveQualityTips(true);
        }
    }

    public void loadBlurredCover(Bitmap bitmap) {
        // Palette generates asynchronously. applyPaletteColors runs later on the main thread, not
        // before this returns.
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
        // The match is a case-sensitive substring. Spotify takes precedence over Deezer, which
        // takes precedence over the default placeholder.
        int coverRes = ext.getDlnaTrackSource().contains("Deezer")
                ? com.zentalia.wiimlight.R.drawable.defaultrahpsodyartwork_deezer : resId;
        return isSpotifySource() ? com.zentalia.wiimlight.R.drawable.audioplay_playhome_001_spotify : coverRes;
    }

    public int getBackgroundResId() {
        int sourceRes = com.zentalia.wiimlight.R.drawable.launchflow_launchimage_001_an;

        // The global background wins over the black one. On Muzo2, or without a "global_bg" skin
        // resource, the launch image is kept.
        if (AppConfig.useGlobalBackground) {
            if (!AppConfig.isMuzo2 && SkinResourcesUtils.hasResource("global_bg")) {
                sourceRes = SkinDrawableUtils.getDrawableId("global_bg");
            }
        } else if (AppConfig.useBlackBackground) {
            sourceRes = com.zentalia.wiimlight.R.drawable.black;
        }

        DeviceInfoExt ext = getDeviceInfoExt();
        // The device state does not affect the result. Both paths return sourceRes.
        if (ext == null) return sourceRes;

        return sourceRes;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudiooutput(AudioOutputDialog.OutputEvent event) {
        // EventBus already delivers on the main thread. Posting defers showTrackNumber until the
        // current message has finished.
        uiHandler.post(() -> showTrackNumber(event));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers with both managers and EventBus. onDestroy removes these.
        AlbumInfoManager.getInstance().addObserver(this);
        PlayMoreQueueManager.getInstance().addObserver(this);
        actionHelper = new ActionHelper();
        resources = WAApplication.instance.getResources();

        if (!AppConfig.skipMediaServer)
            MediaServerStarter.start();

        dialog = new PlayMoreDialog(getActivity());

        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused. On re-creation it is detached from its old
        // parent first, since a View may have only one parent.
        if (null == rootView) {
            int layoutResId = com.zentalia.wiimlight.R.layout.frag_play_control_new;
            // isMuzo2New only picks a layout when isMuzo2 is also set.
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

        // findViews must run first. The listener and cover setup read the fields it assigns. All
        // three run again on every onCreateView.
        findViews();
        bindClickListeners();
        setupCoverViews();

        return rootView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
        AlbumInfoManager.getInstance().deleteObserver(this);
        // The queue-manager observer added in onCreate is removed here only with isMuzo2New.
        // update() acts on MessageMoreObject only in that case too.
        if (AppConfig.isMuzo2New)
            PlayMoreQueueManager.getInstance().deleteObserver(this);
        dialog = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevItemEvent(MessageDataItem messageDataItem) {
        // Events for other devices are ignored.
        if (messageDataItem instanceof MessageDataItem && DeviceUuidMatcher.getInstance().isSame(messageDataItem.strDevUUID,
                getDeviceItem().uuid)) {
            Object obj = messageDataItem.obj;
            if (obj instanceof String) {
                String tag = obj.toString();
                if (TextUtils.equals(tag, "update atmos")) {
                    updateAtmos(getDeviceItem().devInfoExt);
                } else if (TextUtils.equals(tag, "get atmos")) {
                    if (getDeviceItem() == null) return;
                	DeviceInfoExt deviceInfoExt = getDeviceItem().devInfoExt;
                    if (deviceInfoExt == null) return;
                	String playMedium = deviceInfoExt.getDlnaPlayMedium();
                    // Only TV and HDMI media change the title. Other media leave it as it is.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(PlayerService.DeviceStatusEvent msg) {
        if (getDeviceItem() == null)
            return;
        // Status events refresh the view only when refreshOnServiceEvent is set.
        if (AppConfig.refreshOnServiceEvent) {
            refreshDeviceState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // isDragging is true exactly while actionReceiver is registered. Unregistering a receiver
        // that is not registered throws IllegalArgumentException, so the flag guards it and is
        // cleared afterwards.
        if (isDragging) {
            getActivity().unregisterReceiver(actionReceiver);
            isDragging = false;
        }
    }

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

    @Override
    public void onResume() {
        super.onResume();
        // onDestroy unregisters from EventBus, and registering an already-registered subscriber
        // throws. The check lets a resume after a re-register, or after none, go through safely.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Skips registration if the receiver is still registered. A second registerReceiver would
        // replace its filter, and the one unregister in onPause must match this one register.
        if (!isDragging) {
            IntentFilter itFilter = new IntentFilter();

            // Receivers match action strings exactly, so these must stay byte-for-byte equal to
            // what senders use, trailing and doubled spaces included.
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

            getActivity().registerReceiver(actionReceiver, itFilter);
            isDragging = true;
        }

        refreshPending = false;
        lastUpdateTime = 0L;
        updateUIAll();
        // The countdown is fetched and restarted on every resume.
        CountdownTimeUtils.Companion.getSInstance().fetchAndStart(getDeviceItem(), getActivity(), countdownTimeView, null);

        updateAlarmIcon(alarmButton,false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The refresh runs 200 ms after becoming visible. updatePlayMedium runs on both show
            // and hide.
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

    public void setupCoverViews() {
        // Both circle views must be set by findViews before this runs.
        circleCoverFirst.setSmoothness(20);
        circleCoverSecond.setSmoothness(20);
        updateDefaultCover();
    }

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

        // backButton2 and audioOutputView exist only in some layouts, so they are null-checked.
        // The sleep and alarm views below are assumed present.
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
        artistText = (TextView) rootView.findViewById(com.zentalia.wiimlight.R.id.vsong_name);
        touchOverlay = rootView.findViewById(com.zentalia.wiimlight.R.id.vvolbox);
        indicatorImage = (ImageView) rootView.findViewById(com.zentalia.wiimlight.R.id.vvolume_bar);
        volumeSeekBar = (SeekBar) rootView.findViewById(com.zentalia.wiimlight.R.id.vseek_vol);
        favoriteButton2 = (ImageView) rootView.findViewById(com.zentalia.wiimlight.R.id.vfavorite);
        songListButton = (ImageView) rootView.findViewById(com.zentalia.wiimlight.R.id.vsong_list);
        groupIcon = (ImageView) rootView.findViewById(com.zentalia.wiimlight.R.id.vsong_operate_more);

        durationText = (TextView) rootView.findViewById(com.zentalia.wiimlight.R.id.vsong_remaining_timetotal);
        deviceSelectVolBox = (RelativeLayout) rootView.findViewById(com.zentalia.wiimlight.R.id.vdevice_select_volbox);
        atmosIcon = (ImageView) rootView.findViewById(com.zentalia.wiimlight.R.id.iv_atmos);
        audioOutputView = (TextView) rootView.findViewById(com.zentalia.wiimlight.R.id.vaudio_output);

        if (audioOutputView != null) {
            String audioOutText = SkinResourcesUtils.getString("devicelist_Aux_Out");
            audioOutputView.setText(audioOutText);
        }

        styleSeekBar();
        updateVolumeBarStyle();

        // 初始化气泡
        View commonBubbleView = LayoutInflater.from(getActivity()).inflate(com.zentalia.wiimlight.R.layout.simple_text_bubble, null);
        bubbleText = (BubbleTextView) commonBubbleView.findViewById(com.zentalia.wiimlight.R.id.popup_bubble);
        bubbleConfig = new d_2(commonBubbleView, bubbleText);
        bubbleConfig.h(5000L);
        bubbleStyle.f(2);

        initViewEvents();

        if (audioOutputView != null && getActivity() != null) {
            updateAudioOutput();
            // The label text is set, then hidden.
            audioOutputView.setVisibility(View.GONE);
            actionText.setMaxWidth(ScreenUtils.getMaxTitleWidth(getActivity()));
        }

        controlsLayout = (LinearLayout) rootView.findViewById(com.zentalia.wiimlight.R.id.ll_sleep_and_alarm);
        controlsLayout.setVisibility(View.VISIBLE);
        controlLayout = (RelativeLayout) rootView.findViewById(com.zentalia.wiimlight.R.id.rl_plctr_sleeptimer);
        coverArtView  = (ImageView) rootView.findViewById(com.zentalia.wiimlight.R.id.iv_plctr_sleeptimer);
        countdownTimeView = (TextView) rootView.findViewById(com.zentalia.wiimlight.R.id.tv_plctr_countdowntime);
        alarmButton = (ImageView) rootView.findViewById(com.zentalia.wiimlight.R.id.iv_plctr_alarm);

        // Visibility is re-evaluated when a TYPE_CURRENT_QUEUE_SAVED notification arrives.
        if (hasAlarm()) {
            alarmButton.setVisibility(View.VISIBLE);
        } else {
            alarmButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (getActivity() == null) {
            return;
        }
        if (uiHandler == null) {
            return;
        }
        // ext is read once here and captured by every posted Runnable. The delayed play-status
        // update can therefore show state up to 1.5 s old.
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
                        NewPlayControlFragment.this.updateAlbumInfo(ext, "from onUpdate");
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
                // Play status is applied 1500 ms after the notification, not immediately.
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
                        NewPlayControlFragment.this.updateVolumeControl(ext);
                    }
                });
            } else if (type.equals(MessageAlbumType.TYPE_UPDATE_ALIAS)) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        NewPlayControlFragment.this.updateAlias();
                        if (NewPlayControlFragment.this.getActivity() != null) {
                            NewPlayControlFragment.this.getActivity().sendBroadcast(new Intent("ct header alias"));
                            NewPlayControlFragment.this.getActivity().sendBroadcast(new Intent("bottom alias"));
                        }
                    }
                });
            } else if (!type.equals(MessageAlbumType.TYPE_UPDATE_COVER_COMMON_BLURBG)
                    && !type.equals(MessageAlbumType.TYPE_UPDATE_COVER)) {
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
            // A null source or a detached fragment makes this a no-op.
            if (source == null || getActivity() == null) {
                return;
            }

            final Bitmap blurredBitmap = BlurUtils.blur(source, NewPlayControlFragment.this.getActivity());

            NewPlayControlFragment.this.setMainCover(blurredBitmap);
        }
    }

}
