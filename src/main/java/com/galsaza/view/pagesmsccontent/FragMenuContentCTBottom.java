/*
 * Drives the bottom playback bar for the current device: it shows the speaker name, a track line,
 * the album cover, a background, a progress bar and a play/pause button, and turns taps into
 * player commands. Updates arrive on three paths: a broadcast receiver for local intents
 * (registered only in muzo2 style), java.util.Observer callbacks from the album-info and service
 * observables, and device notifications delivered through updateData. The handlers look up
 * WAApplication.instance.currentDevice when they run instead of caching it, so the bar follows
 * device switches. Album events are posted through the shared Handler before they touch views.
 * Cover loading remembers the latest requested URL in coverUrl, and late results for an older URL
 * are discarded.
 */
package com.galsaza.view.pagesmsccontent;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lpms.core.AppContextHolder;
import com.zentalia.amazonmusic_library.utils.AmazonMusicObservable;
import com.zentalia.lpmdpkit.observer.LPDeviceDataObservable;
import com.zentalia.lpmdpkit.observer.LPDeviceObserverManager;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.tuneIn.observable.TuneInObservable;
import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.views.view.blur.BlurHelper;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.action.lpms.soundmachine.notify.SoundMachineErrorHandler;
import com.galsaza.action.lpmslib.bean.LPMSNotifyBase;
import com.galsaza.action.lpmslib.soundmachine.bean.SoundMachineErrorNotify;
import com.galsaza.action.iheartradio.IHeartRadioAccountManager;
import com.galsaza.action.primemusic.PrimeMusicHelper;
import com.galsaza.action.tuneIn.TuneInDialogHelper;
import com.galsaza.action.tuneIn.bean.TuneInDlgMsgInfo;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.albuminfo.AlbumInfoEvent;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo;
import com.galsaza.model.tidal.obervable.TidalObservable;
import com.galsaza.service.DeviceCacheService;
import com.galsaza.service.PlayerService;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.ResponseData;
import com.galsaza.utils.LanguageUtil;
import com.galsaza.utils.SpotifyInfoUtil;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.TransitionAnimator;
import com.galsaza.view.dlg.ConfirmDialog2;
import com.galsaza.view.pagesmsccenter.BasePlayView;
import com.galsaza.view.pagesmsccontent.banner.ImageErrorHelper;
import com.galsaza.view.pagesmsccontent.favorites.FragTabFavorite;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabMusicFolderList;
import com.galsaza.view.pagesmsccontent.newiheartradio.NFragExplicitContent;
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.DialogUtils;

import config.AppConfig;
import config.ThemeColors;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;
import org.teleal.cling.c.a.a.z.b_2;

/**
 * <p/>
 * 逻辑辑描述：播放控制底部栏
 */
public class FragMenuContentCTBottom extends RUDY_BaseFragment implements Observer, LPDeviceDataObservable {
    /**
     * Prefix for log lines; the trailing space keeps it apart from the message text that follows
     * it.
     */
    public final String logTag = "FragMenuContentCTBottom ";
    /**
     * Inflated once in muzo2 style and reused across view recreations; this class assigns it
     * nowhere else, so outside muzo2 onCreateView returns whatever value it already holds.
     */
    View rootView;
    protected TextView titleText, singerText, deviceNameText;
    protected RelativeLayout footerLayout;
    /**
     * Stored for reference only; the click handlers capture the listener passed to
     * setPlayClickListener directly.
     */
    PlayClickListener clickListener;
    protected ImageView playButton, albumCover;
    protected ImageView minibarBg, coverBlurFg;
    Activity activity;
    protected ProgressBar progressBar;
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * the fragment, and every posted Runnable runs on that thread.
     */
    protected Handler handler = new Handler();
    /**
     * Assigned in findViews; setPlayButtonIcon, setProgressBarStyle, applyLayout and
     * updateTrackInfo dereference it, so they rely on findViews having run first.
     */
    Resources resources = null;
    /**
     * Guards against registering or unregistering twice, because both onActivityCreated and
     * onResume call registerPlaybackReceiver.
     */
    boolean receiverRegistered = false;
    private RelativeLayout progressLayout;

    /**
     * Dispatches the six local actions registered in registerPlaybackReceiver to the matching
     * refresh method.
     */
    BroadcastReceiver playbackReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // With no selected device every action is ignored, so branches below can use dev and
            // devInfo without further checks.
            DeviceItem dev = WAApplication.instance.currentDevice;
            if (dev == null) {
                return;
            }
            DeviceInfoExt devInfo = dev.devInfoExt;
            String action = intent.getAction();
            // Each action string must match the one added to the IntentFilter exactly, trailing
            // spaces included, or the branch is never taken.
            if (action.equals("album info update ")) {
                refreshDeviceInfo(dev);
            } else if (action.equals("play status update")) {
                updatePlayButton(devInfo.getDlnaPlayStatus());
                // After the button is updated, the content fragment currently in R.id.vfrag is
                // told to refresh its own play indicators, but only when it is a favorites tab or
                // a music folder list.
                Fragment frag = getActivity().getSupportFragmentManager().findFragmentById(R.id.vfrag);
                if (frag == null)
                    return;
                if (frag instanceof FragTabFavorite)
                    ((FragTabFavorite) frag).refreshPlayStatus();
                else if (frag instanceof FragTabMusicFolderList)
                    ((FragTabMusicFolderList) frag).refreshPlayStatus();

            } else if (action.equals("update load place holder")) {
                // Any Throwable raised while swapping fragments is only printed, so a failed
                // replacement leaves the current content in place instead of crashing the
                // receiver.
                try {
                    FragmentActivity fragmentActivity = getActivity();
                    if (fragmentActivity != null) {
                        if (fragmentActivity instanceof MusicContentPagersActivity) {
                            MusicContentPagersActivity tmpActivity = (MusicContentPagersActivity) fragmentActivity;
                            if (tmpActivity.findViewById(R.id.vfrag) != null) {
                                // The fragment stack is cleared before the placeholder is
                                // installed, and only when the host is MusicContentPagersActivity
                                // and it has a vfrag container.
                                tmpActivity.popAllFragments();
                                FragmentNavigator.replaceFragment(tmpActivity, R.id.vfrag, new FragMenuContentPlaceHolder(), false);
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            } else if (action.equals("bottom alias")) {
                refreshDeviceInfo(dev);
            } else if (action.equals("album cover update ")) {
                // 获取专辑图片结果
                if (AppConfig.muzo2Style) {
                    // The cover is reloaded only in muzo2 style; updateCover itself also bails out
                    // until the cover view has a non-zero width.
                    updateCover();
                }

            } else if (action.equals("tick time update ")) {
                // Each tick broadcast feeds the current and total time into the progress bar.
                updateProgress(devInfo);
            }
        }
    };

    public FragMenuContentCTBottom() {
    }

    /**
     * Last cover URL accepted by requestCoverUrl; download and image-loader callbacks compare
     * their own URL with it to drop stale results. The initial value matches no real URL, so the
     * first request always proceeds, and resetCover sets it to the empty string.
     */
    protected String coverUrl = "unkown_image";

    /**
     * Set by resetCover so the default cover is applied only once in a row; cleared when a new URL
     * is accepted or the bundled sound-machine cover is shown.
     */
    protected boolean coverPending = false;

    /**
     * Publishes the bitmap, null included, as the blur background for the current device;
     * updateCoverBackground reads element 0 of this one-element array as a Bitmap.
     */
    protected void saveCoverToAlbum(Bitmap bitmap) {
        DeviceItem dev = WAApplication.instance.currentDevice;
        if (dev == null) {
            return;
        }
        AlbumInfoManager.getInstance().notifyBlurBackground(dev.uuid, new Object[]{bitmap});
    }

    /**
     * Needs an attached activity because registration goes through getActivity().
     */
    protected void registerPlaybackReceiver() {
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("play status update");
            filter.addAction("album info update ");
            filter.addAction("album cover update ");
            filter.addAction("update load place holder");
            filter.addAction("bottom alias");
            filter.addAction("tick time update ");
            getActivity().registerReceiver(playbackReceiver, filter);
            receiverRegistered = true;
        }
    }

    /**
     * 保存封面到 AlbumInfoManager 并异步更新 ImageView（在 UI 线程执行）。
     */
    private void applyCoverBitmap(final Bitmap bitmap, final ImageView imageView) {
        // Nothing is published or drawn when the target view is missing or the fragment is
        // detached.
        if (imageView == null || getActivity() == null) {
            return;
        }
        // The bitmap is published before the UI post, so a null result also resets the blurred
        // background to its default.
        saveCoverToAlbum(bitmap);
        handler.post(new Runnable() {
            @Override
            public void run() {
                int placeResId = getPlaceholderResId();
                // A null bitmap means the bytes could not be decoded, so the placeholder is shown
                // instead of an empty view.
                if (bitmap == null) {
                    ImageErrorHelper.showPlaceholder(imageView, getActivity(), placeResId);
                } else {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * URL 为 http 时，通过 HttpClient 下载后转换并展示封面，否则显示默认图。
     */
    private void loadCoverFromUrl(String url, final ImageView imageView) {
        // Only URLs starting with "http" are downloaded, which also admits "https"; an empty
        // string, null or any other scheme falls straight to the placeholder.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            ImageErrorHelper.showPlaceholder(imageView, getActivity(), getPlaceholderResId());
            return;
        }

        // The request goes through an HttpClient built for the current device.
        HttpClient httpClient = HttpClient.forDevice(WAApplication.instance.currentDevice);
        httpClient.get(
                url,
                new HttpClient.DataCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // Null responses and null bodies are routed into onError so they end up
                        // with the placeholder like any other failure.
                        if (response == null) {
                            onError(new Exception("response is null"));
                            return;
                        }
                        // Responses that are not ResponseData are ignored, leaving the view
                        // unchanged.
                        if (response instanceof ResponseData) {
                            byte[] result = ((ResponseData) response).bytes;
                            if (result == null) {
                                onError(new Exception("responseItem is null"));
                                return;
                            }
                            // Drops bytes for a URL that is no longer current: if A is requested,
                            // then B, and A's bytes arrive afterwards, coverUrl is B and A is
                            // discarded.
                            if (!url.equals(coverUrl)) {
                                return;
                            }
                            // decodeByteArray returns null for data it cannot decode, which
                            // applyCoverBitmap turns into the placeholder.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
                            applyCoverBitmap(bitmap, imageView);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        ImageErrorHelper.showPlaceholder(imageView, getActivity(), getPlaceholderResId());
                    }
                });
    }

    private void requestCoverUrl(String url) {
        // Three direct-download host names are rewritten to one API host before the comparison
        // below, so URLs that differ only in those hosts count as the same cover.
        if (url != null && (url.contains("direct.rhapsody.com") || url.contains("direct.napster.com") || url.contains("direct-ns.rhapsody.com"))) {
            url = url.replace("direct.rhapsody.com", "api.napster.com").replace("direct.napster.com", "api.napster.com").replace("direct-ns.rhapsody.com", "api.napster.com");
        }
        // A repeat of the current URL does no work; a null URL is not treated as a repeat and
        // replaces coverUrl.
        if (url != null && url.equals(this.coverUrl)) {
            return;
        } else {
            // Accepting a new URL clears coverPending, so a later empty track can reset the cover
            // again.
            this.coverPending = false;
            this.coverUrl = url;
        }

        // Effectively-final copy captured by the loader callbacks, which compare it with coverUrl
        // to detect a newer request.
        String finalUrl = url;
        Logger2.e("MUZO-UI", logTag + "request Cover url: " + coverUrl);
        // For media other than AIRPLAY and ROON the image loader is used; those two media go
        // through loadCoverFromUrl and the device HttpClient instead.
        if (!WAApplication.instance.currentDevice.devInfoExt.getDlnaPlayMedium().equalsIgnoreCase("AIRPLAY") && !WAApplication.instance.currentDevice.devInfoExt.getDlnaPlayMedium().equalsIgnoreCase("ROON")) {
            // The bitmap is requested as a square sized from the width_60 dimension.
            int size = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_60);
            ImageLoadConfig.OverrideSize oSize = new ImageLoadConfig.OverrideSize(size, size);
            // Memory and source disk caching stay enabled, the result is a Bitmap, and the
            // placeholder drawable doubles as the error image.
            ImageLoadConfig config =
                    ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                            .setSkipMemoryCache(false)
                            .setAsBitmap(true)
                            .setCropType(1)
                            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                            .setPlaceHolderResId(getPlaceholderResId())
                            .setErrorResId(getPlaceholderResId())
                            .setSize(oSize)
                            .build();
            // The loader receives the application context rather than the activity.
            GlideMgtUtil.loadBitmap(this.getActivity().getApplicationContext(), url, config, new BitmapLoadingListener() {
                @Override
                public void onError() {

                    // A failure only matters while its URL is still current; it sets the
                    // source-specific default cover and publishes a null blur background.
                    if (TextUtils.equals(finalUrl, coverUrl)) {
                        albumCover.setImageResource(getDefaultCoverResId());
                        DeviceItem dev = WAApplication.instance.currentDevice;
                        if (dev == null) {
                            return;
                        }
                        AlbumInfoManager.getInstance().notifyBlurBackground(dev.uuid, new Object[]{null});
                    }
                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    // On success for the current URL the cover is shown and a blurred copy is
                    // published as the background.
                    if (finalUrl.equals(coverUrl)) {
                        albumCover.setImageBitmap(bitmap);

                        DeviceItem dev = WAApplication.instance.currentDevice;
                        if (dev != null) {
                            DeviceInfoExt devInfo = dev.devInfoExt;
                            if (devInfo != null) {
                                Bitmap bgBitmap = BlurHelper.createBlurBitmap(bitmap, getActivity());
                                // currentDevice is read again after the blur is built, so the
                                // background is sent to the device selected at that moment.
                                DeviceItem latestDevice = WAApplication.instance.currentDevice;
                                if (latestDevice == null) {
                                    return;
                                }
                                AlbumInfoManager.getInstance().notifyBlurBackground(latestDevice.uuid, new Object[]{bgBitmap});
                            }
                        }
                    }
                }
            });
        } else {
            loadCoverFromUrl(url, albumCover);
        }
    }

    /**
     * muzo2 样式：绑定监听器到各 view。
     */
    private void bindClickListeners(final PlayClickListener listener) {
        // A cover tap reports a control click and then performs a footer click, so the footer's
        // own filtering also applies to cover taps.
        if (albumCover != null) {
            albumCover.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onControlClick(v);
                                footerLayout.performClick();
                            }
                        }
                    });
        }

        if (playButton != null) {
            playButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Play-button taps are ignored while no device is selected.
                            DeviceItem devItem = WAApplication.instance.currentDevice;
                            if (devItem == null) {
                                return;
                            }

                            DeviceInfoExt deviceInfoExt = devItem.devInfoExt;
                            if (v == playButton) {
                                if (devItem != null) {
                                    // A tap is dropped when the timer's isValidate() returns
                                    // false; otherwise its start time is refreshed before the
                                    // command is sent.
                                    if (deviceInfoExt.mPausePlayDelayedTimer.isValidate()) {
                                        devItem.devInfoExt.mPausePlayDelayedTimer.updateStartTime();
                                    } else {
                                        return;
                                    }
                                }
                                String status = deviceInfoExt.getDlnaPlayStatus();
                                // When duerosEnabled is set, the device reports a non-empty
                                // dueros_ver and b_2.e returns false for the track source, the tap
                                // does nothing.
                                boolean hasQueue = b_2.e(deviceInfoExt.getDlnaTrackSource());
                                if (AppConfig.duerosEnabled && WAApplication.instance.currentDevice.devStatus != null && !StringUtils.isEmpty(devItem.devStatus.dueros_ver) && !hasQueue) {
                                    return;
                                }
                                // Taps during TRANSITIONING are ignored so no second command is
                                // sent while the device is changing state.
                                if (status.equals("TRANSITIONING")) {
                                    return;
                                }
                                // A live iHeartRadio station has no pause: PLAYING stops playback,
                                // and any other state restarts the current queue from index 0.
                                if (deviceInfoExt.getDlnaTrackSource().equals("iHeartRadio") && deviceInfoExt.albumInfo instanceof IHeartRadioAlbumInfo && ((IHeartRadioAlbumInfo) deviceInfoExt.albumInfo).stationType.toUpperCase().equals("LIVE")) {
                                    if (status.equals("PLAYING")) {
                                        PlayerService server = WAApplication.instance.getCurrentServer();
                                        if (server == null) {
                                            return;
                                        }
                                        server.stopPlayback();
                                        status = "STOPPED";
                                    } else {
                                        PlayerService server = WAApplication.instance.getCurrentServer();
                                        if (server == null) {
                                            return;
                                        }
                                        server.playQueue("CurrentQueue", 0);
                                        status = "TRANSITIONING";
                                    }
                                } else if (status.equals("STOPPED")) {  //在Station模式下通过CT停止后，播放按钮处理
                                    // A stopped non-live iHeartRadio station consults the account:
                                    // customRadio "0" opens the explicit-content dialog and sends
                                    // nothing, "1" restarts the queue. With no user info or
                                    // another value, no command is sent and the status stays
                                    // STOPPED.
                                    if (deviceInfoExt.getDlnaTrackSource().equals("iHeartRadio") && deviceInfoExt.albumInfo instanceof IHeartRadioAlbumInfo && !((IHeartRadioAlbumInfo) deviceInfoExt.albumInfo).stationType.toUpperCase().equals("LIVE")) {
                                        NIHeartRadioGetUserInfoItem info = IHeartRadioAccountManager.getInstance().getUserInfo();
                                        if (info != null && info.customRadio.equals("0")) {
                                            Logger2.e("MUZO-UI", "IHEART_NEW \u5e95\u90e8\u64ad\u653e\u65f6\u5224\u65adExplicit Content");
                                            showExplicitContentDialog(SkinResources2.getString("iheartradio_Explicit_Content_Restricted"), SkinResources2.getString("iheartradio_Custom_radio_may_contain_explicit_lyrics__You_can_turn_on_explicit_content_in_Options_"),
                                                    SkinResources2.getString("content_Cancel"), SkinResources2.getString("iheartradio_Options"));
                                            return;
                                        }
                                        if (info != null && info.customRadio.equals("1")) {
                                            PlayerService server = WAApplication.instance.getCurrentServer();
                                            if (server == null) {
                                                return;
                                            }
                                            server.playQueue("CurrentQueue", 0);
                                            status = "TRANSITIONING";
                                        }
                                    } else {
                                        // Any other stopped source simply resumes playback.
                                        PlayerService server = WAApplication.instance.getCurrentServer();
                                        if (server == null) {
                                            return;
                                        }
                                        server.play();
                                        status = "PLAYING";
                                    }
                                } else if (status.equals("PLAYING")) {
                                    PlayerService server = WAApplication.instance.getCurrentServer();
                                    if (server == null) {
                                        return;
                                    }
                                    server.pause();
                                    status = "PAUSED_PLAYBACK";
                                } else if (status.equals("PAUSED_PLAYBACK")) {
                                    if (deviceInfoExt.getDlnaTrackSource().equals("iHeartRadio") && deviceInfoExt.albumInfo instanceof IHeartRadioAlbumInfo && !((IHeartRadioAlbumInfo) deviceInfoExt.albumInfo).stationType.toUpperCase().equals("LIVE")) {
                                        NIHeartRadioGetUserInfoItem info = IHeartRadioAccountManager.getInstance().getUserInfo();
                                        if (info != null && info.customRadio.equals("0")) {
                                            Logger2.e("MUZO-UI", "IHEART_NEW \u5e95\u90e8\u64ad\u653e\u65f6\u5224\u65adExplicit Content");
                                            showExplicitContentDialog(SkinResources2.getString("iheartradio_Explicit_Content_Restricted"), SkinResources2.getString("iheartradio_Custom_radio_may_contain_explicit_lyrics__You_can_turn_on_explicit_content_in_Options_"),
                                                    SkinResources2.getString("content_Cancel"), SkinResources2.getString("iheartradio_Options"));
                                            return;
                                        }
                                    }
                                    PlayerService server = WAApplication.instance.getCurrentServer();
                                    if (server == null) {
                                        return;
                                    }
                                    server.play();
                                    status = "PLAYING";
                                }

                                // The expected status is written locally and shown at once, before
                                // the device confirms it. Statuses outside the four handled ones,
                                // such as NO_MEDIA_PRESENT, pass through unchanged, and the
                                // listener is still notified.
                                deviceInfoExt.setDlnaPlayStatusByLocal(status);
                                updatePlayButton(status);
                                if (listener != null) {
                                    listener.onControlClick(v);
                                }
                            }
                        }
                    });
        }

        if (footerLayout != null) {
            footerLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DeviceItem devItem = WAApplication.instance.currentDevice;
                            if (devItem == null) {
                                return;
                            }
                            DeviceInfoExt deviceInfoExt = devItem.devInfoExt;
                            // In muzo2 style with limitFooterClick set, footer taps are swallowed
                            // while the device's playType is "4".
                            if (AppConfig.muzo2Style && AppConfig.limitFooterClick && TextUtils.equals(deviceInfoExt.playType, "4")) {
                                return;
                            }
                            if (listener != null) {
                                listener.onBarClick(v);
                            }
                        }
                    });
        }
    }

    /**
     * In muzo2 style the listeners are bound with null checks on each view. The other branch
     * dereferences playButton, albumCover and footerLayout directly, so those views must already
     * be set.
     */
    public void setPlayClickListener(final PlayClickListener l) {
        this.clickListener = l;

        if (AppConfig.muzo2Style) {
            bindClickListeners(l);

        } else {
            playButton.setOnClickListener(
                    v -> {
                        // The same state machine as the muzo2 play-button listener lives in
                        // handlePlayPauseClick; a change to one needs the same change in the
                        // other.
                        this.handlePlayPauseClick(l, v);

                    });

            albumCover.setOnClickListener(
                    v -> {
                        this.handleCoverClick(l, v);
                    });
            footerLayout.setOnClickListener(
                    v -> {
                        DeviceItem devItem = WAApplication.instance.currentDevice;
                        if (devItem == null) {
                            return;
                        }
                        DeviceInfoExt deviceInfoExt = devItem.devInfoExt;
                        // Outside muzo2 style, footer taps are ignored while a non-live
                        // iHeartRadio station is stopped.
                        if (deviceInfoExt.getDlnaTrackSource().equals("iHeartRadio") && deviceInfoExt.albumInfo instanceof IHeartRadioAlbumInfo && !((IHeartRadioAlbumInfo) deviceInfoExt.albumInfo).stationType.toUpperCase().equals("LIVE")) {
                            if (deviceInfoExt.getDlnaPlayStatus().equals("STOPPED")) {
                                return;
                            }
                        }

                        if (l != null) {
                            l.onBarClick(v);
                        }
                    });
        }
    }

    protected void unregisterPlaybackReceiver() {
        if (receiverRegistered) {
            // Uses getActivity(), so it must run while the fragment is still attached.
            getActivity().unregisterReceiver(playbackReceiver);
            receiverRegistered = false;
        }
    }

    // =====================================================================
    // region 生命周期方法
    // =====================================================================

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (AppConfig.muzo2Style) {
            // Registration waits until the activity exists, because registerPlaybackReceiver goes
            // through getActivity().
            registerPlaybackReceiver();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every observer added here is removed in onDestroy under the same flags, so AppConfig
        // flags must not change between the two calls or a registration is left behind.
        activity = getActivity();
        AlbumInfoManager.getInstance().addObserver(this);
        if (AppConfig.amazonMusicEnabled) {
            AmazonMusicObservable.getInstance().addObserver(this);
        }
        if (AppConfig.tuneInEnabled) {
            TuneInObservable.getInstance().addObserver(this);
        }
        TidalObservable.getInstance().addObserver(this);
        LPDeviceObserverManager.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (AppConfig.muzo2Style) {
            // The root view is reused; a view can have only one parent, so it is detached from any
            // old container before being returned again.
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.frag_bottom_player_item_layout_muzo2, null);
            } else {
                if (rootView.getParent() != null) {
                    ((ViewGroup) rootView.getParent()).removeView(rootView);
                }
            }
            // findViews runs on every view creation, rebinding the fields and reapplying styles to
            // the reused view.
            findViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AlbumInfoManager.getInstance().deleteObserver(this);
        if (AppConfig.muzo2Style) {
            // The receiver is released here rather than in onPause, so broadcasts keep arriving
            // while the fragment is paused.
            unregisterPlaybackReceiver();
        }
        if (AppConfig.amazonMusicEnabled) {
            AmazonMusicObservable.getInstance().deleteObserver(this);
        }
        if (AppConfig.tuneInEnabled) {
            TuneInObservable.getInstance().deleteObserver(this);
        }

        TidalObservable.getInstance().deleteObserver(this);
        LPDeviceObserverManager.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppConfig.muzo2Style) {
            // No-op when onActivityCreated has already registered the receiver.
            registerPlaybackReceiver();
        }
        if (AppConfig.duerosEnabled) {
            DeviceItem item = WAApplication.instance.currentDevice;
            if (item == null) {
                return;
            }
            DeviceProperty deviceProperty = item.devStatus;
            if (deviceProperty != null) {
                StringUtils.isEmpty(deviceProperty.dueros_ver);
            }
        }
        DeviceItem item = WAApplication.instance.currentDevice;
        if (item != null) {
            // Redraws the progress at once instead of waiting for the next tick broadcast.
            updateProgress(item.devInfoExt);
        }
    }

    @Override
    public synchronized void update(Observable observable, Object data) {
        // Every payload is matched by its string form; the three checks below are independent, so
        // one payload can trigger more than one of them.
        String mString = data.toString();
        // region AmazonMusic
        if (mString.contains("PRIMEMUSIC")) {
            if (mString.contains("PRIMEMUSIC_LOGOUT")) {
                PrimeMusicHelper.logout();
            } else if (mString.contains("eventType")) {
                // Every "PRIMEMUSIC" marker is removed before parsing, so "PRIMEMUSIC{...}"
                // becomes a plain JSON object.
                mString = mString.replace("PRIMEMUSIC", "");
                try {
                    JSONObject obj = new JSONObject(mString);
                    String event = obj.getString("eventType");
                    // For a playError the value of result.result, with any '#' removed, names a
                    // key read twice in nesting: for reason "#err" the code reads result.err.err
                    // and shows it as the error.
                    if (event.equals("playError") && mString.contains("result")) {
                        JSONObject json = obj.getJSONObject("result");
                        String reason = json.getString("result");
                        reason = reason.replace("#", "");
                        JSONObject objError = json.getJSONObject(reason);
                        JSONObject error = objError.getJSONObject(reason);
                        PrimeMusicHelper.showPlayError(getActivity(), error.toString());
                    } else {
                        PrimeMusicHelper.showMessage(getActivity(), mString);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                PrimeMusicHelper.showMessage(getActivity(), mString);
            }
        }
        // endregion

        // region TuneIn
        if (mString.contains("newTuneIn")) {
            String error = mString;
            // Among new TuneIn messages, only those containing "207" produce a prompt; others are
            // ignored.
            if (error.contains("207")) {
                TuneInDlgMsgInfo mInfo = new TuneInDlgMsgInfo();
                mInfo.setOption(SkinResources2.getString("newtuneIn_OK"));
                mInfo.setTitle(SkinResources2.getString("newtuneIn_Prompt"));
                mInfo.setMsg(SkinResources2.getString("newtuneIn_Now_can__t_play_please_choose_others"));
                TuneInDialogHelper.show(this.getActivity(), mInfo, null);
            }
        }
        // endregion

        // region album info
        if (data instanceof AlbumInfoEvent) {
            AlbumInfoEvent event = (AlbumInfoEvent) data;
            // Album events go to onAlbumMessage, which moves view work onto the handler thread.
            onAlbumMessage(event);
        }
        // endregion
    }

    @Override
    public void updateData(LPNotification lpNotification) {
        // Only passthrough messages whose source is "SoundMachine", compared without case, are
        // handled; the JSON is parsed twice, first the envelope and then its payload.
        if (lpNotification != null) {
            if (lpNotification.getType() == LPNotificationType.PASSTHROUGH_MESSAGE_CHANGED) {
                LPMSNotifyBase base = JsonUtils.fromJson(lpNotification.getPayload(), LPMSNotifyBase.class);
                if (base != null && "SoundMachine".equalsIgnoreCase(base.getSource())) {
                    //异常消息
                    SoundMachineErrorNotify soundMachineErrorNotify = JsonUtils.fromJson(base.getPayload(), SoundMachineErrorNotify.class);
                    // The error dialog is shown only when the play load is present and the error
                    // type is non-empty.
                    if (soundMachineErrorNotify != null
                            && soundMachineErrorNotify.getPlayLoad() != null
                            && !TextUtils.isEmpty(soundMachineErrorNotify.getErrorType())
                    ) {
                        SoundMachineErrorHandler.show(getActivity(), soundMachineErrorNotify);
                    }
                }
            }
        }
    }

    protected void findViews(View rootView) {
        // Resources are fetched first because updatePlayButton, setPlayButtonIcon and applyLayout,
        // called below, read them.
        resources = WAApplication.instance.getResources();
        albumCover = (ImageView) rootView.findViewById(R.id.vsong_album);
        playButton = (ImageView) rootView.findViewById(R.id.vsong_play);
        titleText = (TextView) rootView.findViewById(R.id.vsong_title);
        singerText = (TextView) rootView.findViewById(R.id.vsong_singer);
        deviceNameText = (TextView) rootView.findViewById(R.id.vdev_name);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_progress);
        footerLayout = (RelativeLayout) rootView.findViewById(R.id.vfooter);
        minibarBg = rootView.findViewById(R.id.minibar_bg);
        coverBlurFg = rootView.findViewById(R.id.vcover_blur_fg);
        progressLayout = rootView.findViewById(R.id.line_pro);
        if (AppConfig.muzo2Style) {
            // muzo2 background: a bg_minibar drawable tinted with 40%-alpha black, or a plain
            // surface colour when flatMinibarBg is set; the blur overlay stays hidden.
            if (!AppConfig.flatMinibarBg)
                minibarBg.setImageDrawable(SkinResources2.getTintDrawable("bg_minibar", SkinResources2.getAlphaColor(0.4f, Color.BLACK)));
            else {
                minibarBg.setImageDrawable(new ColorDrawable(ThemeColors.surfaceColor));
            }
            coverBlurFg.setVisibility(View.GONE);
        }
        // The button starts in the state of the current device, if one is selected.
        DeviceInfoExt devInfo = getCurrentDeviceInfo();
        if (devInfo != null) {
            updatePlayButton(devInfo.getDlnaPlayStatus());
        }
        applyLayout();
    }

    private void showExplicitContentDialog(String theme, String info, String key_0, String key_1) {
        // Confirm opens NFragExplicitContent in the vfrag container, and both buttons close the
        // dialog through DialogUtils.dismiss.
        DialogUtils.showDialog(getActivity(), theme, info, key_0, key_1, new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                NFragExplicitContent fragment = new NFragExplicitContent();
                FragmentNavigator.addFragment(getActivity(), R.id.vfrag, fragment, true);
                DialogUtils.dismiss();
            }

            @Override
            public void onCancel() {
                DialogUtils.dismiss();
            }
        });

    }
    // endregion

    // =====================================================================
    // region 私有辅助方法
    // =====================================================================

    /**
     * 更新底部栏文本信息（标题/歌手）。
     */
    private void updateTrackInfo(DeviceItem dev) {
        // Fills titleText with the speaker name and singerText with one line made from title,
        // artist and extra Spotify text.
        if (dev == null) {
            return;
        }
        DeviceInfoExt devInfoExt = dev.devInfoExt;

        boolean isSpotifyPlay = devInfoExt != null && devInfoExt.isSpotifyPlay();
        if (isSpotifyPlay) {
            // During Spotify playback a tinted logo, sized width_20 square, is placed in the
            // right-hand compound slot; otherwise all compound drawables are cleared.
            Drawable drawableLeft = SkinResources2.getTintDrawable("sourcemanage_devicelist_spotify_logo", ThemeColors.linkColor);
            if (drawableLeft != null) {
                drawableLeft.setBounds(0, 0, resources.getDimensionPixelSize(R.dimen.width_20), resources.getDimensionPixelSize(R.dimen.width_20));
                titleText.setCompoundDrawables(null, null, drawableLeft, null);
            }
        } else {
            titleText.setCompoundDrawables(null, null, null, null);
        }
        updateSpeakerName(dev);

        String infoTitle = "";
        if (devInfoExt != null && devInfoExt.albumInfo != null) {
            // Builds "title - artist", plus the Spotify extra when present: title "Song", artist
            // "Band" and extra "X" give "Song - Band - X".
            String title = devInfoExt.albumInfo.title == null ? "" : devInfoExt.albumInfo.title;
            String source = devInfoExt.getDlnaTrackSource();
            String artistStr = devInfoExt.albumInfo.artist;
            // The artist is replaced by the content_TuneIn string when b_2.l accepts the source
            // and LanguageUtil.matchesLanguage() is true, or when b_2.f accepts the source.
            if (b_2.l(source) && LanguageUtil.matchesLanguage()) {
                artistStr = SkinResources2.getString("content_TuneIn");
            }
            if (b_2.f(source)) {
                artistStr = SkinResources2.getString("content_TuneIn");
            }
            if (!TextUtils.isEmpty(artistStr)) {
                title = title + " - " + artistStr;
            }
            if (isSpotifyPlay) {
                if (!TextUtils.isEmpty(SpotifyInfoUtil.getExtraInfo(devInfoExt))) {
                    title = title + " - " + SpotifyInfoUtil.getExtraInfo(devInfoExt);
                }
            }
            infoTitle = title;
        }

        // A line whose trimmed form is only "-" or "-  -" is shown as empty.
        if (infoTitle.trim().equals("-") || infoTitle.trim().equals("-  -"))
            infoTitle = "";
        String preTitle = singerText.getText().toString();
        // Text is set only when it changed, so repeated refreshes with the same content do not
        // reset the view.
        if (preTitle == null || !preTitle.equals(infoTitle)) {
            singerText.setText(infoTitle);
        }
        if (AppConfig.muzo2Style) {
            // In muzo2 style an empty line hides the view so the speaker name can take the space.
            if (TextUtils.isEmpty(singerText.getText())) {
                singerText.setVisibility(View.GONE);
            } else {
                singerText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 根据封面模糊图更新 minibar 背景。
     */
    private void updateCoverBackground(AlbumInfoEvent event) {
        // Returns early until the cover and footer views exist.
        if (albumCover == null || footerLayout == null) {
            return;
        }
        DeviceInfoExt mDeviceInfoExt = getCurrentDeviceInfo();
        boolean isSpotify = mDeviceInfoExt != null && mDeviceInfoExt.isSpotifyPlay();
        // During Spotify playback the default background is used and the event's bitmap is
        // ignored.
        if (isSpotify) {
            {
                if (!AppConfig.flatMinibarBg)
                    minibarBg.setImageDrawable(SkinResources2.getTintDrawable("bg_minibar", SkinResources2.getAlphaColor(0.4f, Color.BLACK)));
                else {
                    minibarBg.setImageDrawable(new ColorDrawable(ThemeColors.surfaceColor));
                }
            }
            return;
        }

        // Event data must be an Object[] whose element 0 is a Bitmap or null, the shape used by
        // saveCoverToAlbum and the notifyBlurBackground calls in this class.
        Object[] ob = (Object[]) event.getData();
        Bitmap bitmap = null;
        bitmap = (Bitmap) ob[0];
        if (bitmap == null) {
            // With no bitmap, muzo2 keeps the tinted default, or the flat colour when
            // flatMinibarBg is set; other styles show the common background with the overlay
            // visible.
            if (AppConfig.muzo2Style) {
                coverBlurFg.setVisibility(View.GONE);
                minibarBg.setImageDrawable(SkinResources2.getTintDrawable("bg_minibar", SkinResources2.getAlphaColor(0.4f, Color.BLACK)));
                if (AppConfig.flatMinibarBg) {
                    minibarBg.setImageDrawable(new ColorDrawable(ThemeColors.surfaceColor));

                }

            } else {
                coverBlurFg.setVisibility(View.VISIBLE);
                minibarBg.setImageResource(R.drawable.icon_btm_common_bg);
            }
            return;
        }

        // In muzo2 style the blurred bitmap is not drawn and the default background is kept; only
        // other styles paint it behind a visible overlay.
        if (AppConfig.muzo2Style) {
            minibarBg.setImageDrawable(SkinResources2.getTintDrawable("bg_minibar", SkinResources2.getAlphaColor(0.4f, Color.BLACK)));
            coverBlurFg.setVisibility(View.GONE);
            if (AppConfig.flatMinibarBg) {
                minibarBg.setImageDrawable(new ColorDrawable(ThemeColors.surfaceColor));

            }

        } else {
            coverBlurFg.setVisibility(View.VISIBLE);
            minibarBg.setImageBitmap(bitmap);
        }
    }

    /**
     * 更新设备名区域，muzo2 样式下附带组内设备数。
     */
    private void updateSpeakerName(DeviceItem dev) {
        if (dev == null) {
            return;
        }
        String mSpeakerName = dev.getSpeakerName();
        if (AppConfig.muzo2Style) {
            // In muzo2 style the group member count is appended: a speaker with two members shows
            // "Kitchen  +2", and none shows just the name.
            List list = DeviceCacheService.getInstance().getGroupMembers(dev.uuid);
            String listString = "";
            if (list != null && list.size() > 0) {
                listString = "  +" + list.size();
            }
            titleText.setText(mSpeakerName + listString);
        } else {
            titleText.setText(mSpeakerName);
        }
    }

    /**
     * 处理 AlbumInfoEvent 消息，通过 handler 在主线程刷新相关 UI 元素。
     */
    private void onAlbumMessage(final Object data) {
        final AlbumInfoEvent event = (AlbumInfoEvent) data;
        if (handler == null) {
            return;
        }
        // Album info, blur background and cover events are posted to the handler; minibar-status
        // events refresh the speaker name, which posts on its own.
        if (event.getType() == MessageAlbumType.TYPE_UPDATE_ALBUMINFO) {
            handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            refreshDeviceInfo(WAApplication.instance.currentDevice);
                        }
                    });
        } else if (event.getType() == MessageAlbumType.TYPE_UPDATE_COVER_COMMON_BLURBG) {
            handler.post(
                    new Runnable() {

                        @Override
                        public void run() {
                            updateCoverBackground(event);
                        }
                    });
        } else if (event.getType() == MessageAlbumType.TYPE_UPDATE_COVER) {
            handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            updateCover();
                        }
                    });
        } else if (event.getType() == MessageAlbumType.TYPE_UPDATE_MINIBAR_STATUS) {
            updateProgressBarSpeaker();
        } else if (AppConfig.muzo2Style) {
            // Any other event type, in muzo2 style only, refreshes the speaker name at most once
            // per 3000 ms: with lastSyncTime at 10,000, events at 12,000 and 14,000 are skipped
            // and one at 13,001 runs.
            if (System.currentTimeMillis() - lastSyncTime <= 3000) {
                return;
            }
            lastSyncTime = System.currentTimeMillis();
            updateProgressBarSpeaker();
        }
    }

    /**
     * 刷新设备信息（标题/歌手/菜单）。
     */
    private void refreshDeviceInfo(DeviceItem dev) {
        if (dev == null) {
            return;
        }
        updateTrackInfo(dev);

        // A track refresh also rebuilds the slide menu.
        MenuSlideManager.getInstance().refreshMenu();
    }

    /**
     * 设置播放/暂停按钮图标及背景。
     */
    private void setPlayButtonIcon(int drawableId) {
        // Ids of zero or below are ignored; clearing the background removes the transition
        // background set by updatePlayButton.
        if (drawableId <= 0) return;
        Drawable drPause = resources.getDrawable(drawableId);
        if (drPause != null && playButton != null) {
            playButton.setBackground(null);
            playButton.setImageDrawable(drPause);
        }
        // Icon changes always re-evaluate whether the button can be pressed.
        updatePlayButtonEnabled();
    }

    /**
     * 更新播放按钮的可点击状态。
     */
    private void updatePlayButtonEnabled() {
        // Disabled when no device is selected, when the status is NO_MEDIA_PRESENT, or when the
        // medium is NONE, UNKNOWN, TV or HDMI.
        DeviceInfoExt deviceInfoExt = getCurrentDeviceInfo();
        if (deviceInfoExt == null) {
            playButton.setEnabled(false);
            return;
        }
        String dlnaPlayMedium = deviceInfoExt.getDlnaPlayMedium();
        if (TextUtils.equals(deviceInfoExt.getDlnaPlayStatus(), "NO_MEDIA_PRESENT") || TextUtils.equals(dlnaPlayMedium, "NONE") || TextUtils.equals(dlnaPlayMedium, "UNKNOWN") || TextUtils.equals(dlnaPlayMedium, "TV") || TextUtils.equals(dlnaPlayMedium, "HDMI")) {
            playButton.setEnabled(false);
        } else {
            playButton.setEnabled(true);
        }
    }

    /**
     * 设置进度条样式（muzo2 样式下调用）。
     */
    private void setProgressBarStyle() {
        // Makes the bar display-only: not enabled, not clickable and not focusable.
        if (progressBar == null) return;
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setEnabled(false);
        progressBar.setClickable(false);
        progressBar.setFocusable(false);
        Drawable bg = new ColorDrawable(resources.getColor(R.color.transparent));
        Drawable black = new ColorDrawable(resources.getColor(R.color.transparent));
        Drawable primary = new ColorDrawable(ThemeColors.accentColor);
        // Only the progress layer is visible; the ScaleDrawable scales width from the left with
        // the drawable level and does not scale height, since negative scales mean no scaling.
        Drawable progress = new ScaleDrawable(primary, Gravity.LEFT, 1.0f, -1);
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{bg, black, progress});
        // The layer ids tell ProgressBar which layer is the background, secondary progress and
        // progress.
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.secondaryProgress);
        drawable.setId(2, android.R.id.progress);
        // The old drawable's bounds are copied onto the new one so the bar draws before the next
        // layout pass.
        Rect bounds = progressBar.getProgressDrawable().getBounds();
        progressBar.setProgressDrawable(drawable);
        progressBar.getProgressDrawable().setBounds(bounds);
    }

    /**
     * 更新进度条数据（当前值/最大值），处理边界值跳变问题。
     */
    private void updateProgress(DeviceInfoExt devInfo) {
        if (devInfo == null || progressBar == null) {
            return;
        }
        long nowValue = 0;
        long maxValue = 0;
        nowValue = devInfo.getDlnaTickTime();
        maxValue = devInfo.getDlnaTotalTime();
        // 考虑seekto的值和歌曲时长的关系是否是边界值时，歌曲时长跳回为0的情况，进度条跳回为0，及进度条不拖动，这种情况重新设置mytick的值
        if (nowValue == maxValue) {
            long tmpValue = progressBar.getProgress();
            if ((tmpValue + 1) < maxValue) { // 不是末尾值，重新设置nowvalue
                devInfo.setDlnaTickTime(nowValue = tmpValue);
            } else { // 末尾值时，说明本来应该是末尾，不用理它
                maxValue = nowValue = 0;
            }
        }
        // A tick beyond the total, such as 250 of 200, zeroes both values and clears the bar.
        if (nowValue > maxValue) { // 保持配置的最大值和当前值的最大值次序关系是正确的，不然丢弃掉这次更新
            nowValue = 0;
            maxValue = 0;
        }

        progressBar.setMax((int) maxValue);
        // The bar is not moved back by 1 or 2 units: at bar 100, a tick of 99 is skipped, while 97
        // (diff 3) and 101 (diff -1) are applied.
        int diff = (int) (progressBar.getProgress() - nowValue);
        // 更新值比原先小,且小的幅度在2秒以内，就不执行setProgress了，不然会跳变。
        if (diff <= 0 || diff > 2) {
            progressBar.setProgress((int) nowValue);
        }
    }

    /**
     * Time of the last throttled speaker-name refresh in onAlbumMessage, in milliseconds.
     */
    long lastSyncTime = 0;

    /**
     * 更新 minibar 专辑封面。
     */
    private void updateCover() {
        if (getActivity() == null) return;
        // Nothing happens until the cover view has been laid out with a non-zero width.
        if (albumCover == null || albumCover.getWidth() == 0) return;
        DeviceItem item = WAApplication.instance.currentDevice;

        if (item == null) {
            return;
        }
        if (AppConfig.muzo2Style) {
            // In muzo2 style a track with no title, artist or album gets the default cover through
            // resetCover.
            if (TextUtils.isEmpty(item.devInfoExt.albumInfo.title)
                    && TextUtils.isEmpty(item.devInfoExt.albumInfo.artist)
                    && TextUtils.isEmpty(item.devInfoExt.albumInfo.album)) {
                resetCover();
                return;
            }

            // A sound-machine source shows the bundled cover and publishes its blur directly,
            // without any URL request.
            if (item.devInfoExt.isSoundMachine()) {
                coverPending = false;
                Bitmap soundMachineBitmap = BitmapFactory.decodeResource(AppContextHolder.resources, R.mipmap.sound_machine_play_view_cover);
                albumCover.setImageBitmap(soundMachineBitmap);
                Bitmap bgBitmap = BlurHelper.createBlurBitmap(soundMachineBitmap, getActivity());
                AlbumInfoManager.getInstance().notifyBlurBackground(item.uuid, new Object[]{bgBitmap});
                return;
            }
            // Other tracks request their art URL, which requestCoverUrl deduplicates against
            // coverUrl.
            requestCoverUrl(item.devInfoExt.albumInfo.albumArtURI);
        } else {
            // Outside muzo2 style the cover comes from the static BasePlayView.albumBitmap,
            // falling back to global_images when it is null.
            Bitmap bitmap = BasePlayView.albumBitmap;
            if (bitmap == null) {
                albumCover.setImageResource(R.drawable.global_images);
            } else {
                albumCover.setImageBitmap(bitmap);
            }
        }
    }

    private void resetCover() {
        // Repeated resets are skipped until a new URL or the sound-machine cover clears the flag.
        if (coverPending) return;
        coverPending = true;
        // Emptying coverUrl makes the next real URL count as new, so it loads even if it equals
        // the URL shown before the reset.
        coverUrl = "";
        albumCover.setImageResource(getDefaultCoverResId());
        DeviceItem dev = WAApplication.instance.currentDevice;
        if (dev == null) {
            return;
        }
        AlbumInfoManager.getInstance().notifyBlurBackground(dev.uuid, new Object[]{null});
    }

    /**
     * 在主线程刷新设备名。
     */
    private void updateProgressBarSpeaker() {
        // Only muzo2 style refreshes the name, and always through the handler.
        if (AppConfig.muzo2Style) {
            handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            updateSpeakerName(WAApplication.instance.currentDevice);
                        }
                    });
        }
    }

    /**
     * 处理封面点击事件。
     */
    private void handleCoverClick(PlayClickListener l, View v) {
        if (l != null) {
            // The control click is reported first, then the footer click handler runs with its own
            // filtering.
            l.onControlClick(v);
            footerLayout.performClick();
        }
    }

    /**
     * 处理播放/暂停按钮点击事件。
     */
    private void handlePlayPauseClick(PlayClickListener l, View v) {
        DeviceItem devItem = WAApplication.instance.currentDevice;
        // Mirrors the play-button listener in bindClickListeners: same timer gate, same early
        // returns and same status transitions per source and state.
        if (devItem == null) return;

        DeviceInfoExt deviceInfoExt = devItem.devInfoExt;

        if (devItem != null) {
            if (deviceInfoExt.mPausePlayDelayedTimer.isValidate()) {
                devItem.devInfoExt.mPausePlayDelayedTimer.updateStartTime();
            } else {
                return;
            }
        }
        String status = deviceInfoExt.getDlnaPlayStatus();
        boolean hasQueue = b_2.e(deviceInfoExt.getDlnaTrackSource());
        if (AppConfig.duerosEnabled && WAApplication.instance.currentDevice.devStatus != null && !StringUtils.isEmpty(devItem.devStatus.dueros_ver) && !hasQueue) {
            return;
        }
        if (status.equals("TRANSITIONING")) {
            return;
        }
        if (deviceInfoExt.getDlnaTrackSource().equals("iHeartRadio") && deviceInfoExt.albumInfo instanceof IHeartRadioAlbumInfo && ((IHeartRadioAlbumInfo) deviceInfoExt.albumInfo).stationType.toUpperCase().equals("LIVE")) {
            if (status.equals("PLAYING")) {
                PlayerService server = WAApplication.instance.getCurrentServer();
                if (server == null) return;
                server.stopPlayback();
                status = "STOPPED";
            } else {
                PlayerService server = WAApplication.instance.getCurrentServer();
                if (server == null) return;
                server.playQueue("CurrentQueue", 0);
                status = "TRANSITIONING";
            }
        } else if (status.equals("STOPPED")) {
            if (deviceInfoExt.getDlnaTrackSource().equals("iHeartRadio") && deviceInfoExt.albumInfo instanceof IHeartRadioAlbumInfo && !((IHeartRadioAlbumInfo) deviceInfoExt.albumInfo).stationType.toUpperCase().equals("LIVE")) {
                NIHeartRadioGetUserInfoItem info = IHeartRadioAccountManager.getInstance().getUserInfo();
                // customRadio "0" opens the dialog and sends nothing; "1" restarts the queue; with
                // no user info, no command is sent but the status is still written and the
                // listener notified.
                if (info != null && info.customRadio.equals("0")) {
                    Logger2.e("MUZO-UI", "IHEART_NEW \u5e95\u90e8\u64ad\u653e\u65f6\u5224\u65adExplicit Content");
                    showExplicitContentDialog(SkinResources2.getString("iheartradio_Explicit_Content_Restricted"), SkinResources2.getString("iheartradio_Custom_radio_may_contain_explicit_lyrics__You_can_turn_on_explicit_content_in_Options_"), SkinResources2.getString("content_Cancel"), SkinResources2.getString("iheartradio_Options"));
                    return;
                } else if (info != null && info.customRadio.equals("1")) {
                    PlayerService server = WAApplication.instance.getCurrentServer();
                    if (server == null) return;
                    server.playQueue("CurrentQueue", 0);
                    status = "TRANSITIONING";
                }
            } else {
                PlayerService server = WAApplication.instance.getCurrentServer();
                if (server == null) return;
                server.play();
                status = "PLAYING";
            }
        } else if (status.equals("PLAYING")) {
            PlayerService server = WAApplication.instance.getCurrentServer();
            if (server == null) return;
            server.pause();
            status = "PAUSED_PLAYBACK";
        } else if (status.equals("PAUSED_PLAYBACK")) {
            if (deviceInfoExt.getDlnaTrackSource().equals("iHeartRadio") && deviceInfoExt.albumInfo instanceof IHeartRadioAlbumInfo && !((IHeartRadioAlbumInfo) deviceInfoExt.albumInfo).stationType.toUpperCase().equals("LIVE")) {
                NIHeartRadioGetUserInfoItem info = IHeartRadioAccountManager.getInstance().getUserInfo();
                if (info != null && info.customRadio.equals("0")) {
                    Logger2.e("MUZO-UI", "IHEART_NEW \u5e95\u90e8\u64ad\u653e\u65f6\u5224\u65adExplicit Content");
                    showExplicitContentDialog(SkinResources2.getString("iheartradio_Explicit_Content_Restricted"), SkinResources2.getString("iheartradio_Custom_radio_may_contain_explicit_lyrics__You_can_turn_on_explicit_content_in_Options_"), SkinResources2.getString("content_Cancel"), SkinResources2.getString("iheartradio_Options"));
                    return;
                }
            }
            PlayerService server = WAApplication.instance.getCurrentServer();
            if (server == null) return;
            server.play();
            status = "PLAYING";
        }

        // The optimistic status is stored and shown before the device reports the real one.
        deviceInfoExt.setDlnaPlayStatusByLocal(status);
        updatePlayButton(status);
        if (l != null) {
            l.onControlClick(v);
        }
    }

    /**
     * 根据当前音源返回对应的默认封面资源 ID。
     */
    private int getDefaultCoverResId() {
        DeviceInfoExt devInfo = getCurrentDeviceInfo();
        // global_images is the default, replaced by iheart_artwork when the current source is
        // iHeartRadio.
        int resId = R.drawable.global_images;
        if (devInfo == null) {
            return resId;
        }
        if (devInfo.getDlnaTrackSource().equals("iHeartRadio")) {
            resId = R.drawable.iheart_artwork;
        }
        return resId;
    }

    /**
     * 获取当前设备信息扩展对象。
     */
    private DeviceInfoExt getCurrentDeviceInfo() {
        // Returns null when no device is selected, which callers use to skip or disable work.
        DeviceItem item = WAApplication.instance.currentDevice;
        return item != null ? item.devInfoExt : null;
    }

    /**
     * The same drawable is used as placeholder and error image for every cover path.
     */
    private int getPlaceholderResId() {
        return R.drawable.global_images;
    }


    private void applyLayout() {
        DisplayMetrics dm = resources.getDisplayMetrics();
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * dm.density);
        singerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * dm.density);
        // The cover is made a square of width_44 with a width_8 left margin and centred
        // vertically.
        RelativeLayout.LayoutParams cvp = (android.widget.RelativeLayout.LayoutParams) albumCover.getLayoutParams();
        int width = (int) resources.getDimension(R.dimen.width_44);
        cvp.height = cvp.width = width;
        cvp.leftMargin = (int) resources.getDimension(R.dimen.width_8);
        cvp.addRule(RelativeLayout.CENTER_VERTICAL);
        albumCover.setLayoutParams(cvp);
        // The separate progress container is hidden; muzo2 style shows the progress bar through
        // setProgressBarStyle.
        if (progressLayout != null)
            progressLayout.setVisibility(View.GONE);
        if (AppConfig.muzo2Style) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * dm.density);
            singerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * dm.density);
            setProgressBarStyle();
        }
    }

    private void updatePlayButton(String status) {
        if (playButton == null) return;
        if (AppConfig.muzo2Style) {
            // Removes the padding that the TRANSITIONING branch adds, so other icons fill the
            // button again.
            playButton.setPadding(0, 0, 0, 0);
        }
        // The ..._play drawables are used only while PLAYING; every other status, a null or empty
        // status, or no device uses the ..._pause drawables.
        if (status != null && status.length() > 0) {
            DeviceInfoExt deviceInfoExt = getCurrentDeviceInfo();
            if (deviceInfoExt == null) {
                if (AppConfig.muzo2Style) {
                    setPlayButtonIcon(R.drawable.select_minibar_pause_muzo2);
                } else {
                    setPlayButtonIcon(R.drawable.select_minibar_pause);
                }
                return;
            }
            boolean isIHeartRadio = deviceInfoExt.getDlnaTrackSource().equals("iHeartRadio");
            if (status.equals("STOPPED")) {
                if (AppConfig.muzo2Style) {
                    setPlayButtonIcon(R.drawable.select_minibar_pause_muzo2);
                } else {
                    setPlayButtonIcon(R.drawable.select_minibar_pause);
                }
            } else if (status.equals("PLAYING")) {
                // A live iHeartRadio station that is playing gets its own icon instead of the
                // normal play icon.
                if (isIHeartRadio && deviceInfoExt.albumInfo instanceof IHeartRadioAlbumInfo && ((IHeartRadioAlbumInfo) deviceInfoExt.albumInfo).stationType.toUpperCase().equals("LIVE")) {
                    setPlayButtonIcon(R.drawable.select_icon_mymusic_niheartradio_play);
                    return;
                }
                if (AppConfig.muzo2Style) {
                    setPlayButtonIcon(R.drawable.select_minibar_play_muzo2);
                } else {
                    setPlayButtonIcon(R.drawable.select_minibar_play);
                }
            } else if (status.equals("PAUSED_PLAYBACK")) {
                if (AppConfig.muzo2Style) {
                    setPlayButtonIcon(R.drawable.select_minibar_pause_muzo2);
                } else {
                    setPlayButtonIcon(R.drawable.select_minibar_pause);
                }
            } else if (status.equals("TRANSITIONING")) {
                if (AppConfig.muzo2Style) {
                    // TRANSITIONING starts an animation and sets a background instead of an icon;
                    // it does not call setPlayButtonIcon, so the enabled state is not re-evaluated
                    // here, and the background stays until the next icon change.
                    int padding = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_4);
                    playButton.setPadding(padding, padding, padding, padding);
                    TransitionAnimator.start(R.drawable.play_transitioning_muzo2, playButton);
                    playButton.setBackgroundResource(R.drawable.icon_play_transitioning_muzo2);

                } else {
                    TransitionAnimator.start(R.drawable.play_transitioning, playButton);
                    playButton.setBackgroundResource(R.drawable.shape_play_transitioning_bg);

                }

            } else {
                if (AppConfig.muzo2Style) {
                    setPlayButtonIcon(R.drawable.select_minibar_pause_muzo2);
                } else {
                    setPlayButtonIcon(R.drawable.select_minibar_pause);
                }
            }
        } else {
            if (AppConfig.muzo2Style) {
                setPlayButtonIcon(R.drawable.select_minibar_pause_muzo2);
            } else {
                setPlayButtonIcon(R.drawable.select_minibar_pause);
            }
        }
    }
    // endregion
}
