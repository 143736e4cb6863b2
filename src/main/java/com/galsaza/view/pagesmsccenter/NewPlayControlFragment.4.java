package com.galsaza.view.pagesmsccenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmscalmradioui.view.CustomVideoView;
import com.zentalia.wiimlight.R;
import com.views.view.CircleImageView;
import com.galsaza.action.FavoriteHelper;
import com.galsaza.action.playlist.tidal.TidalBrowser;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.PlayerService;
import com.galsaza.utils.ImageUtils;
import com.galsaza.view.dlg.ConfirmDialog2;

import com.core.app.AppContextHolder;
import com.core.music.MusicManager;
import com.core.music.callback.PlayListCallback;
import com.core.thread.ActivityHelper;
import com.skin.SkinResources2;
import config.AppConfig;
import config.ThemeColors;
import java.util.Observer;
import org.teleal.cling.c.a.a.z.b_2;

public class NewPlayControlFragment extends BasePlayView implements Observer {
    private TextView actionText;
    public RelativeLayout controlLayout;
    private ImageView coverImage;
    private SeekBar progressSeekBar;
    private ImageView loopButton;
    private ImageView playButton;
    private SeekBar volumeSeekBar;
    private ImageView iconImage;
    private FavoriteHelper actionHelper;
    ImageView detailButton;
    ImageView albumArt2;
    private LinearLayout controlsLayout3;
    private View rootView;
    private TextView qualityText;
    private String currentUuid2;
    private CustomVideoView videoView;
    private TextView infoText;
    private ImageView backgroundImage;
    private ImageView coverOverlay;
    private Button controlButton;
    private CircleImageView circleCoverFirst = null;
    private CircleImageView circleCoverSecond = null;
    private ImageView placeholderImage = null;
    Resources resources = null;
    /**
     * Messages are ignored. The handler is used to post delayed work on the thread that created
     * it.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
        }
    };
    private long lastUpdateTime = 0;
    /**
     * While true, updatePlayState runs at most once per 2 seconds. It is cleared 2 seconds after
     * resetPlayStatus.
     */
    private boolean refreshPending = false;
    /**
     * lastAction is the key used for saved Prime ratings. lastSource is the last rating shown:
     * thumbs_up, thumbs_down or neutral.
     */
    String lastAction;
    String lastSource;
    /**
     * 0 means the prime layout with both circular covers is showing, and 1 means the placeholder
     * layout is showing.
     */
    private int coverSlot;


    private void syncDeviceInfo(DeviceInfoExt deviceInfoExt) {
        // Null device info is ignored, so updateDeviceInfo never receives null from here.
        if (deviceInfoExt == null) {
            return;
        }
        this.updateDeviceInfo(deviceInfoExt);
    }

    private void resetPlayStatus() {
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
        if (!dlnaPlayStatus.equals("STOPPED")) {
            PlayerService playerService = WAApplication.instance.getCurrentServer();
            if (playerService == null) {
                return;
            }
            playerService.stopPlayback();
            // The locally stored status is set to STOPPED right away instead of waiting for the
            // device to report it. If there is no current server, the method returns before
            // touching the status at all.
            dlnaPlayStatus = "STOPPED";
        }
        deviceInfoExt.setDlnaPlayStatusByLocal(dlnaPlayStatus);
        // Zeroing the timestamp lets the very next updatePlayState call pass the 2-second throttle
        // and restamp it. Later calls inside the window are dropped until the delayed run below
        // clears refreshPending and forces one final refresh.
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

    private void updateTidalQuality(DeviceInfoExt deviceInfoExt) {
        if (!TextUtils.equals(deviceInfoExt.getDlnaTrackSource(), "Tidal")) {
            return;
        }
        // Atmos tracks never show a quality badge. If the service label is turned off, nothing
        // here changes the badge.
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
            // In actual-quality mode the service reports quality as a name. Otherwise it is a
            // number from 3 down to 0, with the same four labels in the same order. Any other
            // value produces an empty label, and the badge is hidden.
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
                switch (((AlbumInfo) deviceInfoExt.albumInfo).quality) {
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
                // Styling and text are only applied when a label was found.
                if (!TextUtils.isEmpty(string)) {
                    this.qualityText.setVisibility(View.GONE);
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

    private void updatePlayControls(DeviceInfoExt deviceInfoExt) {
        if (deviceInfoExt == null) {
            return;
        }
        // Muzo style and Spotify both use the play-mode icons. Every other case shows only the
        // repeat icon.
        if (AppConfig.muzoStyle) {
            updatePlayModeIcons(deviceInfoExt);
        } else if (isSpotify()) {
            updatePlayModeIcons(deviceInfoExt);
        } else {
            updateRepeatIcon(deviceInfoExt);
        }
    }

    private void showSubscribeDialog(String msg) {
        if (getActivity() == null) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            // An empty or null message falls back to the default skip-limit text.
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
        // Only the buttons close the dialog. Confirm opens the subscribe page in a viewer through
        // ACTION_VIEW.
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
        // Only sources accepted by b_2.p, or Radio Paradise, have their button dimmed or disabled.
        // Every other source is left as it is.
        if (!b_2.p(deviceInfoExt.getDlnaTrackSource()) && !deviceInfoExt.isRadioParadise()) {
            return;
        }
        // A disabled button is drawn at 40% opacity.
        loopButton.setAlpha(enabled ? 1.0f : 0.4f);
        loopButton.setEnabled(enabled);
    }

    private void updatePlayState(DeviceInfoExt deviceInfoExt) {
        // While a reset is pending, refresh at most once every 2 seconds
        if (refreshPending) {
            // On the first call after resetPlayStatus, lastUpdateTime is 0, so the difference is
            // the whole clock value and the check passes. A call 1500 ms after that stamp returns
            // early.
            if (System.currentTimeMillis() - lastUpdateTime <= 2000L) {
                return;
            }
            lastUpdateTime = System.currentTimeMillis();
        }
        if (AppConfig.muzoStyle) {
            // In muzo style, the TRANSITIONING branch pads the button by width_12. Resetting
            // padding here, before any early return, keeps that padding from carrying over into
            // the paused or play icons.
            playButton.setPadding(0, 0, 0, 0);
        }
        if (deviceInfoExt == null || playButton == null) {
            if (AppConfig.muzoStyle) {
                setShuffleIcon(R.drawable.select_icon_playtrl_cvtpaused_main_muzo2);
            } else {
                setShuffleIcon(R.drawable.select_icon_playtrl_cvtpaused_main);
            }
            return;
        }
        String dlnaPlayStatus = deviceInfoExt.getDlnaPlayStatus();
        // A missing or empty status is drawn as paused.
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
        // Skip is enabled first so that only the STOPPED branch below has to turn it off again.
        setSkipEnabled(true, deviceInfoExt);
        // Seeking on Amazon Music stays disabled in every state except PLAYING.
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
                // The codes passed for each state are: STOPPED 3, PLAYING 1, PAUSED_PLAYBACK 2,
                // and 4 for any other non-transitioning state.
                setLoopIcon(3);
            }
        } else if (dlnaPlayStatus.equals("PLAYING")) {
            if (deviceInfoExt.isAmazonMusic()) {
                progressSeekBar.setEnabled(true);
            }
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
        if (AppConfig.muzoStyle) {
            // For these sources the prev and next icons are left untouched. Their controls are
            // handled by setSkipEnabled instead.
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

    private void resetProgressBar() {
        progressSeekBar.setEnabled(false);
        progressSeekBar.setProgress(0);
        // A null thumb hides the handle while the bar is disabled and reset to 0.
        progressSeekBar.setThumb(null);
    }

    private void showPrimeLayout() {
        // The slot index has to match which cover views are visible. showAlternateLayout sets it
        // to 1.
        coverSlot = 0;
        backgroundImage.setVisibility(View.VISIBLE);
        coverOverlay.setVisibility(View.VISIBLE);
        circleCoverFirst.setVisibility(View.VISIBLE);
        circleCoverSecond.setVisibility(View.VISIBLE);
        placeholderImage.setVisibility(View.GONE);
    }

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
        try {
            // The offset 16 is the length of "<upnp:ratingURI>". If that tag is absent, indexOf
            // gives -1 and the start becomes 15. If the closing tag is absent, lastIndexOf gives
            // -1 and substring throws, which is caught here and leaves substring null so the
            // thumbs are hidden.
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
        this.currentUuid2 = substring;
        // The value is accepted if either the Android web-URL pattern or URLUtil recognises it.
        // Anything else hides both thumb views.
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
                    // The fetch callback may arrive off the UI thread, so all view changes are
                    // posted to it. An empty list or a non-Amazon item throws here and is only
                    // logged.
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                View findViewById = rootView.findViewById(R.id.rl_prime_thumb);
                                if (findViewById != null) {
                                    findViewById.setVisibility(View.VISIBLE);
                                }
                                // The key for the saved rating is the outer rating URI followed by
                                // the first item's own rating URI.
                                lastAction = currentUuid2 + ((AmazonPlayItem) listBean.getList().get(0)).getRatingURI();
                                // A locally saved rating wins over the one from the service
                                String rating = loadRating(lastAction);
                                if (rating.equals("")) {
                                    rating = ((AmazonPlayItem) listBean.getList().get(0)).getThumbRating();
                                }
                                switch (rating) {
                                    case "thumbs_up":
                                        if (detailButton != null) {
                                            setThumbIcon(R.drawable.icon_thumb_up_pressed_muzo2_new, detailButton);
                                        }
                                        if (albumArt2 != null) {
                                            setThumbIcon(R.drawable.icon_thumb_down_normal_muzo2_new, albumArt2);
                                        }
                                        lastSource = "thumbs_up";
                                        return;
                                    case "thumbs_down":
                                        if (detailButton != null) {
                                            setThumbIcon(R.drawable.icon_thumb_up_normal_muzo2_new, detailButton);
                                        }
                                        if (albumArt2 != null) {
                                            setThumbIcon(R.drawable.icon_thumb_down_pressed_muzo2_new, albumArt2);
                                        }
                                        lastSource = "thumbs_down";
                                        return;
                                    case "neutral":
                                        if (detailButton != null) {
                                            setThumbIcon(R.drawable.icon_thumb_up_normal_muzo2_new, detailButton);
                                        }
                                        if (albumArt2 != null) {
                                            setThumbIcon(R.drawable.icon_thumb_down_normal_muzo2_new, albumArt2);
                                        }
                                        lastSource = "neutral";
                                        return;
                                    // An unrecognised rating leaves both icons and lastSource as
                                    // they were.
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
        if (this.detailButton != null) {
            this.detailButton.setVisibility(View.GONE);
        }
        if (this.albumArt2 != null) {
            this.albumArt2.setVisibility(View.GONE);
        }
    }

    final void savePrimeConfig(String key, String value) {
        if (getActivity() != null) {
            // Mode 0 is MODE_PRIVATE, and apply writes to disk asynchronously. When the fragment
            // has no activity, the value is silently dropped.
            SharedPreferences.Editor edit = getActivity().getSharedPreferences("PrimeMusicConfig", 0).edit();
            edit.putString(key, value);
            edit.apply();
        }
    }

    private void addToFavorites(String uuid, AlbumInfo albumInfo) {
        // This acts as a toggle. An item that is already collected goes through the removal
        // confirmation instead of being added again.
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

    private void showAlternateLayout() {
        coverSlot = 1;
        backgroundImage.setVisibility(View.VISIBLE);
        coverOverlay.setVisibility(View.VISIBLE);
        circleCoverFirst.setVisibility(View.GONE);
        circleCoverSecond.setVisibility(View.GONE);
        placeholderImage.setVisibility(View.VISIBLE);
    }

    private void updateVolumeBarStyle() {
        if (volumeSeekBar == null) {
            return;
        }
        ColorDrawable colorDrawable = new ColorDrawable(resources.getColor(R.color.gray));
        ColorDrawable selectedDrawable = new ColorDrawable(resources.getColor(R.color.gray));
        ColorDrawable progressDrawable = new ColorDrawable((getBackgroundColor()));
        // Gravity 3 is Gravity.LEFT. A scaleWidth of 1.0 and a scaleHeight of -1 mean the progress
        // layer grows from the left by level and keeps its full height.
        ScaleDrawable progressDrawable2 = new ScaleDrawable(progressDrawable, 3, 1.0f, -1.0f);
        if (AppConfig.muzoStyle) {
            ColorDrawable white = new ColorDrawable(Color.WHITE);
            progressDrawable2 = new ScaleDrawable(white, 3, 1.0f, -1.0f);
            // In muzo style, a disabled volume bar shows its fill in the theme's gray instead of
            // white.
            if (!volumeSeekBar.isEnabled()) {
                ScaleDrawable scaleDrawable = new ScaleDrawable(new ColorDrawable(ThemeColors.volumeGrayColor), 3, 1.0f, -1.0f);
                progressDrawable2 = scaleDrawable;
            }
            colorDrawable = new ColorDrawable(resources.getColor(R.color.color_transwhite));
            selectedDrawable = new ColorDrawable(resources.getColor(R.color.color_transwhite));
        }
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{colorDrawable, selectedDrawable, progressDrawable2});
        // These ids let the SeekBar find its track, secondary and progress layers. Without them,
        // the whole LayerDrawable would be treated as a single layer.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        // The new drawable has empty bounds until the next layout pass. Copying the old bounds
        // across lets it draw at the right size straight away.
        Rect bounds = volumeSeekBar.getProgressDrawable().getBounds();
        volumeSeekBar.setProgressDrawable(layerDrawable);
        volumeSeekBar.getProgressDrawable().setBounds(bounds);
    }
}
