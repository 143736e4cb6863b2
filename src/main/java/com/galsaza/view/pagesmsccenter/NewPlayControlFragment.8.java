package com.galsaza.view.pagesmsccenter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cpiz.android.bubbleview.BubbleTextView;
import com.cpiz.android.bubbleview.g;
import com.zentalia.lpmscalmradioui.view.CustomVideoView;
import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.views.view.effect.BitmapEffect;
import com.galsaza.action.ActionHandler;
import com.galsaza.action.log.printer.Logger2;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.GuiBehavior;
import com.galsaza.service.PlayerService;
import com.galsaza.service.delayvolume.DelayVolumeCallback;
import com.galsaza.service.delayvolume.DelayVolumeSeekListener;
import com.galsaza.utils.CountdownTimeUtils;
import com.galsaza.view.dlg.AlarmDialog;
import com.galsaza.view.dlg.AudioOutputDialog;
import com.galsaza.view.dlg.CountdownPopup;
import com.galsaza.view.dlg.SleepTimerDialog;

import config.AppConfig;
import config.ThemeColors;
import java.util.Observer;
import org.teleal.cling.c.a.a.z.b_2;

public class NewPlayControlFragment extends BasePlayView implements Observer {
    private Button backButton;
    private TextView actionText;
    public RelativeLayout controlLayout;
    public ImageView alarmButton;
    private TextView currentTimeText;
    private TextView albumText;
    private SeekBar progressSeekBar;
    private ImageView favoriteButton;
    private ImageView loopButton;
    private ImageView moreButton;
    private ImageView nextButton;
    private ImageView prevButton;
    private ImageView shuffleButton;
    private ImageView favoriteButton2;
    private ImageView indicatorImage;
    private TextView artistText;
    private TextView albumText2;
    private SeekBar volumeSeekBar;
    private View touchOverlay;
    private RelativeLayout contentLayout;
    private ImageView extraButton;
    private ActionHandler actionHandler;
    ImageView detailButton;
    ImageView albumArt2;
    private LinearLayout controlsLayout3;
    private View rootView;
    private TextView qualityText;
    private CustomVideoView videoView;
    private ImageView groupIcon;
    private TextView durationText;
    CountdownPopup dialog;
    private ImageView backgroundImage;
    private ImageView coverOverlay;
    private com.cpiz.android.bubbleview.d_2 bubblePopup;
    private BubbleTextView bubbleTextView;
    private Button backButton2;
    private TextView audioOutputView;
    Resources resources = null;
    /**
     * This handler adds nothing to message handling; it only serves postDelayed on the UI thread.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
        }
    };
    private g bubbleHelper;
    private long lastUpdateTime;
    private boolean refreshPending;
    View.OnTouchListener touchBlocker;
    DelayVolumeCallback volumeDelayHelper;
    SeekBar.OnSeekBarChangeListener progressChangeListener;
    View.OnClickListener clickListener;

    // 后台处理封面图片，完成后交给界面显示
    class BitmapProcessThread extends Thread {
        private Bitmap bitmap;

        BitmapProcessThread(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            super.run();
            // Processing is skipped if there is no bitmap or the fragment has left its activity,
            // since the effect needs the activity.
            if (bitmap == null) {
                return;
            }
            if (NewPlayControlFragment.this.getActivity() == null) {
                return;
            }
            // This runs on the worker thread, so the effect never blocks the UI thread.
            Bitmap processed = BitmapEffect.process(bitmap, NewPlayControlFragment.this.getActivity());
            NewPlayControlFragment.this.applyProcessedBitmap(processed);
        }
    }

    private void togglePlayback() {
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

        // The start time is stamped before the status is read, so the delay window also covers a
        // press that ends on TRANSITIONING.
        devInfoExt.mPausePlayDelayedTimer.updateStartTime();
        String currentPlayStatus = devInfoExt.getDlnaPlayStatus();
        // Status step: STOPPED and PAUSED_PLAYBACK play, PLAYING pauses. TRANSITIONING returns
        // before any local state changes. Any other status sends nothing but still runs the
        // refresh below with the status unchanged.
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
        // The local status is set at once so the button flips before the device reports back.
        // lastUpdateTime = 0 and refreshPending mark the view for an immediate redraw.
        devInfoExt.setDlnaPlayStatusByLocal(currentPlayStatus);
        lastUpdateTime = 0;
        refreshPending = true;
        updatePlayState(devInfoExt);
        // After 2000 ms the pending flag clears and the view redraws from whatever status the
        // device holds by then.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshPending = false;
                updatePlayState(devInfoExt);
            }
        }, 2000);
    }

    private void refreshTextColors() {
        // Every text view is optional in the layout, so each one is null-checked.
        int textColor = themeTextColor();
        if (artistText != null) {
            artistText.setTextColor(textColor);
            if (AppConfig.useMuzo2Style) {
                artistText.setAlpha(0.8f);
            }
        }
        if (albumText2 != null) {
            // In muzo2 style this base colour is overwritten by the theme text colour, and the
            // alpha drops to 0.5.
            albumText2.setTextColor(ThemeColors.baseColor);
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

        int moreIcon = AppConfig.useMuzo2Style ? R.drawable.select_icon_playctrl_songs_more_muzo2 : R.drawable.select_icon_playctrl_songs_more;
        setSongsMoreIcon(moreIcon);

        updateVolumeIcon();
        updateMoreButtonIcon();
    }

    private void playPrevious() {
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

        // Repeated presses inside the timer's interval are dropped. The start time is stamped
        // before the service check, so a press with no service still opens a new interval.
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

    private boolean isSeekRestricted(DeviceInfoExt ext) {
        // Only STATION-NETWORK media with album info can be restricted. A Deezer freemium album
        // always blocks seeking. Deezer2 follows the seek flag in its behaviour; when that flag is
        // absent, seeking is allowed.
        if (ext != null && "STATION-NETWORK".equalsIgnoreCase(ext.getDlnaPlayMedium()) && ext.albumInfo != null) {
            if ("Deezer".equalsIgnoreCase(ext.getDlnaTrackSource()) && ext.albumInfo.isFreemium()) return true;
            if ("Deezer2".equalsIgnoreCase(ext.getDlnaTrackSource())) {
                GuiBehavior b = ext.albumInfo.behavior;
                if (b != null && b.getSeek() != null) return !ext.albumInfo.behavior.getSeek().getEnabled();
            }
        }
        return false;
    }

    private void setShuffleIcon(int resource) {
        if (shuffleButton != null) {
            // The background is cleared so only the tinted icon shows.
            shuffleButton.setBackground(null);
        }
        applyIconTint(resource, shuffleButton);
    }

    private void togglePlayMode() {
        DeviceItem d = getCurrentDevice();
        if (d == null) {
            return;
        }

        if (null == d.devInfoExt) {
            return;
        }

        // Priority order: muzo2 style, then Spotify, then the legacy ring. Only the first match
        // runs.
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

    private boolean isStreamNotSeekable() {
        DeviceInfoExt devInfoExt = getDeviceInfoExt();
        // A missing DeviceInfoExt counts as not seekable, so callers never need a null check of
        // their own.
        return (
                devInfoExt == null || devInfoExt.isRadioParadise()
                        || b_2.a(getDeviceInfoExt().getDlnaTrackSource())
                        || b_2.p(getDeviceInfoExt().getDlnaTrackSource()));
    }

    private void setRepeatIcon2(int resource) {
        applyIconTint(resource, loopButton);
    }

    private void applyPaletteColors(c.m.a.b_2 palette) {
        c.m.a.b_2.e_2 vib = palette.k();
        c.m.a.b_2.e_2 mut = palette.g();
        c.m.a.b_2.e_2 dark = palette.i();
        c.m.a.b_2.e_2 light = palette.f();

        // -1 marks that no swatch was found. The swatches are tried in the order vib, mut, dark,
        // light. A swatch whose colour is exactly -1 (opaque white) is treated the same and gets
        // the theme base colour.
        int color = -1;
        if (vib != null) {
            color = vib.e();
        } else if (mut != null) {
            color = mut.e();
        } else if (dark != null) {
            color = dark.e();
        } else if (light != null) {
            color = light.e();
        }

        if (color != -1) {
            if (backgroundImage != null) backgroundImage.setBackgroundColor(color);
        } else {
            if (backgroundImage != null) backgroundImage.setBackgroundColor(ThemeColors.baseColor);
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
        if (loopButton == null) {
            return;
        }

        // ext must not be null; it is read without a check.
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
            // Mode 3 is stored back as 2 and drawn with the shuffle icon, so later cycling starts
            // from 2. An unknown mode is reset to 0 and gets the plain list icon even in muzo2
            // style. Mode 4 has only one icon in both styles.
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

    private void showTrackNumber(AudioOutputDialog.OutputEvent event) {
        // The key is the output type and source joined by '#'.
        String str = event.getType() + "#" + event.getSource();
        audioOutputView.setText(formatKey(str));
    }

    private void setControlIcons(int playmodeResId, boolean playmodeFlag, int moreResId, boolean moreFlag) {
        // The accent tint applies only when the flag is set and the button is enabled. A disabled
        // button keeps the normal tint. loopButton and moreButton must be non-null here.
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

    public void setFavoriteIcon(int isFav) {
        int favHeart = AppConfig.useMuzo2Style ? R.drawable.icon_favorite_p_muzo2 : R.drawable.icon_favorite_p;
        int favOutline = AppConfig.useMuzo2Style ? R.drawable.icon_favorite_f_muzo2 : R.drawable.icon_favorite_f;
        // -1 shows the empty icon, 0 the outline and 1 the filled heart. Any other value leaves
        // the current icon as it is.
        switch (isFav) {
            case -1:
                applyFavoriteIcon(R.drawable.icon_favorite_none, -1);
                break;
            case 0:
                applyFavoriteIcon(favOutline, 0);
                break;
            case 1:
                applyFavoriteIcon(favHeart, 1);
                break;
            default:
                break;
        }
    }

    /**
     * The views bound without null checks must exist in every layout that uses this fragment; the
     * rest are optional.
     */
    public void bindClickListeners() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        loopButton.setOnClickListener(clickListener);
        prevButton.setOnClickListener(clickListener);
        shuffleButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        backButton2.setOnClickListener(clickListener);
        controlsLayout3.setOnClickListener(clickListener);
        indicatorImage.setOnClickListener(clickListener);
        favoriteButton2.setOnClickListener(clickListener);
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

        // The progress listener is built here and must exist before it is attached on the next
        // line.
        bindProgressListeners();
        progressSeekBar.setOnSeekBarChangeListener(progressChangeListener);

        if (AppConfig.useMuzo2Style) {
            if (volumeSeekBar != null) {
                // In muzo2 style, volume changes carry the device uuid when a property is
                // available; otherwise they go through the helper alone.
                DeviceProperty property = this.getDeviceProperty();
                if (property != null) {
                    volumeSeekBar.setOnSeekBarChangeListener(new DelayVolumeSeekListener(true, property.uuid, volumeDelayHelper));
                } else {
                    volumeSeekBar.setOnSeekBarChangeListener(new DelayVolumeSeekListener(volumeDelayHelper));
                }
            }
        } else {
            if (volumeSeekBar != null) {
                volumeSeekBar.setOnSeekBarChangeListener(new DelayVolumeSeekListener(volumeDelayHelper));
            }
        }

        if (favoriteButton != null) {
            favoriteButton.setOnClickListener(clickListener);
        }

        // Consuming every touch on the root stops taps from falling through to views beneath this
        // screen.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        touchOverlay.setOnTouchListener(touchBlocker);
        // Cover sizes are only known after the first layout. The listener removes itself so the
        // resize runs once.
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

        if (AppConfig.countdownEnabled) {
            if (dialog != null) {
                // Closing the countdown popup stops the shared countdown, so no timer outlives its
                // popup.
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
                    // Timer mode 0 opens the sleep timer with the stop-audio title.
                    dialog.setTimerMode(0);
                    dialog.showDurationTitle(
                            SkinResources2.getString("Light_Stop_audio_in"));
                    dialog.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        }

        // The alarm button is bound only if the fragment is attached to an activity when binding
        // runs; otherwise it stays without a click action.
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

    synchronized void cycleLoopModeLegacy() {
        DeviceInfoExt devInfoExt = getDeviceInfoExt();
        if (devInfoExt == null) {
            return;
        }

        devInfoExt.mLoopModeDelayedTimer.updateStartTime();
        int mode = devInfoExt.getDlnaPlayMode();
        // Legacy ring 0 -> 2 -> 4 -> 1 -> 0. Any other mode, including 3, is sent back as it is.
        // The icon changes before the service check, so a missing service leaves the new icon over
        // the old mode.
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

        // The timer start is touched again just before sending, so the hold-off counts from the
        // actual request rather than from the click.
        devInfoExt.mLoopModeDelayedTimer.updateStartTime();
        PlayerService providerService = WAApplication.instance.getPlayerService();
        if (null == providerService) {
            return;
        }

        providerService.setPlayMode(mode);
        devInfoExt.setDlnaPlayModeByLocal(mode);
    }

    // 按固件版本向前切换播放模式，1005 及以上支持更多模式
    synchronized void cycleLoopModeUpnp() {
        DeviceInfoExt devInfoExt = getDeviceInfoExt();
        if (devInfoExt == null) {
            return;
        }

        devInfoExt.mLoopModeDelayedTimer.updateStartTime();
        int mode = devInfoExt.getDlnaPlayMode();
        // Forward step. Below firmware 1005 it swaps 0 and 2, and 3 and 4. Mode 1 has no case, so
        // it is sent back unchanged. From 1005 on, 1 and 5 also swap, so each press flips within a
        // pair, for example 0 -> 2 -> 0.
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
        // Both directions rely on this pairing: a mode mapped here must map back in
        // cycleLoopModeBackward, or the two buttons will disagree on what comes next.
        updatePlayModeIcons(devInfoExt);
    }

    // 按固件版本切换循环模式，1005 及以上支持更多模式
    synchronized void cycleLoopModeBackward() {
        DeviceInfoExt devInfoExt = getDeviceInfoExt();
        if (devInfoExt == null) {
            return;
        }

        devInfoExt.mLoopModeDelayedTimer.updateStartTime();
        int mode = devInfoExt.getDlnaPlayMode();
        // Backward step. Below 1005 it swaps 0 and 4, and 2 and 3. From 1005 on it runs two
        // three-step rings, 0 -> 1 -> 4 -> 0 and 2 -> 5 -> 3 -> 2. A mode with no case is sent
        // unchanged.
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
}
