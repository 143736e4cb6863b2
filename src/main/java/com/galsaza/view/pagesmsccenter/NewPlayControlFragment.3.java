package com.galsaza.view.pagesmsccenter;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.common.app.AppContextHolder;
import com.common.media.podcast.PodcastCache;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmscalmradioui.view.CustomVideoView;
import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.views.view.CircleImageView;
import com.galsaza.action.favorite.FavoriteListener;
import com.galsaza.action.favorite.FavoriteManager;
import com.galsaza.action.service.prime.api.PrimeBrowser;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.DlnaPlayerStatus;
import com.galsaza.model.GuiBehavior;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.utils.StringUtils;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;

import config.AppConfig;
import config.ThemeColors;
import java.util.Observer;
import org.teleal.cling.c.a.a.z.b_2;

/**
 * Play screen that observes device updates. updateUIAll either hands certain sources to
 * FragMenuContentCT.showPlayControl and stops, or refreshes every part of this view itself.
 */
public class NewPlayControlFragment extends BasePlayView implements Observer  {

    ImageView albumArt2;
    private LinearLayout controlsLayout3;
    private View touchOverlay;
    public TextView countdownTimeView;
    private ImageView backgroundImage,indicatorImage,moreButton;
    private TextView currentTimeText, durationText, nameText;
    private RelativeLayout progressLayout;
    private ImageView favoriteButton2;
    private  ImageView prevButton;

    private CircleImageView circleCoverFirst = null;// 专辑图
    private CircleImageView circleCoverSecond = null;
    private ImageView artImage;

    private SeekBar progressSeekBar;
    private TextView qualityText, albumText;

    private View rootView ;

    public static boolean sVisible = false;

    private CustomVideoView videoView;
    Resources res = null;

    /**
     * Carries no messages of its own. It only runs posted Runnables: the delayed volume hide and
     * the cover rotation. The no-argument Handler binds to the Looper of the thread that
     * constructs the fragment, and those Runnables run on that thread.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * updateRotation acts only while this is 0.
     */
    private int coverSlot;

    /**
     * Toggles the favorite state. When the returned list already holds trackId, the track goes to
     * confirmRemove; otherwise it is added. Ids are compared as strings, so 12345 matches "12345"
     * but not "012345". Both callbacks dismiss the loading dialog first.
     */
    private void addToFavorites(String itemSource,long trackId) {
        FavoriteManager.addFavorite(new FavoriteListener() {
            @Override
            public void onError(Exception e) {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                setFavoriteState(false);
                WAApplication.instance.showToast(getActivity(), true,
                        SkinResources2.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }

            @Override
            public void onSuccess(LPPlayMusicList result) {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                boolean exists = false;
                // A null or empty result counts as "not present", so the track is added.
                if (result != null && result.getList() != null && !result.getList().isEmpty()) {
                    for (LPPlayItem item : result.getList()) {
                        // Entries with a null or empty track id are skipped rather than compared.
                        if (item == null || TextUtils.isEmpty(item.getTrackId())) {
                            continue;
                        }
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
     * Runs only for the exact source "Prime", and only when Prime is available on
     * WAApplication.instance.currentDevice, which may differ from the device passed in. Only "UHD"
     * and "HD" produce a label; any other value leaves quality empty.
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
        // A switch on a null String throws NullPointerException, so actualQuality must be set
        // whenever the source is Prime.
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
        if (!TextUtils.isEmpty(quality)) {
            qualityText.setVisibility(View.GONE);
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
        // Ids of 0 or below mean "no icon" and leave the current image as it is.
        if (tint <= 0) {
            return;
        }
        if (artImage == null) {
            return;
        }
        // res starts out null and must be assigned before this runs.
        Drawable drawable = res.getDrawable(tint);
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
     * Works only in compact layout. Returning true for every event claims the whole gesture, so
     * MOVE events keep arriving after DOWN.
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
                        // -1 marks "no press in progress" until the next DOWN.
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
    private void applyButtonStates(DeviceInfoExt deviceInfoExt) {
        // Maps the track source to six enabled flags for setButtonEnabledStates. Matching uses
        // contains and the first branch wins, so order matters; "Deezer2", for instance, also
        // contains "Deezer". Null, empty or unmatched sources leave the buttons unchanged.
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
            // Only the exact source "Deezer2" reads prev/next from GuiBehavior. Both default to
            // enabled when there is no behavior info. Next is forced enabled when it is missing or
            // carries a non-empty message.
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
     * 1 shows the button, 0 hides it but keeps its space, -1 removes it from layout. Any other
     * value changes nothing. muzoSkin always removes it.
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

        refreshProgressIcons();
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
        if (deviceInfoExt == null) {
            return false;
        }
        String source = deviceInfoExt.getDlnaTrackSource();

        if (TextUtils.isEmpty(source)) {
            return false;
        }
        return isMuzoHome() &&
                ((source.contains(org.teleal.cling.c.a.a.z.a.b) || source.equals("UPnPServer") || source.contains("vTuner") || source.contains("RadioParadise")));
    }

    /**
     * Any source not containing "Qobuz" hides the label. The source must be non-null, because
     * contains is called on it. A quality of 0 is shown as 1. The chosen text is used as a key for
     * SkinResources2.getString.
     */
    private void showQualityLabel(DeviceInfoExt deviceInfo) {
        if (nameText == null) return;
        String qab = "";
        String source = deviceInfo.getDlnaTrackSource();
        if (!source.contains("Qobuz")) {
            nameText.setVisibility(View.GONE);
            return;
        }
        int temp = ((AlbumInfo) deviceInfo.albumInfo).quality;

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
        nameText.setText(SkinResources2.getString(qab));
        nameText.setVisibility(View.VISIBLE);
    }

    /**
     * 根据资源将图标设置为对应的颜色
     * @param imgResource R.drawable.
     * @param view 对应的imageView, 如prevButton
     */
    final void setTintedIcon(int imgResource, ImageView view) {
        if (imgResource <= 0) {
            return;
        }
        Drawable drawable = res.getDrawable(imgResource);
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
     * Any pending auto-hide is removed first, so an older timer cannot close a control that was
     * just reopened. Opening schedules a hide after 5000 ms. When the overlay is INVISIBLE,
     * neither branch runs and it stays as it is.
     */
    private void toggleVolumeControl() {
        uiHandler.removeCallbacks(hideVolumeRunnable);
        // Toggle volume control visibility
        if (touchOverlay.getVisibility() == View.VISIBLE) {
            touchOverlay.setVisibility(View.GONE);
            setRepeatIcon(R.drawable.select_icon_playtrl_cvtmore_vol_main);
        } else if (touchOverlay.getVisibility() == View.GONE) {
            touchOverlay.setVisibility(View.VISIBLE);
            setRepeatIcon(R.drawable.select_icon_playtrl_cvtmore_vol_highlighted);
            uiHandler.postDelayed(hideVolumeRunnable, 5000);
        }
    }

    /**
     * Assigned outside this file. Used both for the 5 s auto-hide and for cancelling it.
     */
    Runnable hideVolumeRunnable;

    /**
     * Requires the exact source "Qobuz", whereas showQualityLabel uses contains. A non-empty
     * actualQuality of "5", "6", "7" or "27" overrides the quality field with 1, 2, 3 or 4. Any
     * other code keeps the field value. Both 3 and 4 show "Hi-RES".
     */
    private void showQualityBadge(DeviceInfoExt deviceInfo) {
        String source = deviceInfo.getDlnaTrackSource();
        if (!TextUtils.equals(source, "Qobuz")) {
            return;
        }
        AlbumInfo albumInfoDlna = (AlbumInfo) deviceInfo.albumInfo;
        int quality;
        quality = albumInfoDlna.quality;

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
    private void updateProgressVisibility(DeviceInfoExt deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        // Only muzoSkin together with status "NO_MEDIA_PRESENT" gives INVISIBLE, which keeps the
        // layout space. The play status must be non-null.
        boolean temp = !(AppConfig.muzoSkin && deviceInfo.getDlnaPlayStatus().equals("NO_MEDIA_PRESENT"));

        if (temp) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * In compact layout this does nothing and the overlay keeps its state.
     */
    private void hideVolumeControl() {
        if(AppConfig.compactLayout){
            return;
        }

        uiHandler.removeCallbacks(hideVolumeRunnable);
        touchOverlay.setVisibility(View.GONE);
        setRepeatIcon(R.drawable.select_icon_playtrl_cvtmore_vol_main);
    }

    /**
     * Tidal marks favorite as invisible before any early return. qualityText is hidden first, so
     * only a source-specific step below can show it again. Without a device property or an album
     * title, it stays hidden.
     */
    private void updateQualityInfo(DeviceInfoExt deviceInfo) {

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
        AlbumInfo albumInfo = (AlbumInfo) deviceInfo.albumInfo;
        String title = albumInfo.title;
        if (TextUtils.isEmpty(title)) {
            return;
        }
        updateTidalQuality(deviceInfo);
        showPrimeQuality(deviceInfo);
        updateDeezerQualityIcon(deviceInfo);
        // muzo quality badge
        if (AppConfig.muzoSkin && AppConfig.qualityBadgeEnabled) {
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
    private void updateCurrentTime(long currentTime) {
        // For non-seekable streams the current time text is left untouched. 0 shows "00:00".
        // muzoSkin also refreshes the remaining time.
        if (isStreamNotSeekable())
            return;
        if (currentTimeText == null) return;
        if (currentTime == 0) {
            currentTimeText.setText("00:00");
        } else {
            String s = DlnaPlayerStatus.getTimeTick(currentTime);
            currentTimeText.setText(s);
        }
        if (AppConfig.muzoSkin) {
            updateRemainingTime(currentTime);
        }
    }

    // 转动专辑图
    private void updateRotation(int rotation) {
        if (coverSlot != 0) {
            return;
        }
        if (uiHandler != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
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
     * The DLNA icon and every other icon are applied the same way.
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
    private void setIndicatorVisibility(int status) {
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
        if (getActivity() == null) {
            return;
        }
        DeviceInfoExt deviceInfoExt = getDeviceInfoExt();

        if (deviceInfoExt == null){
            Logger2.e("BasePlayView", currentClassName + " updateUIAll --- deviceInfoExt == null");
            return;
        }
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
            if (getActivity() != null) {
                getActivity().sendBroadcast(new Intent("ct header alias"));
                getActivity().sendBroadcast(new Intent("bottom alias"));
            }
            clearPlayState();
            // important
            updatePlayInfo(deviceInfoExt, "onResume");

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

            if (AppConfig.multiRoomEnabled) {
                updateRatingThumbs(deviceInfoExt);
                // Static, so it is shared by every instance. It is set only when multiRoomEnabled.
                // The source must be non-null here.
                sVisible = deviceInfoExt.getDlnaTrackSource().equals("Prime");
            }
            // Alexa seekbar无效
            if (deviceInfoExt.isAlexaOrPandora()) {
                progressSeekBar.setEnabled(false);
            }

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
                updateVolumeControl();
            }
            // The muzo live and podcast branches overwrite texts, icons and the thumb set earlier
            // in this method, so they must stay after those updates.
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
                    String path = PodcastCache.getInstance().getVideoPath();
                    // The video is started only when the view is not already visible, so repeated
                    // refreshes do not restart it. Once prepared, it plays in a loop.
                    if(videoView != null && !TextUtils.isEmpty(path) && videoView.getVisibility() != View.VISIBLE){
                        videoView.setVisibility(View.VISIBLE);
                        videoView.setVideoPath(path);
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

                // Any other source hides the video view again.
                if(!b_2.a(source) && videoView != null){
                    videoView.setVisibility(View.GONE);
                }
            }
            // 切换显示
            updateMoreButtonIcon();
        }
    }

}
