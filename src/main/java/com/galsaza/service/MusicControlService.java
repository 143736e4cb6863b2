/*
 * Keeps an ongoing foreground notification with previous, play/pause, next and hide buttons. It
 * shows and controls playback on the app's current device. Button taps are sent as broadcast
 * PendingIntents to a receiver registered in onCreate, which routes them to PlayerService calls,
 * to opening the app, or to stopping the service. AlbumInfoManager notifies this Observer of album
 * changes. update posts each event to the main handler, where handleUpdate rewrites cover art,
 * track text and the play icon in both RemoteViews and then reposts notification 1001. onCreate
 * builds the notification before startForeground and receiver registration, and onDestroy sets the
 * destroyed flag so that late Glide callbacks do not post again.
 */
package com.galsaza.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.app.Splash2Activity;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.albuminfo.AlbumInfoEvent;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.deezer.DeezerAlbumInfo;
import com.galsaza.utils.AndroidVersionUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MusicControlService extends Service implements Observer {

    /**
     * The package name plus ":music", so each app package gets its own channel id.
     */
    private static final String notificationChannelId = WAApplication.instance.getPackageName()  + ":music";

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private BroadcastReceiver actionReceiver;
    private RemoteViews collapsedViews;
    private RemoteViews expandedViews;
    /**
     * Observer callbacks run on whichever thread notifies them. Posting through this handler moves
     * all RemoteViews work to the main thread, and onDestroy clears its queue.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set in onDestroy. updateNotification checks it, so a cover load that finishes after
     * destruction does not post a notification.
     */
    private boolean destroyed = false;

    /**
     * Static, so it outlives the service instance. It is set when the user taps hide and reset to
     * false in onCreate.
     */
    public static boolean hideRequested = false;

    private void playNext(){
        DeviceItem mDeviceItem = WAApplication.instance.currentDevice;
        if(mDeviceItem == null) {
            return ;
        }

        DeviceInfoExt mDeviceInfoExt = mDeviceItem.devInfoExt;
        if(mDeviceInfoExt == null) {
            return ;
        }

        // On Deezer network stations, next is sent only when the album's skiplimit is 0 or below.
        // A positive skiplimit, or album info that is not a DeezerAlbumInfo, sends nothing. All
        // other sources call next directly.
        if(mDeviceInfoExt.getDlnaTrackSource().equals("Deezer")&&mDeviceInfoExt.getDlnaPlayMedium().equals("STATION-NETWORK")){
            //SKIP LIMIT
            AlbumInfo albumInfo =  mDeviceInfoExt.albumInfo;
            if(albumInfo instanceof DeezerAlbumInfo){
                DeezerAlbumInfo deezerAlbumInfo = (DeezerAlbumInfo)albumInfo;
                Logger2.e("MUZO-UI","Deezer skiplimit:"+deezerAlbumInfo.skiplimit);
                if(deezerAlbumInfo.skiplimit <= 0){
                    PlayerService mPlayerService = WAApplication.instance.getPlayerService();
                    if(mPlayerService == null) {
                        return ;
                    }

                    mPlayerService.next();
                }
            }
        }else{
            PlayerService mPlayerService = WAApplication.instance.getPlayerService();
            if(mPlayerService == null) {
                return ;
            }

            mPlayerService.next();
        }
    }

    private void togglePlayPause() {
        DeviceItem mDeviceItem = WAApplication.instance.currentDevice;
        if(mDeviceItem == null) {
            return ;
        }

        DeviceInfoExt mDeviceInfoExt = mDeviceItem.devInfoExt;
        if(mDeviceInfoExt == null) {
            return ;
        }

        mDeviceInfoExt.mPausePlayDelayedTimer.updateStartTime();
        String playStat = mDeviceInfoExt.getDlnaPlayStatus();
        String trackSource = mDeviceInfoExt.getDlnaTrackSource();
        // Picks the command from the cached DLNA status, then writes the expected new status
        // locally. STOPPED or PAUSED_PLAYBACK leads to play and PLAYING; PLAYING leads to pause
        // and PAUSED_PLAYBACK. Any other status sends no command and writes the status back
        // unchanged. A missing PlayerService returns before the local write.
        if (playStat.equals("STOPPED")) {
            PlayerService mPlayerService = WAApplication.instance.getPlayerService();
            if(mPlayerService == null) {
                return ;
            }

            mPlayerService.play();
            playStat = "PLAYING";
        } else if (playStat.equals("PLAYING")) {
            PlayerService mPlayerService = WAApplication.instance.getPlayerService();
            if(mPlayerService == null) {
                return ;
            }

            mPlayerService.pause();
            playStat = "PAUSED_PLAYBACK";
        } else if (playStat.equals("PAUSED_PLAYBACK")) {
            PlayerService mPlayerService = WAApplication.instance.getPlayerService();
            if(mPlayerService == null) {
                return ;
            }

            mPlayerService.play();
            // For the Prime source, the local status stays PAUSED_PLAYBACK even though play was
            // sent.
            if (trackSource.equals("Prime")) {
                //不改变UI
            } else {
                playStat = "PLAYING";
            }
        }

        mDeviceInfoExt.setDlnaPlayStatusByLocal(playStat);
    }

    private void playPrevious() {
        DeviceItem mDeviceItem = WAApplication.instance.currentDevice;
        if(mDeviceItem == null) {
            return ;
        }

        DeviceInfoExt mDeviceInfoExt = mDeviceItem.devInfoExt;
        if(mDeviceInfoExt == null) {
            return ;
        }

        // Previous is ignored while mPreviousDelayedTimer reports it is not valid. The timer is
        // restarted before PlayerService is looked up, so a tap with no PlayerService still
        // restarts it.
        if(!mDeviceItem.devInfoExt.mPreviousDelayedTimer.isValidate()){
            return;
        }

        mDeviceItem.devInfoExt.mPreviousDelayedTimer.updateStartTime();
        PlayerService mPlayerService = WAApplication.instance.getPlayerService();
        if(mPlayerService == null) {
            return ;
        }

        mPlayerService.previous();
    }

    /**
     * Returns true when there is nothing to show, and callers then stop. With no current device it
     * stops the whole service; with no devInfoExt or albumInfo it writes the placeholder text into
     * both views. A false result means currentDevice, devInfoExt and albumInfo were all non-null
     * at the time of the check.
     */
    private boolean ensureTrackInfo() {
        DeviceItem mDeviceItem = WAApplication.instance.currentDevice;
        if(mDeviceItem == null) {
            stopSelf();
            return true;
        }

        DeviceInfoExt mDeviceInfoExt = mDeviceItem.devInfoExt;
        if(mDeviceInfoExt == null) {
            showNoPlayingInfo();
            return true;
        }

        AlbumInfo albumInfo = mDeviceInfoExt.albumInfo;
        if (albumInfo == null) {
            showNoPlayingInfo();
            return true;
        }

        return false;
    }

    /**
     * Creates each RemoteViews at most once per service instance and binds its buttons. The
     * builder references these same view objects, so later text and image changes appear on the
     * next build.
     */
    private void buildNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8.0 (API 26). On older versions the
        // channel id passed to the builder has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }

        if (collapsedViews == null) {
            collapsedViews  =  new RemoteViews(getPackageName(), R.layout.notification_music_control);
            bindClickActions(collapsedViews);
        }

        if (expandedViews == null) {
            expandedViews = new RemoteViews(getPackageName(), R.layout.notification_music_control_large);
            bindClickActions(expandedViews);
        }

        DeviceItem mDeviceItem = WAApplication.instance.currentDevice ;
        // setOngoing stops the user from swiping the notification away. The content intent is the
        // open-application broadcast, so tapping the body goes through the receiver instead of
        // starting an activity directly.
        notificationBuilder =
                new NotificationCompat.Builder(this, notificationChannelId )
                    .setContentTitle(SkinResources2.getString("app_title"))
                    .setSubText(mDeviceItem == null ? "" : mDeviceItem.Name)
                    .setSmallIcon(R.drawable.icon)
                    .setCustomContentView(collapsedViews)
                    .setCustomBigContentView(expandedViews)
                    .setContentIntent(createActionIntent("action open application"))
                    .setPriority(0)
                    .setCategory("service")
                    .setOngoing(true)
                    .setShowWhen(false)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle());
    }

    private void createNotificationChannel() {
        // new Notification Channel
        if (notificationManager.getNotificationChannel(notificationChannelId) == null) {
            final NotificationChannel channel = new NotificationChannel(
                    notificationChannelId,
                    "music control",
                    NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("music control");
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Every action uses request code 0 and differs only in its action string; that difference is
     * what keeps the five PendingIntents distinct. From Android 12 a PendingIntent must declare
     * its mutability, so FLAG_IMMUTABLE is used there.
     */
    private PendingIntent createActionIntent(String action) {
        if (AndroidVersionUtils.INSTANCE.isAndroid12OrAbove()) {
            return PendingIntent.getBroadcast(
                    MusicControlService.this,
                    0,
                    new Intent(action),
                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            // Below Android 12, an existing PendingIntent with the same action is reused and
            // updated.
            return PendingIntent.getBroadcast(
                    MusicControlService.this,
                    0,
                    new Intent(action),
                  PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * Both layouts must contain these four view ids. The same broadcasts are wired into both the
     * collapsed and the expanded view.
     */
    private void bindClickActions(RemoteViews views) {
        views.setOnClickPendingIntent(R.id.iv_previous, createActionIntent("action previous"));
        views.setOnClickPendingIntent(R.id.iv_play_pause, createActionIntent("action play_pause"));
        views.setOnClickPendingIntent(R.id.iv_next, createActionIntent("action next"));
        views.setOnClickPendingIntent(R.id.tv_hide, createActionIntent("action hide notification"));
    }

    /**
     * A cover event reloads only the art. A play-status event also updates the icon and reposts.
     * Every other event type does a full refresh that includes the track text.
     */
    private void handleUpdate(AlbumInfoEvent event) {
        switch (event.getType()) {
            case TYPE_UPDATE_COVER:
                updateAlbumCover();
                break;
            case TYPE_UPDATE_PLAYSTATUS:
                updateAlbumCover();
                updatePlayButton();
                updateNotification();
                break;
            default:
                refreshNotification();
                break;
        }
    }

    /**
     * Brings the app forward by restarting the top activity of the first running task from this
     * package, using SINGLE_TOP and NEW_TASK. If no such task is found it starts Splash2Activity.
     * NEW_TASK is required because the context here is not an activity.
     */
    private void openApplication(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> allTasks = manager.getRunningTasks(100);
        if (allTasks == null) {
            return;
        }

        for (Iterator<RunningTaskInfo> it = allTasks.iterator(); it.hasNext(); ) {
            RunningTaskInfo task = it.next();
            if (task.topActivity.getPackageName().equals(context.getPackageName())) {
                try {
                    // The activity class is looked up by name. If that fails, the stack trace is
                    // printed and the method returns without falling back to the splash screen.
                    Intent intent = new Intent(context, Class.forName(task.topActivity.getClassName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                return;
            }
        }


        Intent splash = new Intent(context, Splash2Activity.class);
        splash.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(splash);
    }

    private void registerActionReceiver() {
        // register observer
        AlbumInfoManager.getInstance().addObserver(MusicControlService.this);

        // register receiver
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("action previous");
        actionFilter.addAction("action play_pause");
        actionFilter.addAction("action next");
        actionFilter.addAction("action hide notification");
        actionFilter.addAction("action open application");
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("MusicControlService", "onReceive: " + intent.getAction());

                // A null action is ignored here because a switch on a null String would throw.
                if (intent.getAction() == null) {
                    return;
                }
                String action = intent.getAction();
                switch (action) {
                    case "action previous":
                        playPrevious();
                        break;
                    case "action play_pause":
                        togglePlayPause();
                        break;
                    case "action next":
                        playNext();
                        break;
                    case "action hide notification":
                        // Set before stopSelf, so it is already true by the time onDestroy runs.
                        hideRequested = true;
                        MusicControlService.this.stopSelf();
                        break;
                    case "action open application":
                        openApplication(context);
                        break;
                }
            }
        };
        // From Android 13 the exported state is passed explicitly, here as not exported. Older
        // versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, actionFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, actionFilter);
        }
    }

    /**
     * Loads the album art as a bitmap through Glide and writes it, or the bundled placeholder on
     * failure, into both views before reposting. The callback can fire after the caller's own
     * updateNotification, so the notification may be posted a second time carrying the image.
     */
    private void updateAlbumCover() {
        if (ensureTrackInfo()) return;
        // ensureTrackInfo returned false, so each link in this chain was non-null at that check.
        AlbumInfo albumInfo = WAApplication.instance.currentDevice.devInfoExt.albumInfo;
        Glide.with(MusicControlService.this)
                .load(albumInfo.albumArtURI)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        collapsedViews.setImageViewResource(R.id.iv_img_album, R.drawable.ic_notification_album_cover_s);
                        expandedViews.setImageViewResource(R.id.iv_img_album, R.drawable.ic_notification_album_cover);
                        updateNotification();
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        Log.e("MusicControlService", "onResourceReady: success");
                        collapsedViews.setImageViewBitmap(R.id.iv_img_album, resource);
                        expandedViews.setImageViewBitmap(R.id.iv_img_album, resource);
                        updateNotification();
                    }
                });
    }

    private void refreshNotification() {
        // The art load starts first but may finish later, while the text and icon are written into
        // the views and posted straight away.
        updateAlbumCover();
        updateTrackText(collapsedViews);
        updateTrackText(expandedViews);
        updatePlayButton();
        updateNotification();
    }

    private void updateTrackText(RemoteViews views) {
        if (ensureTrackInfo()) return;
        AlbumInfo albumInfo = WAApplication.instance.currentDevice.devInfoExt.albumInfo;
        views.setTextViewText(R.id.tv_song_title, albumInfo.title);
        views.setTextViewText(R.id.tv_song_singer, albumInfo.artist);
    }

    /**
     * Placeholder shown when there is no track info or the device reports NO_MEDIA_PRESENT. It
     * only edits the views, so a later updateNotification is needed to display it.
     */
    private void showNoPlayingInfo() {
        collapsedViews.setTextViewText(R.id.tv_song_title, "No playing information");
        collapsedViews.setTextViewText(R.id.tv_song_singer, "");
        expandedViews.setTextViewText(R.id.tv_song_title, "No playing information");
        expandedViews.setTextViewText(R.id.tv_song_singer, "");
    }

    private void updateNotification() {
        if (destroyed) {
            return;
        }
        DeviceItem currentDeviceItem = WAApplication.instance.currentDevice;
        // The subtext is refreshed from the current device name on every post, so a device switch
        // appears without rebuilding the builder.
        notificationBuilder.setSubText(currentDeviceItem == null ? "" : currentDeviceItem.Name);
        // Id 1001 is the same id used by startForeground, so this replaces the foreground
        // notification instead of adding a second one.
        notificationManager.notify(1001, notificationBuilder.build());
    }

    private void updatePlayButton() {
        if(ensureTrackInfo()) {
            return;
        }

        DeviceInfoExt deviceInfoExt = WAApplication.instance.currentDevice.devInfoExt;
        Log.e("MusicControlService", "updatePlayStatus: " + deviceInfoExt.getDlnaPlayStatus());
        String status = deviceInfoExt.getDlnaPlayStatus();

        // NO_MEDIA_PRESENT swaps in the placeholder text, then falls to the default case, which
        // leaves the icon as it was.
        if (status.equals("NO_MEDIA_PRESENT")) {
            showNoPlayingInfo();
        }

        // Play icon when paused or stopped, pause icon while playing. Any other status leaves the
        // icon unchanged.
        switch (status) {
            case "PAUSED_PLAYBACK":
            case "STOPPED":
                expandedViews.setImageViewResource(R.id.iv_play_pause, R.drawable.ic_notification_play);
                collapsedViews.setImageViewResource(R.id.iv_play_pause, R.drawable.ic_notification_play);
                break;
            case "PLAYING":
                expandedViews.setImageViewResource(R.id.iv_play_pause, R.drawable.ic_notification_pause);
                collapsedViews.setImageViewResource(R.id.iv_play_pause, R.drawable.ic_notification_pause);
                break;
            default:
                return;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Reset so that a new start clears any earlier hide request.
        hideRequested = false;
        // notification and foreground service
        buildNotification();
        // Must come after buildNotification, which creates notificationBuilder. Registration
        // happens last, so no event arrives before the views exist.
        startForeground(1001, notificationBuilder.build());
        registerActionReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before the handler queue is cleared, so Glide callbacks already in flight cannot
        // repost. Pending observer events are dropped so handleUpdate never runs on a destroyed
        // service.
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        stopForeground(true);
        unregisterReceiver(actionReceiver);
        AlbumInfoManager.getInstance().deleteObserver(MusicControlService.this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only when started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command refreshes the whole notification once the views exist, then returns
        // the default Service restart mode.
        if (collapsedViews != null) {
            refreshNotification();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void update(Observable observable, Object arg) {
        // The argument is cast to AlbumInfoEvent, so AlbumInfoManager must notify with that type.
        // The event is captured and handled later on the main thread.
        AlbumInfoEvent event = (AlbumInfoEvent)arg;
        mainHandler.post(() -> handleUpdate(event));
    }
}
