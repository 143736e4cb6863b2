package com.galsaza.view.pagesmsccenter;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.skin.SkinResources;
import com.skin.SkinResources2;
import com.views.view.CircleImageView;
import com.galsaza.action.FavoriteHelper;
import com.galsaza.action.douban.SongLikeRequest;
import com.galsaza.action.log.printer.Logger;
import com.galsaza.action.track.TrackActions;
import com.galsaza.action.track.TrackCallback;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.DoubanAlbumInfo;
import com.galsaza.model.GuiBehavior;
import com.galsaza.model.playviewmore.PlayMoreCurrentQueue;
import com.galsaza.utils.LanguageUtil;
import com.galsaza.utils.StringUtils;
import com.galsaza.view.dlg.ConfirmDialog;
import com.galsaza.view.pagesmsccenter.playmore.ActionFactory;
import com.galsaza.view.pagesmsccenter.playmore.PagesMessageCenter;
import com.galsaza.view.pagesmsccontent.banner.ImageErrorHelper;

import config.ThemeColors;
import java.util.Observer;
import org.teleal.cling.c.a.a.z.b_2;

/**
 * 控制页
 */
public class NewPlayControlFragment extends BasePlayView implements Observer {
    private ImageView artImage;

    // 进度条
    private SeekBar progressSeekBar;

    private ImageView indicatorImage;

    private ImageView moreButton;

    private ImageView shuffleButton;

    private TextView titleText;

    // 专辑名称文本
    private TextView albumText2;

    // 音量调节
    private SeekBar volumeSeekBar;

    private RelativeLayout controlsLayout2;

    private ImageView moreButton2;

    FavoriteHelper actionHelper;

    ImageView albumArt2;

    private LinearLayout controlsLayout3;

    private View rootView;

    private TextView qualityText;

    private ImageView groupIcon;

    private ImageView backgroundImage;

    private ImageView coverOverlay;

    private com.cpiz.android.bubbleview.d_2 bubbleConfig;

    private CircleImageView circleCoverFirst = null;
    private CircleImageView circleCoverSecond = null;

    private ImageView placeholderImage = null;
    private TextView nameText = null;
    Resources resources = null;

    android.os.Handler uiHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private final int layoutMode;

    private int coverSlot;

    private void addSongToFavorites(DoubanAlbumInfo doubanAlbumInfo) {
        final SongLikeRequest songLikeRequest = new SongLikeRequest();
        WAApplication.instance.toggleLoadingDialog(getActivity(), true, SkinResources2.getString("playview_Please_wait"));
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            }
        }, 30000);
        songLikeRequest.submit(doubanAlbumInfo.SongID, "like_song", new SongLikeRequest.SongLikeCallback() {
            @Override
            public void onError(Throwable error) {
                if (getActivity() == null) {
                    return;
                }
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                if (uiHandler != null) {
                    uiHandler.removeCallbacksAndMessages(null);
                }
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
                    uiHandler.removeCallbacksAndMessages(null);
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
        applyIconTint(resId, moreButton2);
    }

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

    private void showDefaultCover() {
        if (!this.stateFlag) {
            this.stateFlag = true;
            this.defaultImageName = "";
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
            setAlbumArt(null);
        }
    }

    private void setIndicatorIcon(int resId) {
        applyIconTint(resId, indicatorImage);
    }

    private void removeFromFavorites(AlbumInfo albumInfo) {
        actionHelper.removeFavorite(albumInfo);
        setFavoriteIcon(0);
    }

    private void confirmRemove(String mediaSource, final AlbumInfo albumInfo, final long trackId) {
        if (getActivity() == null) {
            return;
        }
        final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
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
            if (deviceProperty.volum_control == 1) {
                if (volumeSeekBar != null) {
                    volumeSeekBar.setEnabled(false);
                    volumeSeekBar.setVisibility(View.GONE);
                    Drawable thumb = SkinResources2.getTintedDrawable("plyctrl_volume_operate_muzo2_new", ThemeColors.disabledColor);
                    volumeSeekBar.setThumb(thumb);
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

    private void removeSongFromFavorites(DoubanAlbumInfo doubanAlbumInfo) {
        final SongLikeRequest songLikeRequest = new SongLikeRequest();
        WAApplication.instance.toggleLoadingDialog(getActivity(), true, SkinResources2.getString("playview_Please_wait"));
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            }
        }, 30000);
        songLikeRequest.submit(doubanAlbumInfo.SongID, "unlike_song", new SongLikeRequest.SongLikeCallback() {
            @Override
            public void onError(Throwable error) {
                if (getActivity() == null) {
                    return;
                }
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                if (uiHandler != null) {
                    uiHandler.removeCallbacksAndMessages(null);
                }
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
                    uiHandler.removeCallbacksAndMessages(null);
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

    private void removeFromPlaylist(AlbumInfo albumInfo) {
        actionHelper.removeFromPlaylist(albumInfo);
        setFavoriteIcon(0);
    }

    private void updateControlsForMedia(DeviceInfoExt deviceStatus) {
        if (deviceStatus == null) {
            return;
        }
        String playMedium = deviceStatus.getDlnaPlayMedium();
        String trackSource = deviceStatus.getDlnaTrackSource();
        if (!playMedium.equals("LINE-IN")
                && !playMedium.equals("BLUETOOTH")
                && !playMedium.equals("OPTICAL")
                && !playMedium.equals("SECOND_OPTICAL")
                && !playMedium.equals("CO_AXIAL")
                && !playMedium.equals("SECOND_CO_AXIAL")
                && !playMedium.equals("")
                && !playMedium.equals("PHONO")
                && TextUtils.isEmpty(((AlbumInfo) deviceStatus.albumInfo).title)) {
            applyControlStates(new boolean[]{false, false, false, false, false, false});
            return;
        }
        progressSeekBar.setEnabled(true);
        if (!config.AppConfig.isFlatStyle) {
            progressSeekBar.setThumb(WAApplication.appResources.getDrawable(com.zentalia.wiimlight.R.drawable.selector_plyctrl_seektime_seekbar_thum));
        }
        if (playMedium.equals("AIRPLAY")) {
            applyControlStates(new boolean[]{false, false, false, true, true, true});
        } else if (playMedium.equalsIgnoreCase("ROON")) {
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
            progressSeekBar.setEnabled(seekEnabled);
            if (!seekEnabled) {
                progressSeekBar.setProgress(0);
            }
            applyControlStates(new boolean[]{false, false, false, previousEnabled, true, nextEnabled});
        } else if (playMedium.equals("SONGLIST-LOCAL")) {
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
            applyControlStates(new boolean[]{false, true, false, false, true, false});
        } else if (playMedium.equals("LINE-IN")
                || playMedium.equals("BLUETOOTH")
                || playMedium.equals("OPTICAL")
                || playMedium.equals("SECOND_OPTICAL")
                || playMedium.equals("CO_AXIAL")
                || playMedium.equals("SECOND_CO_AXIAL")
                || playMedium.equals("")
                || playMedium.equals("PHONO")) {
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

    private void updatePlayInfo(DeviceInfoExt deviceInfoExt, String audioFormat) {
        if (StringUtils.isBlank(deviceInfoExt.getDlnaTrackSource()) && (StringUtils.isBlank(deviceInfoExt.getDlnaPlayMedium()) || deviceInfoExt.getDlnaPlayMedium().equals("UNKNOWN") || deviceInfoExt.getDlnaPlayMedium().equals("NONE"))) {
            artImage.setVisibility(View.INVISIBLE);
            setPlaybackControlsVisible(0);
            if (groupIcon != null) {
                groupIcon.setEnabled(false);
            }
            if (config.AppConfig.isCombinedInfoLayout) {
                shuffleButton.setEnabled(false);
            } else {
                setIndicatorState(0);
            }
        } else {
            artImage.setVisibility(View.VISIBLE);
            setPlaybackControlsVisible(1);
            setIndicatorState(1);
            if (groupIcon != null) {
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
        if (deviceInfoExt.getDlnaTrackSource().contains("Deezer")) {
            setPlaybackControlsVisible(0);
        }
        if (config.AppConfig.isCombinedInfoLayout) {
            updateAlbumInfo(deviceInfoExt);
            updateTitleControls(deviceInfoExt);
            if (titleText != null) {
                String albumTitle = ((AlbumInfo) deviceInfoExt.albumInfo).title;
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
            if (this.titleText != null) {
                String nameVal = ((AlbumInfo) deviceInfoExt.albumInfo).title;
                if (TextUtils.isEmpty(nameVal)) {
                    nameVal = "";
                }
                this.titleText.setText(nameVal);
            }
            if (albumText2 != null) {
                String trackSource = deviceInfoExt.getDlnaTrackSource();
                String second = deviceInfoExt.albumInfo.artist;
                if (b_2.l(trackSource) && LanguageUtil.isChineseLocale()) {
                    TextView textView = albumText2;
                    textView.setText(SkinResources2.getString("playview_tunein"));
                } else {
                    TextView textView2 = albumText2;
                    textView2.setText(second);
                }
            }
        }
        updateProgressState(deviceInfoExt);
    }

    private void addTrackById(long id) {
        TrackActions.addTrack(id, new TrackCallback() {
            @Override
            public void onError(Throwable error) {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                setFavoriteFlag(false);
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }

            @Override
            public void onSuccess() {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("playview_collect_success"));
                setFavoriteFlag(true);
            }
        });
    }
}
