/*
 * Hosts the bottom play area: a sliding-up panel whose container R.id.vplayctrl holds one
 * play-control fragment picked for the current source, beside a page container R.id.vfrag, a
 * header and a loading overlay. Most view references and panel state are static, so static helpers
 * called from elsewhere can swap the play view, open or close the panel or show loading without
 * holding this fragment. onCreate registers observers and a broadcast receiver and starts a
 * memory-check thread once. onCreateView reuses the cached root view and then runs findViews,
 * initViews (which ends in initSlidingPanel) and bindClickListeners in that order. update() turns
 * observed messages into view changes posted to the main thread.
 */
package com.galsaza.view.pagesmsccontent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zentalia.wiimlight.R;
import com.views.view.slideuplayout.SlidingUpPanelLayout;
import com.galsaza.action.tuneIn.TuneInPlayControlFragment;
import com.galsaza.app.WAApplication;
import com.galsaza.model.CusDialogProgItem;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.DeviceManager2;
import com.galsaza.utils.FuzzyBackground;
import com.galsaza.utils.StringUtils;
import com.galsaza.view.pagesmsccenter.AlexaPlayControlFragment;
import com.galsaza.view.pagesmsccenter.BasePlayView;
import com.galsaza.view.pagesmsccenter.IHeartRadioPlayViewFragment;
import com.galsaza.view.pagesmsccenter.LPRPlayControlFragment;
import com.galsaza.view.pagesmsccenter.NewPlayControlFragment;
import com.galsaza.view.pagesmsccenter.PlayControlFragment;
import com.galsaza.view.pagesmsccenter.SleepSoundPlayControlFragment;
import com.galsaza.view.pagesmsccenter.SpotifyPlayControlFragment;
import com.galsaza.view.pagesmsccenter.event.PanelStateChangedEvent;
import com.galsaza.view.pagesmsccontent.banner.ImageErrorHelper;

import config.AppConfig;
import config.ThemeColors;

import org.greenrobot.eventbus.EventBus;

import java.util.Observable;

public class FragMenuContentCT extends FragMenuContentCTBottom {

    /**
     * Root view kept across fragment instances: onCreateView inflates it once and later reuses it,
     * and every static helper that looks up child views returns early or depends on it being set
     * first.
     */
    public static View mainView;
    public static RelativeLayout footerLayout2;
    private static View emptyClickView;
    private static RelativeLayout loadingLayout;
    /**
     * Reset to false by both panel callbacks below; nothing in this class sets it to true.
     */
    public static boolean panelTouched;
    /**
     * Static guard so onCreate starts the memory-check thread at most once, however many instances
     * are created.
     */
    public static boolean threadStarted;
    /**
     * Last play fragment placed in vplayctrl by the show helpers; they compare against it to skip
     * a replace when the wanted type is already shown, and resetPlayFragment clears it so the next
     * call always replaces.
     */
    private static Fragment currentPlayFragment = null;
    private ImageView shadowImage;

    public static SlidingUpPanelLayout slidingLayout;
    /**
     * Starts true, is rewritten by the panel listener and restored from saved state;
     * updatePanelState and headerReceiver read it to decide whether an expand or collapse call is
     * needed at all.
     */
    public static boolean panelCollapsed = true;
    /**
     * Main-thread handler used by the observer callback and by setHeaderVisible, whose callers may
     * run on other threads.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());
    static RelativeLayout ctHeaderLayout;
    ImageView sourceHomeButton;
    ImageView deviceHomeButton;
    TextView deviceNameText2;

    /**
     * Checks sources in a fixed order and the first match wins, so a device reporting both Spotify
     * and TuneIn with both views enabled gets the Spotify view; a source whose view flag is off
     * falls through to later checks and finally to the generic control. deviceInfo is
     * dereferenced, so it must not be null.
     */
    public static void showPlayControl(FragmentActivity activity, DeviceInfoExt deviceInfo) {
        if (activity == null) {
            return;
        }
        // Returns quietly when the activity's layout has no play-control container, for example
        // before this fragment's view exists.
        FrameLayout playctllayout = (FrameLayout) activity.findViewById(R.id.vplayctrl);
        if (playctllayout == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        // Compares with the cached field rather than a fragment-manager lookup, so a fragment
        // added elsewhere under the same tag is not noticed.
        Fragment state = currentPlayFragment;
        BasePlayView ctfrag = null;
        if (deviceInfo.isNewIHeartRadio() && AppConfig.iHeartRadioPlayViewEnabled) {
            if (state != null && state instanceof IHeartRadioPlayViewFragment) {
                return;
            }
            ctfrag = new IHeartRadioPlayViewFragment();
        } else if (deviceInfo.isAlexaOrPandora() && AppConfig.alexaPlayViewEnabled) {
            if (state != null && state instanceof AlexaPlayControlFragment) {
                return;
            }
            ctfrag = new AlexaPlayControlFragment();
        } else if (deviceInfo.isSpotifyPlay() && AppConfig.spotifyPlayViewEnabled) {
            if (state != null && state instanceof SpotifyPlayControlFragment) {
                return;
            }
            ctfrag = new SpotifyPlayControlFragment();
        } else if (deviceInfo.isTuneInPlay() && AppConfig.tuneInPlayViewEnabled) {
            if (state != null && state instanceof TuneInPlayControlFragment) {
                return;
            }
            ctfrag = new TuneInPlayControlFragment();
        } else if (deviceInfo.isZentaliaRadioPlay()) {
            if (state != null && state instanceof LPRPlayControlFragment) {
                return;
            }
            ctfrag = new LPRPlayControlFragment();
        } else if (deviceInfo.isSleepSound() || deviceInfo.isDeviceSound()) {
            if (state != null && state instanceof SleepSoundPlayControlFragment) {
                return;
            }
            ctfrag = new SleepSoundPlayControlFragment();
        } else {
            // Fallback for all other sources; the config flag chooses between the two generic
            // controls.
            if (AppConfig.newPlayControlEnabled) {
                if (state != null && state instanceof NewPlayControlFragment) {
                    return;
                }
                ctfrag = new NewPlayControlFragment();
            } else {
                if (state != null && state instanceof PlayControlFragment) {
                    return;
                }
                ctfrag = new PlayControlFragment();
            }
        }
        // The "sliding up" tag is how refreshPlayControl and applyUserVisibleHint find this
        // fragment; commit() runs later, so a lookup made right after this call may not see it
        // yet.
        manager.beginTransaction().replace(R.id.vplayctrl, ctfrag, "sliding up").commit();
        // Recorded so a repeat call for the same source type returns before creating a new
        // fragment.
        currentPlayFragment = ctfrag;
    }

    /**
     * Finds the play fragment by tag; only the two generic control types react, and any other type
     * is ignored.
     */
    public static void refreshPlayControl(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment state = manager.findFragmentByTag("sliding up");
        if (state == null) {
            return;
        }

        if (state instanceof PlayControlFragment) {
            ((PlayControlFragment) state).hideBubble();
        } else if (state instanceof NewPlayControlFragment) {
            ((NewPlayControlFragment) state).onFragmentReady();
        }
    }

    /**
     * Puts a default generic control into vplayctrl only when the container is empty, so a
     * fragment restored with the activity is kept. It does not set currentPlayFragment, so a later
     * showPlayControl still replaces this default even with the same type.
     */
    private void initSlidingPanel() {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        Fragment panel = manager.findFragmentById(R.id.vplayctrl);
        Fragment dev = manager.findFragmentById(R.id.vfrag);
        if (panel == null) {
            BasePlayView ctfrag = null;
            if (AppConfig.newPlayControlEnabled) {
                ctfrag = new NewPlayControlFragment();
            } else {
                ctfrag = new PlayControlFragment();
            }
            manager.beginTransaction().replace(R.id.vplayctrl, ctfrag, "sliding up").commit();
        }
        // The placeholder page is added only outside muzo2 style and only when vfrag is empty, and
        // it goes on the back stack.
        if (!AppConfig.muzo2Style) {
            if (dev == null) {
                FragMenuContentPlaceHolder frag = new FragMenuContentPlaceHolder();
                manager.beginTransaction().replace(R.id.vfrag, frag).addToBackStack(null).commit();
            }
        }

        // Needs mainView, which onCreateView sets before initViews calls this method.
        slidingLayout = (SlidingUpPanelLayout) mainView.findViewById(R.id.sliding_layout);
        slidingLayout.setPanelHeight(0);

        // In muzo2 style the panel cannot be dragged and is opened at once through
        // updatePanelState.
        if (AppConfig.muzo2Style) {
            slidingLayout.setEnabled(false);
            updatePanelState(getActivity(), true);
        } else {
            slidingLayout.setEnabled(true);

            slidingLayout.setPanelSlideListener(new SlidingUpPanelLayout.SimplePanelSlideListener() {
                @Override
                public void onPanelSlide(View panel, float slideOffset) {
                    super.onPanelSlide(panel, slideOffset);
                }

                // On collapse the flags are reset, the play controller is told by broadcast to
                // hide its volume bar, and MenuSlideManager is told the fragment is hidden.
                @Override
                public void onPanelCollapsed(View inPanel) {
                    super.onPanelCollapsed(inPanel);
                    panelCollapsed = true;
                    panelTouched = false;
                    WAApplication.instance.sendBroadcast(new Intent("play controller volume bar hide"));
                    MenuSlideManager.getInstance().onFragmentHide();
                }

                // On expand the play fragment is told it is visible to the user.
                @Override
                public void onPanelExpanded(View inPanel) {
                    super.onPanelExpanded(inPanel);
                    panelCollapsed = false;
                    panelTouched = false;
                    applyUserVisibleHint(getActivity(), true);
                }
            });
        }
    }

    /**
     * Reads this process's memory use and calls System.gc when it passes 85 MB. With integer
     * division, 90112 kB gives 88 and triggers gc, while 88063 kB gives 85, which is not above 85,
     * so nothing happens.
     */
    private void trimMemoryIfNeeded() {
        ActivityManager am = (ActivityManager) WAApplication.instance.getSystemService(
                Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }

        {
            int pid = android.os.Process.myPid();

            int[] pids = new int[1];
            pids[0] = pid;
            // One pid is passed in, so the returned array has one entry and index 0 is this
            // process.
            Debug.MemoryInfo[] memoryInfo = am.getProcessMemoryInfo(pids);
            // dalvikPrivateDirty is in kB, so this is the used memory in MB
            int before = memoryInfo[0].dalvikPrivateDirty / 1024;

            if (before > 85) {
                System.gc();
            }
        }
    }

    /**
     * Empties the page container's views on the UI thread; it removes views only and does not
     * touch the fragments attached to that container.
     */
    public static void clearFragmentContainer(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mainView == null) {
                    return;
                }
                ViewGroup pageContainer = (ViewGroup) mainView.findViewById(R.id.vfrag);
                if (pageContainer != null) {
                    pageContainer.removeAllViews();
                }
            }
        });
    }

    /**
     * Posted to the main handler so it may be called from any thread; it does nothing until
     * initViews has set the header reference.
     */
    public static void setHeaderVisible(boolean visible) {
        if (mainHandler == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ctHeaderLayout != null) {
                    ctHeaderLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * Not posted to the main thread, so callers must already be on the UI thread; it has no effect
     * until initViews has set loadingLayout.
     */
    public static void showLoading(CusDialogProgItem item) {
        if (item == null) {
            return;
        }
        if (null != loadingLayout) {
            if (item.visible) {
                TextView loadTitle = (TextView) mainView.findViewById(R.id.tv_loading_title);
                if (loadTitle != null) {
                    loadTitle.setText(item.message);
                    loadTitle.setTextColor(ThemeColors.tabTextColor);
                }
                // The RUDY_ViewPagerCompat flag is cleared while the overlay shows and set again
                // when it hides, so the two always change together.
                RUDY_ViewPagerCompat.bScrollLeftRight = false;
                loadingLayout.setVisibility(View.VISIBLE);

            } else {
                loadingLayout.setVisibility(View.GONE);
                RUDY_ViewPagerCompat.bScrollLeftRight = true;
            }
        }
    }

    private void setEmptyClickVisible(boolean visible) {
        if (emptyClickView != null) {
            emptyClickView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Forces the LPR control regardless of source; activity is dereferenced without a check, so it
     * must not be null.
     */
    public static void showLprPlayControl(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();

        Fragment state = currentPlayFragment;
        BasePlayView ctfrag = null;
        if (state != null && state instanceof LPRPlayControlFragment) {
            return;
        }
        ctfrag = new LPRPlayControlFragment();
        manager.beginTransaction().replace(R.id.vplayctrl, ctfrag, "sliding up").commit();
        currentPlayFragment = ctfrag;
    }

    /**
     * Passes the expanded state as the visibility hint; only the two generic control types receive
     * it.
     */
    public static void applyUserVisibleHint(FragmentActivity activity, boolean expand) {
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag("sliding up");
        if (fragment == null) {
            return;
        }

        if (fragment instanceof PlayControlFragment) {
            ((PlayControlFragment) fragment).setUserVisibleHint(expand);
        } else if (fragment instanceof NewPlayControlFragment) {
            ((NewPlayControlFragment) fragment).setUserVisibleHint(expand);
        }
    }

    /**
     * Calls expand or collapse only when panelCollapsed says the panel is in the other state, and
     * relies on the panel listener to update that flag. The event is posted 1.5 s later whether or
     * not the panel moved, and the hint is applied at once.
     */
    public static void updatePanelState(FragmentActivity activity, boolean expand) {
        if (activity == null) {
            return;
        }
        if (expand) {
            if (panelCollapsed) {
                if (slidingLayout != null) {
                    slidingLayout.expandPanel();
                }
            }
        } else {
            if (!panelCollapsed) {
                if (slidingLayout != null) {
                    slidingLayout.collapsePanel();
                }
            }
        }
        if (AppConfig.panelStateEventEnabled) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new PanelStateChangedEvent());
                }

            }, 1500);
        }

        applyUserVisibleHint(activity, expand);
    }

    /** Shows (true) or hides the play view: its panel opens or closes. */
    public static void showPlayView(Activity activity, boolean show) {
        // Activities that are not FragmentActivity are ignored and the showing flag is left
        // unchanged.
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        MusicContentPagersActivity.isPlayViewShowing = show;
        updatePanelState((FragmentActivity) activity, show);
    }

    /**
     * In muzo2 style no transaction is made, yet the new fragment is still recorded, so later
     * TuneIn requests here or through showPlayControl return early.
     */
    public static void showTuneInPlayControl(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();

        Fragment state = currentPlayFragment;
        BasePlayView ctfrag = null;
        if (state != null && state instanceof TuneInPlayControlFragment) {
            return;
        }
        ctfrag = new TuneInPlayControlFragment();
        if (!AppConfig.muzo2Style) {
            manager.beginTransaction().replace(R.id.vplayctrl, ctfrag, "sliding up").commit();
        }
        currentPlayFragment = ctfrag;
    }

    /**
     * After this, the next show call replaces whatever play fragment is present.
     */
    public void resetPlayFragment() {
        currentPlayFragment = null;
    }

    /**
     * Shows the current device's Name, and blank text when there is no current device or its Name
     * is empty.
     */
    private void updateDeviceName() {
        if (deviceNameText2 == null) {
            return;
        }
        DeviceItem device = WAApplication.instance.currentDevice;
        String alias = "";
        if (device == null) {
            deviceNameText2.setText("");
            return;
        }
        if (!StringUtils.isEmpty(device.Name)) {
            String name = WAApplication.instance.currentDevice.Name;
            if (StringUtils.isEmpty(name)) {
                name = WAApplication.instance.currentDevice.ssidName;
                if (!StringUtils.isEmpty(name)) {
                    alias = name;
                }
            } else {
                alias = name;
            }
        }
        deviceNameText2.setText(alias);
    }

    /**
     * Turns the main screen to the page of music sources (true) or of devices; the full-screen
     * player, when it hosts this page, closes to show it.
     */
    private void openMainPage(boolean sources) {
        MusicContentPagersActivity main = MusicContentPagersActivity.instance;
        if (main == null || getActivity() == null) {
            return;
        }
        if (sources) {
            main.showSourceList(true);
        } else {
            main.showDeviceList(true);
        }
        // Compared by identity: only a different hosting activity is finished, so the main
        // activity itself is never closed here.
        if (getActivity() != main) {
            getActivity().finish();
        }
    }

    /**
     * Must run after initViews, because emptyClickView is used without a null check; tapping the
     * play bar expands the panel, while the control callback does nothing.
     */
    public void bindClickListeners() {
        if (sourceHomeButton != null) {
            sourceHomeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMainPage(true);
                }
            });
        }

        if (deviceHomeButton != null) {
            deviceHomeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMainPage(false);
                }
            });
        }

        setPlayClickListener(new PlayClickListener() {
            @Override
            public void onBarClick(View v) {
                if (slidingLayout != null) {
                    slidingLayout.expandPanel();
                }
            }

            @Override
            public void onControlClick(View v) {
            }
        });

        emptyClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when sessionCount is zero, switching the tab and hiding the view;
                // otherwise the click is swallowed with no effect.
                if (WAApplication.sessionCount == 0) {
                    if (getActivity() instanceof MusicContentPagersActivity) {
                        ((MusicContentPagersActivity) getActivity()).updateTabSelection(true);
                    }
                    emptyClickView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fills the static and instance view references from mainView, so mainView must be inflated
     * first; it ends by setting up the sliding panel, which uses those references.
     */
    public void initViews() {
        footerLayout2 = (RelativeLayout) mainView.findViewById(R.id.vfooter);
        emptyClickView = mainView.findViewById(R.id.iv_empty_click);
        shadowImage = mainView.findViewById(R.id.vshadow);
        ctHeaderLayout = (RelativeLayout) mainView.findViewById(R.id.item_ct_header);
        sourceHomeButton = (ImageView) mainView.findViewById(R.id.iv_sourcehome);
        deviceNameText2 = (TextView) mainView.findViewById(R.id.tv_dev_name);
        deviceHomeButton = (ImageView) mainView.findViewById(R.id.iv_devicehome);

        loadingLayout = (RelativeLayout) mainView.findViewById(R.id.loading_layout);
        // The page container gets the theme background only outside muzo2 style.
        if(mainView.findViewById(R.id.vfrag)!=null && !AppConfig.muzo2Style)
            mainView.findViewById(R.id.vfrag).setBackgroundColor(ThemeColors.backgroundColor);
        mainView.setBackgroundColor(ThemeColors.backgroundColor);

        initSlidingPanel();
    }

    /**
     * Restores panelCollapsed under the same key onSaveInstanceState writes, then registers
     * observers and the header receiver that onDestroy removes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            panelCollapsed = savedInstanceState.getBoolean("isSlidingUpPanelCollapsed");
        }

        FuzzyBackground.getInstance().addObserver(this);
        MenuSlideManager.getInstance().addObserver(this);
        AlbumInfoManager.getInstance().addObserver(this);
        // The flag prevents registering the same receiver twice on one instance.
        if (!this.receiverRegistered2) {
            receiverRegistered2 = true;
            IntentFilter intentfilter = new IntentFilter();
            intentfilter.addAction("expand slide");
            intentfilter.addAction("expand slide and navigate middle");
            intentfilter.addAction("ct header alias");
            getActivity().registerReceiver(headerReceiver, intentfilter);
        }

        // The thread wakes every 20 seconds and checks memory only when the device list is
        // non-empty; it never exits, an interrupt just logs and continues, and it keeps the
        // instance that started it.
        if (!threadStarted) {
            threadStarted = true;
            new Thread() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                    while (true) {
                        try {
                            sleep(20000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (DeviceManager2.getInstance() != null && DeviceManager2.getInstance().getDeviceList() != null) {
                            if (DeviceManager2.getInstance().getDeviceList().size() > 0) {
                                trimMemoryIfNeeded();
                            }
                        }
                    }
                }
            }.start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, once; a reused view is first detached from its old parent,
        // since a view can have only one parent.
        if (mainView == null) {
            if (AppConfig.muzo2Style) {
                mainView = inflater.inflate(R.layout.frag_bottom_play_pager_layout_muzo2, null);
            } else {
                mainView = inflater.inflate(R.layout.frag_bottom_play_pager_layout, null);
            }
        } else {
            if (mainView.getParent() != null) {
                ViewGroup parent = (ViewGroup) mainView.getParent();
                parent.removeView(mainView);
            }
        }

        // Order matters: views are found, references and the panel are set up, and only then are
        // listeners bound to them.
        findViews(mainView);
        initViews();
        bindClickListeners();
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerPlaybackReceiver();
    }

    /**
     * Tracks whether headerReceiver is registered so onDestroy unregisters it only once.
     */
    boolean receiverRegistered2 = false;
    /**
     * Both expand actions act only when the panel is collapsed; the navigate variant first
     * switches the main activity's tab, and the alias action refreshes the device name.
     */
    BroadcastReceiver headerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("expand slide")) {
                if (panelCollapsed) {
                    if (slidingLayout != null) {
                        slidingLayout.expandPanel();
                    }
                }
            } else if (action.equals("expand slide and navigate middle")) {
                if (getActivity() != null && getActivity() instanceof MusicContentPagersActivity) {
                    ((MusicContentPagersActivity) getActivity()).updateTabSelection(true);
                }
                if (panelCollapsed) {
                    if (slidingLayout != null) {
                        slidingLayout.expandPanel();
                    }
                }

            } else if (action.equals("ct header alias")) {
                updateDeviceName();
            }
        }
    };


    /**
     * Undoes what onCreate and onActivityCreated set up: the playback receiver, the three
     * observers and the header receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterPlaybackReceiver();
        FuzzyBackground.getInstance().deleteObserver(this);
        MenuSlideManager.getInstance().deleteObserver(this);
        AlbumInfoManager.getInstance().deleteObserver(this);
        if (receiverRegistered2) {
            receiverRegistered2 = false;
            if (headerReceiver != null)
                getActivity().unregisterReceiver(headerReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerPlaybackReceiver();
    }

    /**
     * Saves the panel state under the key onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("isSlidingUpPanelCollapsed", panelCollapsed);
    }

    /**
     * Forwards the visibility hint to the page fragment in vfrag, if one is attached.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getActivity() == null) {
            return;
        }
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.vfrag);

        if (fragment == null) {
            return;
        }
        fragment.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * java.util.Observable notifies on the caller's thread, so view changes are posted to the main
     * handler; the superclass handles the message first.
     */
    @Override
    public synchronized void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            final MessageMenuObject value = (MessageMenuObject) data;
            if (value.getType().equals(MessageMenuType.TYPE_CT_TMPTY_CHANGED)) {
                // The message is unboxed as a boolean, so a non-Boolean payload for this type
                // throws.
                final boolean visible = (boolean) value.getMessage();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setEmptyClickVisible(visible);
                    }
                });
            }
        } else if (data instanceof FuzzyBackground.BackgroundMessage) {
            final FuzzyBackground.BackgroundMessage event = (FuzzyBackground.BackgroundMessage) data;
            switch (event.type) {
                case FULL_BACKGROUD:
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bmp = event.bitmap;
                            // A missing bitmap shows the placeholder drawable instead; background
                            // event types other than this one are ignored.
                            if (bmp == null) {
                                ImageErrorHelper.showPlaceholder(shadowImage, getActivity(), R.drawable.launchflow_launchimage_001_an);
                            } else {
                                shadowImage.setImageBitmap(bmp);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

}
