package com.galsaza.view.pagesmsccenter;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.views.view.blur.BlurUtil;
import com.galsaza.action.DeviceActions2;
import com.galsaza.action.FavoriteActions;
import com.galsaza.action.douban.DoubanSongActions;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.action.prime.bean.StationsTrackDefintion;
import com.galsaza.action.primemusic.PrimeActions;
import com.galsaza.action.primemusic.PrimeListCallback;
import com.galsaza.action.primemusic.PrimeResultCallback;
import com.galsaza.action.rating.TrackRatingActions;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DlnaPlayerStatus;
import com.galsaza.model.DoubanAlbumInfo;
import com.galsaza.model.albuminfo.AlbumInfoEvent;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.deezer.DeezerAlbumInfo;
import com.galsaza.model.rightfrag_obervable.DeviceChangeObservable;
import com.galsaza.model.rightfrag_obervable.MessageDataItem;
import com.galsaza.service.DeviceCacheService;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.DeviceManager2;
import com.galsaza.service.PlayerService;
import com.galsaza.utils.LanguageUtil;
import com.galsaza.utils.StringUtils;
import com.galsaza.view.dlg.ConfirmDialog;
import com.galsaza.view.dlg.ConfirmDialog2;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.banner.ImageErrorHelper;

import config.AppConfig;
import config.ThemeColors;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;
import org.teleal.cling.c.a.a.z.b_2;

/**
 * The Observer interface receives AlbumInfoEvent notifications from AlbumInfoManager, and update
 * turns each event type into a matching partial refresh. The view fields below stay null until
 * bindViews runs inside onCreateView.
 */
public class PlayControlFragment extends BasePlayView implements Observer {
    TextView qualityView = null;
    ImageView shadowView;
    RelativeLayout coverBox;
    private TextView titleView;
    Button collapseButton;
    RelativeLayout volumeLayout = null;
    ImageView backImage;
    private ImageView coverImage = null;
    private ImageView arrowSourceIcon = null;
    ImageView sourceIcon;
    TextView sourceTitle;
    RelativeLayout songTimeBox;
    TextView timeTickView;
    TextView timeTotalView;
    ProgressBar timeProgressBar;
    SeekBar timeSeekBar;
    ImageView modeButton;
    ImageView prevButton;
    ImageView playButton;
    ImageView nextButton;
    ImageView moreButton;
    /**
     * Inflated once and kept for the life of the fragment object. Later onCreateView calls reuse
     * it after detaching it from its old parent, so every view field looked up from it keeps
     * pointing at the same widgets.
     */
    View rootView;
    Button backButton;
    TextView songNameView;
    TextView singerView;
    TextView albumView;
    ImageView songListButton;
    ImageView favoriteButton;
    FavoriteActions favoriteManager;
    /**
     * Application resources, assigned in bindViews. styleVolumeBar, setPlayModeIcon and
     * setPlayModeDrawable read it, so none of them may run before bindViews.
     */
    Resources resources = null;
    private ImageView thumbUpView;
    private ImageView thumbDownView;
    /**
     * This class only ever clears or hides the two bubble containers: bubbleContainer loses its
     * child views, and bubbleVolumeContainer goes GONE while moreButton is enabled again.
     */
    private RelativeLayout bubbleContainer = null;
    private RelativeLayout bubbleVolumeContainer = null;
    /**
     * Bundle keys for the handler's messages. The handler tests the three boolean flags in the
     * order changeVolume, sendVolume, closeVolumeWindow, so a message with more than one true flag
     * acts only on the first. deviceKey and volumeKey carry the payload of a sendVolume message.
     */
    private static String deviceKey = "device";
    private static String volumeKey = "volume";
    private static String changeVolumeKey = "change volume";
    private static String sendVolumeKey = "send volume";
    private static String closeVolumeWindowKey = "close volume window";
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, and
     * every posted view update in this class runs there. Each message carries a Bundle whose
     * boolean flags choose one of three actions.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            // Re-entering hideBubbleIfIdle keeps a polling loop going. That method posts this same
            // flag again 10 ms later until the bubble has been shown for 6000 ms.
            if (bundle.getBoolean(changeVolumeKey)) {
                hideBubbleIfIdle();
            } else if (bundle.getBoolean(sendVolumeKey)) {
                // A sendVolume message must carry the DeviceItem as a Serializable. If the volume
                // value is absent, getInt returns 0 and the device volume is set to 0.
                DeviceItem deviceItem = (DeviceItem) bundle.getSerializable(deviceKey);
                int volume = bundle.getInt(volumeKey);
                setDeviceVolume(deviceItem, volume);
            } else if (bundle.getBoolean(closeVolumeWindowKey)) {
                // Closing the volume window empties the centre bubble, hides the volume bubble and
                // enables the more button again, the same steps hideBubble takes.
                if (bubbleContainer != null) {
                    bubbleContainer.removeAllViews();
                }
                if (bubbleVolumeContainer.isShown()) {
                    moreButton.setEnabled(true);
                    bubbleVolumeContainer.setVisibility(View.GONE);
                }
            }
        }
    };
    /**
     * Tracks whether playReceiver is registered, so onResume registers it once and onPause
     * unregisters it once. Unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    boolean receiverRegistered = false;
    /**
     * Handles the broadcasts listed in onResume. Skip-limit hints become a toast and two
     * volume-bar actions are dropped. Tick and volume updates go to their own updaters. Every
     * other action leads to updateUiAll, including the skip-limit action once its toast check is
     * done.
     */
    BroadcastReceiver playReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // While the static panelTouched flag is set, every broadcast is dropped with no UI
            // change, skip-limit hints included. The screen catches up only on the next broadcast,
            // resume or visibility change after the flag clears.
            if (FragMenuContentCT.panelTouched) {
                return;
            }
            if (action.equals("alexa pandora skip limit")) {
                DeviceItem item = WAApplication.instance.currentDevice;
                String skipLimitHint = intent.getStringExtra("skip_limit_hint");
                String uuid = intent.getStringExtra("uuid");
                // The hint is used only when its uuid matches the current device and the hint text
                // is non-empty. Hints for any other device are ignored.
                if (uuid != null && item != null && uuid.equals(item.uuid)
                        && !TextUtils.isEmpty(skipLimitHint)) {
                    // hintType stays empty when the JSON has no "type" key or fails to parse, and
                    // then no toast is shown. When a type is present, the toast receives the whole
                    // raw JSON text, not just the type.
                    String hintType = "";
                    try {
                        JSONObject object = new JSONObject(skipLimitHint);
                        if (object.has("type"))
                            hintType = object.getString("type");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (!TextUtils.equals("", hintType.toUpperCase()))
                        WAApplication.instance.showToast(getActivity(), true, skipLimitHint);

                }
            } else if (action.equals("play controller volume bar hide")) {
                return;
            } else if (action.equals("volume button open and update infos")) {
                return;
            }
            // Nothing below runs without device info, because every updater needs it.
            DeviceInfoExt ext = getDeviceInfoExt();
            if (ext == null)
                return;
            // The action strings end in trailing spaces. They must match, character for character,
            // the strings registered in onResume and the ones sent by setDeviceVolume and other
            // senders.
            if (action.equals("tick time update ")) {
                updateProgress(ext);
            } else if (action.equals("volume update ")) {
                updateVolumeState(ext);
            } else {
                updateUiAll();
            }
        }
    };
    /**
     * False while the user drags the time seek bar. updateProgress still updates the labels then,
     * but leaves the thumb and the non-drag progress bar alone, so a position update cannot pull
     * the thumb away from the finger.
     */
    private boolean seekUpdateEnabled = true;
    /**
     * Seeking happens only on release. onStartTrackingTouch freezes automatic thumb updates, and
     * onStopTrackingTouch sends the command and unfreezes them.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The progress uses the same unit as the tick and total times from DeviceInfoExt,
            // because updateProgress sets max and progress straight from those values.
            long value = timeSeekBar.getProgress();
            try {
                PlayerService server = WAApplication.instance.getCurrentServiceProvider();
                if (server != null) {
                    // Releasing at the very end skips to the next track instead of seeking.
                    // Example: with a total of 240 the max is 240, so releasing at 240 calls
                    // next() and releasing at 239 calls seek(239). With a max of 0, as when no
                    // duration is known, the value is 0 and the bar seeks to 0.
                    if (value == timeSeekBar.getMax() && value != 0) {
                        server.next();
                    } else {
                        server.seek((int) value);
                    }
                    // Asks the device for fresh position and state so the screen soon receives the
                    // real values.
                    server.refreshPosition();
                    server.refreshState();
                }
            } catch (Exception e) {
                // a failed seek still updates the local tick time below
            } finally {
                // The finally block runs whether or not a server existed or the command threw. So
                // the tick label and the locally stored tick always take the released value,
                // automatic updates resume, the auto timer's start time restarts, and the refresh
                // flags on both timers are cleared.
                timeTickView.setText(DlnaPlayerStatus.getTimeTick(value));
                DeviceInfoExt ext = getDeviceInfoExt();
                setSeekUpdateEnabled(true);
                if (ext != null) {
                    ext.setDlnaTickTimeByLocal(value);
                    ext.mProgressAutoDelayedTimer.updateStartTime();
                    ext.mProgressAutoDelayedTimer.setRefreshTime(false);
                    ext.mProgressDelayedTimer.setRefreshTime(false);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Automatic thumb updates stop in every case. The refresh flags on both progress
            // timers are set only when a server exists, while onStopTrackingTouch clears them
            // regardless.
            setSeekUpdateEnabled(false);
            PlayerService server = WAApplication.instance.getCurrentServiceProvider();
            if (server != null) {
                server.refreshPosition();
                server.refreshState();
                DeviceInfoExt ext = getDeviceInfoExt();
                if (ext != null) {
                    ext.mProgressDelayedTimer.setRefreshTime(true);
                    ext.mProgressAutoDelayedTimer.setRefreshTime(true);
                }
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }
    };
    /**
     * Start time that hideBubbleIfIdle compares with the clock. The bubble stays up while fewer
     * than 6000 ms have passed since this time.
     */
    private long bubbleShowTime = 0;
    private long nowMillis = 0;
    private int sessionCounter = 0;
    /**
     * Time of the last accepted song-list click. A second click within 1000 ms is ignored.
     */
    long lastClickTime = 0;
    /**
     * One listener serves every control button and tells them apart by reference, so the clicked
     * view must be the very object stored in the field it is compared with. Every click is ignored
     * when there is no current device.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DeviceItem item = WAApplication.instance.currentDevice;
            if (item == null || v == null)
                return;
            DeviceInfoExt devInfoExt = item.devInfoExt;
            if (v == modeButton) {
                // Spotify uses its own mode cycle and icon set in cyclePlayModeBackward. Every
                // other source uses cyclePlayModeForward.
                if (isSpotify())
                    cyclePlayModeBackward();
                else
                    cyclePlayModeForward();
            } else if (v == prevButton) {
                // Previous is throttled. While mPreviousDelayedTimer reports the click as not
                // valid, the click is dropped, and each accepted click restarts that timer.
                if (!devInfoExt.mPreviousDelayedTimer.isValidate())
                    return;
                item.devInfoExt.mPreviousDelayedTimer.updateStartTime();
                PlayerService player = WAApplication.instance.getCurrentServer();
                if (player == null)
                    return;
                player.previous();
            } else if (v == nextButton) {
                // For a Deezer station, a positive skiplimit on the DeezerAlbumInfo opens the
                // subscribe dialog instead of skipping, and a skiplimit of 0 skips. If the album
                // info is some other type, this click sends nothing.
                if (devInfoExt.getDlnaTrackSource().equals("Deezer") && devInfoExt.getDlnaPlayMedium().equals("STATION-NETWORK")) {
                    if (devInfoExt.albumInfo instanceof DeezerAlbumInfo) {
                        DeezerAlbumInfo deezerAlbumInfo = (DeezerAlbumInfo) devInfoExt.albumInfo;
                        Logger2.e("MUZO-UI", "Deezer skiplimit:" + deezerAlbumInfo.skiplimit);
                        if (deezerAlbumInfo.skiplimit > 0) {
                            showSkipLimitDialog();
                        } else {
                            PlayerService player = WAApplication.instance.getCurrentServer();
                            if (player == null)
                                return;
                            player.next();
                        }
                    }
                } else {
                    PlayerService player = WAApplication.instance.getCurrentServer();
                    if (player == null)
                        return;
                    player.next();
                }
            } else if (v == moreButton) {
                // the more button has no action in this view
            } else if (v == playButton) {
                if (item == null)
                    return;
                // The pause/play timer restarts before any command. STOPPED and PAUSED_PLAYBACK
                // send play and PLAYING sends pause. Any other status, such as TRANSITIONING,
                // sends nothing and keeps its value.
                devInfoExt.mPausePlayDelayedTimer.updateStartTime();
                String status = devInfoExt.getDlnaPlayStatus();
                if (status.equals("STOPPED")) {
                    PlayerService player = WAApplication.instance.getCurrentServer();
                    if (player == null)
                        return;
                    player.play();
                    status = "PLAYING";
                } else if (status.equals("PLAYING")) {
                    PlayerService player = WAApplication.instance.getCurrentServer();
                    if (player == null)
                        return;
                    player.pause();
                    status = "PAUSED_PLAYBACK";
                } else if (status.equals("PAUSED_PLAYBACK")) {
                    PlayerService player = WAApplication.instance.getCurrentServer();
                    if (player == null)
                        return;
                    player.play();
                    status = "PLAYING";
                }

                // The expected status is stored locally and the icon switches at once, before the
                // device confirms the change.
                devInfoExt.setDlnaPlayStatusByLocal(status);
                updatePlayButton(status);
            } else if (v == backButton) {
                // Both back controls do the same thing, and only inside
                // MusicContentPagersActivity. In any other host activity they do nothing.
                if (getActivity() instanceof MusicContentPagersActivity)
                    ((MusicContentPagersActivity) getActivity()).refreshTabs(
                            true);
            } else if (v == backImage) {
                if (getActivity() instanceof MusicContentPagersActivity)
                    ((MusicContentPagersActivity) getActivity()).refreshTabs(
                            true);
            } else if (v == songListButton) {
                // Debounce example: clicks at 0 ms and 800 ms open one playlist screen. A click at
                // 1900 ms opens another, because 1900 − 0 is more than 1000 and the ignored click
                // did not move lastClickTime.
                long time = System.currentTimeMillis();
                if (time - lastClickTime > 1000) {
                    lastClickTime = time;
                    Intent iCurrPlayList = new Intent(getActivity(), CurrPlayListActivity.class);
                    startActivity(iCurrPlayList);
                }

            } else if (v == favoriteButton) {
                // A favorite needs at least a title or a track URI. With neither, the click is
                // dropped.
                String uri = devInfoExt.getDlnaTrackURI();
                boolean validAlbumInfo = !TextUtils.isEmpty(devInfoExt.albumInfo.title) || !TextUtils.isEmpty(uri);
                if (!validAlbumInfo)
                    return;
                String playMedium = devInfoExt.getDlnaTrackSource();
                // Every branch assigns the same object. info is the device's own albumInfo
                // reference, so setting playUri changes the album info that updateFavoriteState
                // and other readers see.
                AlbumInfo info;
                if (b_2.i(playMedium)) {
                    info = devInfoExt.albumInfo;
                    info.playUri = uri;
                } else if (b_2.c(playMedium)) {
                    info = devInfoExt.albumInfo;
                    info.playUri = uri;
                } else if (b_2.l(playMedium)) {
                    info = devInfoExt.albumInfo;
                    info.playUri = uri;
                } else {
                    info = devInfoExt.albumInfo;
                    info.playUri = uri;
                }
                // The source decides which favorite store is used. The b_2 checks run in this
                // order, the first that passes wins, and local favorites through toggleFavorite
                // are the fallback.
                if (b_2.i(playMedium)) {
                    if (b_2.e(playMedium)) {
                        toggleFavorite(playMedium, info);
                    } else {
                        WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("playview_This_song_cannot_be_added_to_Favorites_"));
                    }
                } else if (b_2.c(playMedium)) {
                    // This branch needs a DoubanAlbumInfo, and its trimmed Songlike field decides
                    // the action. "1" asks to remove and "0" sends a like request. Any other
                    // value, or a disabled button, does nothing.
                    if (!(info instanceof DoubanAlbumInfo))
                        return;
                    DoubanAlbumInfo da = (DoubanAlbumInfo) info;
                    String Songlike = da.Songlike;
                    if (favoriteButton.isEnabled()) {
                        if (Songlike.trim().equals("1")) {
                            showRemoveFavoriteDialog(playMedium, da, 0);
                        } else if (Songlike.trim().equals("0")) {
                            likeSong(da);
                        }
                    }
                } else if (b_2.l(playMedium)) {
                    // The source type is written onto the shared album info before it is stored,
                    // so the stored station record carries it.
                    info.sourceType = "TuneIn";
                    toggleTuneInFavorite(playMedium, info);
                } else if (b_2.p(playMedium)) {
                    // The loading dialog opened here is closed by whichever PrimeActions callback
                    // finishes the request, in addTrackToFavorites, collectPrimeTrack or
                    // uncollectPrimeTrack.
                    WAApplication.instance.toggleLoadingDialog(getActivity(), true, SkinResources2.getString("playview_Please_wait"));
                    addTrackToFavorites(playMedium, info.song_id);
                } else {
                    toggleFavorite(playMedium, info);
                }

            } else if (v == collapseButton) {
                // Collapsing calls FragMenuContentCT's static panel-state method with false.
                FragMenuContentCT.updatePanelState(getActivity(), false);
            }
        }
    };
    /**
     * The album whose cover was last requested. isSameAlbum compares new album info with it so the
     * cover is not reloaded on every refresh, and updateCover sets it to null when the track
     * metadata is empty.
     */
    private AlbumInfo currentAlbumInfo = new AlbumInfo();
    /**
     * URL of the most recent cover request. The Glide callbacks compare against it and drop
     * results for any older URL.
     */
    private String currentCoverUrl = "";
    /**
     * Preference key for the current track's rating. updateThumbRating builds it from the rating
     * base URL and the track's rating URI, and the thumb handlers save under it.
     */
    private String ratingKey = "";
    /**
     * Holds "thumbs_up", "thumbs_down" or "neutral" once a rating has loaded. Pressing the thumb
     * that matches the current value sends "neutral" instead.
     */
    private String ratingState = "";

    /**
     * Replaces the time seek bar's progress drawable with three colour layers: a gray background,
     * a gray secondary progress, and the theme accent colour in a ScaleDrawable anchored left. The
     * layer ids let the SeekBar find each layer, and ProgressBar sets the progress layer's level
     * from progress/max. Example: progress 60 of max 240 gives level 2500, so the accent colour
     * covers a quarter of the width. The old bounds are copied so the new drawable draws at the
     * same size before the next layout.
     */
    private void styleVolumeBar() {
        Rect bounds = timeSeekBar.getProgressDrawable().getBounds();
        Drawable bgDrawable = new ColorDrawable(resources.getColor(R.color.gray));

        Drawable secondaryDrawable = new ColorDrawable(resources.getColor(R.color.gray));

        Drawable progressDrawableMuzo = new ColorDrawable(ThemeColors.accentColor);
        Drawable progressLayer = new ScaleDrawable(progressDrawableMuzo, Gravity.LEFT, 1, -1);

        Drawable[] layers = new Drawable[3];
        layers[0] = bgDrawable;
        layers[1] = secondaryDrawable;
        layers[2] = progressLayer;

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        timeSeekBar.setVisibility(View.VISIBLE);
        timeSeekBar.setProgressDrawable(layerDrawable);
        timeSeekBar.getProgressDrawable().setBounds(bounds);
    }

    /**
     * Returns true for null info and when title, album and creator all match the cached album,
     * which tells updateCover to skip reloading. Otherwise it copies the new info into
     * currentAlbumInfo, creating that object when null, and returns false. The cache update and
     * the reload decision happen in one call.
     */
    private boolean isSameAlbum(AlbumInfo info) {
        boolean result = false;
        if (info == null)
            return true;
        if (currentAlbumInfo == null) {
            currentAlbumInfo = new AlbumInfo();
            currentAlbumInfo.parse(info);
        } else if (!currentAlbumInfo.title.equals(info.title)
                || !currentAlbumInfo.album.equals(info.album)
                || !currentAlbumInfo.creator.equals(info.creator)) {
            currentAlbumInfo.parse(info);
        } else {
            result = true;
        }
        return result;
    }


    /**
     * setAlbumBitmap runs at once on the calling thread, while the ImageView change is posted to
     * the handler. A null bitmap shows the default cover placeholder. Nothing happens without a
     * target view or an attached activity.
     */
    private void setCoverBitmap(final Bitmap cover, final ImageView target) {
        if (target == null || getActivity() == null)
            return;
        setAlbumBitmap(cover);
        handler.post(new Runnable() {
            @Override
            public void run() {
                int res = getDefaultCoverRes();
                if (cover == null) {
                    ImageErrorHelper.showPlaceholder(target, getActivity(), res);
                } else {
                    target.setImageBitmap(cover);
                }
            }
        });
    }

    /**
     * Returns the same drawable whether or not device info exists.
     */
    public int getDefaultCoverRes() {
        if (getDeviceInfoExt() == null) {
        }
        return R.drawable.audioplay_playhome_001;
    }

    /**
     * Like getDefaultCoverRes, returns one fixed drawable, used as the placeholder for the blurred
     * background.
     */
    public int getDefaultBlurRes() {
        if (getDeviceInfoExt() == null) {
        }
        return R.drawable.launchflow_launchimage_001_an;
    }

    /**
     * Shows the blurred cover in shadowView through the handler, or the blur placeholder when the
     * bitmap is null. setAlbumArt is called directly on the calling thread, which is the blur
     * thread when the call comes from CoverBlurThread.
     */
    private void setPlayerCoverBitmap(final Bitmap cover) {
        if (handler == null)
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                int res = getDefaultBlurRes();
                if (shadowView != null) {
                    if (cover == null) {
                        ImageErrorHelper.showPlaceholder(shadowView, getActivity(), res);
                    } else {
                        shadowView.setImageBitmap(cover);
                    }

                }
            }
        });
        setAlbumArt(cover);
    }

    /**
     * Loads a cover through GlideMgtUtil as a square bitmap, width_300 pixels on a side, with the
     * default cover as placeholder and error image. It skips the request when the URL equals the
     * last one, and uses the application context so the load does not hold the activity. Each
     * callback checks the URL against currentCoverUrl: if covers A then B are requested and A
     * finishes last, A's result is dropped.
     */
    private void loadCoverImage(final String uri)
    {
        if (uri != null && uri.equals(currentCoverUrl))
            return;
        currentCoverUrl = uri;
        int width = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_300);
        ImageLoadConfig.OverrideSize size = new ImageLoadConfig.OverrideSize(width, width);
        ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setSkipMemoryCache(false)
                .setAsBitmap(true)
                .setPlaceHolderResId(R.drawable.audioplay_playhome_001)
                .setErrorResId(R.drawable.audioplay_playhome_001)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setSize(size).build();
        if (getActivity() == null)
            return;
        final Context context = getActivity().getApplicationContext();
        if (context == null)
            return;
        GlideMgtUtil.loadBitmap(context, uri, config, new BitmapLoadingListener() {
            @Override
            public void onError() {
                if (uri.equals(currentCoverUrl)) {
                    setCoverBitmap(null, coverImage);
                    setPlayerCoverBitmap(null);
                }
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                if (uri.equals(currentCoverUrl)) {
                    setCoverBitmap(bitmap, coverImage);
                    // Blurring runs on its own thread, and the result reaches shadowView through
                    // setPlayerCoverBitmap's handler post.
                    new CoverBlurThread(bitmap).start();
                }
            }
        });
    }

    /**
     * The observer is added here and removed in onDestroy, so update can arrive whenever the
     * fragment exists, including before onCreateView; update checks for device info itself.
     * favoriteManager must exist before any click or updateFavoriteState call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlbumInfoManager.getInstance().addObserver(this);
        favoriteManager = new FavoriteActions();
    }

    /**
     * One thread is started for each successfully loaded cover. It blurs the bitmap with BlurUtil
     * and passes the result to setPlayerCoverBitmap.
     */
    class CoverBlurThread extends Thread {
        private Bitmap sourceBitmap;

        CoverBlurThread(Bitmap sourceBitmap) {
            this.sourceBitmap = sourceBitmap;
        }

        @Override
        public void run() {
            super.run();
            if (sourceBitmap == null)
                return;
            // A detached fragment has no activity to pass to BlurUtil, so the blur is skipped.
            if (getActivity() == null)
                return;
            Bitmap blurMap = BlurUtil.blur(sourceBitmap, getActivity());
            setPlayerCoverBitmap(blurMap);
        }
    }

    /**
     * Sends a volume to the device and mirrors it locally. A master, or a slave outside router
     * mode, gets the command through its own PlayerService. In router mode a slave's volume goes
     * through DeviceActions2.setSlaveVolume with the device named by its Router field, and the
     * slave's copy in DeviceCacheService is updated too. Example: a router-mode slave whose Router
     * device is not found gets no command but still has its local volume set.
     */
    private void setDeviceVolume(DeviceItem deviceItem, int volume) {
        String uuid = deviceItem.uuid;

        if (deviceItem.pendSlave.equals("master")) {
            PlayerService server = DeviceManager.getInstance().getPlayerService(uuid);
            if (server != null) {
                deviceItem.devInfoExt.setDlnaCurrentVolumeByLocal(volume);
                server.setVolume(volume);
            }
        } else if (deviceItem.pendSlave.equals("slave")) {
            if (!WAApplication.instance.routerMode) {
                PlayerService server = DeviceManager.getInstance().getPlayerService(uuid);
                if (server != null) {
                    deviceItem.devInfoExt.setDlnaCurrentVolumeByLocal(volume);
                    server.setVolume(volume);
                }
            } else {
                DeviceItem target = DeviceManager2.getInstance().getDevice(deviceItem.Router);
                if (target != null) {
                    deviceItem.devInfoExt.setDlnaCurrentVolumeByLocal(volume);
                    DeviceItem slave = deviceItem;
                    DeviceActions2.setSlaveVolume(target, slave, volume);
                }
            }

            DeviceItem item = DeviceCacheService.getInstance().getDevice(deviceItem.uuid);
            if (item != null)
                item.devInfoExt.setDlnaCurrentVolumeByLocal(volume);
        }
        // The local volume is set for every pendSlave value, even when no command was sent. A
        // "volume update " broadcast and a DeviceChangeObservable notification carrying the device
        // uuid then tell other screens, and this fragment's own receiver also gets the broadcast
        // while registered.
        deviceItem.devInfoExt.setDlnaCurrentVolumeByLocal(volume);

        WAApplication.instance.sendBroadcast(new Intent("volume update "));

        MessageDataItem data = new MessageDataItem();
        data.strDevUUID = deviceItem.uuid;
        DeviceChangeObservable.getInstance().notifyDeviceChanged(data);
    }

    /**
     * Sizes the cover as a square from the height of rl_images and the screen width. Example on a
     * 1080-pixel-wide screen: a height of 1000 exceeds 864, so the side is 864, and a height of
     * 700 gives 630 (0.9 × 700). It runs once per bindListeners, from the global layout listener,
     * after the layout has a real height.
     */
    private void adjustCoverSize() {
        if (getActivity() == null)
            return;
        RelativeLayout rlImages = (RelativeLayout) rootView.findViewById(R.id.rl_images);
        if (rlImages == null)
            return;
        int height = rlImages.getHeight();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int imgSize = 0;
        if (height > screenWidth * 0.8F)
            imgSize = (int) (screenWidth * 0.8F);
        else
            imgSize = (int) (height * 0.9F);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
        params.height = imgSize;
        params.width = imgSize;
        coverImage.setLayoutParams(params);
    }

    /**
     * 1 shows the button, 0 hides it but keeps its space, and -1 removes it from the layout. Any
     * other value changes nothing.
     */
    private void setFavoriteVisibility(int visibility) {
        if (visibility == 1) {
            favoriteButton.setVisibility(View.VISIBLE);
        } else if (visibility == 0) {
            favoriteButton.setVisibility(View.INVISIBLE);
        } else if (visibility == -1) {
            favoriteButton.setVisibility(View.GONE);
        }
    }

    private void updateQualityText() {
        if (qualityView == null)
            return;
        DeviceInfoExt info = getDeviceInfoExt();
        if (info == null)
            return;
        String playMedium = info.getDlnaTrackSource();
        if (TextUtils.isEmpty(playMedium))
            return;
        if (playMedium.contains("")) {
            qualityView.setVisibility(View.VISIBLE);
        } else {
            qualityView.setVisibility(View.GONE);
            return;
        }
        int quality = info.albumInfo.quality;
        // A quality of 0 is treated as 1. Values outside 1 to 4 leave the current text in place.
        quality = quality == 0 ? 1 : quality;

        switch (quality) {
            case 1:
                qualityView.setText(SkinResources2.getString(""));
                break;
            case 2:
                qualityView.setText(SkinResources2.getString(""));
                break;
            case 4:
                qualityView.setText(SkinResources2.getString(""));
                break;
            case 3:
                qualityView.setText(SkinResources2.getString(""));
                break;
            default:
                break;
        }
    }

    /**
     * Used for Spotify playback, where the cover and its blurred background are not shown.
     */
    private void hideCoverViews() {
        shadowView.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
    }

    /**
     * The root view is kept across calls. If it is still attached to an old container it is
     * removed first, because a view that already has a parent cannot be added to a new container.
     * bindViews, bindListeners and showPlayerLayout then run again on the same views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_play_control, null);
        } else {
            if (rootView.getParent() != null) {
                ViewGroup vg = (ViewGroup) rootView.getParent();
                vg.removeView(rootView);
            }
        }
        bindViews();
        bindListeners();
        showPlayerLayout();
        return rootView;
    }

    /**
     * Ratings are stored in the private "PrimeMusicConfig" preferences. apply writes in the
     * background, and getRatingPref reads the value back for updateThumbRating.
     */
    private void saveRatingPref(String RatingKey, String value) {
        SharedPreferences sp = getActivity().getSharedPreferences("PrimeMusicConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putString(RatingKey, value);
        e.apply();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the addObserver call in onCreate, so AlbumInfoManager stops calling a destroyed
        // fragment.
        AlbumInfoManager.getInstance().deleteObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Broadcasts sent while paused are lost, so onResume calls updateUiAll to catch up.
        if (receiverRegistered) {
            getActivity().unregisterReceiver(playReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers every action the receiver handles. Each string must match the sender's
        // exactly, trailing spaces included. The full refresh after registering covers changes
        // missed while paused.
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("play medium update ");
            filter.addAction("volume update ");
            filter.addAction("album info update ");
            filter.addAction("album cover update ");
            filter.addAction("tracksource update ");
            filter.addAction("total time update ");
            filter.addAction("tick time update ");
            filter.addAction("play status update");
            filter.addAction("play mode update ");
            filter.addAction("alias   update");
            filter.addAction("all status   update");
            filter.addAction("mute update ");
            filter.addAction("play controller volume bar hide");
            filter.addAction("volume button open and update infos");
            filter.addAction("alexa pandora skip limit");
            getActivity().registerReceiver(playReceiver, filter);
            receiverRegistered = true;
        }
        updateUiAll();
    }

    /**
     * When the page becomes visible to the user, a full refresh runs 200 ms later through the
     * handler rather than at once.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateUiAll();
                }
            }, 200);
        }
    }

    /**
     * Shows the device Name, falling back to ssidName when the name is blank after trimming. The
     * title is empty when both are blank or there is no current device.
     */
    private void updateTitle() {
        if (titleView != null) {
            if (WAApplication.instance.currentDevice != null) {
                String name = WAApplication.instance.currentDevice.Name;
                if (name.trim().length() == 0) {
                    name = WAApplication.instance.currentDevice.ssidName;
                    if (name.trim().length() == 0)
                        titleView.setText("");
                    else
                        titleView.setText(name);
                } else {
                    titleView.setText(name);
                }
            } else
                titleView.setText("");
        }
    }

    /**
     * Posted to the handler. The cover always returns to the default image, but the
     * blurred-background placeholder and clearing the base album art happen only if device info
     * still exists when the runnable runs.
     */
    private void resetCoverAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                coverImage.setImageResource(getDefaultCoverRes());

                int res = getDefaultBlurRes();
                DeviceInfoExt info = getDeviceInfoExt();
                if (info == null)
                    return;
                if (shadowView != null)
                    ImageErrorHelper.showPlaceholder(shadowView, getActivity(), res);
                setAlbumArt(null);
            }
        });
    }

    /**
     * Asks before removing a favorite. For a source accepted by b_2.l the message names the
     * station title; otherwise it is a generic remove message. On confirm it calls dispatchRemove
     * with the same source, info and id. The id matters only for the PrimeActions removal, and the
     * other callers pass 0.
     */
    private void showRemoveFavoriteDialog(final String playMedium, final AlbumInfo da, final long id) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        if (b_2.l(playMedium)) {
            confirmDialog.setMessage(SkinResources2.getString("playview_Confirm_to_cancel_collection_of_stations") + "" + da.title);
        } else {
            confirmDialog.setMessage(SkinResources2.getString("playview_Remove_from_the_list_"));
        }
        confirmDialog.setMessageColor(WAApplication.instance.getResources().getColor(R.color.black));
        confirmDialog.setButtonTexts(SkinResources2.getString("playview_Cancel"), SkinResources2.getString("playview_Confirm"));
        confirmDialog.setOnDialogActionListener(new ConfirmDialog.OnDialogActionListener() {
            @Override
            public void onCancel(Dialog dialog) {
                confirmDialog.dismiss();
            }

            @Override
            public void onConfirm(Dialog dialog) {
                confirmDialog.dismiss();
                dispatchRemove(playMedium, da, id);
            }
        });
        confirmDialog.show();
    }

    /**
     * Sets the enabled state of the six control buttons from the play medium and, for several
     * media, the track source. The seek bar is enabled first and disabled only in the last branch,
     * which covers LINE-IN, BLUETOOTH, OPTICAL and CO_AXIAL and also resets its progress to 0.
     * Track sources are matched with contains, so the order of the checks decides which branch a
     * source lands in. A branch that matches nothing, or returns on a null source, leaves the
     * buttons as the previous call set them.
     */
    private void updateControlsEnabled(DeviceInfoExt info) {
        if (info == null)
            return;
        if (sourceIcon == null)
            return;
        String playMedium = info.getDlnaPlayMedium();

        timeSeekBar.setEnabled(true);

        if (playMedium.equals("AIRPLAY")) {
            modeButton.setEnabled(false);
            prevButton.setEnabled(true);
            nextButton.setEnabled(true);
            playButton.setEnabled(true);
            favoriteButton.setEnabled(false);
            songListButton.setEnabled(true);
        } else if (playMedium.equals("SONGLIST-LOCAL")) {
            modeButton.setEnabled(true);
            prevButton.setEnabled(true);
            nextButton.setEnabled(true);
            playButton.setEnabled(true);
            songListButton.setEnabled(true);
            boolean isRemoteQueue = b_2.m(info.getDlnaTrackSource());
            if (isRemoteQueue) {
                favoriteButton.setEnabled(false);
            } else {
                favoriteButton.setEnabled(true);
            }
        } else if (playMedium.equals("SONGLIST-LOCAL_TF")) {
            modeButton.setEnabled(true);
            prevButton.setEnabled(true);
            nextButton.setEnabled(true);
            playButton.setEnabled(true);
            songListButton.setEnabled(true);
            boolean isRemoteQueue = b_2.m(info.getDlnaTrackSource());
            if (isRemoteQueue) {
                favoriteButton.setEnabled(false);
            } else {
                favoriteButton.setEnabled(true);
            }
        } else if (playMedium.equals("SONGLIST-NETWORK")) {
            String playSource = info.getDlnaTrackSource();
            if (b_2.l(playSource)) {
                modeButton.setEnabled(false);
                prevButton.setEnabled(false);
                nextButton.setEnabled(false);
                playButton.setEnabled(true);
                favoriteButton.setEnabled(true);
                songListButton.setEnabled(true);
            } else if (b_2.i(playSource)) {
                modeButton.setEnabled(true);
                prevButton.setEnabled(true);
                nextButton.setEnabled(true);
                playButton.setEnabled(true);
                favoriteButton.setEnabled(true);
                songListButton.setEnabled(true);
            } else if (b_2.k(playSource)) {
                modeButton.setEnabled(true);
                prevButton.setEnabled(true);
                nextButton.setEnabled(true);
                playButton.setEnabled(true);
                favoriteButton.setEnabled(true);
                songListButton.setEnabled(true);
            } else if (playSource.contains("Ximalaya")) {
                modeButton.setEnabled(true);
                prevButton.setEnabled(true);
                nextButton.setEnabled(true);
                playButton.setEnabled(true);
                favoriteButton.setEnabled(true);
                songListButton.setEnabled(true);
            } else if (playSource.contains("Qingtingfm")) {
                prevButton.setEnabled(true);
                nextButton.setEnabled(true);
                playButton.setEnabled(true);
                modeButton.setEnabled(true);
                favoriteButton.setEnabled(false);
                songListButton.setEnabled(true);
            } else if (playSource.contains("Tidal")) {
                modeButton.setEnabled(true);
                prevButton.setEnabled(true);
                nextButton.setEnabled(true);
                playButton.setEnabled(true);
                favoriteButton.setEnabled(false);
                songListButton.setEnabled(true);
            } else if (playSource.contains("_RemoteLocal")) {
                modeButton.setEnabled(true);
                prevButton.setEnabled(true);
                nextButton.setEnabled(true);
                playButton.setEnabled(true);
                favoriteButton.setEnabled(true);
                songListButton.setEnabled(true);
            } else if (playSource.contains("Rhapsody") || playSource.contains("AldiLife")) {
                modeButton.setEnabled(true);
                prevButton.setEnabled(true);
                playButton.setEnabled(true);
                nextButton.setEnabled(true);
                favoriteButton.setEnabled(false);
                songListButton.setEnabled(true);
            } else if (playSource.contains("")) {
                modeButton.setEnabled(true);
                prevButton.setEnabled(true);
                playButton.setEnabled(true);
                nextButton.setEnabled(true);
                favoriteButton.setEnabled(false);
                songListButton.setEnabled(true);
            } else if (playSource.contains("Deezer")) {
                modeButton.setEnabled(true);
                prevButton.setEnabled(true);
                playButton.setEnabled(true);
                nextButton.setEnabled(true);
                songListButton.setEnabled(true);
                favoriteButton.setEnabled(false);
            } else if (playSource.contains("Prime")) {
                // Array order is favorite, song list, mode, previous, play, next (see
                // setControlsEnabled), so everything except favorite starts enabled.
                boolean[] enable = {false, true, true, true, true, true};
                setControlsEnabled(enable);
                String metaData = info.getDlnaTrackMetaData();
                try {
                    // The 16 added to indexOf is the length of the opening tag, so the substring
                    // is the text between the tags. Without the tags, indexOf returns -1 and the
                    // substring call throws; the exception is caught and the first array stays in
                    // force. A rating URI that passes either URL check also disables the mode
                    // button.
                    String ratingUri = metaData.substring(metaData.indexOf("<upnp:ratingURI>")+16, metaData.lastIndexOf("</upnp:ratingURI>"));
                    if (Patterns.WEB_URL.matcher(ratingUri).matches() || URLUtil.isValidUrl(ratingUri)) {
                        boolean[] enablePrime = {false, true, false, true, true, true};
                        setControlsEnabled(enablePrime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                modeButton.setEnabled(true);
                prevButton.setEnabled(true);
                nextButton.setEnabled(true);
                playButton.setEnabled(true);
                favoriteButton.setEnabled(true);
                songListButton.setEnabled(true);
            }
        } else if (playMedium.equals("")) {
            modeButton.setEnabled(false);
            prevButton.setEnabled(false);
            nextButton.setEnabled(false);
            playButton.setEnabled(true);
            favoriteButton.setEnabled(false);
            songListButton.setEnabled(true);
        } else if (!playMedium.equals("LINE-IN") && !playMedium.equals("BLUETOOTH") && !playMedium.equals("OPTICAL") && !playMedium.equals("CO_AXIAL")) {

            if (playMedium.trim().toUpperCase().equals("SPOTIFY")) {
                modeButton.setEnabled(false);
                favoriteButton.setEnabled(false);
                prevButton.setEnabled(true);
                nextButton.setEnabled(true);
                playButton.setEnabled(true);
                songListButton.setEnabled(true);
            } else if (b_2.g(playMedium)) {
                modeButton.setEnabled(false);
                prevButton.setEnabled(true);
                nextButton.setEnabled(true);
                playButton.setEnabled(true);
                favoriteButton.setEnabled(false);
                songListButton.setEnabled(true);
            } else if (b_2.b(playMedium)) {
                modeButton.setEnabled(false);
                prevButton.setEnabled(true);
                nextButton.setEnabled(true);
                playButton.setEnabled(true);
                favoriteButton.setEnabled(false);
                songListButton.setEnabled(true);
            } else if (playMedium.equals("ALEXA")) {
                modeButton.setEnabled(false);
                prevButton.setEnabled(false);
                nextButton.setEnabled(true);
                playButton.setEnabled(true);
                favoriteButton.setEnabled(false);
                songListButton.setEnabled(false);
            } else if (playMedium.equals("ALEXA_PANDORA")) {
                modeButton.setEnabled(false);
                prevButton.setEnabled(false);
                nextButton.setEnabled(true);
                playButton.setEnabled(true);
                favoriteButton.setEnabled(false);
                songListButton.setEnabled(false);
            } else if (playMedium.equals("RADIO-NETWORK")) {
                String playSource = info.getDlnaTrackSource();
                // With no track source the method returns early and leaves every button as it was.
                if (playSource == null)
                    return;
                if (playSource.contains("Douban")) {
                    prevButton.setEnabled(false);
                    modeButton.setEnabled(false);
                    nextButton.setEnabled(true);
                    playButton.setEnabled(true);
                    favoriteButton.setEnabled(true);
                    songListButton.setEnabled(true);
                } else if (playSource.contains("Pandora")) {
                    prevButton.setEnabled(false);
                    nextButton.setEnabled(true);
                    modeButton.setEnabled(false);
                    playButton.setEnabled(true);
                    favoriteButton.setEnabled(false);
                    songListButton.setEnabled(true);
                } else if (playSource.contains("TuneIn")) {
                    modeButton.setEnabled(false);
                    prevButton.setEnabled(false);
                    nextButton.setEnabled(false);
                    playButton.setEnabled(true);
                    favoriteButton.setEnabled(true);
                    songListButton.setEnabled(true);
                } else if (playSource.contains("vTuner")) {
                    modeButton.setEnabled(false);
                    prevButton.setEnabled(false);
                    nextButton.setEnabled(false);
                    playButton.setEnabled(true);
                    favoriteButton.setEnabled(true);
                    songListButton.setEnabled(true);
                } else if (playSource.equalsIgnoreCase("RadioNet")) {
                    modeButton.setEnabled(false);
                    prevButton.setEnabled(false);
                    playButton.setEnabled(true);
                    favoriteButton.setEnabled(false);
                    nextButton.setEnabled(false);
                    songListButton.setEnabled(true);
                    favoriteButton.setEnabled(false);
                } else if (playSource.contains("Qingtingfm")) {
                    modeButton.setEnabled(false);
                    playButton.setEnabled(true);
                    favoriteButton.setEnabled(false);
                    prevButton.setEnabled(false);
                    nextButton.setEnabled(false);
                    songListButton.setEnabled(true);
                } else if (b_2.n(playSource)) {
                    modeButton.setEnabled(true);
                    prevButton.setEnabled(true);
                    nextButton.setEnabled(true);
                    playButton.setEnabled(true);
                    favoriteButton.setEnabled(false);
                    songListButton.setEnabled(true);
                }
            } else if (playMedium.equals("STATION-NETWORK")) {
                String playSource = info.getDlnaTrackSource();
                if (playSource == null)
                    return;
                if (playSource.contains("Douban")) {
                    prevButton.setEnabled(false);
                    playButton.setEnabled(true);
                    modeButton.setEnabled(false);
                    nextButton.setEnabled(true);
                    favoriteButton.setEnabled(true);
                    songListButton.setEnabled(true);
                } else if (playSource.contains("Pandora")) {
                    prevButton.setEnabled(false);
                    playButton.setEnabled(true);
                    nextButton.setEnabled(true);
                    modeButton.setEnabled(false);
                    favoriteButton.setEnabled(false);
                    songListButton.setEnabled(true);
                } else if (playSource.contains("TuneIn")) {
                    modeButton.setEnabled(false);
                    prevButton.setEnabled(false);
                    nextButton.setEnabled(false);
                    playButton.setEnabled(true);
                    favoriteButton.setEnabled(true);
                    songListButton.setEnabled(true);
                } else if (playSource.contains("Qingtingfm")) {
                    modeButton.setEnabled(false);
                    playButton.setEnabled(true);
                    favoriteButton.setEnabled(false);
                    prevButton.setEnabled(false);
                    nextButton.setEnabled(false);
                    songListButton.setEnabled(true);
                } else if (playSource.contains("Rhapsody") || playSource.contains("AldiLife")) {
                    modeButton.setEnabled(false);
                    prevButton.setEnabled(false);
                    playButton.setEnabled(true);
                    nextButton.setEnabled(true);
                    songListButton.setEnabled(true);
                    favoriteButton.setEnabled(false);
                } else if (playSource.contains("")) {
                    modeButton.setEnabled(true);
                    prevButton.setEnabled(true);
                    playButton.setEnabled(true);
                    nextButton.setEnabled(true);
                    favoriteButton.setEnabled(false);
                    songListButton.setEnabled(true);
                } else if (playSource.contains("Deezer")) {
                    modeButton.setEnabled(false);
                    prevButton.setEnabled(false);
                    playButton.setEnabled(true);
                    nextButton.setEnabled(true);
                    modeButton.setEnabled(true);
                    favoriteButton.setEnabled(false);
                }
            } else {
                // Any medium not matched above disables all six buttons, while the seek bar stays
                // enabled.
                modeButton.setEnabled(false);
                prevButton.setEnabled(false);
                nextButton.setEnabled(false);
                playButton.setEnabled(false);
                favoriteButton.setEnabled(false);
                songListButton.setEnabled(false);
            }
        } else {
            // The physical inputs have no track position, so the seek bar is disabled and emptied
            // too.
            songListButton.setEnabled(false);
            modeButton.setEnabled(false);
            prevButton.setEnabled(false);
            nextButton.setEnabled(false);
            playButton.setEnabled(false);
            favoriteButton.setEnabled(false);
            timeSeekBar.setEnabled(false);
            timeSeekBar.setProgress(0);
        }
    }

    /**
     * Fills the title, artist and album labels. When there is no track source and the medium is
     * empty, UNKNOWN or NONE, the source icon, favorite and song-list buttons are hidden but keep
     * their space. That visibility step runs only when songNameView exists, and
     * AppConfig.hideFavorite in updateUiAll can hide the favorite button again afterwards.
     */
    private void updateSongInfo(DeviceInfoExt info, String from) {
        if (songNameView != null) {
            String songName = info.albumInfo.title;
            if (TextUtils.isEmpty(songName))
                songName = "";
            songNameView.setText(songName);
            if (StringUtils.isEmpty(info.getDlnaTrackSource())
                    && (StringUtils.isEmpty(info.getDlnaPlayMedium()) || info.getDlnaPlayMedium().equals("UNKNOWN") || info.getDlnaPlayMedium().equals("NONE"))) {
                sourceIcon.setVisibility(View.INVISIBLE);
                favoriteButton.setVisibility(View.INVISIBLE);
                songListButton.setVisibility(View.INVISIBLE);
            } else {
                sourceIcon.setVisibility(View.VISIBLE);
                favoriteButton.setVisibility(View.VISIBLE);
                songListButton.setVisibility(View.VISIBLE);
            }
        }
        String trackSource = info.getDlnaTrackSource();
        String singerText = info.albumInfo.artist;
        // For a source accepted by b_2.l, when LanguageUtil.useTuneInArtistLabel() returns true,
        // the artist line shows a fixed label instead of the artist.
        if (b_2.l(trackSource) && LanguageUtil.useTuneInArtistLabel()) {
            singerText = SkinResources2.getString("playview_tunein");
        }
        if (singerView != null)
            singerView.setText(singerText);
        if (albumView != null)
            albumView.setText(info.albumInfo.album);
    }

    /**
     * The quality text is refreshed only together with the title, so a null titleView also skips
     * updateQualityText.
     */
    private void updateHeaderInfo() {
        if (titleView == null)
            return;
        updateTitle();
        updateQualityText();
    }

    /**
     * Applies the flags by position: 0 favorite, 1 song list, 2 mode, 3 previous, 4 play, 5 next.
     * A shorter array changes only the first buttons, so {false, true} disables favorite, enables
     * the song list and leaves the rest alone. Items past index 5 are ignored.
     */
    private void setControlsEnabled(boolean[] controls) {
        if (controls == null || controls.length == 0) {
            return;
        }

        int i = 0;
        for (boolean control : controls) {
            switch (i) {
                case 0:
                    favoriteButton.setEnabled(controls[0]);
                    break;
                case 1:
                    songListButton.setEnabled(controls[1]);
                    break;
                case 2:
                    modeButton.setEnabled(controls[2]);
                    break;
                case 3:
                    prevButton.setEnabled(controls[3]);
                    break;
                case 4:
                    playButton.setEnabled(controls[4]);
                    break;
                case 5:
                    nextButton.setEnabled(controls[5]);
                    break;
                default:
                    break;
            }
            i++;
        }
    }

    /**
     * Chooses the favorite icon for the current track. It reads favoriteButton.isEnabled(), so it
     * must run after updateControlsEnabled, as it does in updateUiAll, and a disabled button gets
     * the "none" icon. Sources containing "Prime" take the first branch, so the b_2.p branch sees
     * only sources without that text, and its check runs asynchronously through
     * checkPrimeFavorite.
     */
    private void updateFavoriteState(DeviceInfoExt info) {
        String playSource = info.getDlnaTrackSource();
        if (playSource.contains("Prime"))
        {
            setFavoriteVisibility(0);
        }
        else if (b_2.c(playSource)) {
            // An album info that is not a DoubanAlbumInfo leaves the icon unchanged under this
            // source.
            if (!(info.albumInfo instanceof DoubanAlbumInfo))
                return;
            DoubanAlbumInfo da = (DoubanAlbumInfo) info.albumInfo;
            if (favoriteButton.isEnabled()) {
                String Songlike = da.Songlike;
                if (Songlike.trim().equals("1")) {
                    setFavoriteState(1);
                } else if (Songlike.trim().equals("0")) {
                    setFavoriteState(0);
                }
            } else {
                setFavoriteState(-1);
            }
        } else if (b_2.p(playSource)) {
            checkPrimeFavorite(playSource, info.albumInfo.song_id);
        } else {
            // The track URI is written into the shared albumInfo before the lookup, so the store
            // compares the same album info, playUri included, that the click handler stores.
            String track_uri = info.getDlnaTrackURI();
            AlbumInfo albumInfo;
            albumInfo = info.albumInfo;
            albumInfo.playUri = track_uri;
            boolean isFavorite;
            if (b_2.l(playSource)) {
                isFavorite = favoriteManager.isTuneInFavorite(albumInfo);
            } else {
                isFavorite = favoriteManager.isFavorite(albumInfo);
            }
            if (favoriteButton.isEnabled()) {
                if (isFavorite)
                    setFavoriteState(1);
                else
                    setFavoriteState(0);
            } else {
                setFavoriteState(-1);
            }
        }
    }

    private void updateVolumeState(DeviceInfoExt info) {

    }

    /**
     * Posts the icon change to the handler, so it runs on the handler's thread whatever thread the
     * PrimeActions callback uses. true shows the favorite icon and false the not-favorite icon.
     */
    private void postFavoriteIcon(final boolean isFavorite) {
        if (handler == null)
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isFavorite) {
                    setFavoriteIcon(R.drawable.icon_favorite_p, 1);
                } else {
                    setFavoriteIcon(R.drawable.icon_favorite_f, 0);
                }
            }
        });
    }

    /**
     * Non-positive resource ids are ignored. Indexes -1, 0 and 1 all set the given image, and any
     * other index sets nothing.
     */
    private void setFavoriteIcon(int res, int favoriteIndex) {
        if (res <= 0) {
            return;
        }

        if (favoriteIndex == -1) {
            favoriteButton.setImageResource(res);
        } else if (favoriteIndex == 0) {
            favoriteButton.setImageResource(res);
        } else if (favoriteIndex == 1) {
            favoriteButton.setImageResource(res);
        }
    }

    /**
     * Loads the drawable from resources, which bindViews sets, and applies it to the mode button
     * when it is not null.
     */
    private void setPlayModeIcon(int res, int modeIndex) {
        if (res <= 0) {
            return;
        }
        Drawable drawable = resources.getDrawable(res);
        if ((drawable) != null) {
            modeButton.setImageDrawable(drawable);
        }
    }

    /**
     * Maps the device mode to the standard icons: 0 list loop, 1 single loop, 2 shuffle. Mode 3
     * shows shuffle and is stored locally as 2, and any other value is stored as 0, so
     * cyclePlayModeForward next reads 0, 1 or 2. Example: the device reports 3, the local mode
     * becomes 2, and the next mode click moves it to 1.
     */
    private void updatePlayModeIcon(DeviceInfoExt info) {
        if (modeButton == null)
            return;
        int mode = info.getDlnaPlayMode();
        switch (mode) {
            case 0:
                setPlayModeIcon(R.drawable.select_icon_playtrl_cvtlooplist, 0);
                break;
            case 1:
                setPlayModeIcon(R.drawable.select_icon_playtrl_cvtloopsingle, 1);
                break;
            case 2:
                if (AppConfig.muzo2Skin)
                    setPlayModeIcon(R.drawable.select_icon_playtrl_cvtshuffle_muzo2, 2);
                else
                    setPlayModeIcon(R.drawable.select_icon_playtrl_cvtshuffle, 2);
                break;
            case 3:
                info.setDlnaPlayModeByLocal(2);
                if (AppConfig.muzo2Skin)
                    setPlayModeIcon(R.drawable.select_icon_playtrl_cvtshuffle_muzo2, 3);
                else
                    setPlayModeIcon(R.drawable.select_icon_playtrl_cvtshuffle, 3);
                break;
            default:
                info.setDlnaPlayModeByLocal(0);
                setPlayModeIcon(R.drawable.select_icon_playtrl_cvtlooplist, 0);
                break;
        }
    }


    /**
     * Shows a mode icon only for indexes 0, 2, 3 and 4. For any other index the drawable is
     * dropped and the button keeps its current image.
     */
    private void setPlayModeDrawable(int res, int modeIndex) {
        if (res <= 0) {
            return;
        }
        Drawable drawable = resources.getDrawable(res);
        if (modeIndex != 0 && modeIndex != 2 && modeIndex != 3 && modeIndex != 4) {
            drawable = null;
        }
        if ((drawable) != null) {
            modeButton.setImageDrawable(drawable);
        }
    }

    /**
     * Mode icons for Spotify: 0 list loop, 2 looped shuffle, 3 shuffle, 4 single loop. Mode 1 and
     * every other value fall to the default, which stores 0 locally and shows the list icon.
     */
    private void updateAltPlayModeIcon(DeviceInfoExt info) {
        if (modeButton == null)
            return;
        int mode = info.getDlnaPlayMode();
        switch (mode) {
            case 0:
                setPlayModeDrawable(R.drawable.select_icon_playtrl_cvtlooplist, 0);
                break;
            case 2:
                setPlayModeDrawable(R.drawable.select_icon_playtrl_cvtloopshufflelist, 2);
                break;
            case 3:
                if (AppConfig.muzo2Skin)
                    setPlayModeDrawable(R.drawable.select_icon_playtrl_cvtshuffle_muzo2, 3);
                else
                    setPlayModeDrawable(R.drawable.select_icon_playtrl_cvtshuffle, 3);
                break;
            case 4:
                setPlayModeDrawable(R.drawable.select_icon_playtrl_cvtloopsingle_x, 4);
                break;
            default:
                info.setDlnaPlayModeByLocal(0);
                setPlayModeDrawable(R.drawable.select_icon_playtrl_cvtlooplist, 0);
                break;
        }
    }


    /**
     * Shows elapsed and total time and moves the bar. A tick equal to or past the total resets
     * both to 0, so tick 200 with total 180 shows zeros and an empty bar. With the seek bar
     * disabled, the labels are blanked and the method returns, unless isAlexaOrPandora() is true,
     * in which case the times are still shown.
     */
    private void updateProgress(DeviceInfoExt info) {
        if (timeTotalView == null || timeTickView == null || timeSeekBar == null)
            return;
        long tick = info.getDlnaTickTime();
        long total = info.getDlnaTotalTime();
        String oTick = timeTickView.getText().toString();
        String oTotal = timeTotalView.getText().toString();
        if (tick == total) {
            tick = 0;
            total = 0;
        }
        if (tick > total) {
            tick = 0;
            total = 0;
        }

        if (!timeSeekBar.isEnabled()) {
            if (!info.isAlexaOrPandora()) {
                timeTotalView.setText("");
                timeTickView.setText("");
                return;
            }
            DlnaPlayerStatus.fromTimeString(oTick);
            DlnaPlayerStatus.fromTimeString(oTotal);
        }
        timeTotalView.setText(DlnaPlayerStatus.getTimeTotal(total));
        timeSeekBar.setMax((int) total);
        if (timeProgressBar != null) {
            timeProgressBar.setMax((int) total);
        }
        timeTickView.setText(DlnaPlayerStatus.getTimeTick(tick));
        // The thumb moves only when automatic updates are on and the thumb is not 1 or 2 ahead of
        // the reported tick. Example: progress 101 with tick 100 gives 1 and the thumb stays;
        // progress 98 with tick 100 gives -2 and the thumb is set to 100. The non-drag progress
        // bar follows the same rule.
        if (seekUpdateEnabled) {
            int cur = (int) (timeSeekBar.getProgress() - tick);
            if (cur <= 0 || cur > 2) {
                timeSeekBar.setProgress((int) tick);
                if (timeProgressBar != null) {
                    timeProgressBar.setProgress((int) tick);
                }
            }
        }
    }

    /**
     * Fetches the remote favorites list and compares each track id, as text, with trackId. A match
     * opens the removal dialog with null album info and the id; no match adds the track through
     * collectPrimeTrack. Both callbacks close the loading dialog the click handler opened, and a
     * failure shows the not-favorite icon and a toast.
     */
    private void addTrackToFavorites(final String playMedium, final long trackId) {
        PrimeActions.getFavorites(new PrimeListCallback() {
            @Override
            public void onFailure(Exception e) {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                postFavoriteIcon(false);
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }

            @Override
            public void onSuccess(LPPlayMusicList list) {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                if (list != null && list.getList() != null && !list.getList().isEmpty()) {
                    for (LPPlayItem item : list.getList()) {
                        if (item != null && !TextUtils.isEmpty(item.getTrackId())
                                && item.getTrackId().equals(String.valueOf(trackId))) {
                            showRemoveFavoriteDialog(playMedium, null, trackId);
                            return;
                        }
                    }
                }
                collectPrimeTrack(trackId);
            }
        });
    }

    private void updateCover(DeviceInfoExt info) {
        // Alexa or Pandora playback always requests the cover URL and relies on loadCoverImage to
        // skip a URL it has just loaded.
        if (info.isAlexaOrPandora()) {
            loadCoverImage(info.albumInfo.albumArtURI);
        } else {
            boolean isEmpty = TextUtils.isEmpty(info.albumInfo.title) && TextUtils.isEmpty(info.albumInfo.artist) && TextUtils.isEmpty(info.albumInfo.album);
            // A track with empty title, artist and album clears the cached album, resets the cover
            // views to defaults and clears the base album bitmap. Otherwise only a new album, as
            // judged by isSameAlbum, loads its cover.
            if (isEmpty) {
                if (currentAlbumInfo != null) {
                    currentAlbumInfo = null;
                }
                resetCoverAsync();
                setAlbumBitmap(null);
                return;
            }
            if (isSameAlbum(info.albumInfo))
                return;
            String coverUri = info.albumInfo.albumArtURI;
            loadCoverImage(coverUri);
        }
    }

    /**
     * Hides the bubbles once they have been shown for 6000 ms. Before that, it posts a
     * changeVolume message 10 ms later and the handler calls this method again, so it polls about
     * every 10 ms. Example: shown at time t, a call at t + 2000 posts again. The first call at or
     * after t + 6000 clears bubbleContainer and, if the volume bubble is showing, hides it and
     * enables moreButton.
     */
    private void hideBubbleIfIdle() {
        nowMillis = System.currentTimeMillis();
        long timeSpan = nowMillis - bubbleShowTime;
        if (timeSpan < 6000) {
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putBoolean(changeVolumeKey, true);
            msg.setData(data);
            handler.sendMessageDelayed(msg, 10);
        } else {
            if (bubbleContainer != null)
                bubbleContainer.removeAllViews();
            if (bubbleVolumeContainer != null && bubbleVolumeContainer.isShown()) {
                if (moreButton != null)
                    moreButton.setEnabled(true);
                bubbleVolumeContainer.setVisibility(View.GONE);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void updateTimeBox() {
    }

    /**
     * The resource comes from getSourceIconRes, which falls back to the generic source icon.
     */
    private void updateSourceIcon(DeviceInfoExt info) {
        if (sourceIcon == null)
            return;
        int res = getSourceIconRes(info);
        if (res != R.drawable.icon_source_type_dlna) {
            sourceIcon.setImageResource(res);
            return;
        }
        sourceIcon.setImageResource(res);
    }

    /**
     * Full refresh of the screen. Four playback kinds can hand the view to
     * FragMenuContentCT.showPlayControl when their AppConfig switch is on; for Alexa or Pandora
     * the refresh continues afterwards, while the other three return. The order of the later calls
     * matters: updateControlsEnabled must come before updateFavoriteState, which reads button
     * states, and before the Alexa or Pandora seek-bar disabling, which overrides it.
     * updateProgress runs before updateControlsEnabled, so it sees the seek bar state left by the
     * previous refresh.
     */
    private void updateUiAll() {
        DeviceInfoExt info = getDeviceInfoExt();
        if (info == null)
            return;

        if (info.isAlexaOrPandora() && AppConfig.alexaPlayViewEnabled) {
            Logger2.e("BasePlayView", BasePlayView.currentClassName + " updateUIAll --- " + "isAlexaOrPandora");
            FragMenuContentCT.showPlayControl(getActivity(), info);
        }

        if (info.isNewIHeartRadio() && AppConfig.newIHeartRadioEnabled) {
            Logger2.e("BasePlayView", BasePlayView.currentClassName + " updateUIAll --- " + "isNewIHeartRadio");
            FragMenuContentCT.showPlayControl(getActivity(), info);
            return;
        }
        if (info.isSpotifyPlay() && AppConfig.spotifyPlayViewEnabled) {
            Logger2.e("BasePlayView", BasePlayView.currentClassName + " updateUIAll --- " + "isSpotifyPlay");
            FragMenuContentCT.showPlayControl(getActivity(), info);
            return;
        }

        if (info.isTuneInPlay() && AppConfig.newTuneInEnabled) {
            Logger2.e("BasePlayView", BasePlayView.currentClassName + " updateUIAll --- " + "isnewTunein");
            FragMenuContentCT.showPlayControl(getActivity(), info);
            return;
        }

        // These two broadcasts let other screens refresh their header and bottom titles after this
        // one.
        updateHeaderInfo();
        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("ct header alias"));
            getActivity().sendBroadcast(new Intent("bottom alias"));
        }

        updateSongInfo(info, "onResume");
        updateProgress(info);
        updateVolumeState(info);
        updateControlsEnabled(info);
        updateSourceIcon(info);
        updatePlayButton(info.getDlnaPlayStatus());
        // Overrides the enabled state updateControlsEnabled just set, so Alexa or Pandora tracks
        // cannot be seeked from this screen.
        if (info.isAlexaOrPandora()) {
            timeSeekBar.setEnabled(false);
        }

        updateCover(info);
        updateFavoriteState(info);
        // Spotify uses the alternate mode icons and hides the cover views. Other sources use the
        // standard mode icons.
        if (isSpotify()) {
            updateAltPlayModeIcon(info);
            hideCoverViews();
        } else {
            updatePlayModeIcon(info);
            updateTimeBox();
        }

        // Applied after updateSongInfo, so this setting hides the favorite button even when the
        // song info step showed it.
        if (AppConfig.hideFavorite)
            favoriteButton.setVisibility(View.INVISIBLE);

        // When enabled, the rating thumbs refresh on every full update. The static
        // NewPlayControlFragment.sVisible flag records whether the track source is exactly
        // "Prime".
        if (AppConfig.primeRatingEnabled) {
            updateThumbRating(info);
            NewPlayControlFragment.sVisible = info.getDlnaTrackSource().equals("Prime");
        }
    }

    /**
     * PLAYING shows the play icon. STOPPED, PAUSED_PLAYBACK, unknown statuses, a null or empty
     * status and absent device info show the paused icon, and TRANSITIONING leaves the current
     * icon. Each icon has a muzo2 skin variant chosen by AppConfig.muzo2Skin.
     */
    private void updatePlayButton(String status) {
        if (playButton == null)
            return;
        if (status == null || status.length() <= 0) {
            if (AppConfig.muzo2Skin) {
                playButton.setImageResource(R.drawable.select_icon_playtrl_cvtpaused_muzo2);
            } else {
                playButton.setImageResource(R.drawable.select_icon_playtrl_cvtpaused);
            }
            return;
        }
        DeviceInfoExt info = getDeviceInfoExt();
        if (info == null) {
            if (AppConfig.muzo2Skin) {
                playButton.setImageResource(R.drawable.select_icon_playtrl_cvtpaused_muzo2);
            } else {
                playButton.setImageResource(R.drawable.select_icon_playtrl_cvtpaused);
            }
        } else if (status.equals("STOPPED")) {
            if (AppConfig.muzo2Skin) {
                playButton.setImageResource(R.drawable.select_icon_playtrl_cvtpaused_muzo2);
            } else {
                playButton.setImageResource(R.drawable.select_icon_playtrl_cvtpaused);
            }
        } else if (status.equals("PLAYING")) {
            if (AppConfig.muzo2Skin) {
                playButton.setImageResource(R.drawable.select_icon_playtrl_cvtplay_muzo2);
            } else {
                playButton.setImageResource(R.drawable.select_icon_playtrl_cvtplay);
            }
        } else if (status.equals("PAUSED_PLAYBACK")) {
            if (AppConfig.muzo2Skin) {
                playButton.setImageResource(R.drawable.select_icon_playtrl_cvtpaused_muzo2);
            } else {
                playButton.setImageResource(R.drawable.select_icon_playtrl_cvtpaused);
            }
        } else if (status.equals("TRANSITIONING")) {
        } else {
            if (AppConfig.muzo2Skin) {
                playButton.setImageResource(R.drawable.select_icon_playtrl_cvtpaused_muzo2);
            } else {
                playButton.setImageResource(R.drawable.select_icon_playtrl_cvtpaused);
            }
        }
    }

    /**
     * Offers a subscription when the Deezer skip limit is reached. The dialog is shown first and
     * its texts are set afterwards, and touching outside it does not dismiss it. Confirm opens a
     * web page through an ACTION_VIEW intent; cancel only closes the dialog.
     */
    private void showSkipLimitDialog() {
        if (getActivity() == null)
            return;
        final ConfirmDialog2 confirmDialog2 = new ConfirmDialog2(getActivity(), R.style.CustomDialog);
        confirmDialog2.show();
        confirmDialog2.messageView.setSingleLine(false);
        confirmDialog2.setContentText(SkinResources2.getSkinString(WAApplication.instance, 0, "deezer_Subscribe_to_Premium__to_get_unlimited_skip"));
        confirmDialog2.setTitleText("");
        confirmDialog2.setCancelText(SkinResources2.getString("playview_Cancel"));
        confirmDialog2.setConfirmText(SkinResources2.getSkinString(WAApplication.instance, 0, "deezer_Subscribe"));
        confirmDialog2.setConfirmVisible(true);
        confirmDialog2.setCanceledOnTouchOutside(false);
        confirmDialog2.setDialogListener(new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                confirmDialog2.dismiss();

                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("http://dzr.fm/airable");
                intent.setData(content_url);
                startActivity(intent);
            }

            @Override
            public void onCancel() {
                confirmDialog2.dismiss();
            }
        });
    }

    /**
     * Styles the time bar, shows the back button and hides the back image. It uses fields set by
     * bindViews, so it must run after it.
     */
    public void showPlayerLayout() {
        styleVolumeBar();
        updateTimeBox();
        backButton.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Looks up every view from rootView into the fields and sets resources. It must run before
     * bindListeners, showPlayerLayout and any update method. The volume bubble starts hidden and
     * the cover starts as the default image.
     */
    public void bindViews() {
        resources = WAApplication.instance.getResources();

        collapseButton = (Button) rootView.findViewById(R.id.vcollapse);
        volumeLayout = (RelativeLayout) rootView.findViewById(R.id.vvolumlayout);
        coverImage = (ImageView) rootView.findViewById(R.id.vihr_img);
        sourceIcon = (ImageView) rootView.findViewById(R.id.vsource);
        arrowSourceIcon = (ImageView) rootView.findViewById(R.id.varo_source);
        sourceTitle = (TextView) rootView.findViewById(R.id.vsource_title);
        qualityView = (TextView) this.rootView.findViewById(R.id.vquality);
        songTimeBox = (RelativeLayout) rootView.findViewById(R.id.vsong_timebox);
        shadowView = (ImageView) rootView.findViewById(R.id.vshadow);
        backButton = (Button) rootView.findViewById(R.id.vbtn_back);
        bubbleContainer = (RelativeLayout) rootView
                .findViewById(R.id.bubble_center_container);
        bubbleVolumeContainer = (RelativeLayout) rootView
                .findViewById(R.id.vBubbleVolcontainer);
        bubbleVolumeContainer.setVisibility(View.GONE);
        backImage = (ImageView) rootView.findViewById(R.id.vimg_back);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        thumbUpView = (ImageView) rootView.findViewById(R.id.prime_thumb_up);
        thumbDownView = (ImageView) rootView.findViewById(R.id.prime_thumb_down);
        if (backButton != null)
            backButton.setText(SkinResources2.getString("app_title"));
        timeTickView = (TextView) rootView.findViewById(R.id.vsong_timetick);
        timeTotalView = (TextView) rootView.findViewById(R.id.vsong_timetotal);
        timeSeekBar = (SeekBar) rootView.findViewById(R.id.vseek_time);
        timeProgressBar = (ProgressBar) rootView.findViewById(R.id.vseek_time_nodrag);
        modeButton = (ImageView) rootView.findViewById(R.id.vsong_mode);
        prevButton = (ImageView) rootView.findViewById(R.id.vsong_prev);
        playButton = (ImageView) rootView.findViewById(R.id.vsong_play);
        nextButton = (ImageView) rootView.findViewById(R.id.vsong_next);
        moreButton = (ImageView) rootView.findViewById(R.id.vsong_more);
        singerView = (TextView) rootView.findViewById(R.id.vsinger_name);
        songNameView = (TextView) rootView.findViewById(R.id.vsong_name);
        albumView = (TextView) rootView.findViewById(R.id.vsong_album);
        favoriteButton = (ImageView) rootView.findViewById(R.id.vfavorite);
        songListButton = (ImageView) rootView.findViewById(R.id.vsong_list);

        coverBox = (RelativeLayout) rootView.findViewById(R.id.vsong_cover_box);

        coverImage.setImageResource(getDefaultCoverRes());
    }

    /**
     * Maps -1 to the "none" icon, 0 to the not-favorite icon and 1 to the favorite icon. Any other
     * value leaves the icon unchanged.
     */
    public void setFavoriteState(int favState) {
        switch (favState) {
            case -1:
                setFavoriteIcon(R.drawable.icon_favorite_none, -1);
                break;
            case 0:
                setFavoriteIcon(R.drawable.icon_favorite_f, 0);
                break;
            case 1:
                setFavoriteIcon(R.drawable.icon_favorite_p, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Attaches the shared click listener and the seek listener. The root view consumes every
     * touch, so touches do not reach views below it. The global layout listener sizes the cover
     * once after the next layout and then removes itself. The thumb listeners send a rating and
     * update icons and state only on success; a failure changes nothing.
     */
    public void bindListeners() {
        if (collapseButton != null)
            collapseButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        modeButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        prevButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        backImage.setOnClickListener(clickListener);
        songListButton.setOnClickListener(clickListener);
        favoriteButton.setOnClickListener(clickListener);
        timeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustCoverSize();
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        if (thumbDownView != null) {
            thumbDownView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final DeviceInfoExt info = getDeviceInfoExt();
                    // Pressing thumbs-down while the state is already thumbs_down sends "neutral",
                    // so a second press clears the rating.
                    final String thumbType = ratingState.equals("thumbs_down") ? "neutral" : "thumbs_down";
                    // The position is sent as text, the tick time times 1000. A tick of 42 sends
                    // "42000".
                    TrackRatingActions.updateRating(getActivity(), thumbType, ratingKey, info.getDlnaTickTime() * 1000 + "", new TrackRatingActions.RatingUpdateCallback() {
                        @Override
                        public void onSuccess() {
                            ratingState = thumbType;
                            // A successful thumbs-down also skips to the next track when a server
                            // is available.
                            if (thumbType.equals("thumbs_down")) {
                                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("primemusic_We_won__t_play_that_song_again_on_this_station"));
                                if (thumbUpView != null)
                                    thumbUpView.setImageResource(R.drawable.prime_thumb_up_normal);
                                if (thumbDownView != null)
                                    thumbDownView.setImageResource(R.drawable.prime_thumb_down_pressed);
                                PlayerService player = WAApplication.instance.getCurrentServer();
                                if (player == null)
                                    return;
                                player.next();

                            } else {
                                if (thumbUpView != null)
                                    thumbUpView.setImageResource(R.drawable.prime_thumb_up_normal);
                                if (thumbDownView != null)
                                    thumbDownView.setImageResource(R.drawable.prime_thumb_down_normal);
                            }
                            // updateThumbRating prefers this saved value over the server's value,
                            // so the choice survives a reload of the rating.
                            saveRatingPref(ratingKey, thumbType);
                        }

                        @Override
                        public void onFailure(Exception e) {

                        }
                    });
                }
            });
        }
        if (thumbUpView != null) {
            thumbUpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final DeviceInfoExt info = getDeviceInfoExt();
                    // Same toggle as thumbs-down: a second thumbs-up press sends "neutral". Unlike
                    // thumbs-down, success does not skip the track.
                    final String thumbType = ratingState.equals("thumbs_up") ? "neutral" : "thumbs_up";

                    TrackRatingActions.updateRating(getActivity(), thumbType, ratingKey, info.getDlnaTickTime() * 1000 + "", new TrackRatingActions.RatingUpdateCallback() {
                        @Override
                        public void onSuccess() {
                            ratingState = thumbType;
                            if (thumbType.equals("thumbs_up")) {
                                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("primemusic_We__ll_play_more_songs_like_this"));
                                if (thumbUpView != null)
                                    thumbUpView.setImageResource(R.drawable.prime_thumb_up_pressed);
                                if (thumbDownView != null)
                                    thumbDownView.setImageResource(R.drawable.prime_thumb_down_normal);

                            } else {
                                if (thumbUpView != null)
                                    thumbUpView.setImageResource(R.drawable.prime_thumb_up_normal);
                                if (thumbDownView != null)
                                    thumbDownView.setImageResource(R.drawable.prime_thumb_down_normal);
                            }
                            saveRatingPref(ratingKey, thumbType);
                        }

                        @Override
                        public void onFailure(Exception e) {

                        }
                    });
                }
            });
        }
    }

    /**
     * Runs on whatever thread AlbumInfoManager notifies from, so every view change is posted to
     * the handler. The device info is read once here, and the posted runnables use that same
     * object. Data that is not an AlbumInfoEvent is ignored, and unlisted event types fall back to
     * a full refresh.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (handler == null)
            return;
        final DeviceInfoExt info = getDeviceInfoExt();
        if (info == null)
            return;
        if (data instanceof AlbumInfoEvent) {
            AlbumInfoEvent event = (AlbumInfoEvent) data;
            MessageAlbumType type = event.getType();
            if (type.equals(MessageAlbumType.TYPE_UPDATE_ALBUMINFO)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateSongInfo(info, "from onUpdate");
                    }
                });
            } else if (type.equals(MessageAlbumType.TYPE_UPDATE_SEEKTIME)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress(info);
                    }
                });
            } else if (type.equals(MessageAlbumType.TYPE_UPDATE_PLAYSTATUS)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updatePlayButton(info.getDlnaPlayStatus());
                    }
                });
            } else if (type.equals(MessageAlbumType.TYPE_UPDATE_VOLUME)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateVolumeState(info);
                    }
                });
            } else if (type
                    .equals(MessageAlbumType.TYPE_UPDATE_COVER_COMMON_BLURBG)
                    || type.equals(MessageAlbumType.TYPE_UPDATE_COVER)) {
                // cover updates need no action in this view
            } else if (type.equals(MessageAlbumType.TYPE_UPDATE_ALIAS)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateHeaderInfo();
                        if (getActivity() != null) {
                            getActivity().sendBroadcast(new Intent("ct header alias"));
                            getActivity().sendBroadcast(new Intent("bottom alias"));
                        }
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateUiAll();
                    }
                });
            }
        }
    }

    /**
     * Clears the centre bubble and hides the volume bubble at once, without the 6000 ms wait in
     * hideBubbleIfIdle.
     */
    public void hideBubble() {
        if (bubbleContainer != null)
            bubbleContainer.removeAllViews();
        if (bubbleVolumeContainer != null
                && bubbleVolumeContainer.isShown()) {
            if (moreButton != null)
                moreButton.setEnabled(true);
            bubbleVolumeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows rating thumbs only for a track source of exactly "Prime" whose metadata contains a
     * rating URI. The text between the rating tags must pass WEB_URL or URLUtil.isValidUrl, or
     * both thumbs are hidden. A valid URL is fetched through TrackRatingActions, and other sources
     * leave the thumbs as they were.
     */
    private void updateThumbRating(DeviceInfoExt info) {
        if (info == null)
            return;
        if (info.getDlnaTrackSource().equals("Prime")) {
            String metaData = info.getDlnaTrackMetaData();
            if (!metaData.contains("ratingURI"))  {
                if (thumbUpView != null)
                    thumbUpView.setVisibility(View.GONE);
                if (thumbDownView != null)
                    thumbDownView.setVisibility(View.GONE);
                return;
            }

            String ratingBaseUrl = null;
            try {
                // Without the tags, indexOf or lastIndexOf returns -1 and substring throws. The
                // exception is caught and ratingBaseUrl stays null, which hides the thumbs below.
                ratingBaseUrl = metaData.substring(metaData.indexOf("<upnp:ratingURI>")+16, metaData.lastIndexOf("</upnp:ratingURI>"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (ratingBaseUrl == null) {
                if (thumbUpView != null)
                    thumbUpView.setVisibility(View.GONE);
                if (thumbDownView != null)
                    thumbDownView.setVisibility(View.GONE);

            } else if (!Patterns.WEB_URL.matcher(ratingBaseUrl).matches() && !URLUtil.isValidUrl(ratingBaseUrl)) {
                if (thumbUpView != null)
                    thumbUpView.setVisibility(View.GONE);
                if (thumbDownView != null)
                    thumbDownView.setVisibility(View.GONE);
            } else {
                final String finalBaseUrl = ratingBaseUrl;
                TrackRatingActions.fetchRating(getActivity(), finalBaseUrl, new TrackRatingActions.RatingCallback() {
                    @Override
                    public void onSuccess(StationsTrackDefintion definition) {
                        try {
                            if (thumbUpView != null)
                                thumbUpView.setVisibility(View.VISIBLE);
                            if (thumbDownView != null)
                                thumbDownView.setVisibility(View.VISIBLE);
                            // The key joins the base URL and the track's rating URI, so each track
                            // on each station has its own saved rating.
                            ratingKey = finalBaseUrl + definition.getTrackDefinitions().getTrack_def_0().getTrackRating().getRatingURI();
                            String rating_preference = getRatingPref(ratingKey);
                            String thumbRating;
                            // An empty saved value means no local choice, so the server's
                            // thumbRating is used; a saved value wins. Any value other than the
                            // three known ones leaves the icons and ratingState unchanged, and a
                            // null anywhere in the nested definition is caught by the surrounding
                            // try.
                            if (rating_preference.equals("")) {
                                thumbRating = definition.getTrackDefinitions().getTrack_def_0().getTrackRating().getThumbRating();
                            } else {
                                thumbRating = rating_preference;
                            }
                            switch (thumbRating) {
                                case "thumbs_up":
                                    if (thumbUpView != null)
                                        thumbUpView.setImageResource(R.drawable.prime_thumb_up_pressed);
                                    if (thumbDownView != null)
                                        thumbDownView.setImageResource(R.drawable.prime_thumb_down_normal);
                                    ratingState = "thumbs_up";
                                    break;
                                case "thumbs_down":
                                    if (thumbUpView != null)
                                        thumbUpView.setImageResource(R.drawable.prime_thumb_up_normal);
                                    if (thumbDownView != null)
                                        thumbDownView.setImageResource(R.drawable.prime_thumb_down_pressed);
                                    ratingState = "thumbs_down";
                                    break;
                                case "neutral":
                                    if (thumbUpView != null)
                                        thumbUpView.setImageResource(R.drawable.prime_thumb_up_normal);
                                    if (thumbDownView != null)
                                        thumbDownView.setImageResource(R.drawable.prime_thumb_down_normal);
                                    ratingState = "neutral";
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // A failed fetch hides both thumbs.
                        if (thumbUpView != null)
                            thumbUpView.setVisibility(View.GONE);
                        if (thumbDownView != null)
                            thumbDownView.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Adds the album to local favorites when it is not stored yet, toasting either way and setting
     * the favorite icon on success. An album that is already stored opens the removal dialog
     * instead.
     */
    private void toggleFavorite(final String playMedium, AlbumInfo info) {
        if (!favoriteManager.isFavorite(info)) {
            if (favoriteManager.addFavorite(info)) {
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("playview_collect_success"));
                setFavoriteState(1);
            } else {
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }
        } else {
            showRemoveFavoriteDialog(playMedium, info, 0);
        }
    }

    /**
     * Forward cycle for non-Spotify sources: 0 → 2 → 1 → 0, with the icon changed first. Example:
     * from mode 2 the icon becomes single loop and 1 is sent. Any other mode is sent back
     * unchanged. The command is sent and the local mode stored only when a current server exists.
     * Both cycle methods are synchronized on the fragment, so their read and write of the mode
     * cannot interleave.
     */
    synchronized void cyclePlayModeForward() {
        DeviceItem item = WAApplication.instance.currentDevice;
        if (item == null)
            return;
        DeviceInfoExt info = item.devInfoExt;
        info.mLoopModeDelayedTimer.updateStartTime();
        int playMode = info.getDlnaPlayMode();
        switch (playMode) {
            case 0:
                if (AppConfig.muzo2Skin)
                    setPlayModeIcon(R.drawable.select_icon_playtrl_cvtshuffle_muzo2, 2);
                else
                    setPlayModeIcon(R.drawable.select_icon_playtrl_cvtshuffle, 2);
                playMode = 2;
                break;
            case 1:
                playMode = 0;
                setPlayModeIcon(R.drawable.select_icon_playtrl_cvtlooplist, 0);
                break;
            case 2:
                setPlayModeIcon(R.drawable.select_icon_playtrl_cvtloopsingle, 1);
                playMode = 1;
                break;
            default:
                break;
        }

        DeviceItem target = WAApplication.instance.currentDevice;
        if (target != null) {
            target.devInfoExt.mLoopModeDelayedTimer.updateStartTime();
            PlayerService player = WAApplication.instance.getCurrentServer();
            if (player == null)
                return;
            player.setPlayMode(playMode);
            info.setDlnaPlayModeByLocal(playMode);
        }
    }

    /**
     * Spotify cycle: 0 → 3, 2 → 3, 3 → 4, 4 → 0, each with its icon. Mode 1 and other values are
     * sent unchanged. Example: from 3 the single-loop icon is shown and 4 is sent. As in
     * cyclePlayModeForward, the local mode is written only when a current server exists.
     */
    synchronized void cyclePlayModeBackward() {
        DeviceItem item = WAApplication.instance.currentDevice;
        if (item == null)
            return;
        item.devInfoExt.mLoopModeDelayedTimer.updateStartTime();
        DeviceInfoExt info = item.devInfoExt;
        int playMode = info.getDlnaPlayMode();
        switch (playMode) {
            case 0:
                item.devInfoExt.getDlnaPlayMedium();
                if (AppConfig.muzo2Skin)
                    setPlayModeDrawable(R.drawable.select_icon_playtrl_cvtshuffle_muzo2, 3);
                else
                    setPlayModeDrawable(R.drawable.select_icon_playtrl_cvtshuffle, 3);
                playMode = 3;
                break;
            case 2:
                if (AppConfig.muzo2Skin)
                    setPlayModeDrawable(R.drawable.select_icon_playtrl_cvtshuffle_muzo2, 3);
                else
                    setPlayModeDrawable(R.drawable.select_icon_playtrl_cvtshuffle, 3);
                playMode = 3;
                break;
            case 3:
                setPlayModeDrawable(R.drawable.select_icon_playtrl_cvtloopsingle_x, 4);
                playMode = 4;
                break;
            case 4:
                playMode = 0;
                setPlayModeDrawable(R.drawable.select_icon_playtrl_cvtlooplist, 0);
                break;
            default:
                break;
        }
        DeviceItem target = WAApplication.instance.currentDevice;
        if (target != null) {
            target.devInfoExt.mLoopModeDelayedTimer.updateStartTime();
            PlayerService player = WAApplication.instance.getCurrentServer();
            if (player == null)
                return;
            player.setPlayMode(playMode);
            info.setDlnaPlayModeByLocal(playMode);
        }
    }

    /**
     * Same flow as toggleFavorite, but against the station favorites store, with a
     * station-specific success message.
     */
    private void toggleTuneInFavorite(final String playMedium, AlbumInfo info) {
        if (!favoriteManager.isTuneInFavorite(info)) {
            if (favoriteManager.addTuneInFavorite(info)) {
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("playview_The_selected_radio_station_is_added_to_My_Stations_in_TuneIn_"));
                setFavoriteState(1);
            } else {
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }
        } else {
            showRemoveFavoriteDialog(playMedium, info, 0);
        }
    }

    /**
     * Sends a like request and shows a loading dialog, with a 30000 ms fallback that closes the
     * dialog if no callback arrives. Each callback closes the dialog and calls
     * removeCallbacksAndMessages(null), which drops every pending runnable and message on this
     * handler, including the fallback and any queued UI updates or bubble messages. Failure sets
     * the not-favorite icon directly; success posts the favorite icon and a toast.
     */
    private void likeSong(final DoubanAlbumInfo da) {
        DoubanSongActions songAction = new DoubanSongActions();
        WAApplication.instance.toggleLoadingDialog(getActivity(), true, SkinResources2.getString("playview_Please_wait"));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            }
        }, 30000);
        songAction.rateSong(da.SongID, "like_song", new DoubanSongActions.SongLikeCallback() {
            @Override
            public void onFailure(Throwable errmsg) {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                if (handler != null)
                    handler.removeCallbacksAndMessages(null);
                setFavoriteState(0);
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }

            @Override
            public void onSuccess() {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                if (handler != null)
                    handler.removeCallbacksAndMessages(null);
                if (handler != null)
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setFavoriteState(1);
                            WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("playview_collect_success"));
                        }
                    });
            }
        });
    }

    /**
     * Removes the album from local favorites and shows the not-favorite icon.
     */
    private void removeFromFavorites(AlbumInfo info) {
        favoriteManager.removeFavorite(info);
        setFavoriteState(0);
    }

    /**
     * Mirror of likeSong using "unlike_song", with the same 30000 ms fallback and full handler
     * clear. Failure restores the favorite icon, and success posts the not-favorite icon.
     */
    private void unlikeSong(final DoubanAlbumInfo da) {
        DoubanSongActions songAction = new DoubanSongActions();
        WAApplication.instance.toggleLoadingDialog(getActivity(), true, SkinResources2.getString("playview_Please_wait"));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            }
        }, 30000);
        songAction.rateSong(da.SongID, "unlike_song", new DoubanSongActions.SongLikeCallback() {
            @Override
            public void onFailure(Throwable errmsg) {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                if (handler != null)
                    handler.removeCallbacksAndMessages(null);
                setFavoriteState(1);
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }

            @Override
            public void onSuccess() {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                if (handler != null)
                    handler.removeCallbacksAndMessages(null);
                if (handler != null)
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setFavoriteState(0);
                        }
                    });
            }
        });
    }

    /**
     * Removes the station from the station favorites store and shows the not-favorite icon.
     */
    private void removeTuneInStation(AlbumInfo albumInfo) {
        favoriteManager.removeTuneInFavorite(albumInfo);
        setFavoriteState(0);
    }

    /**
     * Called after the user confirms a removal. It tries the b_2 checks in the same order as the
     * click handler. The b_2.c branch casts to DoubanAlbumInfo, which the click handler has
     * already required on that path, and the b_2.p branch uses only the id.
     */
    private void dispatchRemove(String playMedium, AlbumInfo info, long id) {
        if (b_2.i(playMedium))
        {
            removeFromFavorites(info);
        } else if (b_2.c(playMedium))
        {
            unlikeSong((DoubanAlbumInfo) info);
        } else if (b_2.l(playMedium))
        {
            removeTuneInStation(info);
        } else if (b_2.p(playMedium))
        {
            uncollectPrimeTrack(id);
        } else {
            removeFromFavorites(info);
        }
    }

    /**
     * Adds the track id to the remote favorites. Success shows a toast and posts the favorite
     * icon; failure posts the not-favorite icon with a toast. Both outcomes close the loading
     * dialog the click handler opened.
     */
    private void collectPrimeTrack(final long id) {
        PrimeActions.addFavorite(id, new PrimeResultCallback() {
            @Override
            public void onFailure(Throwable throwable) {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                postFavoriteIcon(false);
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }

            @Override
            public void onSuccess() {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("playview_collect_success"));
                postFavoriteIcon(true);
            }
        });
    }

    /**
     * Removes the track id from the remote favorites. Both outcomes show the not-favorite icon,
     * and only failure shows a toast.
     */
    private void uncollectPrimeTrack(final long id) {
        PrimeActions.removeFavorite(id, new PrimeResultCallback() {
            @Override
            public void onFailure(Throwable throwable) {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                postFavoriteIcon(false);
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }

            @Override
            public void onSuccess() {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                postFavoriteIcon(false);
            }
        });
    }

    /**
     * Setter for the flag that updateProgress reads; only the seek listener calls it.
     */
    private void setSeekUpdateEnabled(boolean enabled) {
        this.seekUpdateEnabled = enabled;
    }

    /**
     * Returns "" when nothing is saved under the key, and updateThumbRating treats that as no
     * local rating.
     */
    private String getRatingPref(String key) {
        SharedPreferences sp = getActivity().getSharedPreferences("PrimeMusicConfig", Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    /**
     * Picks the source icon by testing the track source in a fixed order, mostly with contains, so
     * the first match wins. For instance, a Pandora source shows a distinct icon when the medium
     * is ALEXA_PANDORA. With no source icon view or no track source it returns the generic icon.
     */
    private int getSourceIconRes(DeviceInfoExt info) {
        String playSource = info.getDlnaTrackSource();
        String playMedium = info.getDlnaPlayMedium();
        if (sourceIcon == null)
            return R.drawable.icon_source_type_dlna;
        if (playSource == null)
            return R.drawable.icon_source_type_dlna;
        if (playSource.contains("_RemoteLocal")) {
            return R.drawable.icon_source_type_phone;
        } else if (playSource.contains("USBDiskQueue")) {
            return R.drawable.icon_source_type_usb;
        } else if (playSource.contains("MyFavouriteQueue")) {
            return R.drawable.icon_source_type_dlna;
        } else if (playSource.equalsIgnoreCase("RadioNet")) {
            return R.drawable.sourcemanage_sourcehome_025_selected;
        } else if (playSource.contains(org.teleal.cling.c.a.a.z.a.c)
                || playSource.contains(org.teleal.cling.c.a.a.z.a.d)) {
            return R.drawable.sourcemanage_sourcehome_004_selected;
        } else if (playSource.contains("TuneIn")) {
            return R.drawable.sourcemanage_sourcehome_006_selected;
        } else if (playSource.contains("vTuner")) {
            return R.drawable.sourcemanage_sourcehome_018_selected;
        } else if (playSource.contains("Douban")) {
            return R.drawable.sourcemanage_sourcehome_007_selected;
        } else if (playSource.contains("Pandora")) {
            if (playMedium != null && playMedium.toUpperCase().equals("ALEXA_PANDORA"))
                return R.drawable.sourcemanage_sourcehome_pandora_026;
            else
                return R.drawable.sourcemanage_sourcehome_005_selected;
        } else if (playSource.contains("Ximalaya")) {
            return R.drawable.sourcemanage_sourcehome_009_selected;
        } else if (playSource.toUpperCase().contains("SPOTIFY")) {
            return R.drawable.spotify_logo;
        } else if (b_2.g(playSource)) {
            return R.drawable.sourcemanage_sourcehome_012_selected;
        } else if (playSource.contains("Qingtingfm")) {
            return R.drawable.sourcemanage_sourcehome_011_selected;
        } else if (playSource.contains("QPLAY")) {
            return R.drawable.sourcemanage_sourcehome_012_selected;
        } else if (playSource.contains("Tidal")) {
            return R.drawable.sourcemanage_sourcehome_013_selected;
        } else if (playSource.contains("Rhapsody")) {
            return R.drawable.sourcemanage_sourcehome_016_selected;
        } else if (playSource.contains("AldiLife")) {
            return R.drawable.sourcemanage_sourcehome_aldi_selected;
        } else if (playSource.contains("")) {
            return R.drawable.sourcemanage_sourcehome_022_selected;
        } else if (playSource.contains("Deezer")) {
            return R.drawable.deezer_logo;
        } else if (playSource.contains("Prime")) {
            return R.drawable.prime_music_icon;
        } else if (playSource.trim().length() == 0) {

            // For a blank track source the icon comes from the play medium, with the generic icon
            // as the fallback.
            if (playMedium.equals("AIRPLAY")) {
                return R.drawable.icon_source_type_airplay;
            } else if (playMedium.equals("BLUETOOTH")) {
                return R.drawable.icon_source_type_bt;
            } else if (playMedium.equals("LINE-IN")) {
                return R.drawable.icon_source_type_line_in;
            } else if (playMedium.equals("SECORD_LINEIN")) {
                if (AppConfig.muzo2Skin)
                    return R.drawable.sourcemanage_sourcehome_linein2_selected_muzo2;
                return R.drawable.sourcemanage_sourcehome_linein2_selected;

            } else if (playMedium.toUpperCase().equals("")) {
                return R.drawable.sourcemanage_sourcehome_radio_selected;
            } else if (playMedium.equals("SONGLIST-LOCAL_TF")) {
                return R.drawable.icon_source_type_usb;
            } else if (playMedium.equals("OPTICAL")) {
                return R.drawable.icon_source_type_optical;
            } else if (playMedium.toUpperCase().equals("UDISK")
                    || playMedium.toUpperCase().equals("EXTERNAL_USB")) {
                return R.drawable.icon_source_type_usb;
            } else if (playMedium.toUpperCase().equals("EXTERNAL_TFCARD")) {
                return R.drawable.icon_menu_tf_pressed;
            } else if (playMedium.toUpperCase().equals("SPOTIFY")) {
                return R.drawable.spotify_logo;
            } else if (b_2.b(playMedium)) {
                return R.drawable.icon_source_type_alirpc;
            } else if (playMedium.toUpperCase().equals("ALEXA_PANDORA")) {
                return R.drawable.sourcemanage_sourcehome_pandora_026;
            } else {
                return R.drawable.icon_source_type_dlna;
            }
        } else {
            return R.drawable.icon_source_type_dlna;
        }
    }

    /**
     * Fetches the remote favorites list and shows the favorite icon when a non-null item's track
     * id, compared as text, equals the given id. An empty list, a null list or a failed request
     * shows the not-favorite icon. Both paths close the loading dialog.
     */
    private void checkPrimeFavorite(final String playMedium, final long id) {
        PrimeActions.getFavorites(new PrimeListCallback()
        {
            @Override
            public void onFailure(Exception e) {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                postFavoriteIcon(false);
            }

            @Override
            public void onSuccess(LPPlayMusicList list) {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                boolean isFavorite = false;
                if (list != null && list.getList() != null && !list.getList().isEmpty()) {
                    for (LPPlayItem item : list.getList()) {
                        if (item == null)
                            continue;
                        if (!TextUtils.isEmpty(item.getTrackId()) && item.getTrackId().equals(String.valueOf(id))) {
                            isFavorite = true;
                            break;
                        }
                    }
                }

                if (isFavorite) {
                    postFavoriteIcon(true);
                } else {
                    postFavoriteIcon(false);
                }
            }
        });
    }

}
