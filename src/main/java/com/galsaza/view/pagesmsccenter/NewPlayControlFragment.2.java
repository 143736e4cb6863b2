package com.galsaza.view.pagesmsccenter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.common.context.AppContextHolder;
import com.cpiz.android.bubbleview.BubbleTextView;
import com.zentalia.lpmscalmradioui.view.CustomVideoView;
import com.zentalia.wiimlight.R;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.views.view.CircleImageView;
import com.views.view.blur.BlurUtils;
import com.galsaza.action.DeviceActions2;
import com.galsaza.action.log.LogManager;
import com.galsaza.action.playlist.calmradio.CalmRadioChecker;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DlnaPlayerStatus;
import com.galsaza.model.GuiBehavior;
import com.galsaza.service.DeviceCacheService;
import com.galsaza.service.PlayerService;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.TextViewUtils;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.ResponseData;
import com.galsaza.view.pagesmsccontent.banner.ImageErrorHelper;
import config.AppConfig;
import java.util.Observer;
import java.util.regex.Matcher;
import org.teleal.cling.c.a.a.z.b_2;

public class NewPlayControlFragment extends BasePlayView implements Observer {

    private View rootView;
    private ImageView backgroundImage;
    private ImageView coverOverlay, waveImage, secondaryIcon, indicatorImage;
    private Button backButton;
    private TextView albumText;
    private LinearLayout indicatorLayout;
    private SeekBar progressSeekBar;
    private TextView currentTimeText, durationText;
    private boolean coverUpdateEnabled = true;
    private CircleImageView circleCoverFirst = null;
    private CircleImageView circleCoverSecond = null;
    private ImageView placeholderImage = null;
    private CustomVideoView videoView;
    private final int coverPlaceholderResId;
    private final int coverErrorResId;
    Resources resources = null;
    private int coverSlot;
    private boolean isEnabled;
    private BubbleTextView bubbleText;

    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Each matched source passes six flags to applyControlFlags, and the position meanings are
     * fixed by that method. A source that matches no branch leaves the current flags unchanged.
     * The first matching branch wins, so the order of the contains checks matters.
     */
    private void updateControlsForSource(DeviceInfoExt t) {
        if (t == null) {
            return;
        }
        String trackSource = t.getDlnaTrackSource();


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
            // Calm Radio's prev and next flags, the fourth and sixth entries, default to enabled.
            // They come from the album behavior only when Calm Radio is available for the current
            // device, and are forced off otherwise.
            boolean prevIsEable = true;
            boolean nextIsEable = true;
            if (!CalmRadioChecker.instance.isAvailable(WAApplication.instance.currentDevice)) {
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

    private void toggleMute() {
        DeviceItem currentDevice = getCurrentDevice();
        if (currentDevice == null) {
            return;
        }
        DeviceInfoExt devInfoExt = currentDevice.devInfoExt;
        boolean isMuteEnabled = AppConfig.muteToggleEnabled;
        if (!isMuteEnabled) {
            return;
        }
        String mute = devInfoExt.getDlnaDesireMute();
        // A stored "1" means muted, so the next state is unmuted. Any other value, including null,
        // leads to a mute request. The local desired state is updated even when no player service
        // is available.
        boolean desiredMute = !"1".equals(mute);
        PlayerService provider = WAApplication.instance.getCurrentServiceProvider();
        if (provider != null) {
            provider.setMute(desiredMute);
        }
        devInfoExt.setDlnaDesireMute(desiredMute ? "1" : "0");
    }

    private void updateRemainingTime(long pos) {
        if (this.getDeviceInfoExt() == null) {
            return;
        }

        long total = this.getDeviceInfoExt().getDlnaTotalTime();
        if (durationText == null) {
            return;
        }
        // A total of 0 means no known duration, so a plain "00:00" is shown.
        if (total == 0L) {
            durationText.setText("00:00");
        } else {
            // The duration label shows the remaining time as a negative value. For example, a
            // total of 240 at position 60 shows "-" followed by the tick text for 180.
            durationText.setText("-" + DlnaPlayerStatus.getTimeTick(total - pos));
        }
    }

    /**
     * setAlbumBitmap runs on the caller's thread. The view change is posted to uiHandler because
     * this is also reached from Glide and HTTP callbacks and from BlurBitmapTask's worker thread.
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

    private void styleSeekBar() {
        if (progressSeekBar == null) {
            return;
        }
        ColorDrawable background = new ColorDrawable(resources.getColor(R.color.gray));
        ColorDrawable secondary =new ColorDrawable(resources.getColor(R.color.gray));
        ScaleDrawable progress;
        if(AppConfig.whiteProgressBar){
            progress = new ScaleDrawable(new ColorDrawable(resources.getColor(R.color.white)), Gravity.LEFT, 1.0f, -1.0f);
        }else {
        progress = new ScaleDrawable(new ColorDrawable(getFallbackColor()), Gravity.LEFT, 1.0f, -1.0f);
        }
        // The transparent style overrides the colours chosen above for all three layers.
        if(AppConfig.transparentPlayStyle){
            progress = new ScaleDrawable(new ColorDrawable(0xFFFFFFFF), Gravity.LEFT, 1.0f, -1.0f);
            background = new ColorDrawable(resources.getColor(R.color.color_transwhite));
            secondary =new ColorDrawable(resources.getColor(R.color.color_transwhite));
        }
        // ProgressBar finds its layers by these ids. It sets the level of the progress layer, and
        // the ScaleDrawable clips its width by that level. A height scale of -1 leaves the height
        // unscaled.
        LayerDrawable layer = new LayerDrawable(new Drawable[]{background, secondary, progress});
        layer.setId(0, android.R.id.background);
        layer.setId(1, android.R.id.secondaryProgress);
        layer.setId(2, android.R.id.progress);
        // The new drawable has empty bounds until the next layout, so the old bounds are copied
        // over to keep the bar visible right away.
        Rect bounds = progressSeekBar.getProgressDrawable().getBounds();
        progressSeekBar.setProgressDrawable(layer);
        progressSeekBar.getProgressDrawable().setBounds(bounds);
        TextViewUtils.tintSeekBar(progressSeekBar);
        TextViewUtils.tintButton(backButton);
    }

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
            // setAlbumArt is reached only when the handler and the background view exist.
            setAlbumArt(bitmap);
        }
    }

    private void updateProgress(DeviceInfoExt deviceInfo) {
        syncPlaybackState(deviceInfo);
        if (deviceInfo == null) {
            return;
        }

        // Early return if essential views are not available
        if (albumText==null || currentTimeText == null || progressSeekBar == null) {
            return;
        }

        long currentTime = deviceInfo.getDlnaTickTime();
        long totalTime = deviceInfo.getDlnaTotalTime();

        String currentTimeStr = currentTimeText.getText().toString();
        String totalTimeStr = albumText.getText().toString();

        // Adjust time if current equals total but text indicates different
        if (currentTime == totalTime && !currentTimeStr.trim().equals(totalTimeStr.trim())) {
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
            totalTime = currentTime = 0;
        }

        // Early return if seekbar is disabled and we don't need to track time for specific sources
        if (!progressSeekBar.isEnabled()) {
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
        // The totals are cast from long to int, and SeekBar holds them as its max and progress.
        progressSeekBar.setMax((int) totalTime);

        // Only update if enabled and significant difference
        if (isEnabled) {
            // The difference is the bar's progress minus the tick. The bar is moved only when it
            // is at or behind the tick, or more than 2 ahead of it. For example, progress 101 and
            // tick 100 give 1, so the bar is left alone, while progress 97 and tick 100 give -3,
            // so it jumps to 100.
            int progressDiff = (int) (progressSeekBar.getProgress() - currentTime);
            if (progressDiff <= 0 || progressDiff > 2) {
                progressSeekBar.setProgress((int) currentTime);
                updateTickTime(currentTime);
            }
        }
    }

    private void loadCoverFromDevice(final String path, final ImageView target) {
        // Only http or https paths are downloaded. Anything else shows the placeholder at once.
        if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
            DeviceItem currentDevice = this.getCurrentDevice();
            if (currentDevice == null) {
                return;
            }

            // If the response body cannot be decoded, BitmapFactory returns null, and
            // setCoverImage then shows the placeholder.
            HttpClient.forDevice(currentDevice).download(path, new HttpClient.DataCallback() {
                @Override
                public void onError(Exception e) {
                    ImageErrorHelper.showPlaceholder(target, getActivity(), getCoverPlaceholderRes());
                }

                @Override
                public void onSuccess(Object object) {
                    if (object instanceof ResponseData) {
                        ResponseData data = (ResponseData) object;
                        setCoverImage(BitmapFactory.decodeByteArray(data.body, 0, data.body.length), target);
                    }
                }
            });
        } else {
            ImageErrorHelper.showPlaceholder(target, getActivity(), getCoverPlaceholderRes());
        }
    }

    private void updateControlVisibility(final DeviceInfoExt deviceInfoExt) {
        if (isSpotify()) {
            showSingleCover();
        } else if (deviceInfoExt != null && ("Deezer".equals(deviceInfoExt.getDlnaTrackSource())||"Deezer2".equals(deviceInfoExt.getDlnaTrackSource()))) {
            showAlternateLayout();
        } else {
            showPrimeLayout();
        }
        // The transparent style forces the alternate layout whatever was chosen above. The wave is
        // hidden when the title, artist and album are all empty.
        if(AppConfig.transparentPlayStyle) {
            showAlternateLayout();
            if(TextUtils.isEmpty(deviceInfoExt.albumInfo.title)&&TextUtils.isEmpty(deviceInfoExt.albumInfo.artist)&&TextUtils.isEmpty(deviceInfoExt.albumInfo.album)){
                waveImage.setVisibility(View.GONE);
            }else {
                waveImage.setVisibility(View.VISIBLE);}
        }
        // Spotify's background and wave hiding runs last, so it overrides the transparent-style
        // visibility.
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
        // The same URL as the last request returns early to avoid reloading the cover.
        if (path != null && path.equals(defaultImageName)) {
            return;
        }
        // The requested URL is captured so a late Glide callback for an older cover is dropped.
        // Only the callback whose URL still equals defaultImageName may touch the views.
        final String requestedUrl = path;
        stateFlag = false;
        defaultImageName = path;
        LogManager.Logger2.e("MUZO-UI", "NewPlayControlFragment request Cover url: " + defaultImageName);
        ImageView target = null;
        // Slot 0 draws into circleCoverSecond, and slots 1 and 2 draw into placeholderImage. Any
        // other slot leaves the target null, and setCoverImage then returns without drawing.
        if(coverSlot == 0){
            target = circleCoverSecond;
        }else if(coverSlot ==1 || coverSlot ==2){
            target = placeholderImage;
        }
        final ImageView finalTarget = target;
        int size = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_300);
        ImageLoadConfig.OverrideSize overrideSize = new ImageLoadConfig.OverrideSize(size, size);
        int finalPlaceholderId =getCoverPlaceholderRes();
        int finalErrorId = getCoverPlaceholderRes();
        ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig).setSkipMemoryCache(false).setAsBitmap(true).setCropType(1).setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).setPlaceHolderResId(finalPlaceholderId).setErrorResId(finalErrorId).setSize(overrideSize).build();
        // AirPlay and Roon covers are fetched through the device HTTP client instead of Glide.
        if(!WAApplication.instance.currentDevice.devInfoExt.getDlnaPlayMedium().equalsIgnoreCase("AIRPLAY") && !WAApplication.instance.currentDevice.devInfoExt.getDlnaPlayMedium().equalsIgnoreCase("ROON")) {
            GlideMgtUtil.loadBitmap(getActivity().getApplicationContext(), path, config, new BitmapLoadingListener() {
                @Override
                public void onError() {
                    if (requestedUrl.equals(defaultImageName)) {
                        setCoverImage((Bitmap) null, finalTarget);
                        setMainCover((Bitmap) null);
                    }
                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (requestedUrl.equals(defaultImageName)) {
                        setCoverImage(bitmap, finalTarget);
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

    private void updateSongCover(final DeviceInfoExt deviceInfoExt) {
        LogManager.Logger2.e("BasePlayView", "updateSongCover");
        if(deviceInfoExt.isAlexaOrPandora()) {
            LogManager.Logger2.e("BasePlayView", "updateSongCover --- isAlexaOrPandora");
            loadCoverUrl(deviceInfoExt.albumInfo.albumArtURI);
        } else {
            // A track with no title, artist or album shows the default cover and clears the album
            // bitmap.
            boolean showDefaultCover = TextUtils.isEmpty(deviceInfoExt.albumInfo.title) && TextUtils.isEmpty(deviceInfoExt.albumInfo.artist) && TextUtils.isEmpty(deviceInfoExt.albumInfo.album);
            if (showDefaultCover) {
                showDefaultCover();
                setAlbumBitmap( null);
            } else {
                // Sound Machine uses a bundled cover image instead of a URL. It still goes through
                // the same slot mapping and blur path as a downloaded cover.
                if (deviceInfoExt.isSoundMachine()) {
                    stateFlag = false;
                    ImageView target = null;
                    if(coverSlot == 0){
                        target = circleCoverSecond;
                    }else if(coverSlot ==1 || coverSlot ==2){
                        target = placeholderImage;
                    }
                    final ImageView finalTarget = target;
                   final Bitmap bitmap = BitmapFactory.decodeResource(AppContextHolder.appResources, R.mipmap.sound_machine_play_view_cover);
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

    private void setDeviceVolume(int volumeLevel) {
        DeviceItem currentDevice = getCurrentDevice();
        if (currentDevice == null) {
            return;
        }

        PlayerService provider = WAApplication.instance.getCurrentServer();
        // A master pushes the level to every slave and then to itself. Each slave command is
        // posted through uiHandler. The volume lock is checked only on the non-master path.
        if (currentDevice.pendSlave.equals("master")) {
            DeviceCacheService.getInstance().getSlaveList(currentDevice.uuid)
                    .forEach(slave -> {
                        slave.devInfoExt.setDlnaCurrentVolumeByLocal(volumeLevel);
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

    private void updateControlFlagsForMedium(final DeviceInfoExt deviceInfoExt) {
        if (deviceInfoExt == null) {
            return;
        }
        String source = deviceInfoExt.getDlnaTrackSource();
        String medium = deviceInfoExt.getDlnaPlayMedium();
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
            // Only the exact source "Deezer2" takes prev and next from the album behavior. Any
            // other source containing "Deezer" enables all but the first flag.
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
            String metaXml = deviceInfoExt.getDlnaTrackMetaData();
            try {
                // 16 is the length of "<upnp:ratingURI>". A missing tag makes the substring range
                // invalid, and a null metadata string throws too. Both are caught here, and the
                // flags set just above stay in effect.
                String ratingUri = metaXml.substring(metaXml.indexOf("<upnp:ratingURI>") + 16, metaXml.lastIndexOf("</upnp:ratingURI>"));
                Matcher urlMatcher = Patterns.WEB_URL.matcher(ratingUri);
                // A rating URI that parses as a web URL replaces the earlier flag set with flags2.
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

    private void resizeCoverViews() {
        if (getActivity() == null) {
            return;
        }
        RelativeLayout container = rootView.findViewById(R.id.rl_images);
        // The side is based on the container's height. It must run after layout, because before
        // that the height is 0. For example, a screen width of 1080 and a height of 1000 exceed
        // 864, so the side is 864 and the inner cover is 561.
        int containerWidth = container.getHeight();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int imageSize;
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
        // The inner circular cover is 65% of the outer image size.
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
     * The blur runs on its own thread to keep it off the main thread. The result reaches the views
     * through setMainCover, which posts to uiHandler.
     */
    class BlurBitmapTask extends Thread {
        private Bitmap sourceBitmap;

        BlurBitmapTask(Bitmap srcBitmap) {
            this.sourceBitmap = srcBitmap;
        }

        @Override
        public void run() {
            super.run();
            // There is nothing to blur for a null bitmap, and no context for the blur once the
            // fragment is detached.
            if (sourceBitmap == null) {
                return;
            }
            if (getActivity() == null) {
                return;
            }

            Bitmap processedBitmap = BlurUtils.blur(sourceBitmap, getActivity());
            setMainCover(processedBitmap);

        }
    }
}
