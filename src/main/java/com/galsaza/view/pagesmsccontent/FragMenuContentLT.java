/*
 * Runs a menu of music sources for the current device: a RecyclerView of source rows with a
 * sleep-sound list above and below it, and a frame that holds the page of whichever source is
 * opened. The fragment observes MenuSlideManager and, behind AppConfig flags, AlbumInfoManager and
 * PlayMoreQueueManager; menu messages are moved to the main thread and then rebuild, refresh or
 * act on the list. A tap goes through handleMenuClick, which switches a device input via
 * handleSourceMode, opens a page directly, starts an activity, or starts an asynchronous login
 * check whose callback posts openSourceByName or a source-specific opener. Most page openers keep
 * one order: remember the row, post pagerRefreshTask, reset and empty FragmentNavigator, clear
 * child pages with hideMusicPager, add the new page, then choose between menu list and source
 * frame with setMenuVisible.
 */
package com.galsaza.view.pagesmsccontent;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.lpms.core.AppContextHolder;
import com.common.device.client.DeviceClient;
import com.common.net.callback.RequestCallback;
import com.common.spotify.session.SpotifySession;
import com.beltadex.service.TuneInManager;
import com.beltadex.service.callback.MusicListCallback;
import com.common.ui.ActivityHelper;
import com.zentalia.baseui.FragUtils;
import com.zentalia.baseui.RootFragment;
import com.zentalia.linkplayradioui.page.FragZentaliaRadioIndex;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmdpkit.utils.LogUtils;
import com.zentalia.lpmdpkit.utils.ToastUtil;
import com.zentalia.lpmsamazonmusicui.page.FragAMIndex;
import com.zentalia.lpmsamazonmusicui.page.FragAMLogin;
import com.zentalia.lpmscalmradioui.page.FragCalmRadioIndex;
import com.zentalia.lpmscalmradioui.page.FragCalmRadioLogin;
import com.zentalia.lpmsdeezerui.page.FragDeezerIndex;
import com.zentalia.lpmsdeezerui.page.FragDeezerLogin;
import com.zentalia.lpmsradioparadiseui.page.FragRadioParadiseIndex;
import com.zentalia.lpmsrecyclerview.LPRecyclerView;
import com.zentalia.lpmsrecyclerview.wrapper.HeaderFooterAdapter;
import com.zentalia.lpmssoundcloudui.page.FragSoundCloudIndex;
import com.zentalia.lpmssoundcloudui.page.FragSoundCloudLogin;
import com.zentalia.lpmssoundmachineui.page.FragSoundMachineIndex;
import com.zentalia.lpmssoundmachineui.page.FragSoundMachineLogin;
import com.zentalia.lpmsspotifyui.page.FragSpotifyHome;
import com.zentalia.lpmsspotifyui.page.SpotifyLoginActivity;
import com.zentalia.lpmstuneinui.page.FragTuneInIndex;
import com.zentalia.tuneIn.config.TuneInConfig;
import com.zentalia.wiimlight.R;
import com.rxjava.rxlife.RxLife;
import com.skin.SkinResources2;
import com.voice.alexa.account.AlexaAccountManager;
import com.voice.thirdparty.TencentTvsManager;
import com.voice.thirdparty.XimalayaManager;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.deezer.AccountManager;
import com.galsaza.action.deezer.DeezerUserInfoApi;
import com.galsaza.action.douban.DoubanLoader;
import com.galsaza.action.douban.DoubanSession;
import com.galsaza.action.iheartradio.IHeartRadioAccountManager;
import com.galsaza.action.iheart.IHeartUserInfoLoader;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.action.light.LightAlarmUtils;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.action.playlist.PlaybackController;
import com.galsaza.action.playlist.calmradio.CalmRadioChecker;
import com.galsaza.action.playlist.deezer.DeezerChecker;
import com.galsaza.action.playlist.pandora.PandoraChecker;
import com.galsaza.action.playlist.prime.PrimeBrowser;
import com.galsaza.action.playlist.qobuz.QobuzChecker;
import com.galsaza.action.x.soundcloud.SoundCloudHelper;
import com.galsaza.action.playlist.soundmachine.SoundMachineChecker;
import com.galsaza.action.playlist.spotify.SpotifyHelper;
import com.galsaza.action.playlist.tidal.TidalBrowser;
import com.galsaza.action.playlist.tunein.TuneInBrowser;
import com.galsaza.action.rhapsody.RhapsodyActionManager;
import com.galsaza.action.rhapsody.RhapsodyUrls;
import com.galsaza.action.rhapsody.RhapsodyUserInfoLoader;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.adapter.MenuSlideAdapter;
import com.galsaza.adapter.alarmLight.SleepSoundAdapter;
import com.galsaza.adapter.rhapsody.RhapsodyAdapterConfig;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceListManager;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.MenuSlideItem;
import com.galsaza.model.alarmlight.SleepSoundTypeInfo;
import com.galsaza.model.albuminfo.AlbumInfoEvent;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.capability.CapabilityState;
import com.galsaza.model.capability.DeviceCapabilityChecker;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.model.local_music.SourceNames;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.permission.PermissionMessages;
import com.galsaza.model.playviewmore.MessageMoreObject;
import com.galsaza.model.playviewmore.PlayMoreQueueManager;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.presenter.autotrack.AutoTrackReporter;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.PlayerService;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.callback.ResultCallback;
import com.galsaza.utils.cloudRequest.rxhttp.ApiRequest;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.pagesdevcenter.AddMoreServicesActivity;
import com.galsaza.view.pagesdevcenter.DeviceContentActivity;
import com.galsaza.view.pagesdevcenter.DeviceMuzo2PresetContentActivity;
import com.galsaza.view.pagesdevcenter.local.LocalSettingActivity;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosDataInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.view.FragDuerosSkillWebView;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerMainContent;
import com.galsaza.view.pagesmsccontent.dueros.api.DuerosAccountApi;
import com.galsaza.view.pagesmsccontent.favorites.FragTabFavorite;
import com.galsaza.view.pagesmsccontent.help.HelpMainActivity;
import com.galsaza.view.pagesmsccontent.light.FragSleepSounds;
import com.galsaza.view.pagesmsccontent.light.callbacks.SleepSoundListener;
import com.galsaza.view.pagesmsccontent.light.sleepsounds.SleepSoundCollector;
import com.galsaza.view.pagesmsccontent.menu_favorite.FragRecentlyPlayed;
import com.galsaza.view.pagesmsccontent.menu_favorite.lpmusic.page.FragFavoriteMix;
import com.galsaza.view.pagesmsccontent.mymusic.FragHomeMusicShareLoading;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabMusicHistory;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabMusicRemote;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabMyMusicBar;
import com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic.FragNewNormalLocalPhoneMusicMainSearch;
import com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic.FragNormalLocalPhoneMusicMainSearch;
import com.galsaza.view.pagesmsccontent.newiheartradio.NFragPrivateMainContent;
import com.galsaza.view.pagesmsccontent.newiheartradio.NFragTabIndexPage;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioBase;
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.IHeartItemInfo;
import com.galsaza.view.pagesmsccontent.newpandora.FragPandoraIndex;
import com.galsaza.view.pagesmsccontent.newpandora.FragPandoraLogin;
import com.galsaza.view.pagesmsccontent.qingtingfm.FragQingTingFMMain;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzLogin;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzLoginWeb;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzMainContent;
import com.galsaza.view.pagesmsccontent.qqfm.view.FragQQFMMain;
import com.galsaza.view.pagesmsccontent.radiodouban.FragTabDoubanAppChls;
import com.galsaza.view.pagesmsccontent.radiodouban.FragTabDoubanLogin;
import com.galsaza.view.pagesmsccontent.radionet.FragMain;
import com.galsaza.view.pagesmsccontent.radiotune.FragTabRadioTuneMain;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyBase;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyLogin;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyMainContent;
import com.galsaza.view.pagesmsccontent.thingstotry.FragThingsToTry;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalInit;
import com.galsaza.view.pagesmsccontent.vtuner.FragTabVTunerMain;
import com.galsaza.view.pagesmsccontent.ximalaya_new.FragTabXmlyNewMain;

import config.AppConfig;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;

public class FragMenuContentLT extends RUDY_BaseFragment implements Observer {

    public static boolean defaultVisible = true;
    View rootView;
    LPRecyclerView menuList;
    TextView internetStatusText;
    Button settingsButton;
    RelativeLayout contentLayout;
    private boolean clickPending = false;
    /**
     * Frame that holds source pages in the wake-up light layout; it is looked up only when
     * AppConfig.muzo2Ui is set, so in the other layout it stays null, which setMenuVisible and the
     * layout checks allow for.
     */
    private FrameLayout sourceFrame = null;
    private View topTitleView;
    /**
     * The top list lives in the menu's header and opens openSleepSound; the bottom one lives in
     * its footer, opens openSleepSoundSecond and also receives the sleep radio categories built
     * from TuneInManager lists.
     */
    private SleepSoundAdapter sleepSoundTopAdapter;
    private SleepSoundAdapter sleepSoundBottomAdapter;
    private DoubanLoader doubanLoader = null;
    /**
     * Bound to the main looper, so every Runnable posted through getHandler runs on the UI thread
     * whatever thread the device or network callback came from.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Built in onCreate. Page openers post it with zero delay, so the host pager refresh runs
     * after their current fragment work has finished.
     */
    Runnable pagerRefreshTask = null;
    /**
     * Becomes true on the first handleMenuClick and is not set back in this class; from then on,
     * showing the menu list also resets the status bar.
     */
    private boolean itemClicked = false;
    /**
     * Last list handed to createMenuAdapter or to a TYPE_SUPPORT_MENU rebuild; onActivityCreated
     * and setupMenuList reuse it when it is non-empty instead of asking MenuSlideManager again.
     */
    List<MenuSlideItem> menuItems;
    MenuSlideAdapter menuAdapter;
    /**
     * The adapter actually attached to the RecyclerView. It wraps menuAdapter with the sleep-sound
     * header and footer, which is why list changes are announced with
     * wrapperAdapter.notifyDataSetChanged rather than on menuAdapter.
     */
    private HeaderFooterAdapter wrapperAdapter;
    Resources resources = null;
    /**
     * -1 means no highlighted row. The value is kept even while menuAdapter is null, so
     * createMenuAdapter and setupMenuList can apply it later.
     */
    int selectedIndex = -1;
    /**
     * Labels refreshed on resume; refreshTextLabels and onResume touch only the ones that are
     * non-null. greetingText is the only one assigned in this class, and only in the wake-up light
     * layout.
     */
    TextView greetingText, searchText, recentlyPlayedText, likedSongsText, playlistsText, stationsText, albumsText, artistsText, browseText;
    /**
     * Kept from onAttach and not cleared here, so getHostActivity can still return it after
     * detaching, when getActivity() already gives null.
     */
    Activity attachedActivity;
    ImageView alarmClockIcon;
    LinearLayout headerBox;

    /**
     * Checks the device's account for this source and opens either its channel list or its login
     * page in R.id.vfrag. Pages are cleared and pagerRefreshTask posted before the request, and
     * the please-wait dialog stays up until the callback. The loader is created on the first call
     * and reused on later taps.
     */
    private void loadDoubanChannels() {
        if (doubanLoader == null) {
            doubanLoader = new DoubanLoader();
        }
        hideMusicPager();
        getHandler().postDelayed(this.pagerRefreshTask, 0L);
        String msg = SkinResources2.getString("setting_Please_wait");
        WAApplication.instance.toggleLoadingDialog(getHostActivity(), true, msg);
        doubanLoader.loadUserInfo(WAApplication.instance.currentDevice, new PlayerService.DoubanCallback() {
            @Override
            public void onFailure(Throwable error) {
                // The failure path empties the navigator and child pages directly in the callback,
                // then posts the session clear and the login page; the page is dropped if the
                // fragment has no activity by the time the Runnable runs.
                FragmentNavigator.reset();
                FragmentNavigator.popBackStack(FragMenuContentLT.this.getActivity());
                FragmentNavigator.clearFragments(FragMenuContentLT.this.getActivity());
                FragMenuContentLT.this.hideMusicPager();
                FragMenuContentLT.this.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        DoubanSession.clear();
                        FragTabDoubanLogin fragment = new FragTabDoubanLogin();
                        if (FragMenuContentLT.this.getActivity() == null) {
                            return;
                        }
                        FragmentNavigator.replaceFragment(FragMenuContentLT.this.getActivity(), R.id.vfrag, fragment, false, false);
                        FragMenuContentLT.this.setMenuVisible(true);
                    }
                });
                // The dialog closes as soon as the page work is posted, without waiting for that
                // work to run.
                WAApplication.instance.toggleLoadingDialog(FragMenuContentLT.this.getHostActivity(), false, null);
            }

            @Override
            public void onSuccess(final SourceItemDouban douban) {
                FragMenuContentLT.this.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        FragmentNavigator.reset();
                        FragmentNavigator.popBackStack(FragMenuContentLT.this.getActivity());
                        FragmentNavigator.clearFragments(FragMenuContentLT.this.getActivity());
                        FragMenuContentLT.this.hideMusicPager();
                        // isLoginOK chooses the page: a logged-in account gets the channel page
                        // carrying the loaded item, any other answer falls through to the login
                        // page, which is skipped if the fragment has lost its activity.
                        if (douban.isLoginOK()) {
                            FragTabDoubanAppChls fragTabDoubanAppChls = new FragTabDoubanAppChls();
                            fragTabDoubanAppChls.setDoubanItem(douban);
                            FragmentNavigator.replaceFragment(FragMenuContentLT.this.getHostActivity(), R.id.vfrag, fragTabDoubanAppChls, false, false);
                            FragMenuContentLT.this.setMenuVisible(true);
                            return;
                        }
                        FragTabDoubanLogin fragment = new FragTabDoubanLogin();
                        if (FragMenuContentLT.this.getActivity() == null) {
                            return;
                        }
                        FragmentNavigator.replaceFragment(FragMenuContentLT.this.getActivity(), R.id.vfrag, fragment, false, false);
                        FragMenuContentLT.this.setMenuVisible(true);
                    }
                });
                WAApplication.instance.toggleLoadingDialog(FragMenuContentLT.this.getHostActivity(), false, null);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // In the wake-up light layout the list is built from onCreateView by setupMenuList
        // instead. Otherwise a cached list rebuilds the adapter at once, while a null or empty one
        // asks MenuSlideManager to refresh; the fresh list then comes back through update as a
        // TYPE_SUPPORT_MENU message.
        if (!AppConfig.muzo2Ui) {
            if (this.menuItems != null && this.menuItems.size() > 0) {
                menuAdapter = createMenuAdapter(menuItems);
            } else {
                MenuSlideManager.getInstance().refreshMenu();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attachedActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a RootFragment parent is handed to PlaybackController; with any other parent, or
        // none, no call is made.
        if (getParentFragment() instanceof RootFragment) {
            PlaybackController.getInstance().setRootFragment((RootFragment) getParentFragment());
        }
        // Paired with onDestroy, which removes the same observers under the same AppConfig flags;
        // the flags are read again there, so they need to hold the same values at both points.
        MenuSlideManager.getInstance().addObserver(this);
        if (AppConfig.albumInfoSearch) {
            AlbumInfoManager.getInstance().addObserver(this);
        }
        if (AppConfig.playViewMore) {
            PlayMoreQueueManager.getInstance().addObserver(this);
        }

        // Does something only when the host is a MusicContentPagersActivity: it refreshes the tab
        // selection and then the center page. In any other host the posted task is a no-op.
        this.pagerRefreshTask = new Runnable() {
            @Override
            public void run() {
                if (FragMenuContentLT.this.getHostActivity() instanceof MusicContentPagersActivity) {
                    ((MusicContentPagersActivity) FragMenuContentLT.this.getHostActivity()).updateTabSelection(true);
                    ((MusicContentPagersActivity) FragMenuContentLT.this.getHostActivity()).refreshCenterPage(false);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view re-creation. A kept root is first detached from
        // its old parent, because a View can belong to only one parent at a time and adding it
        // again would fail.
        if (this.rootView == null) {
            if (AppConfig.muzo2Ui) {
                this.rootView = inflater.inflate(R.layout.frag_menu_content_left_muzo2_wakeuplight, null);
            } else {
                this.rootView = inflater.inflate(R.layout.frag_menu_content_left, null);
            }
        } else if (this.rootView.getParent() != null) {
            ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
        }
        // These run on every call, so with a kept root the adapters, header and footer views are
        // built anew and the sleep-sound lists are requested again.
        initViews();
        bindClickListeners();
        applyLayoutStyle();
        // Only the wake-up light layout builds the list here; the other layout waits for
        // onActivityCreated.
        if (AppConfig.muzo2Ui) {
            setupMenuList();
        }
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the observers added in onCreate, so the managers stop calling update on a
        // destroyed fragment.
        MenuSlideManager.getInstance().deleteObserver(this);
        if (AppConfig.albumInfoSearch) {
            AlbumInfoManager.getInstance().deleteObserver(this);
        }
        if (AppConfig.playViewMore) {
            PlayMoreQueueManager.getInstance().deleteObserver(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the one requestLocationPermission uses. openTuneIn runs here whatever
        // the user answered, since grantResults is not read.
        if (requestCode == 1) {
            openTuneIn();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Labels and the greeting are set again on each resume, so a skin change or a new hour
        // shows up when the user comes back.
        refreshTextLabels();
        if (greetingText != null) greetingText.setText(getGreeting());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void applyLayoutStyle() {
        // Pads contentLayout for the status bar; initViews must have run first, because it looks
        // up contentLayout and settingsButton.
        ViewUtils.fitStatusBar(contentLayout, true);

        styleSettingsButton();
    }

    public void bindClickListeners() {
        // settingsButton opens LocalSettingActivity; the alarm icon opens the Light_alarm screen,
        // but initViews hides that icon, so its listener only matters if it is shown again.
        settingsButton.setOnClickListener(this::openLocalSettings);
        if (alarmClockIcon != null)
            alarmClockIcon.setOnClickListener(this::onSettingsClick);
    }

    /**
     * Builds the list with menuAdapter inside wrapperAdapter, with pull refresh and load more
     * turned off, then adds two sleep-sound lists as header and footer of that wrapper so they
     * scroll with the menu rows. Sleep-sound data is requested at the end, after both adapters
     * exist, and the click listeners are attached right after the request starts.
     */
    public void initViews() {
        resources = WAApplication.instance.getResources();
        headerBox = (LinearLayout) rootView.findViewById(R.id.vmenu_headerbox);
        menuList = (LPRecyclerView) rootView.findViewById(R.id.vlist);
        menuAdapter = new MenuSlideAdapter();
        wrapperAdapter = new HeaderFooterAdapter(this.menuAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AppContextHolder.context);
        menuList.setLayoutManager(linearLayoutManager);
        menuList.setAdapter(wrapperAdapter);
        menuList.setPullRefreshEnabled(false);
        menuList.setLoadMoreEnabled(false);
        settingsButton = (Button) rootView.findViewById(R.id.vset_local);
        internetStatusText = (TextView) rootView.findViewById(R.id.vmenu_internet);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.vcontent);
        // Views that exist only in the wake-up light layout; in the other layout sourceFrame and
        // greetingText stay null.
        if (AppConfig.muzo2Ui) {
            sourceFrame = (FrameLayout) rootView.findViewById(R.id.vsource_frame);
            greetingText = (TextView) rootView.findViewById(R.id.vtitle);
            greetingText = (TextView) rootView.findViewById(R.id.browse_top_title_tv);
            if (greetingText != null) {
                greetingText.setText(getGreeting());
                greetingText.setTextColor(ThemeColors.secondaryTextColor);
            }
        }
        settingsButton.setText(SkinResources2.getString("content_Settings"));
        internetStatusText.setText(SkinResources2.getString("content_The_device_isn_t_connected_to_the_internet"));
        topTitleView = rootView.findViewById(R.id.top_title);
        // The top title is made visible only when the layout has it and AppConfig.showTopTitle is
        // set; otherwise its layout visibility stands.
        if (topTitleView != null && AppConfig.showTopTitle) {
            topTitleView.setVisibility(View.VISIBLE);
        }

        // headerBox is hidden as soon as a current device exists; TYPE_INTERNET_CHANGED messages
        // hide it again later under the same condition.
        if (WAApplication.instance.currentDevice != null) {
            headerBox.setVisibility(View.GONE);
        }

        if (AppConfig.wakeUpLightHeader) {

        }
        // Header and footer inflate the same item layout, each with its own vertical list and
        // SleepSoundAdapter; addHeaderView places the first above the menu rows and addFooterView
        // places the second below them.
        View helpHeaderView = LayoutInflater.from(getHostActivity()).inflate(R.layout.item_wakeuplight_top, null);
        RecyclerView rvBeginnerHelp = (RecyclerView) helpHeaderView.findViewById(R.id.rv_sleepsound);
        rvBeginnerHelp.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rvBeginnerHelp.setAdapter(sleepSoundTopAdapter = new SleepSoundAdapter(getActivity()));
        wrapperAdapter.addHeaderView(helpHeaderView);

        View rec_RegionalHeaderView = LayoutInflater.from(getHostActivity()).inflate(R.layout.item_wakeuplight_top, null);
        RecyclerView rvSleepRadioBottom = (RecyclerView) rec_RegionalHeaderView.findViewById(R.id.rv_sleepsound);
        rvSleepRadioBottom.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rvSleepRadioBottom.setAdapter(sleepSoundBottomAdapter = new SleepSoundAdapter(getActivity()));
        wrapperAdapter.addFooterView(rec_RegionalHeaderView);

        // Looked up without a null check, so the layout in use must contain iv_alarm_clock.
        alarmClockIcon = (ImageView) rootView.findViewById(R.id.iv_alarm_clock);
        alarmClockIcon.setVisibility(View.GONE);

        // The top and bottom lists open the sleep-sound page through separate methods that perform
        // the same steps.
        loadSleepSoundLists();
        sleepSoundTopAdapter.setItemClickListener(this::openSleepSound);
        sleepSoundBottomAdapter.setItemClickListener(this::openSleepSoundSecond);
    }

    /**
     * Menu messages are posted to the main thread before handling, album events are handled at
     * once, a SkinChangeEvent calls onSkinChanged, and a MessageMoreObject shows the menu list in
     * place of the source frame when AppConfig.playViewMore is set. Any other data is ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof MessageMenuObject) {
            final MessageMenuObject msgObj = (MessageMenuObject) data;
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    FragMenuContentLT.this.handleMenuMessage(msgObj);
                }
            });
        } else if (data instanceof AlbumInfoEvent) {
            AlbumInfoEvent event = (AlbumInfoEvent) data;
            onAlbumInfoChanged(event);
        } else if (data instanceof SkinChangeEvent) {
            onSkinChanged();
        } else if (data instanceof MessageMoreObject && AppConfig.playViewMore) {
            setMenuVisible(false);
        }
    }

    public void onSkinChanged() {

    }

    /**
     * Same call as hideLoading; the delay comes from the 20-second postDelayed in openTencentTvs,
     * not from this method.
     */
    private void hideLoadingDelayed() {
        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
    }

    private void hideLoading() {
        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
    }

    /**
     * Runs one second later on the main thread. For each storage mode the device is in but that
     * the caller did not pass as true, a fixed marker string is written to currDevice.tfResult
     * (both cases write that one field). Then MenuSlideManager is told the local music bars
     * changed. Example: a tap on plm_udisk calls this with (true, false), so only a device with
     * tfMode set gets the MMC marker.
     */
    private void updateStorageResult(final boolean usbReuslt, final boolean tfResult) {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceItem currDevice = WAApplication.instance.currentDevice;
                if (currDevice != null) {
                    if (currDevice.usbMode && !usbReuslt) {
                        currDevice.tfResult = "AXX+USB+FFF";
                    }
                    if (currDevice.tfMode && !tfResult) {
                        currDevice.tfResult = "AXX+MMC+FFF";
                    }
                }
                MenuSlideManager.getInstance().onLocMusicBarsChanged();
            }
        }, 1000L);
    }

    /**
     * Clears both layers of pages: first the children of the parent fragment, then, on the main
     * screen (MusicContentPagersActivity), its own pager stack. A detached fragment stops after
     * the first step.
     */
    final synchronized void hideMusicPager() {
        FragUtils.popAll(getParentFragment());
        if (getActivity() instanceof MusicContentPagersActivity) {
            ((MusicContentPagersActivity) getActivity()).popAllFragments();
        }
    }

    /**
     * Null when there is no current device; loadIHeartRadio stops early on that null.
     */
    private DeviceInfoExt getCurrentDeviceInfo() {
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device == null) {
            return null;
        }
        return device.devInfoExt;
    }

    private void onAlbumInfoChanged(AlbumInfoEvent event) {
        if (!AppConfig.albumInfoSearch) {
            return;
        }
        // Only the TYPE_SEARCH_DOSSTINGBA_MUSICS event has an effect, clearing the open pages;
        // every other type, and every event while albumInfoSearch is off, is ignored.
        if (event.getType() == MessageAlbumType.TYPE_SEARCH_DOSSTINGBA_MUSICS) {
            hideMusicPager();
        }
    }

    /**
     * Uses the application context, so the toast does not depend on the fragment still being
     * attached when a capability check fails.
     */
    public void showFirmwareOutdated() {
        String outofDate = SkinResources2.getString("content_Current_version_is_out_of_date__Please_upgrade_your_firmware_");
        Toast.makeText(WAApplication.instance.getApplicationContext(), outofDate, Toast.LENGTH_SHORT).show();
    }

    // Shows either the source page frame (true) or the menu list (false); only in the wake-up light layout.
    final void setMenuVisible(final boolean visible) {
        if (AppConfig.muzo2Ui) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Showing the source frame colors the status bar with the header color.
                    // Showing the list resets the bar only once a row has been tapped
                    // (itemClicked), so the first list display keeps the status bar as it was.
                    if (visible) {
                        ViewUtils.setStatusBar(FragMenuContentLT.this.getHostActivity(), true, ThemeColors.headerBgColor);
                        if (FragMenuContentLT.this.menuList != null) {
                            FragMenuContentLT.this.menuList.setVisibility(View.GONE);
                        }
                        if (FragMenuContentLT.this.sourceFrame != null) {
                            FragMenuContentLT.this.sourceFrame.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (FragMenuContentLT.this.itemClicked) {
                            ViewUtils.setStatusBar(FragMenuContentLT.this.getHostActivity(), false, -1);
                        }
                        if (FragMenuContentLT.this.menuList != null) {
                            FragMenuContentLT.this.menuList.setVisibility(View.VISIBLE);
                        }
                        if (FragMenuContentLT.this.sourceFrame != null) {
                            FragMenuContentLT.this.sourceFrame.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Stores the index before checking the adapter, so an index set early survives until
     * createMenuAdapter or setupMenuList applies it. Passing -1, as TYPE_SOURCE_LOGIN does, clears
     * the highlight.
     */
    final void setSelectedIndex(int i) {
        this.selectedIndex = i;
        if (this.menuAdapter == null) {
            return;
        }
        this.menuAdapter.setSelectedPosition(i);
        this.wrapperAdapter.notifyDataSetChanged();
    }

    /**
     * Calendar field 11 is HOUR_OF_DAY, 0 to 23. Hours 6–11 give morning, 12–17 afternoon, 18–23
     * evening, and 0–5 fall through to night; for example 14:30 gives Good_afternoon and 03:00
     * gives Good_night.
     */
    private String getGreeting() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(11);
        if (hour >= 6 && hour <= 11) {
            return SkinResources2.getString("Good_morning");
        }
        if (hour >= 12 && hour <= 17) {
            return SkinResources2.getString("Good_afternoon");
        }
        if (hour >= 18) {
            return SkinResources2.getString("Good_evening");
        }
        return SkinResources2.getString("Good_night");
    }

    /** Whether a source page is open above the menu (among the menu's or its host's pages). */
    private boolean isPageOpen() {
        Fragment host = getParentFragment();
        return getChildFragmentManager().getBackStackEntryCount() > 0
                || host != null && host.getChildFragmentManager().getBackStackEntryCount() > 0;
    }

    private void handleMenuMessage(final MessageMenuObject msgObj) {
        // TYPE_SUPPORT_MENU carries the full item list. In the wake-up light layout it is ignored
        // while RUDY_BaseFragment.menuReloadAllowed is false, which handleMenuClick and
        // openFavorites set.
        if (msgObj.getType() == MessageMenuType.TYPE_SUPPORT_MENU) {
            if (AppConfig.muzo2Ui && !RUDY_BaseFragment.menuReloadAllowed) {
                return;
            }
            // update has already moved this call to the main thread; posting again defers the
            // rebuild to a later message in the queue.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    List<MenuSlideItem> obj = (List<MenuSlideItem>) msgObj.getMessage();
                    // The highlight is dropped on both paths, so a row index from the old list is
                    // never carried onto the new one.
                    selectedIndex = -1;
                    // In the other layouts too, a rebuild while the user is on a source page only
                    // changes the items: createMenuAdapter would pop that page.
                    if (menuAdapter != null && isPageOpen()) {
                        menuItems = obj;
                        menuAdapter.setItems(obj);
                        wrapperAdapter.notifyDataSetChanged();
                    } else {
                        menuAdapter = createMenuAdapter(obj);
                    }
                }
            });
        } else if (msgObj.getType() == MessageMenuType.TYPE_UUID_CHANGED) {
            // On TYPE_UUID_CHANGED the highlight is cleared on the main thread, and the bottom
            // sleep-sound list is refilled below.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (menuAdapter != null) {
                        selectedIndex = -1;
                        menuAdapter.setSelectedPosition(selectedIndex);
                        wrapperAdapter.notifyDataSetChanged();
                    }
                }
            });

            // A cached TuneIn sleep radio list is shown at once when it yields any category;
            // loadSleepRadio then runs on all three paths to fetch a fresh list, which replaces
            // the bottom list again.
            if (TuneInManager.getInstance().getSleepRadioList() != null) {
                List<SleepSoundTypeInfo.CategoriesDTO> localCategory = LightAlarmUtils.Companion.buildSleepRadioCategories(TuneInManager.getInstance().getSleepRadioList(), false);
                if (!localCategory.isEmpty()) {
                    Logger2.e("MUZO-UI", "加载 LocalSleepRadio");
                    sleepSoundBottomAdapter.replaceSleepRadioCategories(localCategory);
                    loadSleepRadio();
                } else {
                    loadSleepRadio();
                }
            } else {
                loadSleepRadio();
            }
        } else if (msgObj.getType() == MessageMenuType.TYPE_SUPPORT_PLM_CHANGED) {
            // TYPE_SUPPORT_PLM_CHANGED keeps the current highlight: the position is read from the
            // adapter before the items are swapped and written back after. Without an adapter it
            // falls back to a full rebuild with no selection.
            if (menuAdapter != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        selectedIndex = menuAdapter.getSelectedPosition();
                        List<MenuSlideItem> dst = (List<MenuSlideItem>) msgObj.getMessage();
                        menuAdapter.setItems(dst);
                        menuAdapter.setSelectedPosition(selectedIndex);
                        wrapperAdapter.notifyDataSetChanged();
                    }
                });
                return;
            }
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    List<MenuSlideItem> obj = (List<MenuSlideItem>) msgObj.getMessage();
                    selectedIndex = -1;
                    menuAdapter = createMenuAdapter(obj);
                }
            });
        } else if (msgObj.getType() == MessageMenuType.TYPE_INTERNET_CHANGED) {
            // Ignored without a current device; otherwise the header box is hidden on the main
            // thread, the same rule initViews applies.
            if (WAApplication.instance.currentDevice == null) {
                return;
            }
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    headerBox.setVisibility(View.GONE);
                }
            });
        } else if (msgObj.getType() == MessageMenuType.TYPE_SOURCE_LOGIN) {
            // TYPE_SOURCE_LOGIN carries the Integer Key of a menu item. The matching item is
            // opened as if tapped but with position -1, so setSelectedIndex clears the highlight;
            // if no item has that key, handleMenuClick gets null and stops after hiding the header
            // and setting its flags.
            if (WAApplication.instance.currentDevice == null) {
                return;
            }
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    int key = (Integer) msgObj.getMessage();
                    clickPending = false;
                    MenuSlideItem tmpBar = findMenuItemByKey(key);

                    handleMenuClick(-1, tmpBar);
                }
            });
        }
    }

    /**
     * Linear search over the adapter's current items, returning the first whose Key equals key, or
     * null when none does. It reads menuAdapter directly, so it relies on initViews having run.
     */
    private MenuSlideItem findMenuItemByKey(int key) {
        List<MenuSlideItem> menuItems = menuAdapter.getItems();
        for (int i = 0; i < menuItems.size(); i++) {
            MenuSlideItem item = menuItems.get(i);
            if (menuItems.get(i).Key == key) {
                return item;
            }
        }
        return null;
    }

    // Switches the device input for a play-mode entry of the menu.
    private void handleSourceMode(final String type) {
        final DeviceItem currDevice = WAApplication.instance.currentDevice;
        if (currDevice == null) {
            return;
        }
        Logger2.e("MUZO-UI", "click mode: " + type);
        String source = null;

        // The separator row sends nothing. For other play-mode types the command given to
        // switchSource and the name kept in source can differ: plm_line-in2 sends line-in2 but
        // keeps secord_linein, and PLM_CLOUD_PLAY sends wifi and keeps none. A type with no
        // branch, such as a streaming row name passed on by handleMenuClick, leaves source null,
        // so nothing is sent or stored.
        if (!type.equals("plm_sperator")) {
            if (type.equals("plm_line-in")) {
                DeviceActions.switchSource(currDevice, "line-in");
                source = "line-in";
            } else if (type.equals("plm_line-in2")) {
                DeviceActions.switchSource(currDevice, "line-in2");
                source = "secord_linein";
            } else if (type.equals("plm_radio")) {
                DeviceActions.switchSource(currDevice, "FM");
                source = "fm";
            } else if (type.equals("plm_bluetooth")) {
                String mode = "bluetooth";
                DeviceProperty deviceStatus = currDevice.devStatus;
                // With AppConfig.externalSourceCheck, a hasPlmCapability check with 14 picks
                // extern_bluetooth instead of bluetooth; the chosen name is both sent and kept.
                // Without the flag, bluetooth is used.
                if (AppConfig.externalSourceCheck) {
                    int support_bluetooth = deviceStatus.streams;
                    int streamPlmSupport = deviceStatus.plm_support;
                    int capability = deviceStatus.capability;
                    CapabilityState capabilityState = new CapabilityState(capability, streamPlmSupport, support_bluetooth);
                    if (DeviceCapabilityChecker.hasPlmCapability(capabilityState, 14)) {
                        mode = "extern_bluetooth";
                    }
                }
                source = mode;
                DeviceActions.switchSource(currDevice, mode);
            } else if (type.equals("plm_udisk")) {
                // A tap on the storage that is already playing (getDlnaPlayMedium equal to
                // songlist-local, ignoring case) returns without sending the switch again.
                // Otherwise the switch is sent and updateStorageResult(true, false) schedules the
                // marker check.
                if (currDevice.devInfoExt.getDlnaPlayMedium().equalsIgnoreCase("songlist-local")) {
                    return;
                }
                DeviceActions.switchSource(currDevice, "udisk");
                updateStorageResult(true, false);
                source = "songlist-local";
            } else if (type.equals("plm_tfcard")) {
                if (currDevice.devInfoExt.getDlnaPlayMedium().equalsIgnoreCase("songlist-local_tf")) {
                    return;
                }
                DeviceActions.switchSource(currDevice, "TFcard");
                updateStorageResult(false, true);
                source = "songlist-local_tf";
            } else if (type.equals("plm_optical")) {
                DeviceActions.switchSource(currDevice, "optical");
                source = "optical";
            } else if (type.equals("plm_rca")) {
                DeviceActions.switchSource(currDevice, "RCA");
                source = "RCA";
            } else if (type.equals("plm_ext_usb") || type.equals("plm_pc_usb")) {
                String mode = "external_usb";
                DeviceProperty deviceStatus = currDevice.devStatus;
                // plm_ext_usb and plm_pc_usb share this branch. With externalSourceCheck, a
                // hasPlmCapability check with 15 picks PCUSB; otherwise external_usb is sent and
                // kept.
                if (AppConfig.externalSourceCheck) {
                    int source_extern_usb = deviceStatus.streams;
                    int streamPlmSupport = deviceStatus.plm_support;
                    int capability = deviceStatus.capability;
                    CapabilityState capabilityState = new CapabilityState(capability, streamPlmSupport, source_extern_usb);
                    if (DeviceCapabilityChecker.hasPlmCapability(capabilityState, 15)) {
                        mode = "PCUSB";
                    }
                }
                source = mode;
                DeviceActions.switchSource(currDevice, mode);
            } else if (type.equals("plm_coaxial")) {
                DeviceActions.switchSource(currDevice, "co-axial");
                source = "CO_AXIAL";
            } else if (type.equals("plm_xlr")) {
                DeviceActions.switchSource(currDevice, "XLR");
                source = "XLR";
            } else if (type.equals("PLM_HDMI")) {
                DeviceActions.switchSource(currDevice, "HDMI");
                source = "HDMI";
            } else if (type.equals("PLM_CLOUD_PLAY")) {
                DeviceActions.switchSource(currDevice, "wifi");
                source = "none";
            } else if (type.equals("PLM_CD")) {
                // The command goes out as lower-case cd while CD is kept as the source name.
                DeviceActions.switchSource(currDevice, "CD".toLowerCase());
                source = "CD";
            } else if (type.equals("plm_phono")) {
                DeviceActions.switchSource(currDevice, "phono");
                source = "phono";
            } else if (type.equals("plm_optical2")) {
                DeviceActions.switchSource(currDevice, "optical2");
                source = "SECOND_OPTICAL";
            } else if (type.equals("plm_coaxial2")) {
                DeviceActions.switchSource(currDevice, "co-axial2");
                source = "SECOND_CO_AXIAL";
            } else if (type.equals("plm_arc")) {
                DeviceActions.switchSource(currDevice, "ARC");
                source = "ARC";
            } else if (type.equals("DAB")) {
                DeviceActions.switchSource(currDevice, "DAB");
                source = "DAB";
            }
            // The kept name is stored upper-cased as the device's local play medium and the
            // wrapped list is redrawn with it. Example: plm_radio sends FM, keeps fm and stores
            // FM.
            if (source != null && currDevice.devInfoExt != null) {
                currDevice.devInfoExt.setDlnaPlayMediumByLocal(source.toUpperCase());
                wrapperAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Does not build a new adapter: it loads the items into the menuAdapter created in initViews,
     * attaches its listeners and returns that same object, so callers assigning the result keep
     * it. It also shows the menu list and pops every child page of the parent fragment.
     */
    private MenuSlideAdapter createMenuAdapter(List<MenuSlideItem> items) {
        menuItems = items;
        setMenuVisible(false);
        FragUtils.popAll(getParentFragment());
        menuAdapter.setItems(items);
        wrapperAdapter.notifyDataSetChanged();
        menuAdapter.setItemClickListener(new MenuSlideAdapter.OnItemClickListener2() {

            @Override
            public void onItemClick(int positon, MenuSlideItem barItem) {
                // A negative position or a null item is dropped; only real taps set clickPending
                // before handleMenuClick.
                if (positon < 0) return;
                if (barItem == null) return;

                clickPending = true;
                handleMenuClick(positon, barItem);
            }
        });

        menuAdapter.setSourceSelectListener(new MenuSlideAdapter.OnSourceSelectListener() {
            @Override
            public void onSourceSelected(final String type) {
                handleSourceMode(type);
            }
        });

        menuAdapter.setManageListener(new MenuSlideAdapter.OnManageClickListener() {

            @Override
            public void onManageClick(String Key) {
                startActivity(new Intent(getActivity(), AddMoreServicesActivity.class));
            }
        });

        // A row highlighted before the rebuild stays highlighted; handleMenuMessage sets
        // selectedIndex to -1 before its rebuilds, so on those paths nothing is restored.
        if (selectedIndex != -1) {
            this.menuAdapter.setSelectedPosition(selectedIndex);
            this.wrapperAdapter.notifyDataSetChanged();
        }

        // onRecentlyClick needs a current device, which becomes selectedDevice for the preset
        // screen; onPresetClick opens the recently played page through openFavorites.
        menuAdapter.setPresetListener(new MenuSlideAdapter.OnPresetClickListener() {
            @Override
            public void onRecentlyClick() {
                DeviceItem device = WAApplication.instance.currentDevice;
                if (device == null) {
                    return;
                }
                WAApplication.instance.selectedDevice = device;
                startActivity(new Intent(getActivity(), DeviceMuzo2PresetContentActivity.class));
            }

            @Override
            public void onPresetClick() {
                openFavorites("Recently played");
            }
        });

        return menuAdapter;
    }

    /**
     * Dispatches one menu row by its type string. Five types return at once to dedicated openers;
     * the rest set fragment (a page over the menu in the parent fragment), set rightFragment (a
     * page in R.id.vfrag with the source frame shown), start an activity, or start an asynchronous
     * loader that opens its own page. Capability-gated types call isFeatureSupported with a fixed
     * number and show the firmware toast when it fails. The header is hidden, itemClicked set and,
     * in the wake-up light layout, list reloads blocked before anything else, even for a null
     * item.
     */
    private void handleMenuClick(final int position, MenuSlideItem barItem) {
        FragMenuContentCT.setHeaderVisible(false);
        this.itemClicked = true;
        if (AppConfig.muzo2Ui) {
            RUDY_BaseFragment.menuReloadAllowed = false;
        }
        if (barItem == null) {
            return;
        }
        String type = barItem.type;
        Logger2.d("FragMenuContentLT onclick:" + type);
        if (type.equals("Amazon")) {
            AutoTrackReporter.getInstance().reportSource("Alexa");
            openAmazonMusic(barItem, position);
            return;
        } else if (type.equals("tencent tvs")) {
            openTencentTvs(position);
            return;
        } else if (type.equals("baiduvoice")) {
            openBaiduVoice(position);
            return;
        } else if (type.equals("duerosskillsstore")) {
            openDuerosSkill(position);
            return;
        } else if (type.equals("things_to_try")) {
            openThingsToTry(position);
            return;
        }
        Fragment fragment = null;
        FragTabBackBase rightFragment = null;

        if (type.equals("favorite")) {
            fragment = new FragTabFavorite();
        } else if (type.equals("music")) {
            // Sends a fixed query string through the device's client when the service and client
            // exist, then opens FragTabMyMusicBar; without a current device it returns before any
            // page work.
            DeviceItem device = WAApplication.instance.currentDevice;
            if (device == null) {
                return;
            }
            PlayerService service = DeviceManager.getInstance().getService(device.uuid);
            if (service != null) {
                DeviceClient client = service.getClient();
                if (client != null) {
                    client.sendCommand("MCU+USB+GET&MCU+MMC+GET&");
                }
            }
            fragment = new FragTabMyMusicBar();
        } else if (type.equals("recentPlay")) {
            FragTabMusicHistory history = new FragTabMusicHistory();
            history.setTitleText(SkinResources2.getString("mymusic_Recently_Played"));
            history.setFlag(true);
            fragment = history;
        } else if (type.equals("HymShop")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(SkinResources2.getString("hym_shop_url"));
            intent.setData(content_url);
            startActivity(intent);
        } else if (type.equals("HymMusic")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(SkinResources2.getString("hym_music_url"));
            intent.setData(content_url);
            startActivity(intent);
        } else if (type.equals("search")) {
            // Search uses the rightFragment path, so it replaces R.id.vfrag and shows the source
            // frame; its back button leaves it, as the radio pages' do.
            if (AppConfig.newLocalSearch) {
                FragNewNormalLocalPhoneMusicMainSearch search = new FragNewNormalLocalPhoneMusicMainSearch();
                rightFragment = search;
            } else {
                FragNormalLocalPhoneMusicMainSearch search = new FragNormalLocalPhoneMusicMainSearch();
                rightFragment = search;
            }
            fragment = null;
        } else if (type.equals("douban")) {
            // The row is highlighted here because loadDoubanChannels does not do it; the page
            // itself is opened by the loader's callback.
            if (!isFeatureSupported(11)) {
                showFirmwareOutdated();
                return;
            } else {
                setSelectedIndex(position);
                loadDoubanChannels();
            }
        } else if (type.equals("pandora")) {
            AutoTrackReporter.getInstance().reportSource("Pandora");
            if (!isFeatureSupported(21)) {
                showFirmwareOutdated();
                return;
            } else {
                loadPandora(position, barItem);
            }
        } else if (type.equals("TuneIn")) {
            AutoTrackReporter.getInstance().reportSource("TuneIn");
            if (!isFeatureSupported(16)) {
                showFirmwareOutdated();
                return;
            } else {
                rightFragment = new FragTabRadioTuneMain();
            }
        } else if (type.equals("newTuneIn")) {
            AutoTrackReporter.getInstance().reportSource("TuneIn");
            // newTuneIn clears TuneInConfig.loaded and goes through the location permission
            // request; the TuneIn type instead needs capability 16 and opens FragTabRadioTuneMain
            // in R.id.vfrag.
            TuneInConfig.loaded = false;
            requestLocationPermission(position);
        } else if (type.equals("Internet Radio")) {
            AutoTrackReporter.getInstance().reportSource("BBCRadio");
            openInternetRadio(position);
        } else if (type.equals("Ximalaya")) {
            // With the SDK login flag, openXimalaya handles everything and any exception it throws
            // is only printed; without it, the capability check decides between the firmware toast
            // and FragTabXmlyNewMain.
            if (AppConfig.ximalayaSdkLogin) {
                try {
                    openXimalaya(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!isFeatureSupported(15)) {
                showFirmwareOutdated();
                return;
            } else {
                rightFragment = new FragTabXmlyNewMain();
            }
        } else if (type.equals("spotify")) {
            AutoTrackReporter.getInstance().reportSource("Spotify");
            if (!isFeatureSupported(22)) {
                showFirmwareOutdated();
                return;
            }
            openSpotifyInstructions(position);
            return;
        } else if (type.equals("RoonReady")) {
            AutoTrackReporter.getInstance().reportSource("Roon");
            openRoon(position);
            return;
        } else if (type.equals("Zentalia Spotify")) {
            openSpotify(position);
        } else if (type.equals("SoundMachine")) {
            AutoTrackReporter.getInstance().reportSource("SoundMachine");
            loadSoundMachine(position, barItem);
        } else if (type.equals("Calm Radio")) {
            AutoTrackReporter.getInstance().reportSource("CalmRadio");
            loadCalmRadio(position, barItem);
        } else if (type.equals("Sound Cloud")) {
            AutoTrackReporter.getInstance().reportSource("SoundCloud");
            loadSoundCloud(position);
        } else if (type.equals("RadioParadise")) {
            AutoTrackReporter.getInstance().reportSource("RadioParadise");
            openRadioParadiseAsync(position);
        } else if (type.equals("light_ctrl")) {
            return;
        } else if (type.equals("IHeartRadio")) {
            AutoTrackReporter.getInstance().reportSource("iHeartRadio");
            if (!isFeatureSupported(17)) {
                showFirmwareOutdated();
                return;
            }
            loadIHeartRadio(position, barItem);
            return;
        } else if (type.equals("Qingtingfm")) {
            if (!isFeatureSupported(14)) {
                showFirmwareOutdated();
                return;
            }
            rightFragment = new FragQingTingFMMain();
        } else if (type.equals("QQPlayer")) {
            if (!isFeatureSupported(3)) {
                showFirmwareOutdated();
                return;
            }
            // QQPlayer launches the installed app by package; when the launch intent is null a
            // toast asks the user instead, and no page opens.
            PackageManager packageManager = WAApplication.instance.getApplicationContext().getPackageManager();
            new Intent();
            Intent launchIntent = packageManager.getLaunchIntentForPackage("com.tencent.qqmusic");
            if (launchIntent == null) {
                String outofDate = SkinResources2.getString("content_Find_no_QQMusic__would_like_to_download_");
                WAApplication.instance.showToast(getActivity(), true, outofDate);
                return;
            }
            startActivity(launchIntent);
        } else if ("NetEase".equals(type)) {
            // NetEase launches the installed app, or opens its store listing when
            // getLaunchIntentForPackage returns null.
            PackageManager packageManager = WAApplication.instance.getApplicationContext().getPackageManager();
            Intent launchIntent = packageManager.getLaunchIntentForPackage("com.netease.cloudmusic");
            if (launchIntent == null) {
                Intent storeIntent = new Intent("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://play.google.com/store/apps/details?id=com.netease.cloudmusic");
                storeIntent.setData(content_url);
                startActivity(storeIntent);
            } else {
                startActivity(launchIntent);
            }
        } else if (type.equals("TiDal")) {
            AutoTrackReporter.getInstance().reportSource("Tidal");
            // When isNewTidal is false, FragTidalInit goes into R.id.vfrag with its static
            // fromMenu flag set; otherwise loadTidal runs its login check and opens the page from
            // its callback.
            if (!isFeatureSupported(18)) {
                showFirmwareOutdated();
                LogUtils.debug("LPMSTidalUI", "device not support tidal...");
                return;
            } else if (!TidalBrowser.isNewTidal(WAApplication.instance.currentDevice, true)) {
                rightFragment = new FragTidalInit();
                FragTidalInit.fromMenu = true;
            } else {
                LogUtils.debug("LPMSTidalUI", "click new TIDAL...");
                loadTidal(position, barItem);
            }
        } else if (type.equals("radiode")) {
            rightFragment = new FragMain();
        } else if (type.equals("add_musice_service")) {
            getActivity().startActivity(new Intent(getActivity(), AddMoreServicesActivity.class));
            return;
        } else if (type.equals("about_us")) {
            getActivity().startActivity(new Intent(getActivity(), LocalSettingActivity.class));
            return;
        } else if (type.equals("vTuner")) {
            AutoTrackReporter.getInstance().reportSource("vTuner");
            fragment = new FragTabVTunerMain();
        } else if (type.equals("Rhapsody")) {
            // Napster
            AutoTrackReporter.getInstance().reportSource("Napster");
            if (!isFeatureSupported(23)) {
                showFirmwareOutdated();
                return;
            }
            // Rhapsody and Aldi Life Muisk share loadRhapsody and its pages. The static catalog
            // suffix and the two setRhapsody flags are written before the request, so whichever of
            // the two rows was tapped last decides them for the shared pages.
            RhapsodyUrls.catalogSuffix = "";
            FragRhapsodyBase.setRhapsody(true);
            RhapsodyAdapterConfig.setRhapsody(true);
            loadRhapsody(position, "Rhapsody", barItem);
            return;
        } else if (type.equals("QQFM")) {
            if (!isFeatureSupported(24)) {
                showFirmwareOutdated();
                return;
            }
            setSelectedIndex(position);
            openQqFm();
        } else if (type.equals("Aldi Life Muisk")) {
            if (!isFeatureSupported(31)) {
                showFirmwareOutdated();
                return;
            }
            RhapsodyUrls.catalogSuffix = "&catalog=DE_ALDI_BOLT";
            FragRhapsodyBase.setRhapsody(false);
            RhapsodyAdapterConfig.setRhapsody(false);
            loadRhapsody(position, "AldiLife", barItem);
            return;
        } else if (type.equals("deezer")) {
            AutoTrackReporter.getInstance().reportSource("Deezer");
            if (!isFeatureSupported(28)) {
                showFirmwareOutdated();
                return;
            }
            loadDeezer(position, barItem);
            return;
        } else if (type.equals("deezer2")) {
            AutoTrackReporter.getInstance().reportSource("Deezer");
            loadDeezerAlt(position, barItem);
            return;
        } else if (type.equals("deezer") || type.equals("Rhapsody")) {
            WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("title_coming_soon_disabled"));
            return;
        } else if (type.equals("Qobuz")) {
            AutoTrackReporter.getInstance().reportSource("Qobuz");
            if (!isFeatureSupported(27)) {
                showFirmwareOutdated();
                return;
            }
            loadQobuz(position, barItem);
            return;
        } else if (type.equals("help")) {
            startActivity(new Intent(getHostActivity(), HelpMainActivity.class));
        } else if (type.equals("Settings")) {
            startActivity(new Intent(getActivity(), LocalSettingActivity.class));
            return;
        } else if (type.equals("IOTAccount")) {
            // The login screen gets the current device and a FRAGMENT_TAG: IOT SETTING when
            // AppConfig.iotSettingPage is set, otherwise SIGN IN when no login token is stored and
            // SWITCH ACCOUNT when one is.
            Intent loginIntent = new Intent(getActivity(), AccountLoginActivity.class);
            loginIntent.putExtra("IOT_FROM_LOCAL_SETTING", true);
            loginIntent.putExtra("IOT_CURRENT_DEVICE", WAApplication.instance.currentDevice);
            if (AppConfig.iotSettingPage) {
                loginIntent.putExtra("FRAGMENT_TAG", "IOT SETTING");
            } else if (StringUtils.isEmpty(IOTLocalPreference.Companion.getLoginToken())) {
                loginIntent.putExtra("FRAGMENT_TAG", "SIGN IN");
            } else {
                loginIntent.putExtra("FRAGMENT_TAG", "SWITCH ACCOUNT");
            }
            startActivity(loginIntent);
        } else if (type.equals("Prime")) {
            AutoTrackReporter.getInstance().reportSource("AmazonMusic");
            loadAmazonPrime(position, barItem);
        } else if (type.equals("preset")) {
            AutoTrackReporter.getInstance().reportSource("Preset");
            openPresets();
        } else if (type.equals("recently")) {
            AutoTrackReporter.getInstance().reportSource("RecentlyPlayed");
            openFavorites("Recently played");
        } else if (type.equals("homeshareMusic")) {
            AutoTrackReporter.getInstance().reportSource("UPnPServer");
            String title = SkinResources2.getString("mymusic_Home_Music_Share");
            // With no devices in DeviceListManager a loading page is shown; otherwise the remote
            // browser opens as a sub page with the share title.
            if (DeviceListManager.getInstance().getDeviceListCount() == 0) {
                fragment = new FragHomeMusicShareLoading();
            } else {
                FragTabMusicRemote remote = new FragTabMusicRemote();
                remote.setDetailTitle(title);
                remote.setSubPage(true);
                fragment = remote;
            }
        } else if (type.equals("OpenStream")) {
            AutoTrackReporter.getInstance().reportSource("OpenStream");
            FragOpenNetWorkStream stream = new FragOpenNetWorkStream();
            fragment = stream;
        }
        // Reached with both null by play-mode rows, by rows that started an activity or an
        // asynchronous loader, and by unknown types. With a current device all of them go to
        // handleSourceMode; only play-mode names match a branch there, so for the others it just
        // logs.
        if (rightFragment == null && fragment == null) {
            if (WAApplication.instance.currentDevice == null) {
                return;
            }
            Logger2.e("MUZO-UI", "click mode: " + type);
            handleSourceMode(type);
            return;
        }
        // From here the page opens synchronously: row highlighted, pager refresh posted, navigator
        // and child pages emptied, then the new page goes in.
        setSelectedIndex(position);
        getHandler().postDelayed(this.pagerRefreshTask, 0L);
        FragmentNavigator.reset();
        FragmentNavigator.popBackStack(getActivity());
        FragmentNavigator.clearFragments(getActivity());
        hideMusicPager();
        // Pages in fragment go into the parent fragment (the activity's vfrag when the menu has
        // none, as in FragGlobalActivity) and keep the menu list visible. Pages in
        // rightFragment replace R.id.vfrag in the host and swap in the source frame. The replace
        // is skipped when the host has no R.id.vfrag, but the source frame is still shown.
        if (fragment != null) {
            FragUtils.open(this, fragment);
            setMenuVisible(false);
        } else {
            FragmentActivity hostActivity = getHostActivity();
            int i = R.id.vfrag;
            if (hostActivity != null && getHostActivity().findViewById(i) != null) {
                FragmentNavigator.replaceFragment(getHostActivity(), i, rightFragment, false, false);
            }
            setMenuVisible(true);
        }
        if (!type.equals("IHeartRadio") && !type.equals("Rhapsody") && !type.equals("Amazon") && !type.equals("SourceControl")) {
        }
    }

    /**
     * Highlights the row and launches the installed app; getLaunchIntentForPackage returns null
     * when it is not installed, and the store listing opens instead. Nothing happens without an
     * activity.
     */
    private void openRoon(int position) {
        if (getActivity() == null) {
            return;
        }
        setSelectedIndex(position);
        PackageManager packageManager = WAApplication.instance.getApplicationContext().getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage("com.roon.mobile");
        if (intent != null) {
            startActivity(intent);
            return;
        }
        Intent storeIntent = new Intent("android.intent.action.VIEW");
        Uri content_url = Uri.parse("https://play.google.com/store/apps/details?id=com.roon.mobile");
        storeIntent.setData(content_url);
        startActivity(storeIntent);
    }

    /**
     * Asks the device for this account behind a 15-second loading indicator. An answer whose msg
     * is Auto_Define is saved under the device UUID and opens the index page; any other msg opens
     * the login page; a failure shows the iheartradio_Fail toast. Nothing starts without a current
     * device.
     */
    private void loadIHeartRadio(final int position, final MenuSlideItem barItem) {
        final DeviceInfoExt extItem = getCurrentDeviceInfo();
        if (extItem == null) {
            return;
        }
        long time = 15000L;
        ActivityHelper.showLoading(getActivity(), time);
        IHeartUserInfoLoader.getInstance().getUserInfo(WAApplication.instance.currentDevice, "iHeartRadio", new IHeartUserInfoLoader.UserInfoCallback() {
            @Override
            public void onFailure(Throwable t) {
                Logger2.e("MUZO-UI", "IHEART_NEW 从盒子获取用户信息失败！！！");
                ActivityHelper.hideLoading(getActivity());
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("iheartradio_Fail"));
            }

            @Override
            public void onSuccess(NIHeartRadioGetUserInfoItem info) {
                LogUtils.info("MUZO-UI", "iHeartRadio getUserInfo result = " + JsonUtils.toJson(info));
                if ("Auto_Define".equals(info.msg)) {
                    ActivityHelper.hideLoading(getActivity());
                    IHeartRadioAccountManager.getInstance().saveUserInfo(info, extItem.getDeviceUUID());
                    openSourceAsync(position, SourceNames.fromKey(barItem.Key), false);
                } else {
                    ActivityHelper.hideLoading(getActivity());
                    openSourceAsync(position, SourceNames.fromKey(barItem.Key), true);
                }
            }

        });
    }

    /**
     * Same outcome rules as loadIHeartRadio, keyed by the device uuid and the source name
     * (Rhapsody or AldiLife), which is passed both to the loader and to saveUserInfo. Nothing
     * starts without a current device.
     */
    private void loadRhapsody(final int position, final String source, final MenuSlideItem barItem) {
        final DeviceItem currentDevice = WAApplication.instance.currentDevice;
        if (currentDevice == null) {
            return;
        }
        final String deviceId = currentDevice.uuid;
        long time = 15000L;
        ActivityHelper.showLoading(getActivity(), time);
        RhapsodyUserInfoLoader.getInstance().getUserInfo(deviceId, source, new RhapsodyUserInfoLoader.UserInfoCallback() {
            @Override
            public void onFailure(Throwable t) {
                Logger2.e("MUZO-UI", "RHAPSODY 从盒子获取用户信息失败！！！");
                ActivityHelper.hideLoading(getActivity());
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("napster_Fail"));
            }

            @Override
            public void onSuccess(RhapsodyGetUserInfoItem info) {
                LogUtils.info("MUZO-UI", "Rhapsody getUserInfo result = " + JsonUtils.toJson(info));
                if ("Auto_Define".equals(info.msg)) {
                    ActivityHelper.hideLoading(getActivity());
                    RhapsodyActionManager.getInstance().saveUserInfo(info, deviceId, source);
                    openSourceAsync(position, SourceNames.fromKey(barItem.Key), false);
                } else {
                    ActivityHelper.hideLoading(getActivity());
                    openSourceAsync(position, SourceNames.fromKey(barItem.Key), true);
                }
            }
        });
    }

    /**
     * With AppConfig.accessPinRequired, a device whose access pin is not checked gets a
     * no-permission toast and nothing else; with no current device that check is skipped.
     * Otherwise the wait dialog is shown with a 20-second fallback that closes it, the host's
     * source list is hidden, and the login info request gets an AlexaLoginCallback holding the row
     * position.
     */
    private void openAmazonMusic(final MenuSlideItem barItem, final int position) {
        DeviceItem device = WAApplication.instance.currentDevice;
        if (AppConfig.accessPinRequired && device != null && !device.checkAccessPin) {
            ToastUtils.showLong(PermissionMessages.noPermissionTip);
            return;
        }
        String msg = SkinResources2.getString("setting_Please_wait");
        WAApplication.instance.toggleLoadingDialog(getActivity(), true, msg);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            }
        }, 20000L);
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() instanceof MusicContentPagersActivity) {
                    ((MusicContentPagersActivity) getActivity()).showSourceList(false);
                }
            }
        });
        AlexaAccountManager.getLoginInfo(WAApplication.instance.currentDevice, new AlexaLoginCallback(position));
    }

    /**
     * Opens ContainerActivity on its Light_alarm page for the current device, which is copied to
     * selectedDevice first.
     */
    private void onSettingsClick(final View view) {
        WAApplication.instance.selectedDevice = WAApplication.instance.currentDevice;
        Intent intent = new Intent(getActivity(), ContainerActivity.class);
        intent.putExtra("FRAGMENT_TAG", "Light_alarm");
        getActivity().startActivity(intent);
    }

    /**
     * After prepare, a signed-in session opens the home page right away. Otherwise a 15-second
     * loading indicator is shown and the login activity started; onSpotifyLoginDone runs when it
     * reports back.
     */
    private void openSpotify(final int position) {
        SpotifyHelper.INSTANCE.prepare();
        if (SpotifySession.getCurrentUser() != null) {
            openSpotifyAsync(position);
        } else {
            long timeout = 15000L;
            ActivityHelper.showLoading(getActivity(), timeout);
            SpotifyLoginActivity.startLogin(() -> onSpotifyLoginDone(position));
        }
    }

    /**
     * Login-check pattern also used for Qobuz, Calm Radio, deezer2, Prime and SoundMachine: a
     * loading indicator for up to 15 seconds, onLoginRequired opens the login page and onSuccess
     * the index through openSourceAsync, and onFailure only hides the indicator, leaving the menu
     * as it was.
     */
    private void loadPandora(final int position, final MenuSlideItem barItem) {
        long t = 15000L;
        ActivityHelper.showLoading(getActivity(), t);
        PandoraChecker.INSTANCE.checkLogin(WAApplication.instance.currentDevice, new RequestCallback() {
            @Override
            public void onFailure(Exception e1) {
                ActivityHelper.hideLoading(getActivity());
            }

            @Override
            public void onLoginRequired(String json) {
                ActivityHelper.hideLoading(getActivity());
                // Login
                openSourceAsync(position, SourceNames.fromKey(barItem.Key), true);
            }

            @Override
            public void onSuccess(String json) {
                ActivityHelper.hideLoading(getActivity());
                // Index
                openSourceAsync(position, SourceNames.fromKey(barItem.Key), false);
            }
        });
    }

    /**
     * Same login check, but the pages are opened by two local helpers posted to the main thread
     * instead of through openSourceByName, which has no SoundCloud branch. Both helpers keep the
     * usual clearing order and add the page as a child of this fragment.
     */
    private void loadSoundCloud(final int position) {
        ActivityHelper.showLoading(getActivity(), 15000L);
        SoundCloudHelper.INSTANCE.checkLogin(WAApplication.instance.currentDevice, false, new RequestCallback() {
            private void openLogin(final int position) {
                setSelectedIndex(position);
                getHandler().postDelayed(pagerRefreshTask, 0L);
                FragmentNavigator.reset();
                FragmentNavigator.popBackStack(getActivity());
                FragmentNavigator.clearFragments(getActivity());
                hideMusicPager();
                setMenuVisible(false);
                FragUtils.addFragment(FragMenuContentLT.this, new FragSoundCloudLogin(), true);
                FragMenuContentCT.setHeaderVisible(false);
            }

            private void openIndex(final int position) {
                setSelectedIndex(position);
                getHandler().postDelayed(pagerRefreshTask, 0L);
                FragmentNavigator.reset();
                FragmentNavigator.popBackStack(getActivity());
                FragmentNavigator.clearFragments(getActivity());
                hideMusicPager();
                setMenuVisible(false);
                FragUtils.addFragment(FragMenuContentLT.this, new FragSoundCloudIndex(), true);
                FragMenuContentCT.setHeaderVisible(false);
            }

            @Override
            public void onFailure(Exception e1) {
                ActivityHelper.hideLoading(getActivity());
            }

            @Override
            public void onLoginRequired(String json) {
                ActivityHelper.hideLoading(getActivity());
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        openLogin(position);
                    }
                });
            }

            @Override
            public void onSuccess(String json) {
                ActivityHelper.hideLoading(getActivity());
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        openIndex(position);
                    }
                });
            }
        });
    }

    /**
     * Posting makes the page open after handleMenuClick has returned and finished its own trailing
     * steps.
     */
    private void openRadioParadiseAsync(final int position) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                openRadioParadise(position);
            }
        });
    }

    /**
     * Runs when the login activity reports back; the home page opens only if a user is now signed
     * in, otherwise only the indicator is hidden.
     */
    private void onSpotifyLoginDone(int position) {
        ActivityHelper.hideLoading(getActivity());
        if (SpotifySession.getCurrentUser() != null) {
            openSpotifyAsync(position);
        }
    }

    private void openSpotifyAsync(final int position) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                openSpotifyHome(position);
            }
        });
    }

    /**
     * Usual clearing order, then FragSpotifyHome is added as a child page with
     * setMenuVisible(false); the header is hidden last.
     */
    private void openSpotifyHome(int position) {
        setSelectedIndex(position);
        getHandler().postDelayed(this.pagerRefreshTask, 0L);
        FragmentNavigator.reset();
        FragmentNavigator.popBackStack(getActivity());
        FragmentNavigator.clearFragments(getActivity());
        hideMusicPager();
        setMenuVisible(false);
        FragUtils.addFragment(this, new FragSpotifyHome(null), true);
        FragMenuContentCT.setHeaderVisible(false);
    }

    /**
     * Same steps as openSpotifyHome with the radio index page in place of the home page.
     */
    private void openRadioParadise(int index) {
        setSelectedIndex(index);
        getHandler().postDelayed(this.pagerRefreshTask, 0L);
        FragmentNavigator.reset();
        FragmentNavigator.popBackStack(getActivity());
        FragmentNavigator.clearFragments(getActivity());
        hideMusicPager();
        setMenuVisible(false);
        FragUtils.addFragment(this, new FragRadioParadiseIndex(), true);
        FragMenuContentCT.setHeaderVisible(false);
    }

    /**
     * Shows the wait dialog and opens FragQQFMMain through FragUtils.open; hideMusicPager runs
     * both before and after the navigator is emptied. handleMenuClick has highlighted the row
     * before this call.
     */
    private void openQqFm() {
        hideMusicPager();
        getHandler().postDelayed(this.pagerRefreshTask, 0L);
        final String msg = SkinResources2.getString("setting_Please_wait");
        WAApplication.instance.toggleLoadingDialog(getHostActivity(), true, msg);
        FragmentNavigator.reset();
        FragmentNavigator.popBackStack(getActivity());
        FragmentNavigator.clearFragments(getActivity());
        hideMusicPager();
        FragQQFMMain fragment = new FragQQFMMain();
        FragUtils.open(this, fragment);
        setMenuVisible(false);
    }

    /**
     * In the wake-up light layout the source frame is shown before the login starts; elsewhere
     * list visibility is left as it was. The wait dialog has a 10-second fallback. On success the
     * pages are cleared again, the dialog closed and XimalayaManager opens its own screen; on
     * failure the dialog closes and the error is printed.
     */
    private void openXimalaya(int position) {
        setSelectedIndex(position);
        getHandler().postDelayed(this.pagerRefreshTask, 0L);
        FragmentNavigator.popBackStack(getActivity());
        FragmentNavigator.clearFragments(getActivity());
        hideMusicPager();
        if (AppConfig.muzo2Ui) {
            setMenuVisible(true);
            FragmentNavigator.reset();
        }
        String msg = SkinResources2.getString("setting_Please_wait");
        WAApplication.instance.toggleLoadingDialog(getActivity(), true, msg);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            }
        }, 10000L);
        XimalayaManager.getInstance().login(getActivity(), new ResultCallback() {
            @Override
            public void onFailure(Exception e1) {
                e1.printStackTrace();
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, "");
            }

            @Override
            public void onSuccess(Object result) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        hideMusicPager();
                        WAApplication.instance.toggleLoadingDialog(getActivity(), false, "");
                        XimalayaManager.getInstance().open(getActivity());
                        FragMenuContentCT.setHeaderVisible(false);
                    }
                });
            }
        });
    }

    /**
     * Needs a current device, which becomes selectedDevice; the wake-up light layout opens the
     * Muzo2 preset screen, the other layout DeviceContentActivity.
     */
    private void openPresets() {
        WAApplication object = WAApplication.instance;
        DeviceItem device = object.currentDevice;
        if (device == null) {
            return;
        }
        object.selectedDevice = device;
        if (AppConfig.muzo2Ui) {
            getHostActivity().startActivity(new Intent(getHostActivity(), DeviceMuzo2PresetContentActivity.class));
        } else {
            getHostActivity().startActivity(new Intent(getHostActivity(), DeviceContentActivity.class));
        }
    }

    /**
     * "Recently played" gets its own page over the menu (FragUtils.open). The other names share
     * FragFavoriteMix, each with a category and a title; an unknown name gives category 0 and no
     * title. Only the navigator is reset here; its back stack is not popped.
     */
    private void openFavorites(final String name) {
        int category = 0;
        // Blocks menu reloads in every layout, unlike handleMenuClick, which does so only in the
        // wake-up light layout.
        RUDY_BaseFragment.menuReloadAllowed = false;
        getHandler().postDelayed(this.pagerRefreshTask, 0L);
        setMenuVisible(false);
        FragmentNavigator.reset();
        hideMusicPager();
        if ("Recently played".equals(name)) {
            FragRecentlyPlayed lpFragFavoriteMix = new FragRecentlyPlayed();
            FragUtils.open(this, lpFragFavoriteMix);
            return;
        }
        FragFavoriteMix favoriteMix = new FragFavoriteMix();
        // Example: Playlists gives category 1 and the NewFavorite_Playlists title; the number is
        // only handed to setType.
        if ("Liked songs".equals(name)) {
            category = 5;
            favoriteMix.setTitle(SkinResources2.getString("NewFavorite_Liked_Songs"));
        } else if ("Playlists".equals(name)) {
            category = 1;
            favoriteMix.setTitle(SkinResources2.getString("NewFavorite_Playlists"));
        } else if ("Station".equals(name)) {
            category = 4;
            favoriteMix.setTitle(SkinResources2.getString("NewFavorite_Stations"));
        } else if ("Albums".equals(name)) {
            category = 2;
            favoriteMix.setTitle(SkinResources2.getString("search_Albums"));
        } else if ("Artists".equals(name)) {
            category = 3;
            favoriteMix.setTitle(SkinResources2.getString("search_Artists"));
        }
        favoriteMix.setType(category);
        FragUtils.addFragment(this, favoriteMix, true);
    }

    /**
     * Opens FragSleepSounds for the tapped category as a child page after the usual clearing
     * order; the row highlight is left unchanged.
     */
    private void openSleepSound(SleepSoundTypeInfo.CategoriesDTO categoriesDTO) {
        getHandler().postDelayed(this.pagerRefreshTask, 0L);
        FragmentNavigator.reset();
        FragmentNavigator.popBackStack(getActivity());
        FragmentNavigator.clearFragments(getActivity());
        hideMusicPager();
        FragSleepSounds fragment = new FragSleepSounds();
        fragment.setCategory(categoriesDTO);
        FragUtils.addFragment(this, fragment, true);
        setMenuVisible(false);
    }


    /**
     * Used by the footer list; it performs the same steps as openSleepSound.
     */
    private void openSleepSoundSecond(SleepSoundTypeInfo.CategoriesDTO categoriesDTO) {
        getHandler().postDelayed(this.pagerRefreshTask, 0L);
        FragmentNavigator.reset();
        FragmentNavigator.popBackStack(getActivity());
        FragmentNavigator.clearFragments(getActivity());
        hideMusicPager();
        FragSleepSounds fragment = new FragSleepSounds();
        fragment.setCategory(categoriesDTO);
        FragUtils.addFragment(this, fragment, true);
        setMenuVisible(false);
    }

    /**
     * Posted like openRadioParadiseAsync, so the page opens after handleMenuClick has finished its
     * own steps.
     */
    private void openInternetRadio(final int position) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                openZentaliaRadio(position);
            }
        });
    }

    /**
     * Usual clearing order, then the radio index page is added as a child of this fragment and the
     * header hidden.
     */
    private void openZentaliaRadio(int position) {
        setSelectedIndex(position);
        getHandler().postDelayed(pagerRefreshTask, 0L);
        FragmentNavigator.reset();
        FragmentNavigator.popBackStack(getActivity());
        FragmentNavigator.clearFragments(getActivity());
        hideMusicPager();
        setMenuVisible(false);
        FragZentaliaRadioIndex lpFragRadioZentaliaIndex = new FragZentaliaRadioIndex();
        FragUtils.addFragment(this, lpFragRadioZentaliaIndex, true);
        FragMenuContentCT.setHeaderVisible(false);
    }

    private void openLocalSettings(View view) {
        getActivity().startActivity(new Intent(getActivity(), LocalSettingActivity.class));
    }

    /**
     * Without a current device every feature counts as supported. A streamAll value other than -1
     * replaces the older streams field in the check; plm_support and capability are passed either
     * way. Example: with streamAll = -1 the check reads streams.
     */
    public boolean isFeatureSupported(int capability) {
        DeviceItem currentDevice = WAApplication.instance.currentDevice;
        if (currentDevice == null) {
            return true;
        }
        DeviceProperty status = currentDevice.devStatus;
        int cbStreamOld = status.streams;
        int cbStreamPlm = status.plm_support;
        int cbRetina = status.capability;
        int streamAll = status.streamAll;
        if (streamAll != -1) {
            if (DeviceCapabilityChecker.hasStreamCapability(new CapabilityState(cbRetina, cbStreamPlm, streamAll), capability)) {
                return true;
            }
            return false;
        }
        if (DeviceCapabilityChecker.hasStreamCapability(new CapabilityState(cbRetina, cbStreamPlm, cbStreamOld), capability)) {
            return true;
        }
        return false;
    }

    /**
     * Wake-up light counterpart of createMenuAdapter. With no cached items it only asks
     * MenuSlideManager to refresh and returns; otherwise it hides the source frame, pops the
     * parent's child pages, shows the list and attaches the adapter and its listeners.
     */
    public void setupMenuList() {
        if (this.menuItems == null || this.menuItems.size() == 0) {
            MenuSlideManager.getInstance().refreshMenu();
            return;
        }
        sourceFrame.setVisibility(View.GONE);
        FragUtils.popAll(getParentFragment());
        menuList.setVisibility(View.VISIBLE);
        LinearLayoutManager layout = new LinearLayoutManager(AppContextHolder.context);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        new GridLayoutManager(AppContextHolder.context, 1).setOrientation(RecyclerView.HORIZONTAL);
        menuList.setLayoutManager(layout);
        menuAdapter.setItems(this.menuItems);
        menuList.setAdapter(wrapperAdapter);
        menuAdapter.setItemClickListener(new MenuSlideAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int position, MenuSlideItem barItem) {
                clickPending = true;
                handleMenuClick(position, barItem);
            }
        });
        menuAdapter.setSourceSelectListener(this::handleSourceMode);

        if (this.selectedIndex != -1) {
            this.menuAdapter.setSelectedPosition(this.selectedIndex);
            this.wrapperAdapter.notifyDataSetChanged();
        }
        menuAdapter.setPresetListener(new MenuSlideAdapter.OnPresetClickListener() {
            @Override
            public void onRecentlyClick() {
                getHostActivity().startActivity(new Intent(getHostActivity(), DeviceMuzo2PresetContentActivity.class));
            }

            @Override
            public void onPresetClick() {
                openFavorites("Recently played");
            }
        });
    }

    /**
     * Applies skin strings to the label views; each is set only when its field is non-null.
     */
    public void refreshTextLabels() {
        if (browseText != null) {
            browseText.setText(SkinResources2.getString("newtuneIn_Browse"));
            browseText.setTextColor(ThemeColors.secondaryTextColor);
        }
        if (searchText != null) {
            searchText.setText(SkinResources2.getString("search_Search"));
        }
        if (recentlyPlayedText != null) {
            recentlyPlayedText.setText(SkinResources2.getString("NewFavorite_Recently_played"));
        }
        if (likedSongsText != null) {
            likedSongsText.setText(SkinResources2.getString("NewFavorite_Liked_Songs"));
        }
        if (playlistsText != null) {
            playlistsText.setText(SkinResources2.getString("NewFavorite_Playlists"));
        }
        if (stationsText != null) {
            stationsText.setText(SkinResources2.getString("NewFavorite_Stations"));
        }
        if (albumsText != null) {
            albumsText.setText(SkinResources2.getString("search_Albums"));
        }
        if (artistsText != null) {
            artistsText.setText(SkinResources2.getString("search_Artists"));
        }
    }

    /**
     * Recreates the main-thread handler if the field was cleared, so callers never receive null.
     */
    public Handler getHandler() {
        if (this.mainHandler == null) {
            this.mainHandler = new Handler(Looper.getMainLooper());
        }
        return this.mainHandler;
    }

    /**
     * Casts the activity kept from onAttach; null before onAttach.
     */
    public FragmentActivity getHostActivity() {
        return (FragmentActivity) this.attachedActivity;
    }

    private void styleSettingsButton() {
        if (AppConfig.tintSettingsButton) {
            Drawable settingsIconDrawable = SkinResources2.tintDrawable(SkinResources2.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.selector_sourcemanage_setting)), SkinResources2.createColorStateList(ThemeColors.selectedColor, ThemeColors.pressedColor));
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // its minimum size first; with empty bounds the icon would not show.
            settingsIconDrawable.setBounds(0, 0, settingsIconDrawable.getMinimumWidth(), settingsIconDrawable.getMinimumHeight());
            settingsButton.setCompoundDrawables(settingsIconDrawable, null, null, null);
            settingsButton.setText(SkinResources2.getString("setting_Settings"));
            settingsButton.setTextColor(Color.GRAY);
        }
        if (AppConfig.muzo2Ui) {
            Drawable background;
            // The root background is a solid theme color or the launch image, depending on
            // AppConfig.solidBackground; the settings bar is hidden in this layout.
            if (AppConfig.solidBackground) {
                background = new ColorDrawable(ThemeColors.backgroundColor);
            } else {
                background = WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);
            }
            if (background != null) {
                rootView.setBackground(background);
            }
            RelativeLayout wifiBar = (RelativeLayout) rootView.findViewById(R.id.vsettings_bar);
            if (wifiBar != null) {
                wifiBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches TuneIn sleep radio stations and replaces the bottom list's radio categories with the
     * categories built from them; an error is only logged, so the earlier categories stay.
     */
    private void loadSleepRadio() {
        TuneInManager.getInstance().loadSleepRadioStations(new MusicListCallback() {
            @Override
            public void onError(Exception e1) {
                Logger2.e("MUZO-UI", " SleepRadio e:" + e1);
            }

            @Override
            public void onSuccess(List<LPPlayMusicList> sleepRadiolists) {
                List<SleepSoundTypeInfo.CategoriesDTO> localCategory = LightAlarmUtils.Companion.buildSleepRadioCategories(sleepRadiolists, false);
                Logger2.e("MUZO-UI", "加载 SleepRadio");
                sleepSoundBottomAdapter.replaceSleepRadioCategories(localCategory);
            }
        });
    }


    /**
     * The same category list goes to both adapters, with 1 for the header list and 2 for the
     * footer list.
     */
    private void loadSleepSoundLists() {
        loadSleepSoundCategories(new SleepSoundListener() {
            @Override
            public void onSuccess(List<SleepSoundTypeInfo.CategoriesDTO> list) {
                sleepSoundTopAdapter.addCategories(list, 1);
                sleepSoundBottomAdapter.addCategories(list, 2);
            }
        });
    }

    // Loads the MUSIC and RADIO sleep sound categories, using the cached copy first when there is one.
    private void loadSleepSoundCategories(final SleepSoundListener listener) {
        // Created with the count 2, one for each category type requested below; each type reports
        // to it through addCategories or markDone.
        final SleepSoundCollector collector = new SleepSoundCollector(2, listener);
        final List<SleepSoundTypeInfo.CategoriesDTO> musicList = new ArrayList<>();
        ApiRequest apiRequest = ApiRequest.instance;
        SleepSoundTypeInfo cachedSoundData = apiRequest.getCachedSleepCategory("MUSIC");

        // With a cached copy, the cached list is delivered at once. The network request still
        // runs, but its response is not passed to the collector here. Without a cache, a failed
        // request reports markDone to the collector.
        if (cachedSoundData != null) {
            musicList.addAll(cachedSoundData.getCategories());
            collector.addCategories(musicList);
            // RxLife.as(this) ties the subscription to this fragment's lifecycle.
            apiRequest.fetchSleepSoundCategories("MUSIC")
                    .as(RxLife.as(this))
                    .subscribe(data -> {

                    }, err -> {

                    });
        } else {
            apiRequest.fetchSleepSoundCategories("MUSIC")
                    .as(RxLife.as(this))
                    .subscribe(data -> {
                        musicList.addAll(data.getCategories());
                        collector.addCategories(musicList);
                    }, err -> {
                        collector.markDone();
                        Logger2.e("MUZO-UI", " SleepSound e:" + err);
                    });
        }

        // RADIO follows the same rules as MUSIC; the two requests run without waiting for each
        // other.
        final List<SleepSoundTypeInfo.CategoriesDTO> radioList = new ArrayList<>();
        SleepSoundTypeInfo cachedRadioData = apiRequest.getCachedSleepCategory("RADIO");
        if (cachedRadioData != null) {
            radioList.addAll(cachedRadioData.getCategories());
            collector.addCategories(radioList);
            apiRequest.fetchSleepSoundCategories("RADIO")
                    .as(RxLife.as(this))
                    .subscribe(data -> {
                    }, err -> {
                    });
        } else {
            apiRequest.fetchSleepSoundCategories("RADIO")
                    .as(RxLife.as(this))
                    .subscribe(data -> {
                        radioList.addAll(data.getCategories());
                        collector.addCategories(radioList);
                    }, err -> {
                        collector.markDone();
                        Logger2.e("MUZO-UI", " SleepSound e:" + err);
                    });
        }
    }

    /**
     * Shows the wait dialog with a 20-second fallback and asks the device for its login info.
     * Failure closes the dialog and toasts dueros_Fail. Success posts openSkill, which builds the
     * web view page for the device and R.id.vfrag, marks it logged in only when msg is exactly
     * login, clears pages and hides the header; the page replaces R.id.vfrag and the source frame
     * is shown only when the host has that view.
     */
    private void openDuerosSkill(final int position) {
        String msg = SkinResources2.getString("setting_Please_wait");
        WAApplication.instance.toggleLoadingDialog(getActivity(), true, msg);
        getHandler().postDelayed(() -> hideLoading(), 20000L);
        DuerosAccountApi.getLoginInfo(WAApplication.instance.currentDevice, "ALEXA", new DuerosAccountApi.TokenCallback() {
            @Override
            public void onFailed(int errorCode, Exception error) {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("dueros_Fail"));
            }

            @Override
            public void onSuccess(final DuerosLoginInfo duerosLoginInfo) {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                getHandler().post(() -> openSkill(duerosLoginInfo, position));
            }

            private void openSkill(DuerosLoginInfo duerosLoginInfo, int position) {
                FragDuerosSkillWebView fragment = new FragDuerosSkillWebView();
                DuerosDataInfo info = new DuerosDataInfo(0);
                info.deviceItem = WAApplication.instance.currentDevice;
                info.frameId = R.id.vfrag;
                fragment.setDataInfo(info);
                fragment.setLoggedIn(duerosLoginInfo.msg.equals("login"));
                setSelectedIndex(position);
                getHandler().postDelayed(pagerRefreshTask, 0L);
                hideMusicPager();

                FragMenuContentCT.setHeaderVisible(false);
                if (getHostActivity() != null && getHostActivity().findViewById(R.id.vfrag) != null) {
                    FragmentNavigator.replaceFragment(getHostActivity(), R.id.vfrag, fragment, false, false);
                    setMenuVisible(true);
                }
            }
        });
    }

    /**
     * On success, DuerosLoginCallback opens the DuerOS page of the device (FragDuerosReadyInfo).
     */
    private void openBaiduVoice(final int position) {
        final String msg = SkinResources2.getString("setting_Please_wait");
        WAApplication.instance.toggleLoadingDialog(getActivity(), true, msg);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            }
        }, 20000L);
        DuerosAccountApi.getLoginInfo(WAApplication.instance.currentDevice, "ALEXA", new DuerosLoginCallback(this, position));
    }

    /**
     * The index opens only when the login check succeeds; a required login and a failure both just
     * hide the 15-second loading indicator. requestLocationPermission has highlighted the row
     * before this runs.
     */
    private void openTuneIn() {
        long timeout = 15000L;
        ActivityHelper.showLoading(getActivity(), timeout);
        TuneInBrowser.INSTANCE.checkLogin(WAApplication.instance.currentDevice, new RequestCallback() {
            private void openTuneInIndex() {
                getHandler().postDelayed(pagerRefreshTask, 0L);
                FragmentNavigator.reset();
                FragmentNavigator.popBackStack(getActivity());
                FragmentNavigator.clearFragments(getActivity());
                hideMusicPager();
                setMenuVisible(false);
                FragTuneInIndex.show(FragMenuContentLT.this);
                FragMenuContentCT.setHeaderVisible(false);
            }

            @Override
            public void onFailure(Exception e1) {
                ActivityHelper.hideLoading(getActivity());
            }

            @Override
            public void onLoginRequired(String json) {
                ActivityHelper.hideLoading(getActivity());
            }

            @Override
            public void onSuccess(String json) {
                ActivityHelper.hideLoading(getActivity());
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        openTuneInIndex();
                    }
                });
            }
        });
    }

    /**
     * Asks for coarse and fine location under request code 1, answered in
     * onRequestPermissionsResult. When both are already granted, or before Android M where there
     * are no runtime permissions, openTuneIn runs directly.
     */
    private void requestLocationPermission(int position) {
        setSelectedIndex(position);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                Logger2.e("Location", "FragMenuContentLT:requestLocationPermison: authorized");
                openTuneIn();
            } else {
                Logger2.e("Location", "FragMenuContentLT:requestLocationPermison: notDetermined");
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        } else {
            openTuneIn();
        }
    }

    /**
     * Replaces R.id.vfrag in the host with the things-to-try page and shows the source frame,
     * after clearing only the child pages.
     */
    private void openThingsToTry(final int position) {
        setSelectedIndex(position);
        getHandler().postDelayed(this.pagerRefreshTask, 0L);
        hideMusicPager();
        FragThingsToTry fragment = new FragThingsToTry();
        int i = R.id.vfrag;
        FragmentNavigator.replaceFragment(getHostActivity(), i, fragment, false, false);
        setMenuVisible(true);
    }

    /**
     * Shows a 15-second loading indicator; the callback, built with this fragment, the row and the
     * item, chooses between login and index.
     */
    private void loadTidal(final int position, final MenuSlideItem barItem) {
        long timeout = 15000L;
        ActivityHelper.showLoading(getActivity(), timeout);
        // the TIDAL pages open through the page-level callback (its FragMenuContentLT runnables); openSourceByName has no TIDAL branch
        TidalBrowser.getUserInfo(WAApplication.instance.currentDevice, new com.galsaza.view.pagesmsccontent.TidalUserInfoCallback(this, position, barItem));
    }

    /**
     * Same pattern as loadPandora, except that a failure also shows a content_Fail toast through
     * the app context.
     */
    private void loadQobuz(final int position, final MenuSlideItem barItem) {
        long timeout = 15000L;
        ActivityHelper.showLoading(getActivity(), timeout);
        QobuzChecker.INSTANCE.checkLogin(WAApplication.instance.currentDevice, new RequestCallback() {
            @Override
            public void onFailure(Exception e1) {
                ToastUtil.show(AppContextHolder.context, SkinResources2.getString("content_Fail"));
                ActivityHelper.hideLoading(getActivity());
            }

            @Override
            public void onLoginRequired(String json) {
                ActivityHelper.hideLoading(getActivity());
                openSourceAsync(position, SourceNames.fromKey(barItem.Key), true);
            }

            @Override
            public void onSuccess(String json) {
                ActivityHelper.hideLoading(getActivity());
                openSourceAsync(position, SourceNames.fromKey(barItem.Key), false);
            }
        });
    }

    /**
     * Posting moves openSourceByName onto the main thread, whichever thread the login callback
     * runs on.
     */
    private void openSourceAsync(final int position, final String Key, final boolean loginPage) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                openSourceByName(position, Key, loginPage);
            }
        });
    }

    private void loadCalmRadio(final int position, final MenuSlideItem barItem) {
        long timeout = 15000L;
        ActivityHelper.showLoading(getActivity(), timeout);
        CalmRadioChecker.INSTANCE.checkLogin(WAApplication.instance.currentDevice, false, new RequestCallback() {
            @Override
            public void onFailure(Exception e1) {
                ActivityHelper.hideLoading(getActivity());
            }

            @Override
            public void onLoginRequired(String json) {
                ActivityHelper.hideLoading(getActivity());
                openSourceAsync(position, SourceNames.fromKey(barItem.Key), true);
            }

            @Override
            public void onSuccess(String json) {
                ActivityHelper.hideLoading(getActivity());
                openSourceAsync(position, SourceNames.fromKey(barItem.Key), false);
            }
        });
    }

    /**
     * Same Auto_Define rule as loadIHeartRadio, without a device argument; the account info is
     * saved through AccountManager before the index opens, and a failure shows the napster_Fail
     * toast.
     */
    private void loadDeezer(final int position, final MenuSlideItem barItem) {
        ActivityHelper.showLoading(getActivity(), 15000L);
        DeezerUserInfoApi.getInstance().getUserInfo("Deezer", new DeezerUserInfoApi.UserInfoCallback() {
            @Override
            public void onFailure(Throwable t) {
                Logger2.e("MUZO-UI", "RHAPSODY 从盒子获取用户信息失败！！！");
                ActivityHelper.hideLoading(getActivity());
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("napster_Fail"));
            }

            @Override
            public void onSuccess(DeezerUserInfoItem info) {
                LogUtils.info("MUZO-UI", "Deezer getUserInfo result = " + JsonUtils.toJson(info));
                if ("Auto_Define".equals(info.msg)) {
                    ActivityHelper.hideLoading(getActivity());
                    AccountManager.getInstance().saveUserInfo(info);
                    openSourceAsync(position, SourceNames.fromKey(barItem.Key), false);
                } else {
                    ActivityHelper.hideLoading(getActivity());
                    openSourceAsync(position, SourceNames.fromKey(barItem.Key), true);
                }
            }
        });
    }

    /**
     * deezer2 rows use the checker-based login test; their pages are the Deezer2 branch of
     * openSourceByName.
     */
    private void loadDeezerAlt(final int position, final MenuSlideItem barItem) {
        ActivityHelper.showLoading(getActivity(), 15000L);
        DeezerChecker.INSTANCE.checkLogin(WAApplication.instance.currentDevice, new RequestCallback() {
            @Override
            public void onFailure(Exception e1) {
                ActivityHelper.hideLoading(getActivity());
            }

            @Override
            public void onLoginRequired(String json) {
                ActivityHelper.hideLoading(getActivity());
                openSourceAsync(position, SourceNames.fromKey(barItem.Key), true);
            }

            @Override
            public void onSuccess(String json) {
                ActivityHelper.hideLoading(getActivity());
                openSourceAsync(position, SourceNames.fromKey(barItem.Key), false);
            }
        });
    }

    /**
     * Prime rows use the same login pattern; their pages come from the Prime branch of
     * openSourceByName.
     */
    private void loadAmazonPrime(final int position, final MenuSlideItem barItem) {
        ActivityHelper.showLoading(getActivity(), 15000L);
        PrimeBrowser.INSTANCE.checkLogin(WAApplication.instance.currentDevice, new RequestCallback() {
            @Override
            public void onFailure(Exception e1) {
                ActivityHelper.hideLoading(getActivity());
            }

            @Override
            public void onLoginRequired(String json) {
                ActivityHelper.hideLoading(getActivity());
                openSourceAsync(position, SourceNames.fromKey(barItem.Key), true);
            }

            @Override
            public void onSuccess(String json) {
                ActivityHelper.hideLoading(getActivity());
                openSourceAsync(position, SourceNames.fromKey(barItem.Key), false);
            }
        });
    }

    /**
     * SoundMachine rows use the same login pattern; their pages come from the SoundMachine branch
     * of openSourceByName.
     */
    private void loadSoundMachine(final int position, final MenuSlideItem barItem) {
        ActivityHelper.showLoading(getActivity(), 15000L);
        SoundMachineChecker.INSTANCE.checkLogin(WAApplication.instance.currentDevice, false, new RequestCallback() {
            @Override
            public void onFailure(Exception e1) {
                ActivityHelper.hideLoading(getActivity());
            }

            @Override
            public void onLoginRequired(String json) {
                ActivityHelper.hideLoading(getActivity());
                openSourceAsync(position, SourceNames.fromKey(barItem.Key), true);
            }

            @Override
            public void onSuccess(String json) {
                ActivityHelper.hideLoading(getActivity());
                openSourceAsync(position, SourceNames.fromKey(barItem.Key), false);
            }
        });
    }

    /**
     * Key is the name returned by SourceNames.fromKey. The stacks are emptied and the menu list
     * shown before the page is chosen, so an unknown Key leaves the page area empty. Pages added
     * with "this" become children of this fragment. fragBase pages and FragQobuzLoginWeb go to the
     * parent fragment (the activity's vfrag when the menu has none, see FragUtils.open).
     */
    private void openSourceByName(int position, String Key, boolean loginPage) {
        setSelectedIndex(position);
        getHandler().postDelayed(this.pagerRefreshTask, 0L);
        FragmentNavigator.reset();
        FragmentNavigator.popBackStack(getActivity());
        FragmentNavigator.clearFragments(getActivity());
        hideMusicPager();
        setMenuVisible(false);
        FragTabBackBase fragBase = null;
        if ("SoundMachine".equals(Key)) {
            if (loginPage) {
                FragUtils.addFragment(this, new FragSoundMachineLogin(), true);
            } else {
                FragUtils.addFragment(this, new FragSoundMachineIndex(), true);
            }
        } else if ("CalmRadio".equals(Key)) {
            if (loginPage) {
                FragUtils.addFragment(this, new FragCalmRadioLogin(), true);
            } else {
                FragCalmRadioIndex fragment = new FragCalmRadioIndex();
                fragment.setFromMenu(true);
                FragUtils.addFragment(this, fragment, true);
            }
        } else if ("Deezer2".equals(Key)) {
            if (loginPage) {
                FragUtils.addFragment(this, new FragDeezerLogin(), true);
            } else {
                FragUtils.addFragment(this, new FragDeezerIndex(), true);
            }
        } else if ("Pandora".equals(Key)) {
            if (loginPage) {
                FragUtils.addFragment(this, new FragPandoraLogin(), true);
            } else {
                FragUtils.addFragment(this, new FragPandoraIndex(), true);
            }
        } else if ("Qobuz".equals(Key)) {
            // Three possible pages: the main content when logged in, the web login when the
            // checker reports web login, and the native login otherwise.
            if (!loginPage) {
                fragBase = new FragQobuzMainContent();
            } else if (QobuzChecker.INSTANCE.isWebLogin()) {
                FragUtils.open(this, new FragQobuzLoginWeb());
            } else {
                fragBase = new FragQobuzLogin();
            }
        } else if ("iHeartRadio".equals(Key)) {
            // Both pages get item info pointing at the host's R.id.vfrag; loginPage true here
            // means the device answer was not Auto_Define.
            IHeartItemInfo itemInfo = new IHeartItemInfo(getHostActivity(), R.id.vfrag, 0);
            IHeartRadioBase iHeartRadioBase = null;
            if (loginPage) {
                iHeartRadioBase = new NFragTabIndexPage();
                iHeartRadioBase.setItemInfo(itemInfo);
            } else {
                iHeartRadioBase = new NFragPrivateMainContent();
                iHeartRadioBase.setItemInfo(itemInfo);
            }
            fragBase = iHeartRadioBase;
        } else if ("AldiLife".equals(Key) || "Rhapsody".equals(Key)) {
            if (loginPage) {
                fragBase = new FragRhapsodyLogin();
            } else {
                fragBase = new FragRhapsodyMainContent();
            }
        } else if ("Deezer".equals(Key)) {
            if (loginPage) {
                fragBase = new com.galsaza.view.pagesmsccontent.deezer.FragDeezerLogin();
            } else {
                fragBase = new FragDeezerMainContent();
            }
        } else if ("Prime".equals(Key)) {
            if (loginPage) {
                FragUtils.addFragment(this, new FragAMLogin(), true);
            } else {
                FragUtils.addFragment(this, new FragAMIndex(), true);
            }
        }

        if (fragBase != null) {
            FragUtils.open(this, fragBase);
        }
        FragMenuContentCT.setHeaderVisible(false);
    }

    /**
     * Highlights the row and opens ContainerActivity on its spotify_instructions page; nothing
     * happens without an activity.
     */
    private void openSpotifyInstructions(final int position) {
        if (getActivity() == null) {
            return;
        }
        setSelectedIndex(position);
        Intent intent = new Intent(getHostActivity(), ContainerActivity.class);
        intent.putExtra("FRAGMENT_TAG", "spotify_instructions");
        startActivity(intent);
    }

    /**
     * Shows the wait dialog, which hideLoadingDelayed closes after 20 seconds, and starts the
     * login with a callback that overrides no method.
     */
    private void openTencentTvs(final int position) {
        String msg = SkinResources2.getString("setting_Please_wait");
        WAApplication.instance.toggleLoadingDialog(getActivity(), true, msg);
        getHandler().postDelayed(() -> hideLoadingDelayed(), 20000L);
        TencentTvsManager.getInstance().login(getActivity(), new TencentTvsManager.LoginCallback() {
        });
    }

    /**
     * Keeps the menu position for the asynchronous account login. On success it posts to the main
     * thread and opens FragAMOptional with the returned tokens; without them the device's Alexa
     * account is checked to sign it in (or out).
     */
    class AlexaLoginCallback implements AlexaAccountManager.LoginCallback {

        /**
         * Menu row highlighted once the page opens.
         */
        int position;

        AlexaLoginCallback(int position) {
            this.position = position;
        }

        @Override
        public void onFailure(int errorCode, Exception error) {
            hideLoading();
            // The device holds no Alexa sign-in: its Alexa account leads to signing in (or out).
            com.voice.alexa.api.AlexaAccountManager.loadAccount(WAApplication.instance.currentDevice,
                    new com.galsaza.view.pagesmsccontent.AlexaLoginCallback(FragMenuContentLT.this, position));
            Logger2.d("GETCODE_FAIL " + error);
        }

        /**
         * Closes the dialog at once and posts the page opening to the main thread.
         */
        @Override
        public void onSuccess(String accessToken, String refreshToken, boolean isCN) {
            hideLoading();
            getHandler().post(() -> openAmazonOptional(accessToken, refreshToken, isCN));
        }

        /**
         * Resets the navigator without popping or clearing it, unlike openSourceByName, then opens
         * FragAMOptional with both tokens and the isCN flag.
         */
        private void openAmazonOptional(String accessToken, String refreshToken, boolean isCN) {
            setSelectedIndex(position);
            getHandler().postDelayed(pagerRefreshTask, 0L);
            FragmentNavigator.reset();
            hideMusicPager();
            setMenuVisible(false);
            FragAMOptional fragment = new FragAMOptional();
            fragment.setAccessToken(accessToken);
            fragment.setRefreshToken(refreshToken);
            fragment.setCN(isCN);
            FragUtils.open(FragMenuContentLT.this, fragment);
            FragMenuContentCT.setHeaderVisible(false);
        }
    }

    /**
     * Token callback holding a menu row: failure closes the dialog and toasts dueros_Fail; success
     * highlights the row, clears pages and hides the header, opening no page of its own.
     */
    class BaiduVoiceLoginCallback implements DuerosAccountApi.TokenCallback {

        int position;

        BaiduVoiceLoginCallback(int position) {
            this.position = position;
        }

        @Override
        public void onFailed(int errorCode, Exception error) {
            WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("dueros_Fail"));
        }

        @Override
        public void onSuccess(DuerosLoginInfo duerosLoginInfo) {
            WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            getHandler().post(() -> {
                setSelectedIndex(position);
                hideMusicPager();
                FragMenuContentCT.setHeaderVisible(false);
            });
        }
    }

    /**
     * Request callback holding a row and its item: a required login opens the login page and
     * success the index, both through openSourceAsync after logging the raw response; failure only
     * hides the loading indicator.
     */
    private class TidalUserInfoCallback implements RequestCallback {
        private final int index;
        private final MenuSlideItem barItem;

        TidalUserInfoCallback(final int index, final MenuSlideItem barItem) {
            this.index = index;
            this.barItem = barItem;
        }

        @Override
        public void onFailure(Exception e1) {
            ActivityHelper.hideLoading(getActivity());
        }

        @Override
        public void onLoginRequired(String json) {
            ActivityHelper.hideLoading(getActivity());
            LogUtils.debug("LPMSTidalUI", "response:" + json);
            openSourceAsync(this.index, SourceNames.fromKey(this.barItem.Key), true);
        }

        @Override
        public void onSuccess(String json) {
            ActivityHelper.hideLoading(getActivity());
            LogUtils.debug("LPMSTidalUI", "response:" + json);
            openSourceAsync(this.index, SourceNames.fromKey(this.barItem.Key), false);
        }
    }
}
