/*
 * The application object builds the app's services at startup and shares state through static
 * fields and the instance reference. onCreate sets instance, loads config, then wires logging,
 * UPnP discovery, statistics, music SDKs, a bitmap cache and optional features, each gated by an
 * AppConfig flag. A process-level lifecycle observer pauses discovery and player services on
 * background and restarts them on return, while the multicast lock, the m-search timer and the NSD
 * and mDNS browsers start and stop in matching pairs. It also owns one shared loading dialog and a
 * 2000 ms toast throttle.
 */
package com.galsaza.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;
import com.common.db.DatabaseHelper;
import com.common.monitor.AppMonitor;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zentalia.amazonmusic_library.utils.AmazonMusicSdk;
import com.zentalia.lpmdpkit.utils.LogUtils;
import com.zentalia.lpmsdbkit.LPDBManager;
import com.zentalia.lpmstuneinui.config.TuneInUiConfig;
import com.zentalia.statisticslibrary.StatisticManager;
import com.zentalia.statisticslibrary.bean.InitParams;
import com.zentalia.statisticslibrary.model.LPPrintLogListener;
import com.zentalia.tuneIn.config.TuneInConfig;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;
import com.menucontroller.drawermenu.library.MenuDrawer;
import com.lpms.core.AppContextHolder;
import com.sdk.browse.BrowseManager;
import com.sdk.cache.CacheManager;
import com.sdk.cloud.CloudManager;
import com.sdk.discovery.config.DiscoveryConfig;
import com.sdk.discovery.log.DiscoveryLogger;
import com.sdk.discovery.model.DiscoveredService;
import com.sdk.discovery.service.AppStateMonitor;
import com.sdk.discovery.service.DiscoveryListener;
import com.sdk.discovery.service.DiscoveryManager;
import com.sdk.library.LibraryManager;
import com.sdk.media.log.MediaLogListener;
import com.sdk.network.NetworkManager;
import com.sdk.session.SessionManager;
import com.sdk.stream.StreamManager;
import com.renlatra.service.TidalManager;
import com.sdk.trace.log.TraceLog;
import com.sdk.trace.log.TracePrinter;
import com.beltadex.service.TuneInManager;
import com.skin.SkinResources2;
import com.skin.font.FontManager;
import com.galsaza.action.AppFirstTimeSessions;
import com.galsaza.action.BackgroundInit;
import com.galsaza.action.amazonmusic.AmazonMusicHandler;
import com.galsaza.action.light.LightAlarmUtils;
import com.galsaza.action.log.LogCollector;
import com.galsaza.action.log.LogManager;
import com.galsaza.action.library.MusicLibraryManager;
import com.galsaza.action.playlist.MusicBrowseDispatcher;
import com.galsaza.action.playlist.PlaybackController;
import com.galsaza.action.playlist.cache.PlaylistCache;
import com.galsaza.action.skin.SkinManager;
import com.galsaza.action.tuneIn.TuneInHandler;
import com.galsaza.action.upnp.UpnpConfigFactory;
import com.galsaza.lock.LockScreenSettings;
import com.galsaza.lock.LockService;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceListManager;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.service.DeviceCacheService;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.DeviceManager2;
import com.galsaza.service.PlaybackService;
import com.galsaza.service.PlayerService;
import com.galsaza.service.UpnpDiscoveryService;
import com.galsaza.service.UpnpRegistryListener;
import com.galsaza.service.nsd.browser.NsdMultiServiceBrowser;
import com.galsaza.service.nsd.browser.NsdServiceBrowser;
import com.galsaza.service.nsd.online.OnlineServiceHandler;
import com.galsaza.service.online_service.local.LocalOnlineBroadcastReceiver;
import com.galsaza.utils.AppInfoUtils;
import com.galsaza.utils.AppLifecycleTracker;
import com.galsaza.utils.CurrentQueueUtils;
import com.galsaza.utils.GlideImageLoader;
import com.galsaza.utils.LanguageUtil;
import com.galsaza.utils.RepeatingAlarmUtils;
import com.galsaza.utils.Util;
import com.galsaza.utils.WifiUtils;
import com.galsaza.utils.ble.BleStateNotifier;
import com.galsaza.utils.cloudRequest.model.AppidInfo;
import com.galsaza.utils.cloudRequest.rxhttp.ApiRequest;
import com.galsaza.utils.device.DeviceRouterUtils;
import com.galsaza.utils.device.IPCacheUtil;
import com.galsaza.utils.device.IPUtils;
import com.galsaza.utils.device.MDNSUtil;
import com.galsaza.view.alarm.util.TimeFormatter;
import com.galsaza.view.dlg.LoadingDialog;
import com.galsaza.view.dlg.ToastDialog;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.PlayerController;
import com.zentalia.wiimu.common.view.deeplink.DeepLinkRouter;

import config.AppConfig;
import config.ConfigLoader;
import config.ThemeColors;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.teleal.cling.android.AndroidUpnpService;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.param.RxHttp;

public class WAApplication extends Application implements DiscoveryListener, DiscoveryLogger.Listener {
    /**
     * Checked at ON_STOP against the time since lastForegroundTime: a lock acquired at 0 ms and a
     * stop at 60000 ms gives 60000 > 56000, so backgroundTooLong becomes true.
     */
    private static final long BACKGROUND_TIMEOUT_MS = 56000;
    /**
     * Set in onCreate before any init step; until then it is null, and the init methods and static
     * helpers read it.
     */
    public static WAApplication instance;
    /** The same object as instance, under the name the Kotlin pages use. */
    public static WAApplication me;
    public static ConcurrentHashMap<String, String> stringCache = new ConcurrentHashMap<>();
    public static boolean isNetworkReady = false;
    public static Resources appResources = null;
    public static HashMap<String, String> localStringMap = new HashMap();
    public static boolean isAppReady = false;
    public static int lastDeviceIndex = -1;
    public static UpnpRegistryListener mainService;
    public static int sessionCount = 0;
    private static boolean isFirstLaunch = true;
    private static int appLaunchCount = 0;
    private static int pollIntervalCount = 2;
    public static boolean isLateInit = false;
    /** Set while the device list is re-read after a long stay in background or a refresh. */
    public static boolean initialized = false;
    public static boolean upgradeStarted = false;
    public static boolean outdoorConnected = false;
    /** The last alarm source name picked in the alarm pages. */
    public static String lastSsid = "";
    /** Group caches of slave devices, by uuid. */
    public static ConcurrentHashMap<String, Object> deviceGroupCache = new ConcurrentHashMap<>();
    /**
     * Written by the lifecycle observer and read by the resume thread, hence volatile; true until
     * the first ON_STOP.
     */
    public static volatile boolean isForeground = true;
    /**
     * When true, going to background keeps the multicast lock and skips the timeout check, and
     * releaseMulticastLock returns without changing anything.
     */
    public static boolean keepAlive = false;
    /**
     * This class only ever sets it to true, in the ON_STOP handler.
     */
    public static boolean backgroundTooLong = false;
    public static boolean isRunning;
    public static String globalTag;
    /**
     * Starts at construction time and is refreshed by every acquireMulticastLock; only the ON_STOP
     * handler reads it.
     */
    private long lastForegroundTime = System.currentTimeMillis();
    public String appId = "";
    public boolean isLogEnabled = true;
    public AndroidUpnpService upnpService;
    public UpnpDiscoveryService upnpDiscovery;
    public Context appContext = null;
    public SQLiteDatabase database;
    public PlayerController playerController;
    /**
     * Cached by getCurrentServer and replaced by setCurrentServer; getCurrentServiceProvider does
     * not read it.
     */
    private PlayerService currentServiceProvider = null;
    public ConnectivityManager connectivityManager;
    public String deviceTag = "";
    public DeviceItem selectedDevice;
    public DeviceItem currentDevice = null;
    public SkinManager skinManager;
    public boolean isSkinLoaded = false;
    public boolean isStartupDone = false;
    public boolean isWifiConnected = false;
    public boolean isWifiDisabled = false;
    public int unusedCounter = 0;
    public int screenWidth = 0;
    public int screenHeight = 0;
    public boolean isAppStarted = false;
    public String appCode;
    /** Whether the phone is on a router's network rather than a device's own access point (set
     * when discovery starts). The flags after it are set-up flags that pages read. */
    public boolean routerMode = false;
    public boolean isMultiRoom = false;
    public boolean autoSelectDevice = false;
    public boolean useRouterForSlaves = false;
    public boolean slaveRenameEnabled = false;
    public boolean renameSlaveDirectly = false;
    public boolean volumeLocked = false;
    public boolean isDirectSetup = false;
    public boolean homeNetworkConnected = false;
    public boolean networkSwitched = false;
    public boolean skipNetworkSwitch = false;
    /**
     * At most one m-search timer runs, because startUpnpSearchTimer cancels any previous one and
     * stopUpnpSearchTimer cancels and nulls it.
     */
    Timer upnpSearchTimer = null;
    /**
     * Created lazily on the first acquireMulticastLock and reused after that; it is guarded by
     * lock together with isSearchEnabled.
     */
    private WifiManager.MulticastLock multicastLock;
    private ReentrantLock lock = new ReentrantLock();
    /**
     * Gates each m-search tick: it is true after acquireMulticastLock and false after a
     * releaseMulticastLock that is not blocked by keepAlive.
     */
    private boolean isSearchEnabled = true;
    /**
     * Created near the end of onCreate; getCachedBitmap, cacheBitmap and removeBitmapFromCache
     * dereference it, so they need onCreate to have got that far.
     */
    private LruCache bitmapCache;
    /**
     * Package-private so the toast runnables can update it; because it starts at construction
     * time, any toast within 2000 ms of the application being created is dropped.
     */
    long lastToastTime = System.currentTimeMillis();
    long currentToastTime = 0L;
    LocalOnlineBroadcastReceiver localOnlineReceiver;
    /**
     * Created on the first initStatisticsManager call and reused after that; cleanupResources and
     * exitApp cancel it.
     */
    Timer reportTimer;
    private WifiManager wifiManager;
    /**
     * Created in onCreate only when AppConfig.serviceDiscoveryEnabled is set; most callers check
     * it for null.
     */
    DiscoveryManager deviceManager;
    /**
     * The single loading dialog shared by every dialog method; the code here only touches it
     * inside runOnUiThread or the countdown's onFinish.
     */
    LoadingDialog loadingDialog = null;
    /**
     * The auto-dismiss countdown from showTimedLoading; both toggle methods cancel it when hiding,
     * so it cannot close the dialog after that.
     */
    private CountDownTimer dialogTimer;
    /**
     * Holds only the newest timed-hide thread from showLoadingWithTimeout.
     */
    Thread dialogThread;
    /**
     * Registered in initAppServices for connectivity changes and for the app's own late-init
     * broadcast; onReceive is synchronized on the receiver, so two deliveries never run
     * interleaved.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (android.net.ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager connectivitymanager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivitymanager == null) {
                    return;
                }
                // Type 1 is ConnectivityManager.TYPE_WIFI, so only the Wi-Fi network is checked;
                // states other than CONNECTED and DISCONNECTED leave isWifiConnected as it was.
                android.net.NetworkInfo networkinfo = connectivitymanager.getNetworkInfo(1);
                if (networkinfo == null) {
                    return;
                }
                android.net.NetworkInfo.State state1 = networkinfo.getState();
                if (state1 == android.net.NetworkInfo.State.CONNECTED) {
                    sendBroadcast(new Intent("wifi  connected"));
                    instance.isWifiConnected = true;
                } else if (state1 == android.net.NetworkInfo.State.DISCONNECTED) {
                    sendBroadcast(new Intent("wifi disconnected"));
                    instance.isWifiConnected = false;
                }
            } else if (TextUtils.equals(action, "late init config")){
                // Runs the steps that initAppServices and onCreate skip when lateInitConfig is
                // set; each such broadcast runs them again, which builds a new
                // UpnpDiscoveryService and schedules another report.
                if (AppConfig.lateInitConfig) {
                    initDeviceService();
                    instance.isWifiDisabled = !WifiUtils.isWifiEnabled();
                    initStatisticsManager();
                }
            }
        }
    };

    /**
     * Called once from onCreate after logging is set up; it builds the player controller, database
     * and UPnP discovery, registers receivers, starts the repeating alarm and sets up RxHttp.
     */
    private void initAppServices() {
        Utils.init(this);
        playerController = new PlayerController(this);
        org.teleal.cling.c.a.a.z.d_2.a = UpnpConfigFactory.create(this);
        database = DatabaseHelper.openDatabase(getApplicationContext());
        // BackgroundInit runs on its own thread so onCreate does not wait for it; nothing here
        // joins it.
        new Thread() {
            public void run() {
                BackgroundInit.execute();
            }
        }.start();
        DeviceListManager.getInstance().init(this);
        // With lateInitConfig set, discovery and the Wi-Fi flag wait for the late-init broadcast
        // that connectivityReceiver handles.
        if (!AppConfig.lateInitConfig) {
            initDeviceService();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("late init config");
        // The receiver is registered only after DeviceListManager is initialised, so a late-init
        // broadcast cannot reach initDeviceService before that.
        registerReceiver(connectivityReceiver, filter);
        AppLifecycleTracker.getInstance().register(this);
        if (!AppConfig.lateInitConfig) {
            instance.isWifiDisabled = !WifiUtils.isWifiEnabled();
        }
        isAppStarted = true;
        isStartupDone = false;
        // Schedules a repeating alarm every 10000 ms, starting now, under this action string;
        // exitApp cancels it by the same string.
        RepeatingAlarmUtils.start(this, System.currentTimeMillis(), 10000L, "com.galsaza.TIMER_ACTION_REPEATING", 0);
        instance.screenWidth = MenuDrawer.ScreenMetrics.getScreenWidth(this);
        instance.screenHeight = MenuDrawer.ScreenMetrics.getScreenHeight(this);
        registerNetworkCallback();
        ApiRequest apiRequest = ApiRequest.instance;
        // Every RxHttp request goes through the shared client and gets the common headers.
        RxHttpPlugins.init(apiRequest.getOkHttpClient()).setDebug(false).setOnParamAssembly(apiRequest::addCommonHeaders);
        // Fetches the remote config once with assembly disabled, so the common headers set above
        // are not added to this request; the body goes to onConfigResult.
        RxHttp.get(apiRequest.getConfigUrl()).setAssemblyEnabled(false).asString().subscribe(apiRequest::onConfigResult);
    }

    /**
     * The AppStateMonitor callbacks are empty; the ProcessLifecycleOwner observer below does all
     * background and foreground work.
     */
    private void registerLifecycleCallbacks() {
        AppStateMonitor.register(this, new AppStateMonitor.Callback() {
            @Override
            public void onForeground() {}

            @Override
            public void onBackground() {}
        });
        // ProcessLifecycleOwner sends ON_STOP when the last activity stops and ON_START when the
        // first one starts, so these handlers run for the whole app, not per page.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            void onAppBackground(){
                LogManager.i("UI", "LifecycleObserver: enterBackground");
                isForeground = false;
                // Discovery and player services are paused first, before the timeout check and the
                // lock release.
                pauseNetworkServices();

                if (!keepAlive) {
                    if (System.currentTimeMillis() - lastForegroundTime > BACKGROUND_TIMEOUT_MS) {
                        backgroundTooLong = true;
                    }
                    releaseMulticastLock();
                }

                // The play status is read first, and the handler returns early for the one play
                // medium it excludes; audio routed to Bluetooth A2DP or SCO leaves playback alone.
                if (AppConfig.pauseOnBackground && currentDevice != null && playerController != null){
                    String playStatus = currentDevice.devInfoExt.getDlnaPlayStatus();
                    if (TextUtils.equals(currentDevice.devInfoExt.getDlnaPlayMedium(), "SPOTIFY")) {
                        return;
                    }

                    AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                    boolean isBluetoothA2dpOn = audioManager.isBluetoothA2dpOn();
                    boolean isBluetoothScoOn = audioManager.isBluetoothScoOn();
                    if (!isBluetoothA2dpOn && !isBluetoothScoOn) {
                        // A PLAYING device has its state recorded and is flagged as paused by
                        // backgrounding, and ON_START clears the flag; any other status clears it
                        // right away.
                        if (playStatus.equals("PLAYING")) {
                            playerController.recordPlayState();
                            playerController.setBackgroundPaused(true);
                            PlaybackService.onEnterBackground();
                        } else {
                            playerController.setBackgroundPaused(false);
                        }
                    }
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            void onAppForeground(){
                LogManager.i("UI", "LifecycleObserver: enterForeground");
                isForeground = true;

                // Services resume before the lock is taken, and acquireMulticastLock also restarts
                // the clock used by the background timeout.
                resumeNetworkServices();
                acquireMulticastLock();

                // With pauseOnBackground set, a null playerController ends the handler, so the
                // queue refresh below is skipped too.
                if (AppConfig.pauseOnBackground) {
                    if (playerController == null) {
                        return;
                    }
                    playerController.setBackgroundPaused(false);
                }

                if (AppConfig.refreshQueueOnForeground) {
                    CurrentQueueUtils.Companion.getSInstance().fetchCurrentQueue();
                }
            }
        });
    }

    private void initSkinFont() {
        if (AppConfig.customFontEnabled) {
            FontManager.getInstance().init();
        }
    }

    /**
     * Sets up multi-select of up to 5 images, with the camera entry shown and cropping off.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(false);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(5);
        imagePicker.setMultiMode(true);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    /**
     * Called from initAppServices or the late-init broadcast; each call replaces upnpDiscovery and
     * the static mainService.
     */
    private void initDeviceService() {
        // On a router's network (not joined to a device's own access point) a device that
        // reports MultiType 1 is a master, and speakers group with each other (multi-room).
        routerMode = !WifiUtils.isApMode();
        isMultiRoom = routerMode;
        upnpDiscovery = new UpnpDiscoveryService(this);
        mainService = new UpnpRegistryListener(this);
        // The listener is attached before start() so it is in place when discovery begins.
        upnpDiscovery.setRegistryListener(mainService);
        upnpDiscovery.start();
    }

    /**
     * Removes at most one leading and one trailing double quote, and turns null into an empty
     * string. Home wrapped in quotes comes back as Home; a lone quote character becomes empty,
     * because the trailing check runs on the already shortened string.
     */
    public static String stripQuotes(String str) {
        if (str == null) {
            return "";
        } else {
            if (str.startsWith("\"")) {
                str = str.substring(1);
            }
            if (str.endsWith("\"")) {
                str = str.substring(0, str.length() - 1);
            }
            return str;
        }
    }

    /**
     * One MusicBrowseDispatcher is shared by four of the managers, and AppContextHolder is set up
     * before any of them.
     */
    private void initMusicSdks() {
        MusicBrowseDispatcher musicBrowseDispatcher = new MusicBrowseDispatcher();
        AppContextHolder.init(this, PlaybackController.getInstance());
        AppContextHolder.enabled = !AppConfig.sdkDisabled;
        
        TidalManager.getInstance().init(this, musicBrowseDispatcher);
        BrowseManager.getInstance().init(this, musicBrowseDispatcher);
        CloudManager.getInstance().init(this);
        SessionManager.getInstance().init(this);
        LibraryManager.getInstance().init(this);

        AppidInfo appKey = AppInfoUtils.getAppidInfo();
        // Cloud credentials are set only when AppInfoUtils returns an AppidInfo.
        if (appKey != null) {
            CloudManager.getInstance().setAppInfo("", appKey.getZentalia_appKey(), appKey.getZentalia_appSecret(), appKey.getAppid());
        }
        
        CacheManager.instance.init(this);
        TuneInManager.getInstance().init(this, musicBrowseDispatcher);
        StreamManager.instance.init(this, musicBrowseDispatcher);
        NetworkManager.instance.init(this);
        PlaylistCache.instance.init(this);
        boolean localDbEnabled = AppConfig.localDbEnabled;
        LPDBManager.getInstance().init(this);
        MusicLibraryManager.getInstance().init(this);
    }

    /**
     * Runs early in onCreate, before any AppConfig flag is tested there.
     */
    private void initConfigData() {
        ConfigLoader.load();
        ThemeColors.applyTheme();
    }

    /**
     * Installs a global RxJava handler, so errors with no subscriber-side handler, such as a
     * failure of the config request in initAppServices, are logged under tag UI instead of being
     * rethrown; a null throwable logs an empty text.
     */
    private void setRxJavaErrorHandler() {
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                LogManager.i("UI", "WAApplication:setRxJavaErrorHandler:" + (throwable != null ? throwable.getLocalizedMessage() : ""));
            }
        });
    }

    /**
     * LogManager is set up before the time marker that logs through it, and the media and trace
     * SDKs are pointed at LogManager so their output lands in the same log.
     */
    private void initLogging() {
        LogManager.init();
        String s = TimeFormatter.format(new Date());
        LogManager.i("Log-Tag", String.format("<<<<<<<TIME_BASE>>>>>>>> SNTP=========== %s ===========", s));
        Util.instance.init();
        LanguageUtil.init();
        LogUtils.setLogListener(new MediaLogListener() {
            @Override
            public void i(String tag, String msg) {
                LogManager.i(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                LogManager.w(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                LogManager.e(tag, msg);
            }

            @Override
            public void d(String tag, String msg) {
                LogManager.d(tag, msg);
            }
        });
        TraceLog.setPrinter(new TracePrinter() {
            @Override
            public void print(String tag, String msg) {
                LogManager.i(tag, msg);
            }
        });
    }

    /**
     * Detaches every known device except currentDevice, compared by reference; it runs on return
     * to foreground, and a null or empty list does nothing.
     */
    private void disconnectOtherDevices() {
        List<DeviceItem> devs = DeviceManager2.getInstance().getDevices();
        if (devs == null || devs.size() <= 0) {
            return;
        }
        for (final DeviceItem item : devs) {
            if (item == currentDevice) {
                continue;
            }
            DeviceManager.getInstance().detach(item.uuid);
        }
    }

    /**
     * Runs from onCreate or from the late-init broadcast; the debug flag passed in InitParams is
     * the opposite of AppConfig.statisticsRelease.
     */
    private void initStatisticsManager() {
        appId = AppInfoUtils.getAppId(this);
        StatisticManager.getInstance().init(this,
                new InitParams(appId, SkinResources2.getString("app_code_version"), !AppConfig.statisticsRelease),
                new LPPrintLogListener() {
                    @Override
                    public void i(String tag, String msg) {
                        LogManager.i(tag, msg);
                    }

                    @Override
                    public void d(String tag, String msg) {
                        LogManager.d(tag, msg);
                    }

                    @Override
                    public void w(String tag, String msg) {
                        LogManager.w(tag, msg);
                    }

                    @Override
                    public void e(String tag, String msg) {
                        LogManager.e(tag, msg);
                    }

                    @Override
                    public void v(String tag, String msg) {
                        LogManager.v(tag, msg);
                    }
                });
        // The timer is created once and reused, so a second call schedules another report on the
        // same Timer.
        if (reportTimer == null) {
            reportTimer = new Timer();
        }
        // A one-shot report 30000 ms after the call; num counts only devices with a devStatus, so
        // three devices with one lacking it give two uuids and num 2.
        reportTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    Map<String, Object> paramMap = new HashMap<>();
                    List<String> deviceIds = new ArrayList<>();
                    List<DeviceItem> devs = DeviceManager2.getInstance().getDevices();
                    for (DeviceItem device : devs) {
                        if (device.devStatus != null) {
                            deviceIds.add(device.devStatus.uuid);
                        }
                    }
                    paramMap.put("deviceList", deviceIds);
                    paramMap.put("num", deviceIds.size());
                    paramMap.put("router", DeviceRouterUtils.instance.getRouterName());
                    paramMap.put("ip", NetworkUtils.getIpAddressByWifi());
                    StatisticManager.getInstance().ReportRecord_now("INFO", "discoverDevice", paramMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 30000L);
    }

    /**
     * Clears DeviceListManager's list, then every remote device in the UPnP registry; it needs
     * instance.upnpService to be set.
     */
    public static synchronized void resetUpnpService() {
        DeviceListManager.getInstance().clearDeviceList();
        instance.upnpService.getRegistry().removeAllRemoteDevices();
    }

    /**
     * Each device is removed from mainService before the managers are cleared, since the loop
     * reads DeviceManager2's list, which is cleared only later. The registry shutdown is skipped
     * when instance, its upnpService or the registry is null.
     */
    public static synchronized void releaseAllResources() {
        List<DeviceItem> devs = DeviceManager2.getInstance().getDevices();
        for (DeviceItem d : devs) {
            mainService.removeDeviceByUuid(d.uuid);
        }
        DeviceManager.getInstance().clear();
        DeviceListManager.getInstance().clearDeviceList();
        DeviceListManager.getInstance().clearAllDevices();
        if (instance != null && instance.upnpService != null && instance.upnpService.getRegistry() != null) {
            instance.upnpService.getRegistry().shutdown();
        }
        DeviceManager2.getInstance().clear();
        DeviceCacheService.getInstance().clear();
        AlbumInfoManager.getInstance().clear();
    }

    /**
     * Attaches every known device except currentDevice, compared by reference; it runs when the
     * app goes to background, and a null or empty list does nothing.
     */
    private void connectOtherDevices() {
        List<DeviceItem> devs = DeviceManager2.getInstance().getDevices();
        if (devs == null || devs.size() <= 0) {
            return;
        }
        for (final DeviceItem item : devs) {
            if (item == currentDevice) {
                continue;
            }
            DeviceManager.getInstance().attach(item.uuid);
        }
    }

    public void onDeviceAdded(String s) {
    }

    public String getUtilString() {
        return Util.instance.getString();
    }

    /**
     * Asks ActivityManager rather than reading isForeground: true only when a process named after
     * the package has IMPORTANCE_FOREGROUND. A null process list or any exception gives false.
     */
    public boolean isAppInForeground() {
        boolean flag;
        flag = false;
        try {
            ActivityManager activitymanager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            final String packageName = getApplicationContext().getPackageName();
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activitymanager.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }

            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(packageName)) {

                }
            }

            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // The name of the process that this object is associated with.
                if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        } catch (Exception exception) {
            return flag;
        }
        return flag;
    }

    /**
     * Once a provider is cached it is returned as is, even if currentDevice changes, until
     * setCurrentServer replaces it. Otherwise it reuses the current device's registered service,
     * or creates, registers and starts one. With no current device it returns null and caches
     * nothing.
     */
    public synchronized PlayerService getCurrentServer() {
        if (currentServiceProvider != null) {
            return currentServiceProvider;
        }
        LogManager.i("UPnP", "GetCurrentServerProvider++");
        if (instance.currentDevice != null) {
            LogManager.i("UPnP", "GetCurrentServerProvider:get CurrentDevice is exist");
            currentServiceProvider = DeviceManager.getInstance().getService(instance.currentDevice.uuid);
            if (currentServiceProvider == null) {
                LogManager.i("UPnP", "GetCurrentServerProvider:get CurrentDevice service++");
                currentServiceProvider = new PlayerService(instance.currentDevice);
                DeviceManager.getInstance().putService(instance.currentDevice.uuid, currentServiceProvider);
                currentServiceProvider.start();
                LogManager.i("UPnP", "GetCurrentServerProvider:get CurrentDevice service --");
            }
        }
        return currentServiceProvider;
    }

    /**
     * Replaces, or clears with null, the provider that getCurrentServer returns.
     */
    public synchronized void setCurrentServer(PlayerService clinetProvider) {
        currentServiceProvider = clinetProvider;
    }

    /** The current device's PlayerService, as getCurrentServer gives it. */
    public PlayerService getPlayerService() {
        return getCurrentServer();
    }

    /** A Wi-Fi name as Android reports it, without its quotes. */
    public String formatSsid(String ssid) {
        return stripQuotes(ssid);
    }

    /** Shows a play-skip limit hint like any toast. */
    public void showSkipLimitHint(Activity context, boolean isShow, String hint) {
        showToast(context, isShow, hint);
    }

    /** Shows or hides the loading dialog, as toggleLoadingDialog. */
    public void showProgressDialog(Activity aty, boolean show, String msg) {
        toggleLoadingDialog(aty, show, msg);
    }

    /**
     * Does nothing when discovery is disabled, because deviceManager is then null.
     */
    public void stopDeviceSearch() {
        if (deviceManager == null) {
            return;
        }
        deviceManager.stopDiscovery();
    }

    /**
     * Called on every ON_START. The lock is made from WifiManager on first use, tagged with this
     * class's simple name, and acquired only when not already held, so its reference count never
     * goes above one.
     */
    public void acquireMulticastLock() {
        lastForegroundTime = System.currentTimeMillis();
        lock.lock();

        isSearchEnabled = true;

        if (multicastLock == null) {
            wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
            multicastLock = wifiManager.createMulticastLock(
                    getClass().getSimpleName());
        }
        if (!multicastLock.isHeld()) {
            multicastLock.acquire();
        }
        lock.unlock();
    }

    /**
     * Does nothing without a deviceManager.
     */
    public void notifyDeviceChanged(String source) {
        if (deviceManager == null) {
            return;
        }
        deviceManager.notifyChanged(source);
    }

    /**
     * A missing key does nothing; the lookup also marks an existing entry as recently used just
     * before it is removed.
     */
    public void removeBitmapFromCache(String key) {
        if (getCachedBitmap(key) != null) {
            bitmapCache.remove(key);
        }
    }

    /**
     * Starts every discovery path in turn: the IP cache is cleared, then the m-search timer, one
     * NSD browser (the single-type one wins if both flags are set) and mDNS are started.
     */
    public void startNetworkServices() {
        IPCacheUtil.instance.clear();
        startUpnpSearchTimer();

        if (AppConfig.nsdSingleServiceEnabled) {
            NsdServiceBrowser.getInstance().setServiceType("_zentalia._tcp").start();
        } else if (AppConfig.nsdMultiServiceEnabled) {
            List<String> serviceTypeList = new ArrayList<>();
            serviceTypeList.add("_spotify-connect._tcp");
            serviceTypeList.add("_zentalia._tcp");
            NsdMultiServiceBrowser.getInstance().setServiceTypes(serviceTypeList).start();
        }

        if (AppConfig.mdnsEnabled) {
            MDNSUtil.instance.start();
        }
        isWifiDisabled = !WifiUtils.isWifiEnabled();

        // Without a deviceManager only the network-change report is skipped; every browser above
        // has already started.
        if (deviceManager == null) {
            return;
        }
        // previousNetworkName is updated after each report, so moving from HomeNet to Office
        // passes HomeNet then Office and stores Office for the next call.
        String name = NetworkUtils.getSSID();
        deviceManager.onNetworkChanged(previousNetworkName, name);
        previousNetworkName = name;
    }

    /**
     * Undoes startNetworkServices; here deviceManager is stopped and reset, not merely paused as
     * in pauseNetworkServices.
     */
    public void stopNetworkServices() {
        stopUpnpSearchTimer();
        if (AppConfig.mdnsEnabled) {
            MDNSUtil.instance.stop();
        }

        if (AppConfig.nsdSingleServiceEnabled) {
            NsdServiceBrowser.getInstance().stop();
        } else if (AppConfig.nsdMultiServiceEnabled) {
            NsdMultiServiceBrowser.getInstance().stop();
        }

        if (deviceManager == null) {
            return;
        }
        deviceManager.stopDiscovery();
        deviceManager.reset();
    }

    /**
     * Runs on ON_STOP: the browsers and deviceManager are paused rather than stopped, the m-search
     * timer is stopped and the other devices are attached.
     */
    public void pauseNetworkServices() {
        if (AppConfig.nsdSingleServiceEnabled) {
            NsdServiceBrowser.getInstance().pause();
        } else if (AppConfig.nsdMultiServiceEnabled) {
            NsdMultiServiceBrowser.getInstance().pause();
        }

        if (deviceManager != null) {
            deviceManager.pause();
        }
        stopUpnpSearchTimer();
        connectOtherDevices();

        if (AppConfig.mdnsEnabled) {
            MDNSUtil.instance.stop();
        }

        // Stopping services runs off the main thread; every device's PlayerService,
        // currentDevice's included, is stopped and unregistered, so getCurrentServiceProvider
        // later builds a fresh one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<DeviceItem> devs = DeviceManager2.getInstance().getDevices();
                if (devs == null || devs.size() <= 0) {
                    return;
                }
                for (final DeviceItem item : devs) {
                    PlayerService playerService = DeviceManager.getInstance().getService(item.uuid);
                    if (playerService != null) {
                        playerService.stop();
                        DeviceManager.getInstance().removeService(item.uuid);
                    }
                }
            }
        }).start();
    }

    /**
     * Runs on ON_START; pending light notify alarms are cleared before anything resumes.
     */
    public void resumeNetworkServices() {
        LogManager.i("MUZO-UI", "clear NotifyAlarms");
        LightAlarmUtils.Companion.getNotifyAlarms().clear();

        if (deviceManager != null) {
            deviceManager.resume();
        }

        if (AppConfig.nsdSingleServiceEnabled) {
            NsdServiceBrowser.getInstance().setServiceType("_zentalia._tcp").resume();
        } else if (AppConfig.nsdMultiServiceEnabled) {
            List<String> serviceTypeList = new ArrayList<>();
            serviceTypeList.add("_spotify-connect._tcp");
            serviceTypeList.add("_zentalia._tcp");
            NsdMultiServiceBrowser.getInstance().setServiceTypes(serviceTypeList).resume();
        }

        if (AppConfig.mdnsEnabled) {
            MDNSUtil.instance.start();
        }

        disconnectOtherDevices();

        // After a 1000 ms pause, each device's routines and light info are fetched. Then, only if
        // the device answers on port 443 and the app is still in foreground, its PlayerService is
        // replaced by a new started one. An exception ends the loop for the remaining devices.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    List<DeviceItem> devs = DeviceManager2.getInstance().getDevices();
                    if (devs == null || devs.size() <= 0) {
                        return;
                    }
                    for (final DeviceItem item : devs) {
                        LogManager.i("MUZO-UI", "Foreground getAllAlarms and getLightInfo");
                        LightAlarmUtils.Companion.getAllRoutines(item);
                        LightAlarmUtils.Companion.getLightInfo(item);
                        
                        boolean reachable = IPUtils.isReachable(item.IP, 443);
                        LogManager.i("UPnP", (item.devStatus != null ? item.devStatus.DeviceName : item.uuid) + " pingDevice: " + reachable);
                        if (!reachable) continue;
                        
                        // Checked again for each device because the app may go to background
                        // during the sleep or the reachability checks.
                        if (!isForeground) continue;
                        
                        if (DeviceManager.getInstance().getService(item.uuid) != null) {
                            DeviceManager.getInstance().removeService(item.uuid);
                        }
                        PlayerService playerService = new PlayerService(item);
                        DeviceManager.getInstance().putService(item.uuid, playerService);
                        playerService.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }).start();
    }

    /**
     * With keepAlive nothing changes, not even isSearchEnabled; otherwise m-search ticks stop and
     * the lock is released if it is held. The unlock is in finally, so the early return still
     * frees lock.
     */
    public void releaseMulticastLock() {
        try {
            lock.lock();
            if (keepAlive) return;
            isSearchEnabled = false;
            if (multicastLock != null && multicastLock.isHeld()) {
                multicastLock.release();
            }
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
    }

    /**
     * Errors while closing the databases or unregistering the receiver are swallowed, so the later
     * steps still run; unregisterReceiver throws IllegalArgumentException when the receiver is not
     * registered.
     */
    public void shutdownServices() {
        try {
            StatisticManager.getInstance().closeDB();
            if (database != null) {
                database.close();
            }
        } catch (Exception e) {
        }
        if (upnpDiscovery != null) {
            upnpDiscovery.shutdown();
        }
        try {
            if (connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
            }
        } catch (Exception e) {
        }
        LogManager.i("MUZO-UI", "----------end of main----------");

        // When lockScreenEnabled is set, LockService is stopped on every path.
        if (AppConfig.lockScreenEnabled) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!LockScreenSettings.getInstance().isEnabled() && !Settings.canDrawOverlays(getApplicationContext())) {
                    stopService(new Intent(this, LockService.class));
                } else {
                    stopService(new Intent(this, LockService.class));
                }
            } else {
                stopService(new Intent(this, LockService.class));
            }
        }
        AppLifecycleTracker.getInstance().unregister(this);
    }

    /**
     * Needs deviceManager to have been created in onCreate when serviceDiscoveryEnabled is set,
     * and localOnlineReceiver to have been registered when localOnlineEnabled is set, since
     * unregisterReceiver throws for an unregistered receiver.
     */
    public void cleanupResources() {
        if (AppConfig.serviceDiscoveryEnabled) {
            deviceManager.destroy();
        }

        if (AppConfig.localOnlineEnabled) {
            unregisterReceiver(localOnlineReceiver);
        }
        releaseMulticastLock();
        stopUpnpSearchTimer();
        if (reportTimer != null) {
            reportTimer.cancel();
        }
        DeviceManager2.getInstance().shutdown();
    }

    /**
     * Tears down discovery, the browsers, receivers, logging, BLE, the multicast lock and the
     * timers, then stores the first-run status as false, finishes every activity in
     * AppActivityStack and cancels the repeating alarm by its action string. System.exit(0) then
     * ends the process, so it never returns.
     */
    public void exitApp() {
        if (AppConfig.serviceDiscoveryEnabled) {
            if (deviceManager != null) {
                deviceManager.destroy();
            }
        }

        if (AppConfig.nsdSingleServiceEnabled) {
            NsdServiceBrowser.getInstance().release();
        } else if (AppConfig.nsdMultiServiceEnabled) {
            NsdMultiServiceBrowser.getInstance().release();
        }
        if (AppConfig.localOnlineEnabled) {
            unregisterReceiver(localOnlineReceiver);
        }
        LogManager.release(this);
        if (AppConfig.bleEnabled || AppConfig.bleSetupEnabled || AppConfig.bleRemoteEnabled) {
            BleStateNotifier.getInstance().unregister();
        }
        releaseMulticastLock();
        stopUpnpSearchTimer();
        if (reportTimer != null) {
            reportTimer.cancel();
        }
        DeviceManager2.getInstance().shutdown();
        AppFirstTimeSessions.saveAppRunFirstStatus(false);
        AppActivityStack.getInstance().finishAll();
        RepeatingAlarmUtils.cancel(this, "com.galsaza.TIMER_ACTION_REPEATING");
        System.exit(0);
    }

    /**
     * Returns null for an unknown key; the cast is needed because bitmapCache is declared as a raw
     * LruCache.
     */
    public Bitmap getCachedBitmap(String key) {
        return (Bitmap) bitmapCache.get(key);
    }

    /**
     * Unlike getCurrentServer, this ignores the cached provider and looks up currentDevice's
     * service on every call, creating, registering and starting one when DeviceManager has none.
     * It is synchronized, so two concurrent calls do not both create one, and it returns null with
     * no current device.
     */
    public synchronized PlayerService getCurrentServiceProvider() {
        PlayerService clientProvider = null;
        DeviceItem device = instance.currentDevice;
        if (device != null) {
            LogManager.i("UPnP", "getCurrentServiceProvider: CurrentDevice is exist");
            clientProvider = DeviceManager.getInstance().getService(device.uuid);
            if (clientProvider == null) {
                LogManager.i("UPnP", "getCurrentServiceProvider:get CurrentDevice service++");
                clientProvider = new PlayerService(device);
                DeviceManager.getInstance().putService(device.uuid, clientProvider);
                clientProvider.start();
                LogManager.i("UPnP", "getCurrentServiceProvider:get CurrentDevice service --");
            }
        }
        return clientProvider;
    }

    /**
     * Keeps the part after the last dot, so com.galsaza.app gives app; a name without a dot is
     * returned whole, and a failed lookup returns a single space.
     */
    public String getShortPackageName() {
        String pkgName = "";
        try {
            pkgName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).applicationInfo.packageName;
            int lastIndex = pkgName.lastIndexOf(".");
            if (lastIndex != -1) {
                pkgName = pkgName.substring(lastIndex + 1);
            }
        } catch (Exception e) {
            pkgName = " ";
        }
        return pkgName;
    }

    /**
     * 20 seconds with AppConfig.shortSearchInterval set, 60 otherwise.
     */
    public int getSearchIntervalSeconds() {
        return AppConfig.shortSearchInterval ? 20 : 60;
    }

    /**
     * Cancelling the previous Timer first keeps a single m-search thread. Each tick searches only
     * while upnpDiscovery exists and isSearchEnabled is true, so releasing the multicast lock
     * silences the ticks without stopping the timer.
     */
    public void startUpnpSearchTimer() {
        LogManager.i("UPnP", "WAApplication:startUpnpSearchTimer: m-search timer start");
        if (upnpSearchTimer != null) {
            upnpSearchTimer.cancel();
            upnpSearchTimer = null;
        }
        upnpSearchTimer = new Timer();
        //是当前时刻延时，2s后开始，每隔5秒执行一次搜索
        upnpSearchTimer.schedule(new TimerTask() {
            public void run() {
                if (upnpDiscovery != null && isSearchEnabled) {
                    upnpDiscovery.search();
                }
            }
        }, 2000L, 5000L);
    }

    public void stopUpnpSearchTimer() {
        if (upnpSearchTimer != null) {
            LogManager.i("UPnP", "WAApplication:stopUpnpSearchTimer: m-search timer stop");
            upnpSearchTimer.cancel();
            upnpSearchTimer = null;
        }
    }

    /**
     * Shows a non-cancelable loading dialog that closes itself after timeout ms. A call while it
     * is showing restarts the countdown from the full timeout and swaps the message: with timeout
     * 10000, a second call at 6000 ms closes it at 16000 ms. If dialogTimer is null, the showing
     * dialog only gets the new message.
     */
    public void showTimedLoading(final Activity aty, final long timeout, final String msg) {
        if (aty == null) {
            return;
        }
        if (instance.getApplicationContext() == null) {
            return;
        }
        aty.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        if (dialogTimer != null) {
                            dialogTimer.cancel();
                            dialogTimer.start();
                        }
                        loadingDialog.setMessage(msg);
                    } else {
                        loadingDialog = new LoadingDialog(aty);
                        loadingDialog.setMessage(msg);
                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.setCancelable(false);
                        loadingDialog.show();
                        // The CountDownTimer is created on the UI thread, so onFinish runs there
                        // as well; it skips the dismiss when the activity is finishing.
                        dialogTimer = new CountDownTimer(timeout, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                if (aty.isFinishing()) {
                                    return;
                                }
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                        };
                        dialogTimer.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does nothing when isShow is false, and falls back to the application when context is null.
     * Off the main thread the toast goes through a ToastThread; on it the shared 2000 ms throttle
     * applies, so a toast shown at 1000 ms blocks one at 2500 ms but not one at 3001 ms.
     */
    public void showToast(final Activity context, final boolean isShow, final String msg) {
        if (!isShow) return;
        final ContextWrapper _context = (context == null ? WAApplication.instance : context);

        if (Looper.myLooper() != Looper.getMainLooper()) {
            new ToastThread(this, _context, msg).start();
        } else {
            currentToastTime = System.currentTimeMillis();
            if ((currentToastTime - lastToastTime) > 2000) {
                lastToastTime = System.currentTimeMillis();
                ToastDialog.make(_context, 0, msg).show();
            }
        }
    }

    /**
     * Same routing and shared throttle as showToast, but the toast lasts the given timeout through
     * makeWithDuration; a toast from either method blocks the other for 2000 ms.
     */
    public void showToastWithCode(final Activity context, final boolean isShow, final String msg, final int timeout) {
        if (!isShow) return;
        final ContextWrapper _context = (context == null ? WAApplication.instance : context);

        if (Looper.myLooper() != Looper.getMainLooper()) {
            new ToastWithDurationThread(this, _context, msg, timeout).start();
        } else {
            currentToastTime = System.currentTimeMillis();
            if ((currentToastTime - lastToastTime) > 2000) {
                lastToastTime = System.currentTimeMillis();
                ToastDialog.makeWithDuration(_context, 0, msg, timeout).show();
            }
        }
    }
    /**
     * With show true, any showing dialog is dismissed and replaced, not updated. In both cases a
     * thread sleeps timeout ms and then hides through toggleLoadingDialog, which closes whichever
     * loading dialog is showing at that moment.
     */
    public void showLoadingWithTimeout(final Activity aty, final boolean show, final String msg, final long timeout) {
        if (aty == null) {
            return;
        }
        if (instance.getApplicationContext() == null) {
            return;
        }

        // Only the newest timed-hide thread is kept here; earlier ones are not interrupted and
        // still hide at their own time.
        dialogThread = null;
        dialogThread = new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(timeout);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                toggleLoadingDialog(aty, false, msg);
            }
        });
        dialogThread.start();

        aty.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (show) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        loadingDialog = new LoadingDialog(aty);
                        loadingDialog.setMessage(msg);
                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.setCancelable(false);
                        loadingDialog.show();
                    } else {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Uses the skin's default loading text.
     */
    public void showLoadingDialog(Activity aty, boolean show, long timeout) {
        showLoadingWithTimeout(aty, show, SkinResources2.getString("adddevice_Loading____"), timeout);
    }

    /**
     * Showing reuses an open dialog and only replaces its message; hiding also cancels
     * showTimedLoading's countdown and drops the dialog reference. Both run on aty's UI thread,
     * and a null aty does nothing.
     */
    public void toggleLoadingDialog(final Activity aty, final boolean show, final String msg) {
        if (aty == null) {
            return;
        }
        if (instance.getApplicationContext() == null) {
            return;
        }
        aty.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (show) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.setMessage(msg);
                        } else {
                            loadingDialog = new LoadingDialog(aty);
                            loadingDialog.setMessage(msg);
                            loadingDialog.setCanceledOnTouchOutside(false);
                            loadingDialog.setCancelable(false);
                            loadingDialog.show();
                        }
                    } else {
                        if (dialogTimer != null) {
                            dialogTimer.cancel();
                        }
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Like toggleLoadingDialog, but flag is applied only when a new dialog is created; an open
     * dialog keeps its flag and only takes the new message.
     */
    public void toggleLoadingDialogWithFlag(final Activity aty, final boolean show, final boolean flag, final String msg) {
        if (aty == null) {
            return;
        }
        if (instance.getApplicationContext() == null) {
            return;
        }
        aty.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (!show) {
                        if (dialogTimer != null) {
                            dialogTimer.cancel();
                        }
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                    } else if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.setMessage(msg);
                    } else {
                        loadingDialog = new LoadingDialog(aty);
                        loadingDialog.setMessage(msg);
                        loadingDialog.setFlag(flag);
                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.setCancelable(false);
                        loadingDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * An existing entry is never overwritten, so to replace one call removeBitmapFromCache first;
     * the entry size comes from sizeOf in kilobytes.
     */
    public void cacheBitmap(String key, Bitmap value) {
        if (getCachedBitmap(key) == null) {
            bitmapCache.put(key, value);
        }
    }

    /**
     * MultiDex.install must come after super.attachBaseContext and before onCreate, so classes in
     * secondary dex files can be loaded on older Android versions.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        long startTime = SystemClock.elapsedRealtime();

        // Set before any init step, because initAppServices and the static helpers reach the
        // application through instance.
        instance = me = this;
        appResources = this.getResources();
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        // Registered before config loads; its handlers read AppConfig only when lifecycle events
        // arrive later.
        registerLifecycleCallbacks();
        initConfigData();

        if (AppConfig.firebaseEnabled) {
            FirebaseApp.initializeApp(this);
            FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        }

        if (AppConfig.appMonitorEnabled) {
            AppMonitor.getInstance().init(this);
        }

        initSkinFont();
        initLogging();
        initAppServices();
        setRxJavaErrorHandler();
        // a deep link brings the main screen forward (which opens the page the link names)
        DeepLinkRouter.getInstance().setTargetActivity(MusicContentPagersActivity.class);

        if (AppConfig.bleEnabled || AppConfig.bleSetupEnabled || AppConfig.bleRemoteEnabled) {
            BleStateNotifier.getInstance().register(this);
        }

        // When lockScreenEnabled is set, LockService is started on every path.
        if (AppConfig.lockScreenEnabled) {
            LogManager.i("MUZO-UI", "start lock screen UI");
            if (Build.VERSION.SDK_INT >= 23) {
                if (!LockScreenSettings.getInstance().isEnabled() && !Settings.canDrawOverlays(getApplicationContext())) {
                    startService(new Intent(this, LockService.class));
                } else {
                    startService(new Intent(this, LockService.class));
                }
            } else {
                startService(new Intent(this, LockService.class));
            }
        }

        // DiscoveryManager reports to this object both as DiscoveryListener, through the onService
        // callbacks below, and as its log listener.
        if (AppConfig.serviceDiscoveryEnabled) {
            DiscoveryConfig discoveryConfig = new DiscoveryConfig.Builder().build();
            deviceManager = new DiscoveryManager(this, this);
            deviceManager.setConfig(discoveryConfig);
            deviceManager.setLogListener(this);
            deviceManager.setServiceType("_zentalia._tcp");
            deviceManager.setLogListener(this);
            // Network services start right away only when the phone is on a router's Wi-Fi rather
            // than a device's access point, and Wi-Fi is on and linked; otherwise they wait for a
            // later startNetworkServices call.
            if (AppConfig.autoStartDiscovery) {
                if (!WifiUtils.isApMode() && WifiUtils.isWifiOn() && WifiUtils.isWifiLinked()) {
                    startNetworkServices();
                }
            }
        }

        if (!AppConfig.lateInitConfig) {
            initStatisticsManager();
        }

        if (AppConfig.localOnlineEnabled) {
            localOnlineReceiver = new LocalOnlineBroadcastReceiver();
            registerReceiver(localOnlineReceiver, new IntentFilter("LOCAL_ONLINE_NOTIFY_DEVICE"));
        }

        // The cache limit is one twelfth of the heap limit, in kilobytes: a 256 MB heap gives
        // 262144 KB and a 21845 KB cache, and a 1000x1000 ARGB_8888 bitmap of 4000000 bytes counts
        // as 3906.
        int maxMemory = (int) ((Runtime.getRuntime().maxMemory()) / 1024);
        int cacheSize = maxMemory / 12;
        bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            // Sizes are counted in kilobytes to match the cache limit.
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
        if (AppConfig.amazonMusicEnabled) {
            AmazonMusicSdk.init(this, new AmazonMusicHandler());
        }

        // altMode is set on both config classes before TuneInConfig.init runs.
        if (AppConfig.tuneInEnabled) {
            if (AppConfig.tuneInAltMode) {
                TuneInConfig.altMode = true;
                TuneInUiConfig.altMode = true;
            }
            TuneInConfig.init(this, new TuneInHandler());
        }
        initMusicSdks();

        LogManager.d("MUZO-UI", "Application onCreate cost " + (SystemClock.elapsedRealtime() - startTime) + " ms");

        // LogCollector is started only when imagePickerEnabled is set.
        if (AppConfig.imagePickerEnabled) {
            initImagePicker();
            LogCollector.start();
        }
    }

    /**
     * Handler() binds to the looper of the constructing thread, and the application object is
     * created on the main thread.
     */
    private Handler mainHandler = new Handler();
    /**
     * The last SSID that startNetworkServices passed to deviceManager.
     */
    String previousNetworkName = "";

    /**
     * Asks for callbacks only for networks with Wi-Fi transport.
     */
    private void registerNetworkCallback() {
        NetworkRequest networkRequest = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
        CompositeDisposable disposable = new CompositeDisposable();
        connectivityManager.registerNetworkCallback(networkRequest, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {}
        });
    }

    /**
     * Logs every callback, then passes on only names that begin with uuid: in any letter case, so
     * UUID:abc passes and abc does not; a null service is logged and ignored.
     */
    @Override
    public void onServiceOnline(DiscoveredService device) {
        onLog("UPnP", "LPServiceOnline: device=" + device);
        if (device == null) {
            return;
        }
        String uuid = device.getName();
        if (uuid.toLowerCase().startsWith("uuid:")) {
            onDeviceAdded(device.getName());
        }
    }

    /**
     * Resolved and updated services share one path: only uuid:-named ones reach
     * OnlineServiceHandler.
     */
    @Override
    public void onServiceResolved(DiscoveredService device) {
        if (device.getName().toLowerCase().startsWith("uuid:")) {
            OnlineServiceHandler.handleService(device);
        }
    }

    @Override
    public void onServiceUpdated(DiscoveredService device) {
        if (device.getName().toLowerCase().startsWith("uuid:")) {
            OnlineServiceHandler.handleService(device);
        }
    }

    /**
     * Removal is passed on for every lost service, whatever its name.
     */
    @Override
    public void onServiceLost(DiscoveredService device) {
        OnlineServiceHandler.removeService(device);
    }

    /**
     * Discovery log lines go to LogManager at info level under their own tag.
     */
    @Override
    public void onLog(String tag, String msg) {
        LogManager.i(tag, msg);
    }

    /**
     * Ready services take the same route as resolved ones, after logging and a null check.
     */
    @Override
    public void onServiceReady(DiscoveredService device) {
        onLog("UPnP", "LPServiceReady: device=" + device);
        if (device == null) {
            return;
        }
        String uuid = device.getName();
        if (uuid.toLowerCase().startsWith("uuid:")) {
            OnlineServiceHandler.handleService(device);
        }
    }
}
