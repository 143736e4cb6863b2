/*
 * Runs the app's main paged screen. supplyTabs builds either three swipe pages or, in tab mode, a
 * Browse tab followed by tabs for rightPageFragment, routines and settings, with a search tab in
 * one layout; tab mode also gets a mini-player bar under the pages. Back presses go through
 * onKeyDown, which collapses the play panel, unwinds the Browse child stack or the support back
 * stack, or reaches the two-press exit. As an Observer and EventBus subscriber it switches tabs,
 * opens the firmware upgrade screen, opens artist, playlist and album pages, and reapplies the
 * language. Each onResume schedules an app update check until the user answers the update dialog.
 */
package com.galsaza.view.pagesmsccontent;

import com.galsaza.view.pagesmsccenter.AllPlayControlActivity;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.GsonUtils;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.baseui.RootFragment;
import com.zentalia.wiimlight.R;
import com.rxjava.rxlife.RxLife;
import com.skin.SkinResources2;
import com.galsaza.action.lan.LocaleLanConfigUtil;
import com.galsaza.action.log.LogManager;
import com.galsaza.action.playlist.PlaybackController;
import com.galsaza.app.WAApplication;
import com.galsaza.app.AppActivityStack;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.albuminfo.AlbumInfoEvent;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.playviewmore.MessageMoreCurrentObject;
import com.galsaza.model.playviewmore.MessageMoreObject;
import com.galsaza.model.playviewmore.PlayMoreCurrentQueue;
import com.galsaza.model.playviewmore.PlayMoreQueueManager;
import com.galsaza.model.rightfrag_obervable.DeviceChangeObservable;
import com.galsaza.model.rightfrag_obervable.MessageMenuRightFragObject;
import com.galsaza.service.DeviceManager2;
import com.galsaza.service.UpnpDiscoveryService;
import com.galsaza.model.local_music.PhoneMusicScanner;
import com.galsaza.utils.ActivityResultDispatcher;
import com.galsaza.utils.AppConfigStore;
import com.galsaza.utils.CurrentQueueUtils;
import com.galsaza.utils.FirmwareUpdateWithApp;
import com.galsaza.utils.LocationPermissionUtils;
import com.galsaza.utils.VersionUtils;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.utils.cloudRequest.model.AppUpdateResponse;
import com.galsaza.utils.cloudRequest.rxhttp.ApiRequest;
import com.galsaza.utils.rxjava.RxBus;
import com.galsaza.utils.rxjava.RxBusEvent;
import com.galsaza.utils.rxjava.RxBusEventType;
import com.galsaza.view.pagesdevcenter.local.FAQFragment;
import com.galsaza.view.pagesdevcenter.local.FragSendDebugLogH5;
import com.galsaza.view.pagesdevcenter.local.LogoFragment;
import com.galsaza.view.pagesdevcenter.local.SendDebugLogFragment;
import com.galsaza.view.pagesdevconfig.DeviceForceUpgradeActivity;
import com.galsaza.view.pagesdevconfig.devicesForceOTA.view.AppUpdateDialog;
import com.galsaza.view.pagesmsccenter.NewPlayControlFragment;
import com.galsaza.view.pagesmsccenter.playmore.ActionFactory;
import com.galsaza.view.pagesmsccenter.playmore.PagesMessageCenter;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.zentalia.wiimu.common.view.deeplink.DeepLinkRouter;
import com.galsaza.view.pagesmsccontent.light.FragMenuRoutines;
import com.galsaza.view.pagesmsccontent.menu_favorite.FragMenuContentFavorite;
import com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic.FragNormalLocalPhoneMusicMain;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzLoginWeb;
import com.galsaza.view.pagesmsccontent.qobuz.options.streaming.FragStreaming;

import config.AppConfig;
import config.ThemeColors;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * update() receives the album, device-change and play-more notifications on whatever thread the
 * observables notify from, so the tab switch it makes is posted to uiHandler.
 */
public class MusicContentPagersActivity extends RUDY_IndicatorFragmentActivity implements Observer {
    /**
     * Set in onCreate to the most recently created activity and not cleared by onDestroy;
     * initViewStyle and onEvent go through it rather than this.
     */
    public static MusicContentPagersActivity instance;
    /**
     * Static, so it outlives this activity: once the Update Firmware message has opened the
     * upgrade screen, later such messages are ignored because this class never sets it back to
     * false.
     */
    public static boolean firmwareUpdateShown = false;
    /**
     * Static copy of isActivityPaused for code outside this instance; onPause sets it true and
     * onResume sets it false.
     */
    public static boolean isPaused = false;
    /** Whether the full play view is shown over the pages. */
    public static boolean isPlayViewShowing = false;
    /**
     * These are created lazily only in the tab-mode branch of supplyTabs, where just their classes
     * go into TabInfo; refreshTabs treats a non-null leftPageFragment as a sign that branch has
     * run.
     */
    FragMenuContentLT leftPageFragment = null;
    FragMenuContentAudioproLT audioproPageFragment = null;
    FragMenuContentCT centerPageFragment = null;
    FragMenuContentRT rightPageFragment = null;
    FragMenuContentSetting settingFragment = null;
    FragMenuContentFavorite favoriteFragment = null;
    FragMenuRoutines routinesFragment = null;
    /**
     * Set by either button of the update dialog; once true, onResume stops scheduling the version
     * check for the rest of this instance's life.
     */
    private boolean forceUpdateHandled = false;
    /**
     * showAppUpdateDialog returns without showing anything while this is true, so a check whose
     * timer fires after onPause is dropped.
     */
    private boolean isActivityPaused = false;
    /**
     * Set when the update dialog is shown and not cleared in this class, so one instance shows at
     * most one update dialog however many checks arrive.
     */
    private boolean updateDialogShowing = false;
    /**
     * Default app language captured in attachBaseContext; onResume compares it with the current
     * default to detect a change made while the activity existed.
     */
    private String defaultAppLan = "";
    /**
     * Wall-clock time of the last Back press that only showed the exit toast; 0 after an exit, so
     * the next first press is far more than 2000 ms from it.
     */
    long lastBackPressTime = 0L;

    /**
     * Offline variant of the version check: it builds an update response locally instead of asking
     * the server.
     */
    private void checkFirmwareUpdate() {
        List<DeviceItem> list = DeviceManager2.getInstance().getDevices();
        if (list != null && list.size() > 0) {
            for (DeviceItem item : list) {
                if (TextUtils.isEmpty(item.devStatus.firmware)) continue;
                // The firmware string is compared as text, not as numbers: "4.7" and "5.0" pass,
                // "4.5" is skipped, and devices without a firmware string are skipped too.
                if (item.devStatus.firmware.compareToIgnoreCase("4.6") < 0) continue;
                String appver = AppConfigStore.getInstance().getString("update_app_url");
                // Only storeUri carries data here, taken from the stored update_app_url value. The
                // version comparison of handleAppVersionResponse is bypassed, so the dialog opens
                // for the first qualifying device.
                String fake = "{\n" +
                        "\t\"code\": 0,\n" +
                        "\t\"message\": \"success\",\n" +
                        "\t\"requestId\": \"\",\n" +
                        "\t\"result\": {\n" +
                        "\t\t\"appVersion\": \"\",\n" +
                        "\t\t\"releaseNotes\": \"\",\n" +
                        "\t\t\"releaseNotesSubject\": \"\",\n" +
                        "\t\t\"storeUri\":\"" + appver + "\"\n" +
                        "\t}\n" +
                        "}";
                AppUpdateResponse rsp = GsonUtils.fromJson(fake, AppUpdateResponse.class);
                // If parsing fails, the scan ends here without trying the remaining devices.
                if (rsp == null) return;
                showAppUpdateDialog(rsp);
                // One dialog is enough, so the loop stops at the first qualifying device.
                break;
            }
        }
    }

    /**
     * Called from each onResume until forceUpdateHandled is set, so every resume arms a fresh 10 s
     * timer; updateDialogShowing keeps repeated ticks to at most one dialog.
     */
    private void scheduleAppVersionCheck() {
        // A single tick 10 seconds after the call, on the io scheduler. The tick is discarded when
        // AppConfig.appUpgradeCheck is false.
        Flowable.timer(10, TimeUnit.SECONDS, Schedulers.io()).filter(v -> AppConfig.appUpgradeCheck)
                .as(RxLife.as(this)).subscribe(this::requestAppVersionCheck);
    }

    private void handleAppVersionResponse(String rspString) {
        LogManager.Logger2.log("OTA", "checkAppVersion:resp=" + rspString);
        // A null response or a null result ends the check with no dialog. The dialog appears only
        // when newVersion is newer than appVersion.
        AppUpdateResponse rsp = GsonUtils.fromJson(rspString, AppUpdateResponse.class);
        if (rsp == null) return;
        AppUpdateResponse.Result res = rsp.getResult();
        if (res == null) return;
        String newVersion = res.getAppVersion();
        // The installed version string compared against the server's appVersion.
        String appVersion = WAApplication.instance.getUtilString();
        LogManager.Logger2.log("OTA", "checkAppVersion:newVersion=" + newVersion + ", appVersion=" + appVersion);
        if (VersionUtils.isVersionNewer(newVersion, appVersion)) {
            showAppUpdateDialog(rsp);
        }
    }

    /**
     * The Long is the timer's tick value and is not used.
     */
    private void requestAppVersionCheck(Long count) {
        // With localAppUpdateCheck set and isTabMode off, the local firmware scan is used instead of the network version
        // request.
        if (AppConfig.localAppUpdateCheck && !AppConfig.isTabMode) {
            // The timer fires on an io thread, and checkFirmwareUpdate may build and show a
            // dialog, so it is posted to the UI handler.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    checkFirmwareUpdate();
                }
            });
        } else {
            // asOnMain delivers the response on the main thread, where handleAppVersionResponse
            // may show the dialog, and ties the request to this activity's lifecycle.
            ApiRequest.instance.checkAppVersion().as(RxLife.asOnMain(this)).subscribe(this::handleAppVersionResponse);
        }
    }

    /**
     * Receives only the events that pass the filters and debounce set up in onCreate, that is,
     * while the app is in the background.
     */
    private void handleVolumeEvent(RxBusEvent event) {
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device == null) return;
        RxBusEventType type = event.getType();
        // Up and down always use the fixed count AppConfig.keyMask, whatever the current volume.
        if (type == RxBusEventType.VOLUME_UP) {
            handleKey(KeyEvent.KEYCODE_VOLUME_UP, AppConfig.keyMask, null);
            return;
        } else if (type == RxBusEventType.VOLUME_DOWN) {
            handleKey(KeyEvent.KEYCODE_VOLUME_DOWN, AppConfig.keyMask, null);
            return;
        }
        if (type == RxBusEventType.VOLUME_SET) {
            // VOLUME_SET carries an Integer target. For example, target 30 with current 22 sends 8
            // up steps, target 15 with current 22 sends 7 down steps, and equal values send
            // nothing.
            int expect = (Integer) event.getData();
            int current = device.devInfoExt.getDlnaCurrentVolume();
            int steps = Math.abs(expect - current);
            if (expect > current) {
                handleKey(KeyEvent.KEYCODE_VOLUME_UP, steps, null);
            } else if (expect < current) {
                handleKey(KeyEvent.KEYCODE_VOLUME_DOWN, steps, null);
            }
        }
    }

    /**
     * Runs on uiHandler after update() has popped the support back stack. It moves to the page
     * where source pages open, empties FragmentNavigator's stack and fragments, then opens the
     * page that matches the message type.
     */
    private void handleMoreObject(MessageMoreObject message) {
        this.updateTabSelection(true);
        FragmentNavigator.clearStack();
        FragmentNavigator.removeFragments(MusicContentPagersActivity.this);
        FragmentNavigator.detachFragments(MusicContentPagersActivity.this);
        // Appending "" turns the payload into a string, so a null payload becomes the text "null"
        // before reaching ActionFactory.
        String str = message.getMessage() + "";
        // Types are matched case-sensitively; an unknown type leaves the cleared pages with
        // nothing new opened.
        if (message.getType().equals("Action_Show_Artist")) {
            ActionFactory.create(str, false).openArtist(MusicContentPagersActivity.this);
        } else if (message.getType().equals("Action_Show_PlayList")) {
            ActionFactory.create(str, false).openPlaylist(MusicContentPagersActivity.this);
        } else if (message.getType().equals("Action_Show_Album")) {
            ActionFactory.create(str, false).openAlbum(MusicContentPagersActivity.this);
        } else if (message.getType().equals("ACTION_Show_Qobuze_quatily")) {
            // The streaming options page is pushed as a child of PlaybackController's fragment
            // host rather than through ActionFactory.
            FragStreaming streaming = new FragStreaming();
            FragmentNavigator.addChildFragment(PlaybackController.getInstance().getFragmentHost(),
                    streaming, true);
        }
    }

    /**
     * Runs from onResume through uiHandler, so the permission prompt comes after the activity has
     * resumed.
     */
    private void checkLocationPermission() {
        // When permission is missing and LocationPermissionUtils.isRequesting() is true, nothing happens.
        // Otherwise requestPermission asks for it. When the permission is already granted, reset() runs instead.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (LocationPermissionUtils.isRequesting()) {
                return;
            } else {
                LocationPermissionUtils.requestPermission(this);
            }
        } else {
            LocationPermissionUtils.reset();
        }
    }

    /**
     * Two Back presses within 2000 ms exit the app. For example, presses at 10,000 and 11,500 ms
     * are 1,500 apart, so the app exits; at 12,500 ms they are 2,500 apart, so a toast shows and
     * 12,500 becomes the new reference. This applies only when isTabMode is set or b is 2; otherwise it
     * calls setCurrentTab(2) and returns false.
     */
    private boolean handleExitBackPress() {
        if (AppConfig.isTabMode || currentTab == 2) {
            long curTime = System.currentTimeMillis();
            long lastTime = lastBackPressTime;
            long diff = curTime - lastTime;
            // lastBackPressTime starts at 0, so the first press after launch or after an exit
            // always takes the toast branch and becomes the reference time.
            if (diff <= 2000L) {
                //连续按Back就真退出
                lastBackPressTime = 0;
                // Services are shut down before exitApp; onDestroy runs the same pair again if the
                // activity is destroyed as a result.
                WAApplication.instance.shutdownServices();
                WAApplication.instance.exitApp();
                return true;
            } else {
                // The press is consumed (returns true) and starts a new 2000 ms window.
                lastBackPressTime = curTime;
                WAApplication.instance.showToast(MusicContentPagersActivity.this, true, SkinResources2.getString("content_Exit_application__please_press_Back_Key_again"));
                //提示再按一次就退出
                return true;
            }

        } else {
            // In page mode away from the right page, Back first moves to the right page and leaves
            // the key unconsumed.
            setCurrentTab(2);
            return false;
        }
    }

    /**
     * Grows the shared map by one window of up to 300 entries on a new thread, without blocking
     * the caller.
     */
    private void loadPhoneMusicMap() {
        new Thread() {

            @Override
            public void run() {
                final Map<String, String> map = FragNormalLocalPhoneMusicMain.phoneMusicMap;
                // The current size is the start of the next window: a map holding 300 entries asks
                // for entries 300 to 600, and an empty one asks for 0 to 300.
                final int idx = map.size();
                Map<String, String> loaded = PhoneMusicScanner.load(WAApplication.instance, idx, idx + 300);
                map.putAll(loaded);
            }
        }.start();
    }

    /**
     * Sets the status bar for the current tab in tab mode, paints the tab root with the theme
     * background, and starts another phone-music load.
     */
    public void initViewStyle() {
        if (AppConfig.isTabMode) {
            // Tab 0 uses the light, uncolored setting; tabs 1 and 2 use the header color. Any
            // other tab index leaves the status bar as it is.
            if (currentTab == 0) {
                ViewUtils.setStatusBarColor(MusicContentPagersActivity.instance, false, -1);
            } else if (currentTab == 1) {
                ViewUtils.setStatusBarColor(MusicContentPagersActivity.instance, true, ThemeColors.headerBgColor);
            } else if (currentTab == 2) {
                ViewUtils.setStatusBarColor(MusicContentPagersActivity.instance, true, ThemeColors.headerBgColor);
            }
        }
        tabRoot.setBackgroundColor(ThemeColors.backgroundColor);
        loadPhoneMusicMap();
    }

    public void refreshTabs(boolean bshow) {
        // Browse, the home of the source pages, is the first tab of every tab layout (supplyTabs).
        setCurrentTab(0);

        // The left page refresh runs only in isTabMode mode once that fragment exists.
        if (AppConfig.isTabMode && leftPageFragment != null) {
            // Shows the tab indicator, marks base fragments for refresh, and rebuilds the slide
            // menu.
            setIndicatorVisible(true);
            RUDY_BaseFragment.needsRefresh = true;
            MenuSlideManager.getInstance().refreshMenu();
        }
    }

    /**
     * Called from onDevicesChanged when the current device is lost or no devices remain.
     */
    public void selectDefaultTab(boolean bshow) {
        if (AppConfig.isTabMode) {
            // This is the reverse of refreshTabs: 0 when lightTabsEnabled is set without searchTabEnabled, else 1. It also
            // resets mMenuSelectedCount to 1.
            if (AppConfig.lightTabsEnabled && !AppConfig.searchTabEnabled) {
                // These indices are the same values supplyTabs returns for each layout: 0 for the
                // light layout, 1 for the other tab layout, and 2 for page mode below.
                setCurrentTab(0);
            } else {
                setCurrentTab(1);
            }
            mMenuSelectedCount = 1;
        } else {
            setCurrentTab(2);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // A null base context is passed through unchanged. With enableAppLanguage set, the locale-adjusted
        // context replaces newBase and is also stored as the application context.
        if (newBase == null) {
            super.attachBaseContext(newBase);
        } else {
            if (AppConfig.enableAppLanguage) {
                LocaleLanConfigUtil localeLanUtil = LocaleLanConfigUtil.INSTANCE;
                newBase = localeLanUtil.changeAppLan(newBase);
                WAApplication.instance.appContext = newBase;
                // Remembered so onResume can tell whether the default language changed after the
                // activity was created.
                defaultAppLan = localeLanUtil.getDefaultAppLan();
                super.attachBaseContext(newBase);
            } else {
                super.attachBaseContext(newBase);
            }
        }
    }

    public void openCenterPage() {
        FragMenuContentCT.showPlayView(this, true);
    }

    /** Shows (true) or hides the full play view. */
    public void showPlayView(boolean show) {
        FragMenuContentCT.showPlayView(this, show);
    }

    /** Opens (true) or closes the play view's panel. */
    public void expandPlayView(boolean expand) {
        FragMenuContentCT.updatePanelState(this, expand);
    }

    /** Shows (true) or hides the mini player above the tab bar. */
    public void showMiniBar(boolean show) {
        // The bar view is created only in tab mode by onCreate; in page mode findViewById finds
        // nothing and the call has no effect.
        View bar = findViewById(R.id.vbottom_player);
        if (bar != null) {
            bar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** With true, turns to the page of devices (the right page; the devices tab in tab mode). */
    public void showDeviceList(boolean show) {
        // false does nothing. Index 1 is the device tab in both tab layouts; in page mode the
        // device list is the right page, index 2.
        if (show) {
            setCurrentTab(AppConfig.isTabMode ? 1 : 2);
        }
    }

    /** With true, turns to the page of music sources (Browse). */
    public void showSourceList(boolean show) {
        if (show) {
            setCurrentTab(0);
        }
    }

    /**
     * Built without a Looper, so it binds to the looper of the thread that first initializes this
     * class. arg1 1001 shows the content view and 1000 hides it; obj must be a FragmentActivity or
     * null, and other arg1 values are ignored.
     */
    public static Handler visibilityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 1001) {
                setTuneInContentVisible((FragmentActivity) msg.obj, true);
            } else if (msg.arg1 == 1000) {
                setTuneInContentVisible((FragmentActivity) msg.obj, false);
            }
        }
    };

    /**
     * One-shot check 8000 ms after the call, run on the Timer's own thread; cancelling inside run
     * ends that thread after the single run.
     */
    public void scheduleLoadFailCheck() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                DeviceItem currentDevice = WAApplication.instance.currentDevice;
                // Any missing link in device, extended info or album info ends the check without a
                // toast.
                if (currentDevice == null) return;
                DeviceInfoExt devInfoExt = currentDevice.devInfoExt;
                if (devInfoExt == null) return;
                AlbumInfo albumInfo = devInfoExt.albumInfo;
                if (albumInfo == null) return;
                String sType = albumInfo.getSourceType();
                // Every source type except one containing the tested string gets the load-fail
                // toast, shown with code 17.
                if (!sType.contains("TuneIn"))
                    WAApplication.instance.showToastWithCode(MusicContentPagersActivity.this,
                            true, SkinResources2.getString("playview_Load_fail"), 17);
            }
        }, 8000);
    }

    public void xmly_home_click(View v) {
        // Sends the user back to tab 0 and, in tab mode, refreshes the menu.
        this.refreshTabs(true);
    }

    public void xmly_home_vip(View v) {
    }

    /**
     * Turns to the page where the sources' pages open: in tab mode the Browse tab (index 0 in
     * both layouts of supplyTabs; the pages open in its BrowseRootFragment), else the middle page.
     */
    public void updateTabSelection(boolean goToHome) {
        if (AppConfig.isTabMode) {
            setCurrentTab(0);
        } else {
            setCurrentTab(1);
        }
    }

    /**
     * true opens the play panel and false closes it; onKeyDown passes false to collapse the panel
     * before any back-stack pop.
     */
    public void refreshCenterPage(boolean bshow) {
        FragMenuContentCT.updatePanelState(this, bshow);
    }

    public void showCenterPage() {
        this.refreshCenterPage(true);
    }

    /**
     * Does nothing when the activity is null or has no view with this id.
     */
    private static void setTuneInContentVisible(FragmentActivity o, boolean bshow) {
        if (o != null) {
            View vPlayView = o.findViewById(R.id.tunein_main_content);
            if (vPlayView != null) {
                if (bshow)
                    vPlayView.setVisibility(View.VISIBLE);
                else
                    vPlayView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int supplyTabs(List<RUDY_IndicatorFragmentActivity.TabInfo> pagerInfos) {
        // The three swipe pages are the page-mode layout; tab mode clears them and builds its own
        // list.
        pagerInfos.add(new RUDY_IndicatorFragmentActivity.TabInfo(0, "left_page", FragMenuContentLT.class));
        pagerInfos.add(new RUDY_IndicatorFragmentActivity.TabInfo(1, "middle_page", FragMenuContentCT.class));
        pagerInfos.add(new RUDY_IndicatorFragmentActivity.TabInfo(2, "right_page", FragMenuContentRT.class));

        if (AppConfig.isTabMode) {
            pagerInfos.clear();

            // Fragments are created only when null, so a later call keeps the instances from the
            // first call.
            if (centerPageFragment == null)
                centerPageFragment = new FragMenuContentCT();

            if (leftPageFragment == null)
                leftPageFragment = new FragMenuContentLT();

            if (rightPageFragment == null)
                rightPageFragment = new FragMenuContentRT();
            if (settingFragment == null)
                settingFragment = new FragMenuContentSetting();
            if (favoriteFragment == null)
                favoriteFragment = new FragMenuContentFavorite();
            if (routinesFragment == null)
                routinesFragment = new FragMenuRoutines();
            String favoriteTitle = SkinResources2.getString("adddevice_Favorites");
            String browseTitle = SkinResources2.getString("NewDeviceList_Browse");
            String deviceTitle = SkinResources2.getString("NewDeviceList_Device");
            String setttingsTitle = SkinResources2.getString("NewDeviceList_Settings");
            String routinesTitle = SkinResources2.getString("NewDeviceList_Routine");
            String lightsTitle = SkinResources2.getString("NewDeviceList_Light");
            // Light layout: four tabs indexed 0 to 3, Browse, rightPageFragment's class under the
            // lights title, routines, then settings.
            if (AppConfig.lightTabsEnabled && !AppConfig.searchTabEnabled) {
                pagerInfos.add(new RUDY_IndicatorFragmentActivity.TabInfo(0, browseTitle, R.drawable.select_btn_tab_source, BrowseRootFragment.class));
                pagerInfos.add(new RUDY_IndicatorFragmentActivity.TabInfo(1, lightsTitle, R.drawable.select_btn_tab_dev, rightPageFragment.getClass()));
                pagerInfos.add(new RUDY_IndicatorFragmentActivity.TabInfo(2, routinesTitle, R.drawable.select_btn_tab_routines, routinesFragment.getClass()));
                pagerInfos.add(new RUDY_IndicatorFragmentActivity.TabInfo(3, setttingsTitle, R.drawable.select_btn_tab_setting, settingFragment.getClass()));
                return 0;
            } else {
                // With showFirstRunIndicator set, the Browse tab gets the extra true flag; the rest is the same.
                if (AppConfig.showFirstRunIndicator)
                    pagerInfos.add(new RUDY_IndicatorFragmentActivity.TabInfo(0, browseTitle, R.drawable.select_btn_tab_source, true, BrowseRootFragment.class));
                else
                    pagerInfos.add(new RUDY_IndicatorFragmentActivity.TabInfo(0, browseTitle, R.drawable.select_btn_tab_source, BrowseRootFragment.class));
                // The second tab here is also rightPageFragment's class under the lights title;
                // the search tab is added only when both the light and search flags are set.
                pagerInfos.add(new RUDY_IndicatorFragmentActivity.TabInfo(1, lightsTitle, R.drawable.select_btn_tab_dev, rightPageFragment.getClass()));
                if (AppConfig.lightTabsEnabled&&AppConfig.searchTabEnabled){
                    pagerInfos.add(new RUDY_IndicatorFragmentActivity.TabInfo(3, "Search", R.drawable.select_icon_menu_search, FragMenuContentSearch.class));
                }
                pagerInfos.add(new RUDY_IndicatorFragmentActivity.TabInfo(2, routinesTitle, R.drawable.select_btn_tab_routines, routinesFragment.getClass()));
                pagerInfos.add(new RUDY_IndicatorFragmentActivity.TabInfo(3, setttingsTitle, R.drawable.select_btn_tab_setting, settingFragment.getClass()));
            }
            // 2 for page mode, 1 for this layout, and 0 for the light layout above;
            // selectDefaultTab picks the same indices.
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String msg = String.format("{ \"requestCode\":%d, \"resultCode\":%d }", requestCode, resultCode);
        LogManager.Logger2.log("MUZO-UI", msg);
        // The request and result codes are logged first. When ActivityResultDispatcher handles
        // the result, super is not called.
        if (ActivityResultDispatcher.getInstance().dispatch(requestCode, resultCode, data)) return;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Registered here and unregistered in onDestroy, so onEvent receives language-refresh
        // strings for the activity's whole life.
        EventBus.getDefault().register(this);
        instance = this;

        WAApplication.isNetworkReady = true;

        // Status bar and background are set before the mini-player bar and observers are added.
        initViewStyle();
        if (AppConfig.isTabMode) {
            // The mini player sits between the pages and the tab bar.
            FrameLayout playerBar = new FrameLayout(this);
            playerBar.setId(R.id.vbottom_player);
            // 64dp high: the player's layout is inflated without a parent and would fill the bar.
            ((ViewGroup) pager.getParent()).addView(playerBar, 1, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (64 * getResources().getDisplayMetrics().density)));
            // Its buttons work once its views exist; a tap on the bar opens the full player.
            getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                    if (f.getClass() == FragMenuContentCTBottom.class) {
                        ((FragMenuContentCTBottom) f).setPlayClickListener(new PlayClickListener() {
                            @Override
                            public void onBarClick(View view) {
                                // A tap on the bar opens the full player activity; taps on the
                                // bar's controls get no extra handling here.
                                startActivity(new Intent(MusicContentPagersActivity.this, AllPlayControlActivity.class));
                            }

                            @Override
                            public void onControlClick(View view) {
                            }
                        });
                    }
                }
            }, false);
            // commit() is asynchronous, so the bar's view, and the click listener set through the
            // callback, appear on a later frame.
            getSupportFragmentManager().beginTransaction().replace(R.id.vbottom_player, new FragMenuContentCTBottom()).commit();
        }
        // Registered after the bar callback; the bar's container id is not among the covered
        // containers, so the bar keeps its own look.
        coverPages(this);

        AppActivityStack.getInstance().push(this);

        // The three observers feed update() and are removed in onDestroy.
        AlbumInfoManager.getInstance().addObserver(this);

        DeviceChangeObservable.getInstance().addObserver(this);
        PlayMoreQueueManager.getInstance().addObserver(this);
        ViewUtils.initStatusBar(this);

        Intent intent = this.getIntent();
        if (intent != null) {
            // With this extra, onCreate returns after a toast and a one-second loading dialog, so
            // background volume and the volume subscription below are not started for this
            // instance.
            if (intent.hasExtra("FROM_GBMAIN_MUSIC")) {
                WAApplication.instance.showToast(this, true, intent.getStringExtra("FROM_GBMAIN_MUSIC"));
                WAApplication.instance.toggleLoadingDialog(this, true, SkinResources2.getString("content_Please_wait"));
                uiHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        WAApplication.instance.toggleLoadingDialog(MusicContentPagersActivity.this, false, "");
                    }
                }, 1000);
                return;
            }
        }

        if (AppConfig.backgroundVolumeEnabled) {
            WAApplication.instance.playerController.startBackgroundVolume();
        }

        // Volume events are dropped when d_2.i() is true or backgroundVolumeEnabled is off. The 150 ms debounce keeps
        // only the last event of a burst, so five quick VOLUME_SET events act on the final value
        // only.
        RxBus.instance.getBus()
                .toObservable()
                .filter(x -> !com.blankj.utilcode.util.AppUtils.isAppForeground())
                .filter(x -> AppConfig.backgroundVolumeEnabled)
                .debounce(150, TimeUnit.MILLISECONDS)
                .as(RxLife.as(this))
                .subscribe(this::handleVolumeEvent);
    }

    @Override
    protected void onDestroy() {
        // Beyond the observer cleanup, any destruction of this activity, not only the double Back,
        // ends with services shut down and exitApp.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (AppConfig.backgroundVolumeEnabled) {
            WAApplication.instance.playerController.stopBackgroundVolume();
        }
        AlbumInfoManager.getInstance().deleteObserver(this);
        DeviceChangeObservable.getInstance().deleteObserver(this);
        PlayMoreQueueManager.getInstance().deleteObserver(this);
        WAApplication.instance.shutdownServices();
        WAApplication.instance.exitApp();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        LocaleLanConfigUtil localeLanUtil = LocaleLanConfigUtil.INSTANCE;
        // Only the language-refresh event is handled, and only with enableAppLanguage set. The locale is
        // re-applied, every fragment is popped, and then reloadTabs() runs.
        if (TextUtils.equals(event, localeLanUtil.getEVENT_REFRESH_LANGUAGE()) && AppConfig.enableAppLanguage) {
            Context context = WAApplication.instance.appContext;
            context = localeLanUtil.changeAppLan(context);
            WAApplication.instance.appContext = context;
            RUDY_BaseFragment.needsRefresh = true;
            MenuSlideManager.getInstance().refreshMenu();
            // All pages are popped before reloadTabs so the rebuilt tabs start from an empty back
            // stack in the new language.
            MusicContentPagersActivity.instance.popAllFragments();
            reloadTabs();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key that handleKey handles with AppConfig.keyMask stops here.
        if (handleKey(keyCode, AppConfig.keyMask, event)) {
            return true;
        }
        // Back is resolved in order: play panel open, Browse or right-tab child stack, support
        // back stack, then the exit check.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            boolean isPanelCollapsed = FragMenuContentCT.panelCollapsed;
            boolean isVisible = NewPlayControlFragment.sVisible;
            // With the full play panel open and visible, a non-empty back stack only collapses the
            // panel and leaves every entry in place.
            if (!isPanelCollapsed && isVisible) {
                int nStackCout = getSupportFragmentManager().getBackStackEntryCount();
                if (nStackCout > 0) {
                    this.refreshCenterPage(false);
                    return false;
                }
                return handleExitBackPress();
            } else {
                // For tab 0 or 2, the child stack of the browse root fragment is unwound first. For tab 2,
                // an empty child stack goes straight to the exit check.
                if (currentTab == 0) {
                    // On tab 0 an empty child stack falls through to the support back stack below
                    // instead of the exit check.
                    if ((PlaybackController.getInstance().getFragmentHost() != null && PlaybackController.getInstance().getFragmentHost().isAdded()) && (PlaybackController.getInstance().getFragmentHost().getChildFragmentManager().getBackStackEntryCount() > 0)) {
                        FragmentNavigator.popChildFragment(PlaybackController.getInstance().getFragmentHost());
                        return false;
                    }

                } else if (currentTab == 2) {
                    if ((PlaybackController.getInstance().getFragmentHost() != null && PlaybackController.getInstance().getFragmentHost().isAdded()) && (PlaybackController.getInstance().getFragmentHost().getChildFragmentManager().getBackStackEntryCount() > 0)) {
                        FragmentNavigator.popChildFragment(PlaybackController.getInstance().getFragmentHost());
                        return false;
                    }
                    return handleExitBackPress();
                }

                FragmentManager supportFM = this.getSupportFragmentManager();
                int nCount = supportFM.getBackStackEntryCount();
                // For example, with two entries and the settings page on top, that page gets
                // onBack and then one entry is popped.
                if (nCount > 0) { // 当前显示为二级界面

                    List<Fragment> flist = supportFM.getFragments();
                    int csize = flist.size();
                    if (csize > 0) {
                        Fragment last = flist.get(csize - 1);
                        // When the last fragment the manager lists is a FragQobuzLoginWeb, Back
                        // goes to the exit check instead of popping it.
                        if (last instanceof FragQobuzLoginWeb) {
                            return handleExitBackPress();
                        }
                    }

                    if (AppConfig.isTabMode) {
                        // In isTabMode mode, onBack runs on the fragment in vfrag_setting before the pop.
                        Fragment frag = supportFM.findFragmentById(R.id.vfrag_setting);
                        // Only the listed fragment types get onBack; any other fragment is popped
                        // without it.
                        if (frag != null) {
                            if (frag instanceof LogoFragment) {
                                ((LogoFragment) frag).onBack();
                            } else if (frag instanceof SendDebugLogFragment) {
                                ((SendDebugLogFragment) frag).onBack();
                            } else if (frag instanceof FragSendDebugLogH5) {
                                ((FragSendDebugLogH5) frag).onBack();
                            } else if (frag instanceof FAQFragment) {
                                ((FAQFragment) frag).onBack();
                            } else if (frag instanceof FragTabBackBase) {
                                ((FragTabBackBase) frag).onBack();
                            }
                        }
                    }

                    // The pop is queued, not immediate, and the key is reported as unhandled.
                    supportFM.popBackStack();

                    return false;
                } else {

                    // 当前显示为主界面
                    handleExitBackPress();
                    return false;
                }

            }

        }
        return false;
    }

    @Override
    protected void onPause() {
        isPaused = true;
        this.isActivityPaused = true;
        // A missing permission resets LocationPermissionUtils before the activity pauses, so the
        // check posted from the next onResume starts from the reset state.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            LocationPermissionUtils.reset();
        }
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppConfig.enableAppLanguage) {
            LocaleLanConfigUtil localeLanUtil = LocaleLanConfigUtil.INSTANCE;
            String currentLan = localeLanUtil.getDefaultAppLan();
            // The language is reapplied only when the default changed since attachBaseContext and
            // no explicit app locale is set; an explicit locale stays in force.
            if (!TextUtils.equals(defaultAppLan, currentLan) && TextUtils.isEmpty(localeLanUtil.getLocaleLan())) {
                Context context = WAApplication.instance.appContext;
                context = localeLanUtil.changeAppLan(context);
                WAApplication.instance.appContext = context;
            }
        }

        isPaused = false;
        this.isActivityPaused = false;
        // the next deep link (the router drops its listener after each) opens the page it names
        DeepLinkRouter.getInstance().setListener(new DeepLinkPages(this));
        // Stops scheduling once the user has pressed Later or Update in the dialog.
        if (!forceUpdateHandled) this.scheduleAppVersionCheck();
        LinkDeviceAddActivity.fromSpeakerSelect = false;
        ((WAApplication) getApplication()).acquireMulticastLock();
        // After a long stay in the background a new search starts, and 500 ms later loading flags
        // are cleared and the cache is emptied.
        if (WAApplication.backgroundTooLong) {
            WAApplication.initialized = true;
            UpnpDiscoveryService discovery = ((WAApplication) this.getApplication()).upnpDiscovery;
            if (discovery != null) discovery.search();
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Must run before stringCache.clear(), because it walks the cache's uuids to
                    // find the devices to reset.
                    clearDeviceLoadingFlags();
                    WAApplication.initialized = false;
                    WAApplication.stringCache.clear();
                    WAApplication.backgroundTooLong = false;
                }
            }, 500);
        }
        // A delay of 0 still defers the permission check until after onResume has returned.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkLocationPermission();
            }
        }, 0);
    }

    /**
     * Uuids that DeviceManager2 no longer knows are skipped; the rest get needLoading set to
     * false.
     */
    private void clearDeviceLoadingFlags() {
        for (String uuid : WAApplication.stringCache.keySet()) {
            DeviceItem dev = DeviceManager2.getInstance().getDevice(uuid);
            if (dev != null) {
                dev.needLoading = false;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void update(Observable arg0, Object data) {
        if (data instanceof AlbumInfoEvent) {
            if (((AlbumInfoEvent) data).getType() == MessageAlbumType.TYPE_SLIDE_TO_DEVICELIST) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // In tab mode the device tab is index 1 in both layouts built by supplyTabs,
                        // so the value passed matches the tab layout that was built.
                        if (AppConfig.isTabMode) {
                            if (AppConfig.lightTabsEnabled && !AppConfig.searchTabEnabled)
                                setCurrentTab(1);
                            else
                                setCurrentTab(1);
                        } else {
                            setCurrentTab(2);
                        }
                    }
                });
            }
        } else if (data instanceof MessageMenuRightFragObject) {
            MessageMenuRightFragObject obj = (MessageMenuRightFragObject) data;
            String msg = obj.getType().action;
            // Matched case-insensitively. An upgrade in progress or a screen already shown once
            // stops it here.
            if (msg.equalsIgnoreCase("Update Firmware")) {
                if (FirmwareUpdateWithApp.UpgradeStatus.upgrading)
                    return;
                if (firmwareUpdateShown) return;
                // The flag is set before the uiHandler null check, so even a return there uses up
                // the one-time showing.
                firmwareUpdateShown = true;

                if (uiHandler == null) return;
                // The payload must be a DeviceItem; it becomes the selected device before the
                // upgrade screen starts, with "from" set to "music".
                DeviceItem dev = (DeviceItem) obj.getMessage();
                WAApplication.instance.selectedDevice = dev;
                Intent intent = new Intent(this, DeviceForceUpgradeActivity.class);
                intent.putExtra("from", "music");
                startActivity(intent);
            }
        } else if (data instanceof MessageMoreObject) {
            if (AppConfig.playMoreEnabled) {
                // Pops happen synchronously on the notifying thread; the page opening is posted to
                // uiHandler so it runs after them.
                this.popAllFragments();// 清空所有子层界面
                final MessageMoreObject message = (MessageMoreObject) data;
                uiHandler.postDelayed(() -> handleMoreObject(message), 0);
            }
        } else if (data instanceof MessageMoreCurrentObject) {
            if (AppConfig.playMoreEnabled) {
                final MessageMoreCurrentObject message = (MessageMoreCurrentObject) data;
                // Types are matched case-sensitively: a current-queue change refetches the queue,
                // and an index change stores the index as a string.
                if (message.getType().equals("Action_Current_Change")) {
                    CurrentQueueUtils.Companion.getSInstance().fetchCurrentQueue();
                } else if (message.getType().equals("Action_index_change")) {
                    this.saveLastPlayIndex(message.getMessage() + "");
                }
            }
        }
    }

    /**
     * Read-modify-write of the queue kept for the current deviceTag: it fetches the queue, sets
     * the index, and stores it back under the same tag.
     */
    private void saveLastPlayIndex(String index) {
        PlayMoreCurrentQueue currentQueue = PagesMessageCenter.getInstance().getQueue(WAApplication.instance.deviceTag);
        currentQueue.setLastPlayIndex(index);
        PagesMessageCenter.getInstance().setCurrentQueue(WAApplication.instance.deviceTag, currentQueue);
    }

    /**
     * pop all the fragments on the stack.
     */
    public synchronized void popAllFragments() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        if (fragmentManager == null) return;
        // The first loop stops at the first exception and the second loop then asks popBackStack, once,
        // to pop whatever remains. The first stops as soon as getBackStackEntryCount reports an empty stack.
        while (fragmentManager.getBackStackEntryCount() > 0) {
            try {
                fragmentManager.popBackStackImmediate();
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        while (fragmentManager.getBackStackEntryCount() > 0) {
            try {
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    @Override
    protected void onDevicesChanged() {
        super.onDevicesChanged();
        DeviceItem device = WAApplication.instance.currentDevice;
        // Losing the current device restores the default tab at once.
        if (device == null) {
            LogManager.Logger2.e("MUZO-UI", "Current Device lost");
            this.selectDefaultTab(true);
            return;
        }
        // While the device is still registered nothing changes. Otherwise the default tab is
        // restored only when no device is left.
        if (DeviceManager2.getInstance().getDevice(device.uuid) != null) return;
        int count = DeviceManager2.getInstance().getCount();
        if (count > 0) return;
        LogManager.Logger2.e("MUZO-UI", "No Online Devices");
        this.selectDefaultTab(true);
    }

    /**
     * The Browse tab: a page stack (RootFragment) whose first page is the source menu; the pages
     * the menu opens are stacked above it and Back unwinds them (see onKeyDown).
     */
    public static class BrowseRootFragment extends RootFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The frame is built in code with the vbrowse_root id, which coverPages treats as a
            // page container.
            FrameLayout frame = new FrameLayout(inflater.getContext());
            frame.setId(R.id.vbrowse_root);
            return frame;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Child fragments are restored with the parent after recreation, so the menu is added
            // only when none is present; commitNow makes it exist before this method returns.
            if (getChildFragmentManager().findFragmentById(R.id.vbrowse_root) == null) {
                getChildFragmentManager().beginTransaction().add(R.id.vbrowse_root, new FragMenuContentLT()).commitNow();
            }
        }
    }

    /**
     * Pages open above the source menu (in Browse's frame or the menu's own view) and above the
     * tabs (vfrag): each covers what lies under it with the window's background and takes the
     * taps on it. Also for the other hosts of the menu (FragGlobalActivity.hostMenu).
     */
    public static void coverPages(FragmentActivity activity) {
        // true also reaches child fragment managers, which BrowseRootFragment's pages use inside
        // vbrowse_root.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                int container = f.getId();
                // f.getId() is the id of the container the fragment was added to; the source menu
                // itself is never covered.
                if (!(f instanceof FragMenuContentLT)
                        && (container == R.id.vfrag || container == R.id.vbrowse_root || container == R.id.vcontent)) {
                    // A page's own background is kept; only pages without one get the theme's
                    // colorBackground.
                    if (v.getBackground() == null) {
                        android.util.TypedValue window = new android.util.TypedValue();
                        activity.getTheme().resolveAttribute(android.R.attr.colorBackground, window, true);
                        v.setBackgroundColor(window.data);
                    }
                    // Clickable, so taps on empty parts of the page stop there instead of reaching
                    // the page underneath.
                    v.setClickable(true);
                }
            }
        }, true);
    }

    private void showAppUpdateDialog(AppUpdateResponse rsp) {
        LogManager.Logger2.log("OTA", "showAppUpdateDialog:showAppUpdateDialog=" + updateDialogShowing);
        // Nothing is shown while paused, without a result, or when a dialog has already been shown
        // by this instance.
        if (isActivityPaused || rsp == null || rsp.getResult() == null || updateDialogShowing)
            return;
        updateDialogShowing = true;
        AppUpdateDialog dialog =
                new AppUpdateDialog(this, new AppUpdateDialog.Callback() {
                    @Override
                    public void onLater() {
                        super.onLater();
                        // Later counts as an answer too, so either button stops the checks from
                        // later onResume calls.
                        forceUpdateHandled = true;
                    }

                    @Override
                    public void onUpdate() {
                        super.onUpdate();
                        forceUpdateHandled = true;
                        String storeUri = rsp.getResult().getStoreUri();
                        String url = "";
                        // An empty store URI falls back to a market URI built from this app's
                        // package name.
                        if (TextUtils.isEmpty(storeUri)) {
                            url = "market://details?id=" + com.blankj.utilcode.util.AppUtils.getAppPackageName();
                        } else {
                            url = storeUri;
                        }
                        // If no installed app can open the URI, startActivity throws; the
                        // exception is printed and the dialog's action simply does nothing more.
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            MusicContentPagersActivity.this.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        dialog.setResponse(rsp);
        dialog.show(this);
    }
}
