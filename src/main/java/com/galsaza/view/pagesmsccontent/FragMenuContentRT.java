/*
 * Runs a lighting device's home screen: a drag-and-sort device list for grouping, ungrouping,
 * masking and unmasking devices, and a panel for the current device's light, sleep timer and
 * clock. Observers, EventBus subscribers and an RxBus stream all end in refreshDeviceView, which
 * posts refreshDeviceList; that rebuilds the rows, prepends tip rows and lets updateOnlineState
 * pick a current device. A drag clones the list into deviceSnapshot, and the drag and drop
 * listeners pass positions to handleMultiRoomDrop or handleSingleRoomDrop. Those show hints while
 * moving and, on drop, send the command, redraw from the edited snapshot and start a Timer task
 * that polls until finishGroupChange. The shared flags groupOperating, isGrouping and isDragging
 * hold back refreshes and OTA prompts meanwhile.
 */
package com.galsaza.view.pagesmsccontent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faltenreich.skeletonlayout.SkeletonLayout;
import com.zentalia.ota.view.DeviceUpgradeActivity;
import com.rxjava.rxlife.RxLife;
import com.skin.SkinResources2;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.views.view.dslv.DragLineView;
import com.views.view.dslv.DragSortController;
import com.views.view.dslv.DragSortListView;
import com.galsaza.action.AppFirstTimeSessions;
import com.galsaza.action.CurrentDeviceId;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.DeviceActions2;
import com.galsaza.action.FirmwareVersionCache;
import com.galsaza.action.GroupActions;
import com.galsaza.action.GroupManager;
import com.galsaza.action.PrivacyPolicyStatus;
import com.galsaza.action.firmware.FirmwareFormatter;
import com.galsaza.action.light.LightAlarmUtils;
import com.galsaza.action.light.LightSettingAction;
import com.galsaza.action.log.printer.AppLogger;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.adapter.DeviceListAdapter;
import com.galsaza.adapter.alarmLight.LightModeAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DataFragInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceListManager;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.EventMessageItem;
import com.galsaza.model.GetNetWorkItems;
import com.galsaza.model.LCDInfo;
import com.galsaza.model.alarmlight.LightInfo;
import com.galsaza.model.alarmlight.LightModeInfo;
import com.galsaza.model.alarmlight.LightShowInfo;
import com.galsaza.model.alarmlight.LightUpdater;
import com.galsaza.model.alarmlight.MessageLightUpdater;
import com.galsaza.model.alarmlight.NotifyAlarm;
import com.galsaza.model.albuminfo.AlbumInfoEvent;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.alexa.AlexaAccountEvent;
import com.galsaza.model.capability.CapabilityState;
import com.galsaza.model.capability.DeviceCapabilityChecker;
import com.galsaza.model.event_bus.DeviceAddEvent;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.multidev.GroupVolumeEventItem;
import com.galsaza.model.multidev.MultiDeviceEventItem;
import com.galsaza.model.playstate.PlayStateMessage;
import com.galsaza.model.playstate.PlayStateObservable;
import com.galsaza.model.rightfrag_obervable.DeviceChangeObservable;
import com.galsaza.model.rightfrag_obervable.MessageDataItem;
import com.galsaza.model.rightfrag_obervable.MessageMenuRightFragObject;
import com.galsaza.model.rightfrag_obervable.MessageMenuType;
import com.galsaza.service.DeviceCacheService;
import com.galsaza.service.DeviceManager2;
import com.galsaza.service.PlayerService;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.errordevice.ErrorDeviceManager;
import com.galsaza.service.offlinedevice.OfflineDeviceManager;
import com.galsaza.utils.AddDeviceSource;
import com.galsaza.utils.rxjava.RxBus;
import com.galsaza.utils.rxjava.RxBusEventType;
import com.galsaza.utils.DebugFlags;
import com.galsaza.utils.VersionUtils;
import com.galsaza.utils.FirmwareUpdateWithApp.UpgradeSession;
import com.galsaza.utils.FirmwareUpdateWithApp.UpgradeStatus;
import com.galsaza.utils.JsonUtils;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.WifiUtils;
import com.galsaza.utils.appupgrade.AppUpgradeChecker;
import com.galsaza.utils.appupgrade.AppUpgradeEvent;
import com.galsaza.utils.cloudRequest.model.CheckFWResp;
import com.galsaza.utils.cloudRequest.rxhttp.ApiRequest;
import com.galsaza.utils.device.BackupOtaChecker;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.utils.http.ResponseData;
import com.galsaza.utils.uuid.DeviceUuidMatcher;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.dlg.BleDeviceSetupDialog;
import com.galsaza.utils.ble.BleDialogManager;
import com.galsaza.view.dlg.ColorPickerPopup;
import com.galsaza.view.dlg.GroupNameDialog;
import com.galsaza.view.dlg.LightDeviceListPopup;
import com.galsaza.adapter.LightDeviceAdapter;
import com.galsaza.view.dlg.LightTutorialDialog;
import com.galsaza.view.dlg.MessageDialog;
import com.galsaza.view.dlg.MessageDialogManager;
import com.galsaza.view.dlg.SleepTimerDialog;
import com.galsaza.view.dlg.UpToDateDialog;
import com.galsaza.view.dlg.dlg_options.DlgDevSettingOptions2;
import com.galsaza.view.dlg.msgdlg.MessageDlgItem;
import com.galsaza.view.pagesdevconfig.devicesForceOTA.model.OTAUtil;
import com.galsaza.view.pagesdevconfig.devicesForceOTA.view.ForceUpdateActivity;
import com.galsaza.view.pagesdevconfig.devicesForceOTA.view.ForceUpdateDialog;
import com.galsaza.view.pagesmsccontent.devicerepair.DeviceRepairDialog;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.outdoor.OutdoorDeviceManager;
import com.galsaza.view.pagesmsccontent.outdoor.OutdoorObservable;
import config.AppConfig;
import config.ThemeColors;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FragMenuContentRT extends FragTabBackBase implements Observer {
    /**
     * Prefix for the log lines written by the ungroup paths (exitGroup, exitGroupFlow and
     * startGroupSearch).
     */
    static String logTag = "FragMenuContentRT ";
    /**
     * Static, so it outlives any one fragment instance; recordMasterNames fills it with master
     * uuid to name before each list rebuild, and entries are added or overwritten but not removed
     * anywhere in this class.
     */
    public static Map<String, String> deviceNameMap = new HashMap<>();
    /**
     * Same keys as deviceNameMap, but holding each master's group name, and filled only when
     * AppConfig.supportGroupName is on.
     */
    public static Map<String, String> groupNameMap = new HashMap<>();
    public static boolean bitPerfectShown = false;
    public static boolean lightTipsShown = false;
    /**
     * Set by exitGroup when an ungroup starts and cleared by finishGroupChange or the
     * exitGroupFlow callbacks; while it is true, refreshDeviceView, updateOnlineState,
     * scheduleOtaCheck, tryShowOtaDialog and tryScheduleGroupRefresh all return at once, so the
     * list is not rebuilt under a running ungroup.
     */
    public static boolean isGrouping = false;
    public static boolean needsRefresh = false;
    /**
     * Reset to false by both exitGroupFlow callbacks.
     */
    public static boolean groupCancelled = false;
    /**
     * Set together with slaveGroupUuid when a single slave leaves its master in exitGroup; the
     * pair names the two sides of that ungroup.
     */
    public static String masterGroupUuid = "";
    public static String slaveGroupUuid = "";
    /**
     * Static; true from the first drag move until the drop, and scheduleOtaCheck, tryShowOtaDialog
     * and tryScheduleGroupRefresh skip their work while it holds.
     */
    private static boolean isDragging = false;
    private static boolean firstLoad = true;
    /**
     * Read only in handleDragUiAction: with both volume-event options on, a value of 1 skips the
     * whole-list redraw a volume report would otherwise cause.
     */
    public static int dragMode = 0;

    /**
     * The three hint strings below are compared with equals in updateDragPoints, which picks the
     * guide line by which of them a drop handler chose; joinHint is also used as a format string
     * that receives the target group's name.
     */
    String dragCancelHint;
    String joinHint;
    String exitHint;
    String incompatibleHint;
    /**
     * Non-null while the firmware prompt from showUpgradeDialog is up, so a second call returns
     * instead of stacking dialogs; both dialog buttons set it back to null.
     */
    MessageDlgItem upgradeDialogItem;
    GroupManager groupManager;
    /**
     * Built lazily by the first showForceUpdateDialog and reused afterwards; its listener keeps
     * the activity of that first call.
     */
    private ForceUpdateDialog forceUpdateDialog;
    private DragLineView dragLineView;
    /**
     * Found in initDragList; every drop, hint and row lookup works on its child views and visible
     * positions.
     */
    public DragSortListView deviceListView;
    private DragSortController dragController;
    private View bitPerfectTipView;
    private TextView bitPerfectTipText;
    private ImageView bitPerfectCloseView;
    Drawable fabriqIcon;
    Drawable fabriqIconAlt;
    private SkeletonLayout skeletonLayout;
    /**
     * At most one countdown runs: startSleepTimer and cancelSleepTimer both cancel the old one
     * first.
     */
    private LightSleepTimer sleepTimer;
    View rootView;
    View headerView;
    TextView titleView;
    Button backButton;
    ImageLoadConfig blurLoadConfig;
    Button refreshButton;
    Button addButton;
    TextView pauseAllView;
    private TextView lightTimeView;
    /**
     * Ticks once per second after startClockTimer; cancelled and replaced on every restart and
     * cancelled in onDestroy.
     */
    private Timer clockTimer;
    DeviceListAdapter deviceAdapter;
    UpToDateDialog newVersionDialog;
    /**
     * The clone in deviceSnapshot at the dragged position, set in startDrag and cleared in
     * onDestroyFloatView; both drop handlers return at once while it is null.
     */
    DeviceItem draggingItem;
    /**
     * Three days: 1000 * 60 * 60 * 24 * 3 = 259,200,000 ms, which still fits an int before it is
     * widened to long.
     */
    private final long remindIntervalMs = 1000 * 60 * 60 * 24 * 3;
    private TextView firstStartButton = null;
    private RelativeLayout firstStartLayout = null;
    private RelativeLayout updateLayout = null;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the fragment; every
     * Runnable posted here runs there directly, while only the delayed DragUI messages built in
     * update reach handleMessage.
     */
    Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            if (b == null)
                return;
            // Only the messages sent from update carry ActionType and MessageData; they reach
            // handleDeviceMessage 200 ms after the event.
            if (b.containsKey("ActionType")) {
                String strType = b.getString("ActionType");
                handleDeviceMessage((MessageDataItem) b.getSerializable("MessageData"), strType);
            }
        }
    };
    /**
     * Position where the current drag started, stored by startDrag.
     */
    int dragFromPosition = -1;
    /**
     * Deep copies (cloneVal) of the adapter rows taken when a drag starts; positions from the drag
     * listeners index into it, and the group-change methods edit these copies and rebuild the
     * display from them while the live records keep their old state until the devices report back.
     */
    DeviceItem[] deviceSnapshot = null;
    private Resources resources = null;
    /**
     * True from onResume until onPause or the first play-all refresh; while set, onScroll only
     * stamps lastScrollTime and does not save the position.
     */
    public boolean scrollTracking = false;
    private View extraView = null;
    LinearLayout touchLayout = null;
    /**
     * Pseudo rows cloned from weak-signal devices and tagged pendSlave "top tips";
     * refreshDeviceList puts them in front of the device rows, and each uuid appears at most once
     * because both adders check for a match first.
     */
    private List<DeviceItem> topTipItems = new ArrayList<>();
    /**
     * Same scheme for devices with many Wi-Fi disconnects, tagged "wifihealth";
     * removeWifiHealthTip and openWifiRoaming take them out again.
     */
    private List<DeviceItem> wifiHealthItems = new ArrayList<>();

    private LightModeAdapter lightModeAdapter = null;
    private ImageView lightStateIcon = null;
    private TextView onlineStatusView = null;
    private RecyclerView lightModeList = null;
    private RelativeLayout colorLayout = null;
    private SeekBar brightnessBar = null;
    private TextView brightnessValueView = null;
    private RelativeLayout powerLayout = null;
    private ImageView currentColorView = null;
    /**
     * The light colour as "#RRGGBB", set by toHexColor in reloadLightInfo and handed to
     * Color.parseColor and the colour picker; white until the first reload.
     */
    private String currentColor = "#FFFFFF";
    private RelativeLayout deviceInfoLayout = null;
    private TextView deviceNameView = null;
    private ImageView powerIcon = null;
    private TextView powerStateView = null;
    private TextView timerView = null;
    private RelativeLayout timerLayout = null;
    private ImageView blurBgView = null;
    private ImageView lightFgView = null;
    private ImageView lightBottomView = null;
    private TextView sleepTimerView = null;
    private RelativeLayout stateLayout = null;
    private Button settingsButton = null;
    /**
     * How long the skeleton placeholder hides the real layout, after start-up and after each
     * Action_Change_Light event.
     */
    private int skeletonDelayMs = 3000;
    private TextView tipsTextView = null;
    private ImageView tipsCloseView = null;
    private RelativeLayout tipsLayout = null;

    /**
     * Filled by loadClockFormat from the device's clock format; true means 12-hour.
     */
    private boolean is12HourClock = false;
    /**
     * Set by tryShowOtaDialog before it asks whether a forced dialog is due, so once set it stays
     * set until dismissForceUpdateDialog (run in onPause) or the dialog's non-backup update path
     * clears it.
     */
    private boolean upgradeDialogShowing = false;
    /**
     * Debounces OTA checks: scheduleOtaCheck clears it before posting, so only the last of several
     * quick calls runs.
     */
    Handler otaHandler = new Handler();
    /**
     * True from startDrag; cleared by the cancel branches, by handleSingleRoomDrop and when a
     * group change ends. Observer events skip their refresh while it holds, and onDestroyFloatView
     * leaves the refresh to the group flow.
     */
    boolean groupOperating = false;
    boolean groupPending = false;
    /**
     * Set by GroupSearchTask when its polling ends, whether the devices came back or it timed out;
     * reset by startGroupSearch.
     */
    boolean groupSearchDone = false;
    /**
     * Last time onScroll ran while scrollTracking was set; scrolls within 5 s of it do not
     * overwrite savedScrollPosition.
     */
    public long lastScrollTime = 0L;
    public boolean needsScrollRestore = false;
    /**
     * First visible row to show after a rebuild; updateOnlineState sets it to 0 when it selects a
     * master.
     */
    public int savedScrollPosition = 0;
    /**
     * Lets only the first foreground refresh with AppConfig.appUpgradeCheck on schedule the app
     * upgrade report.
     */
    private boolean firstRefreshPending = true;
    /**
     * Created by reportDeviceList; appForceUpgrade drops events until it exists.
     */
    AppUpgradeChecker appUpgradeChecker = null;
    /**
     * Debounces reportDeviceList in tryScheduleGroupRefresh.
     */
    Handler delayHandler = new Handler();

    /**
     * These five settings are read once when createDragController builds the controller in
     * initDragList; changing them later affects only the controller built by the next
     * onCreateView.
     */
    public int dragInitMode = 2;
    public boolean clickRemoveEnabled = false;
    public int removeMode = 1;
    public boolean sortEnabled = true;
    public boolean dragEnabled = true;

    private BleDeviceSetupDialog pendingDialog = null;

    /**
     * Schedules reportDeviceList 5 s ahead and drops any earlier pending run, so a burst of calls
     * runs it once, 5 s after the last call; nothing is scheduled when the fragment is not resumed
     * or a group change or drag is in progress.
     */
    private void tryScheduleGroupRefresh() {
        if (!isResumed()) {
            return;
        }
        if (isGrouping) {
            return;
        }
        if (!groupOperating && !isDragging) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler.postDelayed(() -> reportDeviceList(), 5000L);
        }
    }

    /**
     * Applies the saved first visible row after the adapter got a new list and clears the
     * pending-restore flag.
     */
    private void restoreScrollPosition() {
        deviceListView.setSelection(savedScrollPosition);
        needsScrollRestore = false;
    }

    /**
     * 进行设备列表布局刷新
     */
    public void refreshDeviceView() {
        // A detached fragment returns without work, and no later retry is queued.
        if (getActivity() == null)
            return;
        // Both the utility's app-foreground check and the application's own flag must hold; a
        // refresh asked for in the background is dropped, and onResume asks again.
        if (com.blankj.utilcode.util.AppUtils.isAppForeground() && WAApplication.isForeground) {
            if (DeviceManager2.isRefreshing) {
                return;
            }
            if (isGrouping) {
                return;
            }
            // Posting moves the rebuild to the main thread, because observers and timers call this
            // method from other threads.
            Handler handler = mainHandler;
            if (handler == null) {
                return;
            }
            handler.post(() -> refreshDeviceList());
            // With forced OTA on, each refresh also restarts the 1.2 s OTA check.
            if (AppConfig.forceOtaCheck) {
                scheduleOtaCheck();
            }
            // firstRefreshPending turns false here, so the app upgrade report is scheduled on the
            // first such refresh only.
            if (AppConfig.appUpgradeCheck && firstRefreshPending) {
                firstRefreshPending = false;
                tryScheduleGroupRefresh();
            }
        }
    }

    /**
     * Chooses which device the light panel follows after the list changed, or starts the
     * add-device flow when there is nothing to show.
     */
    public void updateOnlineState() {
        if (isGrouping) {
            return;
        }
        if (!isResumed())
            return;

        // With no online device, the first enabled option among offline, error and outdoor support
        // decides whether anything counts as present; outdoor devices count only once the app is
        // ready.
        boolean bIsOnline = DeviceManager2.getInstance().hasOnlineDevice();
        if (!bIsOnline) {
            if (AppConfig.supportOfflineDevices) {
                bIsOnline = OfflineDeviceManager.Companion.hasOfflineDevices();
            } else if (AppConfig.supportErrorDevices) {
                bIsOnline = ErrorDeviceManager.getInstance().hasErrorDevices();
            } else if (AppConfig.supportOutdoorDevices) {
                if (WAApplication.isAppReady) {
                    bIsOnline = OutdoorDeviceManager.getInstance().hasOutdoorDevices();
                }
            }
        }

        if (!bIsOnline) {
            if (mainHandler != null)
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            // Nothing at all to show: the menu's device is cleared and a background thread waits
            // for devices before opening the add screen.
            MenuSlideManager.getInstance().setDeviceId(null);
            new Thread() {
                @Override
                public void run() {
                    // The loop runs four times (count becomes 1 to 4), sleeping 1 s first each
                    // time, so devices found within about 4 s stop it; without error-device
                    // support, a phone on ordinary Wi-Fi that is not on a device's access point
                    // jumps to the add screen on the first pass.
                    int count = 0;

                    while (count <= 3) {
                        count++;
                        try {
                            Thread.sleep(1000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        int size = DeviceManager2.getInstance().getAllDevices().size();
                        if (size > 0) {
                            return;
                        }
                        if (AppConfig.supportErrorDevices) {
                            if (ErrorDeviceManager.getInstance().hasErrorDevices()) {
                                return;
                            }
                        } else if (WifiUtils.isWifiConnected() && !WifiUtils.isDeviceApConnected()) {
                            FragmentActivity activity = getActivity();
                            if (activity == null)
                                return;
                            Intent it = new Intent(activity, LinkDeviceAddActivity.class);
                            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            it.putExtra("LinkLoader", "home oncreated");
                            activity.startActivity(it);
                            return;
                        }
                    }
                    // After four empty passes the add screen opens only when no upgrade runs, the
                    // add screen is not already up, the play view is hidden and the app is in the
                    // foreground.
                    if (!UpgradeStatus.upgrading && !LinkDeviceAddActivity.isRunning
                            && !MusicContentPagersActivity.isPlayViewShowing) {

                        if (getActivity() == null)
                            return;
                        if (!((WAApplication) getActivity().getApplication()).isAppInForeground())
                            return;
                        Intent it = new Intent(getActivity(), LinkDeviceAddActivity.class);
                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        it.putExtra("LinkLoader", "home oncreated");
                        startActivity(it);
                    }
                }
            }.start();
            return;
        }
        if (mainHandler != null)
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        // An offline current device, or any outdoor device, clears the selection so that one is
        // chosen again below.
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (AppConfig.supportOfflineDevices && deviceItem != null && deviceItem.bOfflineDevice) {
            WAApplication.instance.currentDevice = null;
            WAApplication.instance.deviceTag = "";
            deviceItem = null;
        }
        if (AppConfig.supportOutdoorDevices && WAApplication.isAppReady
                && OutdoorDeviceManager.getInstance().hasOutdoorDevices()) {
            WAApplication.instance.currentDevice = null;
            WAApplication.instance.deviceTag = "";
            deviceItem = null;
        }
        if (deviceItem == null) {
            boolean hasDevices = DeviceManager2.getInstance().hasOnlineDevice();
            // The outdoor check runs only when this first condition fails, so with offline support
            // and no online device it is not consulted.
            if (!hasDevices && AppConfig.supportOfflineDevices) {
                hasDevices = OfflineDeviceManager.Companion.hasOfflineDevices();
            } else if (AppConfig.supportOutdoorDevices && WAApplication.isAppReady
                    && OutdoorDeviceManager.getInstance().hasOutdoorDevices()) {
                hasDevices = OutdoorDeviceManager.getInstance().hasOutdoorDevices();
            }

            if (hasDevices) {
                final List<DeviceItem> listTemp = this.deviceAdapter.getDeviceList();
                if (listTemp != null && listTemp.size() > 0) {
                    // When nothing is online the header shows the first row's name with an offline
                    // badge and an untinted icon.
                    if (!DeviceManager2.getInstance().hasOnlineDevice()) {
                        if (deviceNameView != null) {
                            deviceNameView.setText(listTemp.get(0).Name);
                        }
                        if (onlineStatusView != null) {
                            onlineStatusView.setText(SkinResources2.getString("NewDeviceList_Offline"));
                        }
                        if (lightStateIcon != null) {
                            lightStateIcon.setImageDrawable(SkinResources2.getDrawable("bg_offline_circle"));
                            lightStateIcon.setImageTintList(null);
                        }
                    }
                    // The first outdoor row wins when outdoor support is on; otherwise the first
                    // master row whose live record is online, listed, has a player service and is
                    // not building a backup is selected and the scroll goes back to the top. If no
                    // row qualifies nothing is selected.
                    for (DeviceItem item : listTemp) {
                        if (item == null)
                            continue;
                        if (AppConfig.supportOutdoorDevices && WAApplication.isAppReady
                                && item.pendSlave.equals("outdoor")) {
                            deviceAdapter.selectDevice(item, false, false);
                            return;
                        }
                        if (!item.pendSlave.equals("master"))
                            continue;
                        // 只选择在线且已建立播放服务的主设备
                        DeviceItem realItem = DeviceManager2.getInstance().getDevice(item.uuid);
                        if (realItem != null && realItem.uuid != null
                                && (!AppConfig.supportOfflineDevices || !realItem.bOfflineDevice)
                                && DeviceListManager.getInstance().findDeviceByUdn(realItem.uuid) != null
                                && DeviceManager.getInstance().getService(realItem.uuid) != null
                                && !item.devStatus.isBuildBackup()) {
                            savedScrollPosition = 0;
                            needsScrollRestore = false;
                            deviceAdapter.selectDevice(realItem, false, false);
                            return;
                        }
                    }
                    return;
                }
            } else if (AppConfig.supportErrorDevices) {
                // Error-device mode with no device counted: the first row is shown as offline,
                // without selecting anything.
                final List<DeviceItem> listTemp = this.deviceAdapter.getDeviceList();
                if (listTemp != null && listTemp.size() > 0 && !DeviceManager2.getInstance().hasOnlineDevice()) {
                    if (deviceNameView != null) {
                        deviceNameView.setText(listTemp.get(0).Name);
                    }
                    if (onlineStatusView != null) {
                        onlineStatusView.setText(SkinResources2.getString("NewDeviceList_Offline"));
                    }
                    if (lightStateIcon != null) {
                        lightStateIcon.setImageDrawable(SkinResources2.getDrawable("bg_offline_circle"));
                        lightStateIcon.setImageTintList(null);
                    }
                }
            }
        } else if (deviceItem.pendSlave.equals("slave")) {
            // A slave is not kept as the current device: its Router, the master's uuid, takes its
            // place and that master's player service becomes the current server; a master that is
            // not found leaves currentDevice null.
            WAApplication.instance.currentDevice = DeviceManager2.getInstance().getDevice(deviceItem.Router);
            if (WAApplication.instance.currentDevice == null) {
                return;
            }
            PlayerService masterClient = DeviceManager.getInstance()
                    .getService(WAApplication.instance.currentDevice.uuid);
            if (masterClient != null) {
                WAApplication.instance.setCurrentServer(masterClient);
                if (!WAApplication.instance.currentDevice.devStatus.isBuildBackup()) {
                    deviceAdapter.selectDevice(WAApplication.instance.currentDevice, false, false);
                }
            }
        } else if (WAApplication.instance.autoSelectDevice
                && DeviceManager.getInstance().getService(deviceItem.uuid) != null
                && !deviceItem.devStatus.isBuildBackup()) {
            // Otherwise an existing current device is reselected only with autoSelectDevice on, a
            // player service present and no backup being built.
            deviceAdapter.selectDevice(deviceItem, false, false);
        }
    }

    /**
     * Sets one row's volume bar from a report; a null item or a row without a bar is skipped.
     */
    public void updateVolumeBar(DeviceListAdapter.ViewHolder vholder, DeviceItem item, int value) {
        if (item == null) {
            return;
        }
        if (vholder.volumeSeekBar == null)
            return;

        loadFabriqIcons();
        // The row counts as current when the app's device tag matches its uuid; that flag only
        // changes the tint under the light-header theme.
        boolean bIsCurrentDevice = WAApplication.instance.deviceTag != null
                && DeviceUuidMatcher.getInstance().matches(WAApplication.instance.deviceTag, item.uuid);

        if (vholder.volumeLayout != null) {
            // Zero and non-zero volumes get the same thumb tint here; only the progress below uses
            // the value itself.
            if (value > 0) {
                if (Build.VERSION.SDK_INT >= 21) {
                    ColorStateList tempList = createProgressTintList(false, bIsCurrentDevice);
                    if (tempList != null)
                        vholder.volumeSeekBar.setThumbTintList(tempList);
                }
            } else {
                if (Build.VERSION.SDK_INT >= 21) {
                    ColorStateList tempList = createProgressTintList(false, bIsCurrentDevice);
                    if (tempList != null)
                        vholder.volumeSeekBar.setThumbTintList(tempList);
                }
            }
        }

        // A bar the user is pressing keeps its position, so incoming reports do not pull the thumb
        // away mid-drag.
        if (vholder.volumeSeekBar.isPressed())
            return;
        vholder.volumeSeekBar.setProgress(value);
    }

    /**
     * Loads the two skin drawables on first use and keeps them for later calls.
     */
    private void loadFabriqIcons() {
        if (fabriqIcon == null)
            fabriqIcon = SkinResources2.getSkinDrawable(WAApplication.instance, 0, "devicemanage_devicelist_fabriq_002");
        if (fabriqIconAlt == null)
            fabriqIconAlt = SkinResources2.getSkinDrawable(WAApplication.instance, 0, "devicemanage_devicelist_fabr002");
    }

    /**
     * Shows the forced app upgrade only for a usable event: code 0 or above, force set, non-empty
     * content, and a checker that exists (made by reportDeviceList) and is not already showing;
     * anything else is dropped, not deferred.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void appForceUpgrade(AppUpgradeEvent event) {
        if (event == null)
            return;
        if (!(event.code >= 0))
            return;
        if (!event.force)
            return;
        if (TextUtils.isEmpty(event.content))
            return;
        if (appUpgradeChecker == null)
            return;
        if (appUpgradeChecker.isShowing())
            return;
        appUpgradeChecker.showForceUpgrade(getActivity(), event.content);
    }

    @Override
    protected int getLayoutResId() {
        // Layout inflated once by onCreateView and kept in rootView.
        return com.zentalia.wiimlight.R.layout.frag_menu_content_light;
    }

    /**
     * Wires every control found by initViews; called once per onCreateView, after initViews and
     * before refreshTheme.
     */
    @Override
    public void bindListeners() {
        if (touchLayout != null) {
            touchLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // On finger up the current device's settings open in ContainerActivity;
                        // returning true consumes every touch, including the down event, so views
                        // below never see it.
                        final DeviceItem deviceItem = WAApplication.instance.currentDevice;
                        if (deviceItem == null) {
                            return true;
                        }

                        Intent it = new Intent(getActivity(), ContainerActivity.class);
                        it.putExtra("FRAGMENT_TAG", "device_settings");
                        it.putExtra("Device_UUID", deviceItem.uuid);
                        it.putExtra("type", DataFragInfo.Companion.getDeviceSettingType());

                        getActivity().startActivity(it);
                    }
                    return true;
                }
            });
        }

        if (titleView != null) {
            titleView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Logs the device counts from the three registries; returning false lets
                    // normal long-click handling go on.
                    AppLogger.debug("UPnP", "UniTest Online Device size:" + DeviceListManager.getInstance().getDeviceListCount()
                            + " Master Device size: " + DeviceManager2.getInstance().getCount()
                            + " Slave Device size: " + DeviceCacheService.getInstance().getCount());
                    return false;
                }
            });
        }
        if (firstStartButton != null) {
            firstStartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves that the first-run screen was acknowledged and re-runs the layout
                    // switch, which shows the list again.
                    AppFirstTimeSessions.saveAppRunFirstStatus(false);
                    updateFirstStartState();
                }
            });
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With play-all in the header this button toggles playback on all devices;
                // otherwise it opens the player.
                if (AppConfig.playAllInHeader) {
                    boolean bIsPlaying = MenuSlideManager.getInstance().getPlayAllState().isPlaying();
                    boolean multiroom = WAApplication.instance.isMultiRoom;
                    DeviceItem[] services;
                    // In multi-room mode every known device gets the command; otherwise only the
                    // masters.
                    if (multiroom)
                        services = DeviceManager2.getInstance().getAllDevices().toArray(new DeviceItem[0]);
                    else
                        services = DeviceManager2.getInstance().getMasterList().toArray(new DeviceItem[0]);
                    if (services != null) {
                        for (DeviceItem item : services) {
                            if (item == null)
                                continue;

                            DeviceInfoExt devInfoExt = item.devInfoExt;
                            // A device with no extended info, or one reporting PLAYING, STOPPED or
                            // PAUSED_PLAYBACK, gets the command; devices in any other status are
                            // skipped.
                            if (devInfoExt == null
                                    || (devInfoExt.getDlnaPlayStatus().equals("PLAYING")
                                    || item.devInfoExt.getDlnaPlayStatus().equals("STOPPED")
                                    || item.devInfoExt.getDlnaPlayStatus().equals("PAUSED_PLAYBACK"))) {
                                String uuid = item.uuid;
                                PlayerService client = DeviceManager.getInstance().getService(uuid);
                                if (client != null) {
                                    // The local status is written at once, so the rows show the
                                    // new state before the devices report it.
                                    if ((bIsPlaying)) {
                                        client.pause();
                                        if (devInfoExt != null)
                                            devInfoExt.setDlnaPlayStatusByLocal("PAUSED_PLAYBACK");
                                    } else {
                                        client.play();
                                        if (devInfoExt != null)
                                            devInfoExt.setDlnaPlayStatusByLocal("PLAYING");
                                    }
                                }
                            }
                        }
                    }
                    // The label follows the state after the toggle, and the state flips.
                    // For example: playing → every device paused → label "Play All" → state false.
                    updatePlayAllText(!bIsPlaying);
                    MenuSlideManager.getInstance().getPlayAllState().setPlaying(!bIsPlaying);
                } else {
                    final DeviceItem deviceItem = WAApplication.instance.currentDevice;
                    if (deviceItem == null) {
                        return;
                    }
                    // Paging is off during first run and in some layouts, and then the button does
                    // nothing.
                    if (!RUDY_ViewPagerCompat.bScrollLeftRight) {
                        return;
                    }
                    MusicContentPagersActivity activity = (MusicContentPagersActivity) getActivity();
                    // The host must be MusicContentPagersActivity; a playing or paused device
                    // opens and expands the play view, anything else opens the source list.
                    if (deviceItem.devInfoExt.isStatusPlayingOrPaused()) {
                        activity.showPlayView(true);
                        activity.expandPlayView(true);
                    } else {
                        activity.showSourceList(true);
                    }
                }

            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button stays disabled for the 5 s search; the loading dialog times out after
                // the same 5 s, and WAApplication.initialized is true only for that window.
                refreshButton.setEnabled(false);
                WAApplication.instance.showLoadingWithTimeout(getActivity(), true,
                        SkinResources2.getString("devicelist_Please_wait"), 5000L);
                WAApplication.initialized = true;
                WAApplication.instance.upnpDiscovery.search();
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The string cache is dropped before the redraw, so rows are built from
                        // fresh text.
                        WAApplication.stringCache.clear();
                        WAApplication.initialized = false;
                        refreshDeviceView();
                        refreshButton.setEnabled(true);
                    }
                }, 5000L);
            }
        });
        if (addButton != null) {
            addButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startDeviceAdd();
                }
            });
        }
        pauseAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the header button, for layouts that show a separate Play All bar.
                boolean bIsPlaying = MenuSlideManager.getInstance().getPlayAllState().isPlaying();
                boolean multiroom = WAApplication.instance.isMultiRoom;
                DeviceItem[] services;
                if (multiroom)
                    services = DeviceManager2.getInstance().getAllDevices().toArray(new DeviceItem[0]);
                else
                    services = DeviceManager2.getInstance().getMasterList().toArray(new DeviceItem[0]);
                if (services != null) {
                    for (DeviceItem item : services) {
                        if (item == null)
                            continue;

                        DeviceInfoExt devInfoExt = item.devInfoExt;
                        if (devInfoExt == null
                                || (devInfoExt.getDlnaPlayStatus().equals("PLAYING")
                                || item.devInfoExt.getDlnaPlayStatus().equals("STOPPED")
                                || item.devInfoExt.getDlnaPlayStatus().equals("PAUSED_PLAYBACK"))) {
                            String uuid = item.uuid;
                            PlayerService client = DeviceManager.getInstance().getService(uuid);
                            if (client != null) {
                                if ((bIsPlaying)) {
                                    client.pause();
                                    if (devInfoExt != null)
                                        devInfoExt.setDlnaPlayStatusByLocal("PAUSED_PLAYBACK");
                                } else {
                                    client.play();
                                    if (devInfoExt != null)
                                        devInfoExt.setDlnaPlayStatusByLocal("PLAYING");
                                }
                            }
                        }
                    }
                }
                updatePlayAllText(!bIsPlaying);
                MenuSlideManager.getInstance().getPlayAllState().setPlaying(!bIsPlaying);
            }
        });

        deviceListView.setDragListener(new DragSortListView.DragListener() {
            @Override
            public void drag(int from, int to) {
                // Called on every move: with isDropEnded false the handlers only update the hint
                // and the guide line.
                isDragging = true;

                if (WAApplication.instance.isMultiRoom)
                    handleMultiRoomDrop(from, to, false);
                else
                    handleSingleRoomDrop(from, to, false);
            }
        });
        deviceListView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // The drop runs the same handler with isDropEnded true, which sends the group
                // command.
                isDragging = false;

                if (WAApplication.instance.isMultiRoom)
                    handleMultiRoomDrop(from, to, true);
                else
                    handleSingleRoomDrop(from, to, true);

            }
        });

        if (bitPerfectTipText != null) {
            bitPerfectTipText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Marks the bit-perfect tip as seen before opening its screen, so
                    // checkBitPerfect will not show it again.
                    AppFirstTimeSessions.saveBitPerfectIndex(true);
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        Intent intent = new Intent(activity, ContainerActivity.class);
                        intent.putExtra("FRAGMENT_TAG", "bit_perfect");
                        activity.startActivity(intent);
                        bitPerfectTipView.setVisibility(View.GONE);
                    }
                }
            });
        }

        if (bitPerfectCloseView != null) {
            bitPerfectCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bitPerfectTipView.setVisibility(View.GONE);
                    AppFirstTimeSessions.saveBitPerfectIndex(true);
                }
            });
        }

        if (colorLayout != null) {
            colorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker needs a current device and opens with the last known colour.
                    if (WAApplication.instance.currentDevice != null) {
                        new ColorPickerPopup(getActivity(), rootView, currentColor)
                                .showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
            });
        }

        if (brightnessBar != null) {
            brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (brightnessValueView != null) {
                        // The label never shows 0%: a progress of 0 reads "1%".
                        if (progress < 1) {
                            progress = 1;
                        }
                        brightnessValueView.setText(progress + "%");
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Brightness is sent only on release, clamped to at least 1; the success
                    // callback copies the bar's progress into the cached light params.
                    int progress = seekBar.getProgress();
                    if (progress < 1) {
                        progress = 1;
                    }
                    LightSettingAction.setLightBrightness(
                            WAApplication.instance.currentDevice,
                            "" + progress,
                            new ResponseCallback() {
                                @Override
                                public void onError(Exception e) {
                                    AppLogger.log("MUZO-UI", "setLightBrightness fail e=" + e);
                                }

                                @Override
                                public void onSuccess(Object response) {
                                    // A null response is turned into an error, so only a real
                                    // answer updates the cache.
                                    if (response == null) {
                                        onError(new Exception("Fail"));
                                        return;
                                    }
                                    ResponseData responseData = (ResponseData) response;
                                    WAApplication.instance.currentDevice.getLightInfo().getParams().setLightBrig(seekBar.getProgress());
                                    AppLogger.log("MUZO-UI", "setLightBrightness success");
                                }
                            }
                    );

                }
            });
        }

        if (powerLayout != null) {
            powerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final DeviceItem currentDevice = WAApplication.instance.currentDevice;
                    if (currentDevice == null) {
                        return;
                    }
                    if (currentDevice.getLightInfo() == null) {
                        return;
                    }
                    if (currentDevice.getLightInfo().getParams() == null) {
                        return;
                    }
                    // Toggles the light: a cached lightOn of 1 sends "0", any other value sends
                    // "1"; the cache and the ON/OFF label change only after success.
                    String value = currentDevice.getLightInfo().getParams().getLightOn().intValue() == 1 ? "0" : "1";
                    LightSettingAction.setLightOn(currentDevice, value, new ResponseCallback() {
                        @Override
                        public void onError(Exception e) {
                            AppLogger.log("MUZO-UI", "setLightOn Fail e:" + e);
                        }

                        @Override
                        public void onSuccess(Object response) {
                            if (response == null) {
                                onError(new Exception("Fail"));
                                return;
                            }
                            ResponseData responseData = (ResponseData) response;
                            if (value.equals("1")) {
                                currentDevice.getLightInfo().getParams().setLightOn(1);
                                powerStateView.setText("ON");
                            } else {
                                currentDevice.getLightInfo().getParams().setLightOn(0);
                                powerStateView.setText("OFF");
                            }
                            AppLogger.log("MUZO-UI", "setLightOn success");
                        }
                    });
                }
            });
        }

        if (deviceInfoLayout != null) {
            deviceInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup lists the adapter's current rows and drops down under the state
                    // layout.
                    new LightDeviceListPopup(getActivity(), rootView, new LightDeviceAdapter(getActivity(), deviceAdapter.getDeviceList()))
                            .showAsDropDown(stateLayout);
                }
            });
        }

        if (lightModeAdapter != null) {
            // Tapping a mode sends it to the device through enterLightMode.
            lightModeAdapter.setListener(info -> enterLightMode(info));
        }
    }

    /**
     * Brings the play-all label in line with the shared play state once the activity is ready.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updatePlayAllText(MenuSlideManager.getInstance().getPlayAllState().isPlaying());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlexaAccountStatus(AlexaAccountEvent event) {
        if (event != null) {
            DeviceManager2.getInstance();
            throw null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Application resources are used, so dimension and colour lookups work before the view
        // exists.
        resources = WAApplication.instance.getResources();

        // 初始化拖拽提示文案
        dragCancelHint = SkinResources2.getString(
                "devicelist_Drag_and_drop_to_cancel");
        joinHint = SkinResources2.getString(
                "devicelist_Release_to_synchronous_play_with");
        exitHint = SkinResources2.getString(
                "devicelist_Drag_and_drop_to_enter_single_mode");
        // Fixed text, not taken from the skin strings like the three hints above.
        incompatibleHint = "Not compatible device";

        // Reused by handleFwCheckResponse for every firmware notice.
        newVersionDialog = new UpToDateDialog(getActivity());
        // Every observer and subscriber added here is removed in onDestroy; one added here without
        // a matching removal would leave the fragment in that shared observable's list after it is
        // destroyed.
        PlayStateObservable.getInstance().addObserver(this);
        DeviceChangeObservable.getInstance().addObserver(this);
        AlbumInfoManager.getInstance().addObserver(this);
        OutdoorObservable.getInstance().addObserver(this);
        // EventBus delivers the @Subscribe methods here on the main thread, but update runs on
        // whatever thread notifies an Observable, which is why it posts UI work to mainHandler.
        EventBus.getDefault().register(this);
        LightUpdater.Companion.getSInstance().addObserver(this);
        // A device read in full (its player service made) is listed, and picked when none is current.
        RxBus.instance.getBus().toObservable()
                .filter(event -> event.getType() == RxBusEventType.DEVICE_ADD)
                .as(RxLife.asOnMain(this))
                .subscribe(event -> refreshDeviceView());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept for the fragment's life; on a new view pass it is first
        // detached from its old parent, because Android will not add a view that still has one.
        if (rootView == null) {
            int frag_id = getLayoutResId();
            rootView = inflater.inflate(frag_id, null);
        } else {
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
        }

        // Order matters: initViews finds the views and builds the adapter, bindListeners needs
        // those views, and refreshTheme colours them.
        initViews();
        bindListeners();
        refreshTheme();
        return rootView;
    }

    @Override
    public void onDestroy() {

        // Marks the first run as over when the fragment ends.
        AppFirstTimeSessions.saveAppRunFirstStatus(false);
        PlayStateObservable.getInstance().deleteObserver(this);
        DeviceChangeObservable.getInstance().deleteObserver(this);
        AlbumInfoManager.getInstance().deleteObserver(this);
        OutdoorObservable.getInstance().deleteObserver(this);
        EventBus.getDefault().unregister(this);
        LightUpdater.Companion.getSInstance().deleteObserver(this);
        // The clock timer has its own thread and would keep posting to mainHandler if left
        // running.
        if (clockTimer != null) {
            clockTimer.cancel();
            clockTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Adds tip rows for a newly reported device and then refreshes the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceAdd(DeviceAddEvent event) {
        if (event == null)
            return;

        DeviceItem deviceItem = DeviceManager2.getInstance().getDevice(event.uuid);
        if (deviceItem == null) {
            return;
        }
        if (AppConfig.showWeakSignalTips) {
            // An empty rssi returns before the Wi-Fi health check and the refresh; a reading of
            // -70 or lower, for example -75, puts a weak-signal tip at the top unless one for that
            // uuid exists, in which case the method also returns without refreshing.
            String rssiTemp = deviceItem.devStatus.rssi;
            if (TextUtils.isEmpty(rssiTemp))
                return;
            int rssi = Integer.parseInt(rssiTemp);
            DeviceItem addUp = deviceItem.cloneVal();
            addUp.pendSlave = "top tips";
            if (rssi <= -70) {
                for (DeviceItem item : topTipItems) {
                    if (item != null && DeviceUuidMatcher.getInstance().matches(item.uuid, event.uuid)) {
                        return;
                    }
                }
                topTipItems.add(0, addUp);
            }
        }
        if (AppConfig.showWifiHealthTips) {
            int count = deviceItem.devStatus.disconnectedCount;
            DeviceItem addUp = deviceItem.cloneVal();
            addUp.pendSlave = "wifihealth";
            boolean hasTips = false;
            long nowMs = System.currentTimeMillis();
            // The health tip needs at least 80 disconnects and a last reminder older than three
            // days; a reminder two days ago gives 172,800,000 ms, not above 259,200,000, so no
            // tip. Saving the time below limits reminders to one per interval.
            if (nowMs - CurrentDeviceId.getWifiHealthRemindTime(event.uuid) > remindIntervalMs) {
                hasTips = true;
            }
            if (count >= 80 && hasTips) {
                for (DeviceItem item : wifiHealthItems) {
                    if (item != null && DeviceUuidMatcher.getInstance().matches(item.uuid, event.uuid)) {
                        return;
                    }
                }
                CurrentDeviceId.saveWifiHealthRemindTime(event.uuid);
                wifiHealthItems.add(0, addUp);
            }
        }
        refreshDeviceView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(PlayerService.DeviceEvent event) {
        // Any player service event just triggers a list refresh.
        refreshDeviceView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventMessageItem item) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // This also clears upgradeDialogShowing, so the next resume may prompt again.
        dismissForceUpdateDialog();
        // Scroll tracking stops, so scrolls while paused can save their position.
        scrollTracking = false;
        if (AppConfig.autoUpgradeDialog) {
            if (MessageDialogManager.isShowing()) {
                MessageDialogManager.dismiss();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the application's isStartupDone flag is set, the fragment closes its activity,
        // shuts services down and exits instead of showing.
        if (WAApplication.instance.isStartupDone) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
            WAApplication.instance.shutdownServices();
            WAApplication.instance.exitApp();
            return;
        }
        // Set before the refresh so the first play-all refresh after resume clears the old row
        // views.
        scrollTracking = true;
        refreshDeviceView();
        // A device in set-up mode nearby is offered for set-up (BleDeviceSetupDialog).
        if (AppConfig.bleLink3Enabled) {
            BleDialogManager.instance.show(true, null);
        }
        // The firmware prompt is used only when the forced OTA check is off, so the two prompts
        // are not both started from here.
        if (AppConfig.autoUpgradeDialog && !AppConfig.forceOtaCheck) {
            checkFirmwareUpgrade();
        }

        // The tutorial offer appears once, only while the page is visible; its flag is saved
        // before showing, so a dismissed offer does not come back.
        if (getUserVisibleHint() && !AppFirstTimeSessions.getDeviceTutorialStatus()) {
            AppFirstTimeSessions.saveDeviceTutorialStatus(true);
            LightTutorialDialog tutorialDialog = new LightTutorialDialog(getActivity());
            tutorialDialog.setListener(() -> openDeviceTutorial());
            tutorialDialog.show();
        }
        if (AppConfig.lightAlarm) {
            // Alarm rings stored while the screen was away are replayed as ring dialogs, and the
            // returned list is then cleared.
            List<NotifyAlarm> list = LightAlarmUtils.Companion.getNotifyAlarms();
            if (!list.isEmpty()) {
                for (NotifyAlarm notifyData : list) {
                    LightUpdater.Companion.getSInstance().notifyshowRingDlg(notifyData);
                }
                list.clear();
            }
        }
        // Shows the time at once and then asks the device which clock format to use.
        loadClockFormat();
    }

    /**
     * 检查是否需要弹出固件升级提示
     */
    private void checkFirmwareUpgrade() {
        // Only masters are checked, and only the first with verUpdateFlag 1 is offered.
        List<DeviceItem> deviceItems = DeviceManager2.getInstance().getMasterList();
        List<DeviceItem> upgradeItems = new ArrayList<>();
        for (DeviceItem item : deviceItems) {
            if (item.devInfoExt.getVerUpdateFlag() == 1) {
                upgradeItems.add(item);
            }
        }
        if (upgradeItems.size() == 0) {
            return;
        }
        DeviceItem item = upgradeItems.get(0);
        // The prompt also needs the persisted auto-show flag; both dialog buttons save it as
        // false, so after either button the prompt stays off while that flag stays false.
        if (AppConfig.autoUpgradeDialog && AppFirstTimeSessions.getAutoShowUpgradeDlg() && item != null
                && item.devInfoExt.getVerUpdateFlag() == 1) {
            if (item.uuid.equals("uuid:FF97F005-B058-ACBA-0670-D10BFF97F005")) {
                AppLogger.log("FIRMWARE-UPDATE",
                        "show upgrade dialog:" + item.devInfoExt.getVerUpdateFlag() + "  "
                                + item.devStatus.hasNewVersion());
            }
            // An empty or "0" new version falls back to the installed firmware, and a non-empty
            // MCU version is joined with a dot; for example version V and MCU 12 give the title
            // text "V.12".
            String version = FirmwareFormatter.format(item.devStatus.NewVer);
            if (TextUtils.isEmpty(version) || version.equals("0")) {
                version = FirmwareFormatter.format(item.devStatus.firmware);
            }
            String mcuVersion = item.devStatus.mcu_ver_new;
            if (TextUtils.isEmpty(mcuVersion) || mcuVersion.equals("0")) {
                mcuVersion = "";
            }
            String versionText = version + (StringUtils.isEmpty(mcuVersion) ? "" : "." + mcuVersion);
            showUpgradeDialog(getActivity(), item, versionText, "");
        }
    }

    /**
     * Builds the firmware prompt; confirming starts the upgrade, and both buttons close it and
     * turn auto-show off.
     */
    private void showUpgradeDialog(Context context, DeviceItem deviceItem, String version, String message) {
        // A prompt already on screen wins; a stale item with no dialog showing is replaced.
        if (upgradeDialogItem != null && MessageDialogManager.isShowing()) {
            return;
        }
        upgradeDialogItem = null;
        MessageDlgItem dlgItem = new MessageDlgItem();
        upgradeDialogItem = dlgItem;
        // The context must be a MusicContentPagersActivity, or the cast throws.
        dlgItem.activity = (MusicContentPagersActivity) context;
        dlgItem.title = SkinResources2.getString("devicelist_Find_new_version") + "\n" + version;
        dlgItem.message = message;
        dlgItem.btnConfimText = SkinResources2.getString("devicelist_Upgrade");
        // The chained assignment gives both buttons the same colour.
        int buttonColor = dlgItem.btnConfimColor = ThemeColors.tabSelectedColor;
        dlgItem.message_gravity = 3;
        dlgItem.btnCancelColor = buttonColor;
        dlgItem.btnCancelText = SkinResources2.getString("devicelist_Not_now");
        MessageDialogManager.show(upgradeDialogItem, new MessageDialog.Callback() {
            @Override
            public void onConfirm() {
                // Confirming makes this device the selected one, marks its cancel-click state,
                // starts an upgrade session and opens the upgrade screen.
                WAApplication.instance.selectedDevice = deviceItem;
                AppLogger.log("MUZO-UI", "showUpgradeCustomDlg confirm");
                deviceItem.devStatus.setCancelClick(true);
                UpgradeSession.begin(deviceItem);
                WAApplication.upgradeStarted = true;
                Intent intent = new Intent(context, DeviceUpgradeActivity.class);
                context.startActivity(intent);
                MessageDialogManager.dismiss();
                AppFirstTimeSessions.saveAutoShowUpgradeDlg(false);
                upgradeDialogItem = null;
            }

            @Override
            public void onCancel() {
                AppLogger.log("MUZO-UI", "showUpgradeCustomDlg cancel");
                MessageDialogManager.dismiss();
                AppFirstTimeSessions.saveAutoShowUpgradeDlg(false);
                upgradeDialogItem = null;
            }
        });
    }

    @Override
    public void refreshTheme() {
        applyTheme();
    }

    /**
     * Must run after rootView is inflated; the rest of the fragment reads the fields set here.
     */
    @Override
    public void initViews() {
        titleView = (TextView) rootView.findViewById(com.zentalia.wiimlight.R.id.vtitle);
        backButton = (Button) rootView.findViewById(com.zentalia.wiimlight.R.id.vback);
        headerView = rootView.findViewById(com.zentalia.wiimlight.R.id.vheader);
        updateLayout = (RelativeLayout) rootView.findViewById(com.zentalia.wiimlight.R.id.new_update);
        if (updateLayout != null) {
            updateLayout.setVisibility(View.GONE);
        }
        skeletonLayout = (SkeletonLayout) rootView.findViewById(com.zentalia.wiimlight.R.id.skeletonLayout);
        // The skeleton hides the content for skeletonDelayMs, 3 s, while the first data arrives.
        skeletonLayout.showSkeleton();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                skeletonLayout.showOriginal();
            }
        }, skeletonDelayMs);

        // Light views come first; addButton is looked up there and again below, both times from
        // the same id.
        initLightViews();

        refreshButton = (Button) rootView.findViewById(com.zentalia.wiimlight.R.id.vmore);
        addButton = (Button) rootView.findViewById(com.zentalia.wiimlight.R.id.vadd);
        pauseAllView = (TextView) rootView.findViewById(com.zentalia.wiimlight.R.id.vpauseall);
        firstStartButton = (TextView) rootView.findViewById(com.zentalia.wiimlight.R.id.vimg_know);
        firstStartLayout = (RelativeLayout) rootView.findViewById(com.zentalia.wiimlight.R.id.vfirst_start_layout);
        // Play-all mode puts the label on the back button, indented by a dimension, and hides the
        // separate bar.
        if (AppConfig.playAllInHeader) {
            backButton.setText(SkinResources2.getString("devicelist_Play_All"));

            if (AppConfig.playAllInHeader) {
                backButton.setPadding(resources
                        .getDimensionPixelSize(com.zentalia.wiimlight.R.dimen.width_13), 0, 0, 0);
            }
            pauseAllView.setVisibility(View.GONE);
        } else {
            pauseAllView.setText(SkinResources2.getString("devicelist_Play_All"));

            pauseAllView.setVisibility(View.VISIBLE);
        }

        pauseAllView.setBackgroundColor(ThemeColors.accentColor);

        String titleTxt = SkinResources2.formatTitle(SkinResources2
                .getString("devicelist_DEVICE_LIST"));
        if (titleView != null)
            titleView.setText(titleTxt);
        adjustMoreButtonLayout();
        // initDragList must run before the scroll listener and adapter are set, because it finds
        // deviceListView.
        initDragList();
        setupScrollListener();
        deviceAdapter = new DeviceListAdapter(getActivity(), this);
        deviceListView.setAdapter(deviceAdapter);
        // Runs after the list exists, because it may hide the list for the first-run screen.
        updateFirstStartState();
        checkPrivacyPolicy();
        groupManager = new GroupManager();
    }

    /**
     * Any failure here, such as addButton not sitting under a RelativeLayout, is swallowed and
     * leaves the add button where the layout puts it.
     */
    private void adjustMoreButtonLayout() {
        try {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) addButton.getLayoutParams();
            if (AppConfig.playAllInHeader) {
                layoutParams.rightMargin = resources.getDimensionPixelSize(com.zentalia.wiimlight.R.dimen.width_20);
            } else {
                layoutParams.rightMargin = resources.getDimensionPixelSize(com.zentalia.wiimlight.R.dimen.width_5);
            }
            // Keeps the add button at the parent's right edge; the margin is wider in play-all
            // mode.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            addButton.setLayoutParams(layoutParams);
        } catch (Exception ex) {

        }
    }

    @Override
    public void onSkinChanged() {
    }

    /**
     * Receives every Observable registered in onCreate, on the notifying thread, and dispatches by
     * the payload's type; a null payload is ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data == null)
            return;

        if (data instanceof AlbumInfoEvent) {
            AlbumInfoEvent event = (AlbumInfoEvent) data;
            event.getType();
            MessageAlbumType coverType = MessageAlbumType.TYPE_UPDATE_COVER_COMMON_BLURBG;
            return;
        }
        // Play state only changes the Play All / Pause All label.
        if (data instanceof PlayStateMessage) {
            PlayStateMessage event = (PlayStateMessage) data;
            if (event.isPlaying()) {
                updatePlayAllText(true);
            } else {
                updatePlayAllText(false);
            }
        } else if (data instanceof SkinChangeEvent) {
            onSkinChanged();
        }
        if (data instanceof MessageMenuRightFragObject) {
            final MessageMenuRightFragObject message = (MessageMenuRightFragObject) data;
            MessageMenuType type = message.getType();

            // While a group change runs these events do not refresh, because finishGroupChange
            // refreshes at the end.
            if (type.action.equals("Action_Slave_Added")
                    || type.action.equals("Action_Device_Added")) {
                if (!groupOperating) {
                    String nameTemp;
                    DeviceItem currentDevice = WAApplication.instance.currentDevice;
                    if (currentDevice != null) {
                        nameTemp = currentDevice.Name;
                    } else {
                        AppLogger.log("MUZO-UI", "Device added & Current Device Name step1=:" + "");
                        // With no current device the persisted current uuid is tried, unless that
                        // device is building a backup.
                        String selectedUuid = CurrentDeviceId.getCurrentUuid();
                        if (!TextUtils.isEmpty(selectedUuid)) {
                            DeviceItem selectId = DeviceManager2.getInstance().getDevice(selectedUuid);
                            if (selectId != null && !selectId.devStatus.isBuildBackup()) {
                                WAApplication.instance.currentDevice = selectId;
                            }
                        }
                        nameTemp = "";
                    }
                    AppLogger.log("MUZO-UI", "Device added & Current Device Name step2:" + (TextUtils.isEmpty(nameTemp) ? "" : nameTemp));
                    refreshDeviceView();
                }
                // In play-all mode the album info is reset and a GroupVolumeEventItem is posted on
                // EventBus.
                if (AppConfig.playAllInHeader) {
                    AlbumInfoManager.getInstance().notifyAlbumInfo("");
                    GroupVolumeEventItem modeItem = new GroupVolumeEventItem();
                    EventBus.getDefault().post(modeItem);
                }
            } else if (type.action.equals("Action_Slave_Removed") || type.action.equals("Action_Device_Removed")) {
                if (!groupOperating) {
                    String nameTemp;
                    DeviceItem currentDevice = WAApplication.instance.currentDevice;
                    if (currentDevice != null) {
                        nameTemp = currentDevice.Name;
                    } else {
                        AppLogger.log("MUZO-UI", "Device remove & Current Device Name step1=:" + "");
                        String selectedUuid = CurrentDeviceId.getCurrentUuid();
                        if (!TextUtils.isEmpty(selectedUuid)) {
                            DeviceItem selectId = DeviceManager2.getInstance().getDevice(selectedUuid);
                            if (selectId != null && !selectId.devStatus.isBuildBackup()) {
                                WAApplication.instance.currentDevice = selectId;
                            }
                        }
                        nameTemp = "";
                    }
                    AppLogger.log("MUZO-UI", "Device remove & Current Device Name step2:" + (TextUtils.isEmpty(nameTemp) ? "" : nameTemp));
                    refreshDeviceView();
                }
                if (AppConfig.playAllInHeader) {
                    AlbumInfoManager.getInstance().notifyAlbumInfo("");
                    GroupVolumeEventItem modeItem = new GroupVolumeEventItem();
                    EventBus.getDefault().post(modeItem);
                }
            } else if (type.action.equals("Action_Error_Device_Added")) {
                // Error-device rows matter only with error or offline support on.
                if (AppConfig.supportErrorDevices || AppConfig.supportOfflineDevices) {
                    if (!groupOperating) {
                        refreshDeviceView();
                    }
                }
            } else if (type.action.equals("Action_Error_Device_Removed")) {
                if (AppConfig.supportErrorDevices || AppConfig.supportOfflineDevices) {
                    if (!groupOperating) {
                        refreshDeviceView();
                    }
                }
            } else if (type.action.equals("Update_Firmware_Fabriq") ||
                    type.action.equals("hide_group_devices_status")) {

            } else if (type.action.equalsIgnoreCase("Action_Update_DragUI_Group_Volume")) {

            } else if (type.action.equals("Action_Device__Update_Status")) {
                if (mainHandler == null) {
                    return;
                }
                // A DeviceItem payload updates just its row; any other payload redraws the whole
                // list.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (message.getMessage() instanceof DeviceItem) {
                            deviceAdapter.updateDevice((DeviceItem) message.getMessage());
                            return;
                        }
                        if (deviceAdapter != null) {
                            deviceAdapter.notifyDataSetChanged();
                        }
                    }
                });
            } else if (type.action.equals("Action_Update_DragUI_All")
                    || type.action.equals("Action_Update_DragUI_Volume")
                    || type.action.equals("Action_Update_DragUI_Version")
                    || type.action.equals("Action_Update_DragUI_Battery")
                    || type.action.equals("Action_Update_DragUI_AlbumInfo")
                    || type.action.equals("Action_Update_DragUI_Channel")
                    || type.action.equals("sleep timer update")
                    || type.action.equals("update_power_state")) {
                // A version change also restarts the forced OTA check.
                if (type.action.equals("Action_Update_DragUI_Version") && AppConfig.forceOtaCheck) {
                    mainHandler.post(() -> scheduleOtaCheck());
                }
                // 延迟更新拖拽列表中的对应条目
                Message msg = Message.obtain();
                // The action travels in a Bundle, so the payload must be a serializable
                // MessageDataItem; handleMessage unpacks it 200 ms later and passes it to
                // handleDeviceMessage.
                Bundle b = new Bundle();
                b.putString("ActionType", type.action);
                b.putSerializable("MessageData",
                        (MessageDataItem) message.getMessage());
                msg.setData(b);
                mainHandler.sendMessageDelayed(msg, 200L);
            } else if (type.action.equals("Action_Device_Added_Info")) {
                // The payload is turned into text, so a null payload becomes "null", which is not
                // empty, and the lookups below run with it.
                String deviceUuid = "" + message.getMessage();
                if (AppConfig.checkMuzoWhatsNew && !TextUtils.isEmpty(deviceUuid)) {
                    DeviceItem device = DeviceManager2.getInstance().getDevice(deviceUuid);
                    // For a device whose project passes DeviceProperty's mini-project check, the
                    // first firmware seen is stored, giving checkMuzoFirmware a baseline.
                    if (device != null && DeviceProperty.isMuzoMiniProject(device.devStatus.project)) {
                        FirmwareVersionCache.Store firmwareInfo = FirmwareVersionCache.store;
                        if (TextUtils.isEmpty(firmwareInfo.getVersion(deviceUuid))) {
                            firmwareInfo.saveVersion(deviceUuid, device.devStatus.firmware);
                        }
                    }
                }
                DeviceItem item = DeviceManager2.getInstance().getDevice(deviceUuid);
                if (item == null)
                    return;
                // Same weak-signal rule as onDeviceAdd, but nothing is refreshed here; the tip
                // appears with the next list rebuild.
                if (AppConfig.showWeakSignalTips) {
                    String rssiTemp = item.devStatus.rssi;
                    if (TextUtils.isEmpty(rssiTemp))
                        return;
                    int rssi = Integer.parseInt(rssiTemp);
                    DeviceItem addUp = item.cloneVal();
                    addUp.pendSlave = "top tips";
                    if (rssi <= -70) {
                        for (DeviceItem temp : topTipItems) {
                            if (temp != null && DeviceUuidMatcher.getInstance().matches(temp.uuid, deviceUuid)) {
                                return;
                            }
                        }
                        topTipItems.add(0, addUp);
                    }
                }
                if (AppConfig.showWifiHealthTips) {
                    int count = item.devStatus.disconnectedCount;
                    DeviceItem addUp = item.cloneVal();
                    addUp.pendSlave = "wifihealth";
                    // Unlike onDeviceAdd, one disconnect is enough here and no three-day interval
                    // is checked.
                    if (count >= 1) {
                        for (DeviceItem temp : wifiHealthItems) {
                            if (temp != null && DeviceUuidMatcher.getInstance().matches(temp.uuid, deviceUuid)) {
                                return;
                            }
                        }
                        wifiHealthItems.add(0, addUp);
                    }
                }
            } else if (type.action.equals("Action_LightInfo_Updata")) {
                // Light info may arrive on another thread, so the panel reload is posted.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        reloadLightInfo();
                    }
                });
            } else if (type.action.equals("Action_Change_Light")) {
                // The skeleton is shown for 3 s while the light changes, unless it is already up.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (skeletonLayout != null && !skeletonLayout.isSkeleton()) {
                            skeletonLayout.showSkeleton();
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    skeletonLayout.showOriginal();
                                }
                            }, skeletonDelayMs);
                        }
                    }
                });
            }
        }

        // A ring-dialog message with a uuid shows the snooze dialog for that device's alarm.
        if (data instanceof MessageLightUpdater) {
            MessageLightUpdater messageLightUpdater = (MessageLightUpdater) data;
            String str = messageLightUpdater.getType().getCurrentType();
            if (messageLightUpdater.getMessage() != null) {
                NotifyAlarm notifyData = (NotifyAlarm) messageLightUpdater.getMessage();
                String notifyUuid = notifyData.getUuid();
                if (!TextUtils.isEmpty(notifyUuid)) {
                    DeviceItem deviceItem = DeviceManager2.getInstance().getDevice(notifyUuid);
                    if (str.equals("LIGHT_ALARM_RING_DLG")) {
                        LightAlarmUtils.Companion.showSnoozeDialog(deviceItem, notifyData.getAlarmLightInfo());
                    }
                }
            }
        }
    }

    /**
     * Updates one visible row for a DragUI action; any action not listed falls through to a full
     * item update.
     */
    public void handleDragUiAction(MessageDataItem mg, String strType, int position, DeviceListAdapter.ViewHolder vholder,
                                   DeviceItem item) {
        if (deviceAdapter == null)
            return;

        if (strType.equals("Action_Update_DragUI_All")) {
            deviceAdapter.updateItemView(vholder, item, position, false);
            // With multi-device volume events on, a full row update also posts a volume event.
            if (AppConfig.multiDeviceVolumeEvent) {
                MultiDeviceEventItem event = new MultiDeviceEventItem();
                event.setType("volume type");
                EventBus.getDefault().post(event);
            }
        } else if (strType.equals("Action_Update_DragUI_AlbumInfo")) {
            deviceAdapter.updateItemView(vholder, item, position, true);
        } else if (strType.equals("sleep timer update")) {
            deviceAdapter.updateSleepTimer(vholder, item, position);
        } else if (strType.equals("update_power_state")) {
            deviceAdapter.updatePowerState(vholder, item, position);
        } else if (strType.equals("Action_Update_DragUI_Volume")) {
            // With volume events on, multi-device mode redraws the whole list unless dragMode is
            // 1, else a group or single volume is set; either way a volume event follows. Without
            // them only the row's volume changes, taking the new value from mg.obj as an Integer.
            if (AppConfig.volumeEvent) {
                if (AppConfig.multiDeviceVolumeEvent) {
                    if (dragMode == 1) {
                        return;
                    }
                    deviceAdapter.notifyDataSetChanged();
                } else {
                    if (WAApplication.instance.isMultiRoom)
                        deviceAdapter.updateGroupVolume(vholder, item, position);
                    else
                        updateVolumeBar(vholder, item, (Integer) mg.obj);
                }
                MultiDeviceEventItem event = new MultiDeviceEventItem();
                event.setType("volume type");
                EventBus.getDefault().post(event);
            } else {
                if (WAApplication.instance.isMultiRoom)
                    deviceAdapter.updateGroupVolume(vholder, item, position);
                else
                    updateVolumeBar(vholder, item, (Integer) mg.obj);
            }
        } else if (strType.equals("Action_Update_DragUI_Version")) {
            deviceAdapter.updateVersion(vholder, item, position);
        } else if (strType.equals("Action_Update_DragUI_Battery")) {
            deviceAdapter.updateBattery(vholder, item, position);
        } else if (strType.equals("Action_Update_DragUI_Channel")) {
            // Play-all mode redraws the whole list before the row's channel update.
            if (AppConfig.playAllInHeader) {
                deviceAdapter.notifyDataSetChanged();
            }
            deviceAdapter.updateChannel(vholder, item, position);
        } else {
            deviceAdapter.updateItemView(vholder, item, position, true);
        }
    }

    /**
     * Needs an attached activity; the dialog is built once and shown again with the latest
     * version.
     */
    private void showForceUpdateDialog() {

        FragmentActivity activity = getActivity();
        if (activity == null)
            return;

        if (forceUpdateDialog == null) {
            forceUpdateDialog = new ForceUpdateDialog(activity,
                    new ForceUpdateDialog.Listener() {
                        @Override
                        public void onUpdate() {
                            // With backup OTA support and a capable first forced device, the
                            // backup upgrade screen opens and the method returns without clearing
                            // upgradeDialogShowing; otherwise the forced update screen opens and
                            // the flag is cleared.
                            if (AppConfig.supportBackupOta) {
                                List<DeviceItem> devices = OTAUtil.Companion.getForceUpdateDevices();
                                if (!devices.isEmpty()) {
                                    DeviceItem item = devices.get(0);
                                    if (BackupOtaChecker.isSupported(item)) {
                                        WAApplication.instance.selectedDevice = item;
                                        Intent targetIntent = new Intent(activity, DeviceUpgradeActivity.class);
                                        targetIntent.putExtra("target", "backup_ota");
                                        startActivity(targetIntent);
                                        return;
                                    }
                                }
                            }

                            startActivity(new Intent(activity, ForceUpdateActivity.class));
                            upgradeDialogShowing = false;
                        }
                    });
        }

        // The version is set on every show, so a reused dialog does not keep an old number.
        String newVersion = OTAUtil.Companion.getNewVersion();
        forceUpdateDialog.setNewVersion(newVersion);
        forceUpdateDialog.showDialog(activity);

    }

    /**
     * Shares the fragment's lock with tryShowOtaDialog, so the flag is not set and cleared at the
     * same time.
     */
    private synchronized void dismissForceUpdateDialog() {
        upgradeDialogShowing = false;
        ForceUpdateDialog targetDialog = forceUpdateDialog;
        if (targetDialog != null) {
            targetDialog.dismiss();
        }
    }

    /**
     * Parses the cloud answer and returns quietly on a non-zero code or an empty result, leaving
     * the stored version as it was.
     */
    private void handleFwCheckResponse(DeviceItem item, String respJson) {
        AppLogger.debug("FIRMWARE-UPDATE", "checkFwVersion:respJson=" + respJson);
        CheckFWResp resp = com.blankj.utilcode.util.GsonUtils
                .fromJson(respJson, CheckFWResp.class);
        AppLogger.debug("FIRMWARE-UPDATE", "checkFwVersion:resp=" + resp);
        if (resp == null || resp.getCode() != 0) {
            return;
        }

        if (resp.getResult() == null || resp.getResult().isEmpty()) {
            return;
        }
        CheckFWResp.Result result = resp.getResult().get(0);
        if (result == null || result.getCode() != 0) {
            return;
        }
        // The notice needs a newOta other than "no" and a cloud version text containing the device
        // firmware, a substring test; for example "X.4.6" contains "4.6". Otherwise the current
        // firmware is stored, so the next check compares against it.
        if (!TextUtils.equals(result.getNewOta(), "no") && result.getVersion().contains(item.devStatus.firmware)) {
            AppLogger.log("MUZO-UI", "云端校验完成提示whatsnew");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The stored version changes only when the dialog actually opens; an open
                    // dialog, or a missing version or notes, leaves it, so a later check asks the
                    // cloud again.
                    if (newVersionDialog.isShowing())
                        return;
                    if (TextUtils.isEmpty(result.getVersion())
                            || TextUtils.isEmpty(result.getReleaseNotes())) {
                        return;
                    }
                    newVersionDialog.showUpToDateInfo(result.getVersion(), result.getReleaseNotes(), item.devStatus.project);
                    FirmwareVersionCache.store.saveVersion(item.uuid, item.devStatus.firmware);
                    newVersionDialog.show();
                }
            });
        } else {
            FirmwareVersionCache.store.saveVersion(item.uuid, item.devStatus.firmware);
        }
    }

    /**
     * MUZO项目云端校验
     */
    public void checkMuzoFirmware(DeviceItem item) {
        // The first time a device is seen, its firmware is stored and nothing else happens,
        // because version still holds the empty value read before saving. Later calls strip the
        // literal prefix from both versions. The cloud is asked only when the current version is newer than the saved one, and
        // current version returns true, and errors are only logged.
        if (item == null)
            return;
        // Versions are stored per device uuid.
        FirmwareVersionCache.Store firmwareInfo = FirmwareVersionCache.store;
        String version = firmwareInfo.getVersion(item.uuid);
        String main_version = item.devStatus.firmware;
        if (TextUtils.isEmpty(version)) {
            firmwareInfo.saveVersion(item.uuid, item.devStatus.firmware);
        }
        // The same fixed prefix is removed from both texts, so only the numbers are compared.
        if (version != null && version.contains("Zentalia."))
            version = version.replace("Zentalia.", "");
        if (main_version != null && main_version.contains("Zentalia."))
            main_version = main_version.replace("Zentalia.", "");
        // The device's current version is the first argument and the stored one the second.
        if (!TextUtils.isEmpty(version) && VersionUtils.isVersionNewer(main_version, version)) {
            AppLogger.log("MUZO-UI", "本地保存和设备当前版本不相同 oldversion=" + version);
            // RxLife ties the request to the fragment's lifecycle, so it is disposed when the
            // fragment ends.
            ApiRequest.instance.checkFwVersionFrom(item, version)
                    .as(RxLife.as(this))
                    .subscribe(resp -> handleFwCheckResponse(item, resp),
                            e -> AppLogger.log("FIRMWARE-UPDATE", "checkFwVersion:error=" + e));
        }
    }

    /**
     * Runs checkOtaUpdate 1.2 s later, replacing any pending run, and only when resumed with no
     * group change or drag running.
     */
    private void scheduleOtaCheck() {
        if (!isResumed())
            return;
        if (isGrouping) {
            return;
        }
        if (!groupOperating && !isDragging) {
            otaHandler.removeCallbacksAndMessages(null);
            otaHandler.postDelayed(() -> checkOtaUpdate(), 1200L);
        }
    }

    /**
     * The flag is set before OTAUtil is asked whether a forced dialog is due, so a false answer
     * still blocks later attempts until the flag is cleared.
     */
    private synchronized void tryShowOtaDialog() {
        if (!isResumed())
            return;
        if (isGrouping) {
            return;
        }
        if (!groupOperating && !isDragging) {
            if (upgradeDialogShowing) {
                return;
            }
            upgradeDialogShowing = true;
            if (!OTAUtil.Companion.shouldShowForceDialog()) {
                return;
            }
            AppLogger.debug("OTA", "FragMenuContentRT:showUpdateView: show update dialog");
            // Posted so the dialog is built on the main thread.
            mainHandler.post(() -> showForceUpdateDialog());
        }
    }

    /**
     * Remembers each master's name, and group name when enabled, before the list is replaced.
     */
    public void recordMasterNames(List<DeviceItem> slaveItems) {
        if (slaveItems != null && slaveItems.size() > 0) {
            int devCount = slaveItems.size();

            for (int i = 0; i < devCount; i++) {
                DeviceItem master = slaveItems.get(i);
                if (master == null)
                    continue;
                // Rows with these uuids are the end-release drop targets, not devices.
                if ((master.uuid == null) || (master.uuid.equals("end release remain uuid"))
                        || (master.uuid.equals("end release first uuid")))
                    continue;

                if ((master.pendSlave.equals("master"))) {
                    deviceNameMap.put(master.uuid, master.Name);
                    if (AppConfig.supportGroupName) {
                        groupNameMap.put(master.uuid, master.getGroupName());
                    }
                }
            }
        }
    }

    private void checkOtaUpdate() {
        if (OTAUtil.Companion.hasForceUpdate()) {
            tryShowOtaDialog();
        }
    }

    /**
     * 检查比特流
     */
    private void checkBitPerfect(DeviceItem deviceItem) {
        // Builds a capability state from the stream count, a support flag and the capability mask
        // and asks DeviceCapabilityChecker with a fixed flag value; the tip appears only when it
        // is hidden and has not been dismissed before.
        DeviceProperty devStatus = deviceItem.devStatus;
        int streamCount = devStatus.streams;
        int plm = devStatus.plm_support;
        int cap = devStatus.capability;
        CapabilityState state = new CapabilityState(cap, plm, streamCount);
        if (DeviceCapabilityChecker.isSupported(state, 0x00000015)) {
            View tipView = bitPerfectTipView;
            if (tipView != null && tipView.getVisibility() == View.GONE
                    && !AppFirstTimeSessions.getBitPerfectIndex()) {
                bitPerfectTipView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Decides what a multi-room drag means from the dragged row and the row under it, both from
     * deviceSnapshot; isDropEnded false only updates the hint, true performs the change. Router
     * holds a slave's master uuid, and "end release" rows are the ungroup targets.
     */
    private synchronized void handleMultiRoomDrop(int from, int to, boolean isDropEnded) {
        try {
            if (draggingItem == null)
                return;
            String hint = "";
            String groupName = "";
            String groupUuid = "";

            String masterUuidBeforeExchange = draggingItem.Router;
            String childUuidBeforeExchange = draggingItem.uuid;
            DeviceItem dstItem = deviceSnapshot[to];
            String childUuidExchanged = dstItem.uuid;
            String masterUuidExchanged = dstItem.Router;
            // Dropping a row on itself cancels.
            if (to == from) {
                hint = dragCancelHint;
                groupOperating = false;
            } else if (draggingItem.pendSlave.equals("slave")) {
                // 拖动的是slave
                if (dstItem.pendSlave.equals("slave")) {
                    // A slave dropped on another slave of its own master cancels; on a slave of a
                    // different master it joins that master.
                    if (masterUuidExchanged.equals(masterUuidBeforeExchange)) {
                        hint = dragCancelHint;
                        groupOperating = false;
                    } else {
                        DeviceItem masterDeviceItem = DeviceManager2.getInstance()
                                .getDevice(masterUuidExchanged);

                        hint = joinHint;
                        groupName = masterDeviceItem.Name;
                        groupUuid = masterDeviceItem.uuid;

                        if (isDropEnded) {
                            DeviceItem oldMasterItem = DeviceManager2.getInstance()
                                    .getDevice(masterUuidBeforeExchange);
                            groupOperating = true;
                            if (AppConfig.useGroupManager) {
                                joinGroupRequest(draggingItem, masterDeviceItem);
                            } else {
                                joinSlaveToGroup(draggingItem, oldMasterItem, masterDeviceItem);
                            }
                        }
                    }
                } else if (dstItem.pendSlave.equals("master")) {
                    // A slave dropped on its own master cancels; on another master it joins it.
                    if (childUuidExchanged.equals(masterUuidBeforeExchange)) {
                        hint = dragCancelHint;
                        groupOperating = false;
                    } else {
                        hint = joinHint;
                        groupName = dstItem.Name;
                        groupUuid = dstItem.uuid;

                        if (isDropEnded) {
                            DeviceItem oldMasterItem = DeviceManager2.getInstance().getDevice(masterUuidBeforeExchange);
                            groupOperating = true;
                            if (AppConfig.useGroupManager) {
                                joinGroupRequest(draggingItem, dstItem);
                            } else {
                                joinSlaveToGroup(draggingItem, oldMasterItem, dstItem);
                            }
                        }
                    }
                } else if (dstItem.pendSlave.equals("end release")) {
                    // A slave dropped on an end-release row leaves its master; with GroupManager
                    // the method returns at once, since no hint is drawn at drop time.
                    AppLogger.log("Device-Setting", logTag + "解组");
                    hint = exitHint;
                    if (isDropEnded) {
                        DeviceItem oldMasterItem = DeviceManager2.getInstance().getDevice(masterUuidBeforeExchange);
                        if (oldMasterItem != null) {
                            groupOperating = true;
                            if (AppConfig.useGroupManager) {
                                exitGroupFlow(false, draggingItem, oldMasterItem);
                                return;
                            }
                            exitGroup(false, draggingItem, oldMasterItem);
                        }
                    }
                }
            } else if (draggingItem.pendSlave.equals("master")) {
                // 拖动的是master
                if (dstItem.pendSlave.equals("slave")) {
                    // A master dropped on one of its own slaves cancels; on another group's slave
                    // it joins that slave's master.
                    if (masterUuidExchanged.equals(childUuidBeforeExchange)) {
                        hint = dragCancelHint;
                        groupOperating = false;
                    } else {
                        DeviceItem newMasterItem = DeviceManager2.getInstance().getDevice(masterUuidExchanged);
                        hint = joinHint;
                        groupName = newMasterItem.Name;
                        groupUuid = newMasterItem.uuid;
                        if (isDropEnded) {
                            groupOperating = true;
                            if (AppConfig.useGroupManager) {
                                joinGroupRequest(draggingItem, newMasterItem);
                            } else {
                                requestGroupJoin(draggingItem, newMasterItem);
                            }
                        }
                    }
                } else if (dstItem.pendSlave.equals("master")) {
                    // A master dropped on itself cancels; on another master it joins it.
                    if (childUuidExchanged.equals(childUuidBeforeExchange)) {
                        hint = dragCancelHint;
                        groupOperating = false;
                    } else {
                        hint = joinHint;
                        groupName = dstItem.Name;
                        groupUuid = dstItem.uuid;
                        if (isDropEnded) {
                            groupOperating = true;
                            if (AppConfig.useGroupManager) {
                                joinGroupRequest(draggingItem, dstItem);
                            } else {
                                requestGroupJoin(draggingItem, dstItem);
                            }
                        }
                    }
                } else if (dstItem.pendSlave.equals("end release")) {
                    // A master dropped on an end-release row ungroups all its slaves.
                    hint = exitHint;
                    if (isDropEnded) {
                        groupOperating = true;
                        if (AppConfig.useGroupManager) {
                            exitGroupFlow(true, draggingItem, null);
                            return;
                        }
                        exitGroup(true, draggingItem, null);
                    }
                }
            }

            // Hints and the guide line are drawn only during the move; after the drop the group
            // methods redraw the list.
            if (!isDropEnded) {
                if (AppConfig.hideSelectBackgroundOnDrag) {
                    showGroupStatusHint(hint, groupName);
                } else {
                    showDragHint(hint, groupName);
                }
                updateDragPoints(to, hint, groupName, groupUuid);
            }
        } catch (Exception e) {
            // Any exception, for example from a missing master record, is printed and the drag
            // goes on without a hint.
            e.printStackTrace();
        }
    }

    /**
     * Single-room mode groups by masking: a masked row dropped on the master or on an unmasked
     * slave is masked into the group, and an unmasked row dropped on an end-release row is
     * unmasked; any other drop keeps the cancel hint.
     */
    private void handleSingleRoomDrop(int from, int to, boolean isDropEnded) {
        // Reset on every call, so a move that sends no command leaves no group change marked.
        groupOperating = false;
        try {
            if (draggingItem == null)
                return;
            if (!draggingItem.pendSlave.equals("slave") && draggingItem.IP.equals("10.10.10.254")) {
                return;
            }
            String masterUuidTemp = draggingItem.Router;

            // Without a Router, the master is the device whose address in DeviceManager2.ipMap is
            // 10.10.10.254.
            if (TextUtils.isEmpty(masterUuidTemp)) {
                for (Map.Entry<String, String> entry : DeviceManager2.ipMap.entrySet()) {
                    if (entry.getValue() == null)
                        continue;
                    if (entry.getValue().equals("10.10.10.254")) {
                        masterUuidTemp = entry.getKey();
                        break;
                    }
                }
            }

            DeviceItem dropDeviceItem = deviceSnapshot[to];
            DeviceItem masterDeviceItem = DeviceManager2.getInstance().getDevice(masterUuidTemp);
            String groupName = masterDeviceItem.Name;
            String groupUuid = masterDeviceItem.uuid;
            String hint = dragCancelHint;

            if (draggingItem.pendMask.equals("mask")) {
                if (dropDeviceItem.pendSlave.equals("master")) {
                    hint = joinHint;

                    if (isDropEnded) {
                        groupOperating = true;
                        maskSlave(draggingItem, masterDeviceItem);
                    }
                } else if (dropDeviceItem.pendSlave.equals("slave") &&
                        dropDeviceItem.pendMask.equals("unmask")) {
                    hint = joinHint;

                    if (isDropEnded) {
                        groupOperating = true;
                        maskSlave(draggingItem, masterDeviceItem);
                    }
                }
            } else if (draggingItem.pendMask.equals("unmask")) {
                if (dropDeviceItem.pendSlave.equals("end release")) {
                    hint = exitHint;
                    if (isDropEnded) {
                        groupOperating = true;
                        unmaskSlave(draggingItem, masterDeviceItem);
                    }
                }
            }

            if (!isDropEnded) {
                if (AppConfig.hideSelectBackgroundOnDrag) {
                    showGroupStatusHint(hint, groupName);
                } else {
                    showDragHint(hint, groupName);
                }
                updateDragPoints(to, hint, groupName, groupUuid);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Shows the wait dialog, flips the matching snapshot row to a slave with the opposite mask
     * state, redraws from the snapshot, and starts MaskCheckTask after 1 s to end the change.
     */
    private void sendMaskRequest(DeviceItem oldMasterItem,
                                 DeviceItem dstItem, boolean isMasked) {
        String waitStr = SkinResources2.getString("devicelist_Please_wait");
        WAApplication.instance.toggleLoadingDialog(getActivity(), true, waitStr);
        WAApplication.instance.isSkinLoaded = false;
        for (int i = 0; i < deviceSnapshot.length; i++) {
            if (!DeviceUuidMatcher.getInstance().matches(deviceSnapshot[i].uuid, oldMasterItem.uuid))
                continue;
            DeviceItem master_deviceItem = deviceSnapshot[i];
            master_deviceItem.pendSlave = "slave";
            // The new state is the opposite of the first argument's pendMask: "mask" becomes
            // "unmask", anything else becomes "mask".
            master_deviceItem.pendMask = (oldMasterItem.pendMask
                    .equals("mask") ? "unmask" : "mask");
            break;

        }
        final List<DeviceItem> dragItems = deviceAdapter
                .buildDragList(Arrays.asList(deviceSnapshot));

        Handler handler = mainHandler;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<DeviceItem> listTemp = deviceAdapter.getDisplayList();
                deviceListView.removeAllViewsInLayout();
                recordMasterNames(listTemp);
                deviceAdapter.setDeviceList(dragItems);
                updateOnlineState();
            }
        });

        Timer checkTimer = new Timer();
        long timeBegin = System.currentTimeMillis();
        checkTimer.scheduleAtFixedRate(new MaskCheckTask(this, timeBegin, checkTimer, isMasked, dstItem, oldMasterItem), 1000L, 3000L);
    }

    /**
     * At both call sites the first parameter receives the dragged row and the second the group
     * master; the command goes to the second with the first's address, and sendMaskRequest gets
     * them in the same order.
     */
    private void maskSlave(DeviceItem masterItem, DeviceItem str) {
        String slaverIp = str.IP;
        DeviceActions2.maskSlave(str, masterItem.IP, null);
        sendMaskRequest(masterItem, str, false);
    }

    /**
     * Same argument order as maskSlave, with the unmask command.
     */
    private void unmaskSlave(DeviceItem masterItem, DeviceItem str) {
        String slaverIp = str.IP;
        DeviceActions2.unmaskSlave(str, masterItem.IP, null);
        sendMaskRequest(masterItem, str, true);
    }

    /**
     * Sets the guide line between the dragged row and its target group; exit and cancel hints
     * clear it, and nothing is drawn while no float view exists.
     */
    private void updateDragPoints(int pos, String hint, String groupName,
                                  String groupUuid) {
        try {
            if (deviceListView.getmFloatView() == null) {
                return;
            }
            float startY = 0.0F;
            if (hint.equals(exitHint)) {
                dragLineView.setPointYs(0.0F, 0.0F);
            } else if (hint.equals(dragCancelHint)) {
                dragLineView.setPointYs(0.0F, 0.0F);
            } else if (hint.equals(joinHint)) {
                View targetView = findGroupView(groupUuid);
                float floatY = deviceListView.getmFloatLoc().y;
                float endY;

                // An off-screen target gives a line from the top to the floating row's centre.
                if (targetView == null) {
                    endY = floatY + deviceListView.getmFloatViewHeight() / 2;
                } else {
                    int[] location = new int[2];
                    targetView.getLocationInWindow(location);
                    // The line starts a quarter row above the target's top and ends at the
                    // floating row's centre, swapped so start is the smaller; top 400 and height
                    // 80 give 380, a float at 200 with height 100 gives 250, so the line runs from
                    // 250 to 380.
                    startY = (float) location[1] - targetView.getMeasuredHeight() / 4;
                    float floatCenterY = deviceListView.getmFloatViewHeight() / 2 + floatY;
                    if (startY > floatCenterY) {
                        endY = startY;
                        startY = floatCenterY;
                    } else {
                        endY = floatCenterY;
                    }
                }
                dragLineView.setPointYs(startY, endY);
            }
        } catch (Exception ex) {

        }
    }

    private void showDragHint(String hint, String groupName) {
        try {
            // The join hint is a format string that takes the target group's name.
            if (hint.equals(joinHint)) {
                hint = String.format(hint, groupName);
            }
            if (draggingItem != null) {
                ViewGroup child = findGroupView(draggingItem.uuid);
                if (child != null) {
                    // Rows that are neither masters nor masked have their content nested one level
                    // deeper; in both layouts the second child is hidden and the hint appears in
                    // the setting text view.
                    if (!draggingItem.pendSlave.equals("master")
                            && !draggingItem.pendMask.equals("mask")) {
                        View content = ((ViewGroup) child.getChildAt(0)).getChildAt(0);
                        ((ViewGroup) child.getChildAt(0)).getChildAt(1).setVisibility(View.INVISIBLE);
                        TextView vggbutton = (TextView) content
                                .findViewById(com.zentalia.wiimlight.R.id.vmenu_setting);
                        vggbutton.setText(hint);
                        vggbutton.setVisibility(View.VISIBLE);
                    } else {
                        View content = child.getChildAt(0);
                        child.getChildAt(1).setVisibility(View.INVISIBLE);
                        TextView vggbutton = (TextView) content
                                .findViewById(com.zentalia.wiimlight.R.id.vmenu_setting);
                        vggbutton.setText(hint);
                        vggbutton.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Same as showDragHint, and the row's selection background is hidden too.
     */
    private void showGroupStatusHint(String hint, String groupName) {
        try {
            if (hint.equals(joinHint)) {
                hint = String.format(hint, groupName);
            }

            if (draggingItem != null) {
                ViewGroup child = findGroupView(draggingItem.uuid);
                if (child != null) {
                    if (!draggingItem.pendSlave.equals("master")
                            && !draggingItem.pendMask.equals("mask")) {
                        View content = ((ViewGroup) child.getChildAt(0)).getChildAt(0);
                        ((ViewGroup) child.getChildAt(0)).getChildAt(1).setVisibility(View.INVISIBLE);
                        RelativeLayout sort = (RelativeLayout) child.findViewById(com.zentalia.wiimlight.R.id.sortview_selectbackground);
                        if (sort != null) {
                            sort.setVisibility(View.INVISIBLE);
                        }
                        TextView vggbutton = (TextView) content
                                .findViewById(com.zentalia.wiimlight.R.id.vmenu_setting);
                        vggbutton.setText(hint);
                        vggbutton.setVisibility(View.VISIBLE);
                    } else {
                        View content = child.getChildAt(0);
                        child.getChildAt(1).setVisibility(View.INVISIBLE);
                        RelativeLayout sort = (RelativeLayout) child.findViewById(com.zentalia.wiimlight.R.id.sortview_selectbackground);
                        if (sort != null) {
                            sort.setVisibility(View.INVISIBLE);
                        }
                        TextView vggbutton = (TextView) content
                                .findViewById(com.zentalia.wiimlight.R.id.vmenu_setting);
                        vggbutton.setText(hint);
                        vggbutton.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    private void initDragList() {
        dragLineView = (DragLineView) rootView
                .findViewById(com.zentalia.wiimlight.R.id.vdslv_lines);
        deviceListView = (DragSortListView) rootView.findViewById(com.zentalia.wiimlight.R.id.vdslv);
        // With dragging disabled no controller is made, so none of the overrides in
        // createDragController apply.
        if (AppConfig.dragDisabled) {
            deviceListView.setDragEnabled(false);
        } else {
            dragController = createDragController(deviceListView);
            deviceListView.setFloatViewManager(dragController);
            deviceListView.setOnTouchListener(dragController);
            deviceListView.setDragEnabled(dragEnabled);
        }

        deviceListView.setSwitchItemNow(false);
        if (AppConfig.playAllInHeader) {
            deviceListView.setPadding(
                    resources.getDimensionPixelSize(com.zentalia.wiimlight.R.dimen.width_8), 0,
                    resources.getDimensionPixelSize(com.zentalia.wiimlight.R.dimen.width_8), 0);
        } else {
            // Raw pixels here, against dimension resources in play-all mode.
            deviceListView.setPadding(10, 10, 10, 10);
        }

    }

    /**
     * Builds the controller that makes the float view, takes the snapshot at drag start and
     * refuses drags the list cannot act on.
     */
    public DragSortController createDragController(DragSortListView listView) {
        DragSortController controller = new DragSortController(listView) {
            private Bitmap floatBitmap;
            private ImageView floatImageView;
            private FrameLayout floatFrame;
            private ImageView floatBgView;
            // setBackgroundColor replaces it.
            private int floatBgColor = Color.BLACK;
            private int shadowColor = -1442840576;

            // Runs when the drag ends: the bitmap from onCreateFloatView is recycled, the dragged
            // item and guide line cleared, and the list refreshed unless a group change is
            // running, which refreshes on its own.
            @Override
            public void onDestroyFloatView(View view) {
                if (view instanceof FrameLayout) {
                    ((FrameLayout) view).setBackgroundDrawable(null);
                }
                floatBitmap.recycle();
                floatBitmap = null;
                FragMenuContentRT.this.draggingItem = null;
                FragMenuContentRT.this.dragLineView.clearPoints();
                if (!FragMenuContentRT.this.groupOperating) {
                    WAApplication.instance.isSkinLoaded = true;
                    FragMenuContentRT.this.refreshDeviceView();
                }
            }

            @Override
            public View onCreateFloatView(int position) {
                ListView view = listView;
                // The child index adds header views and subtracts the first visible position;
                // position 5 with one header and row 3 at the top gives child 3.
                View childAt = view.getChildAt(position + view.getHeaderViewsCount() - listView.getFirstVisiblePosition());
                if (childAt == null) {
                    return null;
                }
                childAt.setPressed(false);
                childAt.setDrawingCacheEnabled(true);
                // A copy of the row's drawing cache is kept, because the cache is disabled right
                // after.
                floatBitmap = Bitmap.createBitmap(childAt.getDrawingCache());
                childAt.setDrawingCacheEnabled(false);
                if (floatFrame == null) {
                    floatFrame = new FrameLayout(listView.getContext());
                    floatImageView = new ImageView(FragMenuContentRT.this.getActivity());
                    floatBgView = new ImageView(FragMenuContentRT.this.getActivity());
                    floatFrame.addView(floatBgView);
                    floatFrame.addView(floatImageView);
                    floatBgView.setBackgroundResource(com.zentalia.wiimlight.R.drawable.ic_sortview_unknown_bg_black);
                    floatFrame.setBackgroundResource(com.zentalia.wiimlight.R.drawable.ic_sortview_unknown_bg_black);
                }
                floatImageView.setBackgroundColor(floatBgColor);
                floatImageView.setPadding(0, 0, 0, 0);
                floatImageView.setImageBitmap(floatBitmap);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(childAt.getWidth(), childAt.getHeight());
                params.gravity = Gravity.CENTER;
                floatImageView.setLayoutParams(params);
                // This second background call replaces the one above, so the float image gets the
                // 30% white colour.
                floatImageView.setBackgroundColor(FragMenuContentRT.this.getResources()
                        .getColor(com.zentalia.wiimlight.R.color.percente_30_white));
                floatBgView.setLayoutParams(params);
                floatFrame.setBackgroundColor(floatBgColor);
                floatFrame.setPadding(0, 0, 0, 0);
                floatFrame.setLayoutParams(new ViewGroup.LayoutParams(childAt.getWidth(), childAt.getHeight()));
                return floatImageView;
            }

            @Override
            public void setBackgroundColor(int color) {
                floatBgColor = color;
            }

            @Override
            public boolean startDrag(int position, int deltaX, int deltaY) {
                // Every row is cloned so the drop handlers and group methods can edit copies while
                // the adapter keeps the live list.
                DeviceItem[] items = FragMenuContentRT.this.deviceAdapter.getDeviceList().toArray(new DeviceItem[0]);
                FragMenuContentRT.this.deviceSnapshot = new DeviceItem[items.length];
                for (int i = 0; i < items.length; i++) {
                    FragMenuContentRT.this.deviceSnapshot[i] = items[i].cloneVal();
                }
                FragMenuContentRT.this.draggingItem = FragMenuContentRT.this.deviceSnapshot[position];
                // 列表中只有一台真实设备时不允许拖拽
                int realCount = 0;
                for (DeviceItem item : FragMenuContentRT.this.deviceAdapter.getDeviceList()) {
                    // Counting stops at two real rows; exactly one real row cancels the drag.
                    if (item != null && !item.uuid.equals("end release first uuid")
                            && !item.uuid.equals("end release remain uuid") && ++realCount >= 2) {
                        break;
                    }
                }
                if (realCount == 1) {
                    FragMenuContentRT.this.deviceListView.cancelDrag();
                    return true;
                }
                DeviceItem dragging = FragMenuContentRT.this.draggingItem;
                // A row that is building a backup cannot be dragged; its tip is shown instead.
                if (dragging != null && dragging.devStatus.isBuildBackup()) {
                    FragMenuContentRT.this.deviceListView.cancelDrag();
                    FragMenuContentRT.this.deviceAdapter.showBackupTip(FragMenuContentRT.this.draggingItem);
                    return true;
                }
                FragMenuContentRT.this.deviceAdapter.onDragStart();
                FragMenuContentRT.this.dragFromPosition = position;
                // Marked as a group change from here, so observer events do not rebuild the list
                // under the drag.
                FragMenuContentRT.this.groupOperating = true;
                WAApplication.instance.isSkinLoaded = false;
                return super.startDrag(position, deltaX, deltaY);
            }
        };
        controller.setNoDragHandleId(com.zentalia.wiimlight.R.id.drag_handle_none);
        controller.setDragHandleId(com.zentalia.wiimlight.R.id.drag_handle);
        controller.setClickRemoveId(com.zentalia.wiimlight.R.id.click_remove);
        controller.setRemoveEnabled(clickRemoveEnabled);
        controller.setSortEnabled(sortEnabled);
        controller.setDragInitMode(dragInitMode);
        controller.setRemoveMode(removeMode);
        // Passes opaque black to the overridden setBackgroundColor above, which
        // stores it as floatBgColor.
        controller.setBackgroundColor(Color.BLACK);
        // A single tap forwards a click to the row's album view; this index subtracts only the
        // first visible position.
        controller.setTapListener(new DragSortController.TapListener() {
            @Override
            public void onSingleTapUp(int position) {
                ListView view = FragMenuContentRT.this.deviceListView;
                View childAt = view.getChildAt(position - view.getFirstVisiblePosition());
                AppLogger.log("Device-Setting", "onSingleTapUp pos..." + position + " view: " + childAt);
                if (childAt != null) {
                    View album = childAt.findViewById(com.zentalia.wiimlight.R.id.vsong_album);
                    if (album != null) {
                        album.performClick();
                    }
                }
            }

            @Override
            public void onLongTap(int position) {
            }
        });
        return controller;
    }

    /**
     * Looks through visible rows from lastVisiblePosition - 1 down to the first for the one whose
     * first child's ViewHolder has the given uuid; rows that are not ViewGroups or lack a holder
     * are skipped, and null means no such row is on screen.
     */
    private ViewGroup findGroupView(String mCurrentId) {
        int start = deviceListView.getFirstVisiblePosition();
        for (int i = deviceListView.getLastVisiblePosition() - 1; i >= start; i--) {
            try {
                ViewGroup v = (ViewGroup) deviceListView.getChildAt(i - start);
                if (v != null) {
                    ViewGroup viewGroup = (ViewGroup) v.getChildAt(0);
                    if (viewGroup != null && ((DeviceListAdapter.ViewHolder) viewGroup.getTag()).uuid.equals(mCurrentId)) {
                        return viewGroup;
                    }
                }
            } catch (Exception ex) {

            }
        }
        return null;
    }

    /**
     * Removes every weak-signal tip for the uuid and rebuilds the list.
     */
    public void removeTopTip(String uuid) {
        Iterator<DeviceItem> iterator = topTipItems.iterator();
        while (iterator.hasNext()) {
            DeviceItem item = iterator.next();
            if (item != null && DeviceUuidMatcher.getInstance().matches(item.uuid, uuid)) {
                iterator.remove();
            }
        }
        refreshDeviceView();
    }

    /**
     * Removes every Wi-Fi health tip for the uuid and rebuilds the list.
     */
    public void removeWifiHealthTip(String uuid) {
        Iterator<DeviceItem> iterator = wifiHealthItems.iterator();
        while (iterator.hasNext()) {
            DeviceItem item = iterator.next();
            if (item != null && DeviceUuidMatcher.getInstance().matches(item.uuid, uuid)) {
                iterator.remove();
            }
        }
        refreshDeviceView();
    }

    /**
     * Removes the device's health tip, then opens the roaming screen for it.
     */
    public void openWifiRoaming(String uuid) {
        removeWifiHealthTip(uuid);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, ContainerActivity.class);
            intent.putExtra("FRAGMENT_TAG", "wifi roaming");
            intent.putExtra("DeviceUUID", uuid);
            activity.startActivity(intent);
            bitPerfectTipView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置滚动位置跟踪监听器
     */
    private void setupScrollListener() {
        if (deviceListView != null) {
            deviceListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // While tracking, scrolls only stamp the time; otherwise the first visible row
                    // is saved when the last stamp is more than 5 s old, so a scroll 3 s after it
                    // is not saved but one 6 s after it is.
                    if (scrollTracking) {
                        lastScrollTime = System.currentTimeMillis();
                        return;
                    }
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastScrollTime > 5000L) {
                        savedScrollPosition = firstVisibleItem;
                    }
                }
            });
        }
    }

    private void initLightViews() {
        lightModeList = rootView.findViewById(com.zentalia.wiimlight.R.id.rv_light_mode);
        lightModeList.setHasFixedSize(true);
        lightModeList.setNestedScrollingEnabled(false);
        addButton = rootView.findViewById(com.zentalia.wiimlight.R.id.vadd);
        colorLayout = rootView.findViewById(com.zentalia.wiimlight.R.id.rl_color);
        lightModeAdapter = new LightModeAdapter(getActivity());
        // Four light modes per grid row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        lightStateIcon = rootView.findViewById(com.zentalia.wiimlight.R.id.iv_light_state);
        onlineStatusView = rootView.findViewById(com.zentalia.wiimlight.R.id.tv_online);
        lightModeList.setLayoutManager(gridLayoutManager);
        lightModeList.setAdapter(lightModeAdapter);
        brightnessBar = rootView.findViewById(com.zentalia.wiimlight.R.id.sb_brig);
        brightnessValueView = rootView.findViewById(com.zentalia.wiimlight.R.id.tv_brightness_value);
        powerLayout = rootView.findViewById(com.zentalia.wiimlight.R.id.rl_power);
        powerIcon = rootView.findViewById(com.zentalia.wiimlight.R.id.iv_light_power);
        powerStateView = rootView.findViewById(com.zentalia.wiimlight.R.id.tv_light_power_state);
        timerView = rootView.findViewById(com.zentalia.wiimlight.R.id.tv_timer);
        currentColorView = rootView.findViewById(com.zentalia.wiimlight.R.id.iv_current_color);
        deviceInfoLayout = rootView.findViewById(com.zentalia.wiimlight.R.id.rl_device_info);
        deviceNameView = rootView.findViewById(com.zentalia.wiimlight.R.id.vlight_name);
        timerLayout = rootView.findViewById(com.zentalia.wiimlight.R.id.rl_timer);
        sleepTimerView = rootView.findViewById(com.zentalia.wiimlight.R.id.tv_light_sleeptimer);
        settingsButton = rootView.findViewById(com.zentalia.wiimlight.R.id.vsettings);
        stateLayout = rootView.findViewById(com.zentalia.wiimlight.R.id.rl_state);
        if (settingsButton != null) {
            Drawable icon = SkinResources2.getTintedDrawable("icon_light_setting", ThemeColors.tabTextColor);
            settingsButton.setBackground(icon);
            settingsButton.setOnClickListener(v -> onSettingsClick(v));
        }
        sleepTimerView.setTextColor(ThemeColors.accentColor);

        lightFgView = rootView.findViewById(com.zentalia.wiimlight.R.id.iv_light_fg);
        lightFgView.setImageDrawable(SkinResources2.getDrawable("bg_light_default"));
        lightBottomView = rootView.findViewById(com.zentalia.wiimlight.R.id.iv_light_bottom);
        lightBottomView.setImageDrawable(SkinResources2.getDrawable("bg_light_bottom"));
        lightTimeView = rootView.findViewById(com.zentalia.wiimlight.R.id.tv_light_time);
        // The clock uses a font shipped in the app's assets.
        Typeface tf = Typeface.createFromAsset(WAApplication.instance.getAssets(), "fonts/BW7tpFinancialCondensed.otf");
        if (tf != null) {
            lightTimeView.setTypeface(tf);
        }
        lightTimeView.setTextColor(ThemeColors.tabTextColor);
        blurBgView = rootView.findViewById(com.zentalia.wiimlight.R.id.bg_blur);
        // 102 of 255, about 40% opacity.
        blurBgView.setImageAlpha(102);
        // Blur with radius 20 on a quarter-size sample, with the source cached on disk.
        blurLoadConfig = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setSkipMemoryCache(false)
                .setAsBitmap(true)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setBlur(true)
                .setRadius(20)
                .setSampling(4)
                .build();

        // Hidden until a light mode picture is loaded.
        setBlurBackground(null);

        timerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DeviceItem currentDevice = WAApplication.instance.currentDevice;
                if (currentDevice == null) {
                    return;
                }
                if (currentDevice.getLightInfo() == null) {
                    return;
                }
                if (currentDevice.getLightInfo().getParams() == null) {
                    return;
                }
                LightInfo.ParamsDTO params = currentDevice.getLightInfo().getParams();
                if (params.getLightOn() == null) {
                    return;
                }
                // A sleep timer can be set only while the light is on.
                if (params.getLightOn().intValue() != 1) {
                    return;
                }
                SleepTimerDialog dlg = new SleepTimerDialog(getActivity(), rootView, 1);
                dlg.showDurationTitle(SkinResources2.getString("Turn_off_light_in"));
                dlg.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                dlg.setListener(new SleepTimerDialog.SleepTimerListener() {
                    @Override
                    public void onSleepTimerSelected(int durationSec) {
                        AppLogger.log("MUZO-UI", "setLightSleepTimer seconds=" + durationSec);
                        // The local countdown starts before the device confirms; an error only
                        // writes a log.
                        startSleepTimer(durationSec);
                        LightSettingAction.setLightSleepTimer(WAApplication.instance.currentDevice, "" + durationSec, new ResponseCallback() {
                            @Override
                            public void onError(Exception e) {
                                AppLogger.log("MUZO-UI", "setLightSleepTimer e=" + e);
                            }

                            @Override
                            public void onSuccess(Object response) {
                                if (response == null || !(response instanceof ResponseData)) {
                                    onError(new Exception("response is null"));
                                    return;
                                }
                                ResponseData responGet = (ResponseData) response;
                                AppLogger.log("MUZO-UI", "setLightSleepTimer success body=" + responGet.body);
                            }
                        });
                    }
                });
            }
        });

        tipsTextView = rootView.findViewById(com.zentalia.wiimlight.R.id.tv_tips);
        tipsTextView.setText(SkinResources2.getString("Tap_the_Light_button_to_turn_on_the_light_or_change_between"));
        tipsCloseView = rootView.findViewById(com.zentalia.wiimlight.R.id.iv_tips_close);
        tipsLayout = rootView.findViewById(com.zentalia.wiimlight.R.id.vtips);
        tipsCloseView.setOnClickListener(v -> onTipsCloseClick(v));
        tipsLayout.setBackground(SkinResources2.getTintedDrawable("bg_light_item", SkinResources2.getAlphaColor(0.3f, Color.BLACK)));
        // The tip shows until it is closed once; closing saves the flag.
        if (!AppFirstTimeSessions.getLightInfoTips()) {
            tipsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pressed comes first because a ColorStateList takes the first matching state set and the
     * empty set matches anything; pressed thumbs are gray in every branch. Unpressed, the
     * light-header theme gives white for the current row and the tab text colour otherwise.
     */
    public ColorStateList createProgressTintList(boolean running, boolean online) {
        int finalColor;
        int finalBackgroundColor;
        if (running) {
            finalColor = resources.getColor(com.zentalia.wiimlight.R.color.gray);
            finalBackgroundColor = resources.getColor(com.zentalia.wiimlight.R.color.gray);
        } else if (AppConfig.useLightHeader) {
            if (online) {
                finalColor = resources.getColor(com.zentalia.wiimlight.R.color.gray);
                finalBackgroundColor = resources.getColor(com.zentalia.wiimlight.R.color.white);

            } else {
                finalColor = resources.getColor(com.zentalia.wiimlight.R.color.gray);
                finalBackgroundColor = ThemeColors.tabTextColor;
            }
        } else {
            finalColor = resources.getColor(com.zentalia.wiimlight.R.color.gray);
            finalBackgroundColor = ThemeColors.tabTextColor;
        }

        int[] colors = new int[]{finalColor, finalBackgroundColor};
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };
        return new ColorStateList(states, colors);
    }

    /**
     * Same mapping as createProgressTintList, without the light-header case.
     */
    public ColorStateList createThumbTintList(boolean running) {
        int finalColor;
        int finalBackgroundColor;

        if (running) {
            finalColor = resources.getColor(com.zentalia.wiimlight.R.color.gray);
            finalBackgroundColor = resources.getColor(com.zentalia.wiimlight.R.color.gray);
        } else {
            finalColor = resources.getColor(com.zentalia.wiimlight.R.color.gray);
            finalBackgroundColor = ThemeColors.tabTextColor;
        }

        int[] colors = new int[]{finalColor, finalBackgroundColor};
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };
        return new ColorStateList(states, colors);
    }

    /**
     * 首次启动时禁用操作按钮并显示引导布局
     */
    private void updateFirstStartState() {
        // With the first-run flag set and none of the light-header, drag-disabled or group-manager
        // options, the first-run screen shows. With one of them it shows only when play-all and
        // the first-run indicator are both on, which also hides the indicator; otherwise the flag
        // is cleared, unless keepFirstRunStatus, and the list shows.
        boolean isFirstStart;
        if (AppFirstTimeSessions.getAppRunFirstStatus()) {
            if (AppConfig.useLightHeader || AppConfig.dragDisabled || AppConfig.useGroupManager) {
                if (!AppConfig.playAllInHeader) {
                    if (!AppConfig.keepFirstRunStatus) {
                        AppFirstTimeSessions.saveAppRunFirstStatus(false);
                    }
                    isFirstStart = false;
                } else if (!AppConfig.showFirstRunIndicator) {
                    if (!AppConfig.keepFirstRunStatus) {
                        AppFirstTimeSessions.saveAppRunFirstStatus(false);
                    }
                    isFirstStart = false;
                } else {
                    RUDY_IndicatorFragmentActivity.showIndicator = false;
                    isFirstStart = true;
                }
            } else {
                isFirstStart = true;
            }
        } else {
            // After the first run, play-all with the indicator option turns the indicator on.
            if (AppConfig.playAllInHeader && AppConfig.showFirstRunIndicator) {
                RUDY_IndicatorFragmentActivity.showIndicator = true;
            }
            isFirstStart = false;
        }
        if (isFirstStart) {
            if (backButton != null) {
                backButton.setEnabled(false);
            }
            if (refreshButton != null) {
                refreshButton.setEnabled(false);
            }
            if (addButton != null) {
                addButton.setEnabled(false);
            }
            if (pauseAllView != null) {
                pauseAllView.setEnabled(false);
            }
            if (firstStartButton != null) {
                firstStartButton.setEnabled(true);
            }
            // The first-run screen disables the header controls, hides the list and stops paging
            // until the user taps through.
            RUDY_ViewPagerCompat.bScrollLeftRight = false;

            if (deviceListView != null) {
                deviceListView.setVisibility(View.GONE);
            }
            if (firstStartLayout != null) {
                firstStartLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (backButton != null) {
                backButton.setEnabled(true);
            }
            if (refreshButton != null) {
                refreshButton.setEnabled(true);
            }
            if (addButton != null) {
                addButton.setEnabled(true);
            }
            if (pauseAllView != null) {
                pauseAllView.setEnabled(true);
            }
            if (firstStartButton != null) {
                firstStartButton.setEnabled(false);
            }
            // Paging is on only with enableHorizontalScroll and not in play-all mode.
            if (AppConfig.playAllInHeader) {
                RUDY_ViewPagerCompat.bScrollLeftRight = false;
            } else if (AppConfig.enableHorizontalScroll) {
                RUDY_ViewPagerCompat.bScrollLeftRight = true;
            } else {
                RUDY_ViewPagerCompat.bScrollLeftRight = false;
            }

            if (deviceListView != null) {
                deviceListView.setVisibility(View.VISIBLE);
            }
            if (firstStartLayout != null) {
                firstStartLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 进行加设备
     */
    private void startDeviceAdd() {
        // Records where the add flow started, marks connect-device when either option asks for it,
        // and opens the add screen.
        AddDeviceSource.instance.setSource("1");
        if (AppConfig.markConnectDevice || AppConfig.keepFirstRunStatus) {
            AppFirstTimeSessions.setConnectDevice(true);
        }
        startActivity(new Intent(getActivity(), LinkDeviceAddActivity.class));
    }

    private void startSleepTimer(int seconds) {
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
        }
        // The seconds become milliseconds with a one-second tick; 600 s is 600,000 ms and about
        // 600 label updates.
        sleepTimer = new LightSleepTimer(seconds * 1000, 1000L);
        sleepTimer.start();
    }

    private void cancelSleepTimer() {
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
        }
    }

    private void updateSleepTimerText(int remainingSec) {
        String text = LightAlarmUtils.Companion.formatSecondsClock(remainingSec);
        if (sleepTimerView != null) {
            // Zero or less clears the text but leaves the view's visibility as it was.
            if (remainingSec <= 0) {
                sleepTimerView.setText("");
            } else {
                sleepTimerView.setVisibility(View.VISIBLE);
                sleepTimerView.setText(text);
            }
        }
    }

    /**
     * Redraws the whole light panel from the current device's cached light info; it stops with a
     * log at the first missing piece.
     */
    @SuppressLint("SetTextI18n")
    private void reloadLightInfo() {
        if (skeletonLayout != null) {
            skeletonLayout.showOriginal();
        }
        final DeviceItem currentDevice = WAApplication.instance.currentDevice;
        if (currentDevice == null) {
            AppLogger.log("MUZO-UI", "reloadLightInfo fail: CurrentDevice is null");
            return;
        }
        LightInfo lightInfo = currentDevice.getLightInfo();
        if (lightInfo == null) {
            AppLogger.log("MUZO-UI", "reloadLightInfo fail: lightInfo is null");
            return;
        }
        if (lightInfo.getParams() == null) {
            AppLogger.log("MUZO-UI", "reloadLightInfo fail: lightInfo.getParams() is null");
            return;
        }
        // The colour is read first because the mode pictures below are tinted with it.
        currentColor = toHexColor(lightInfo.getParams().getLightColorRgb());
        brightnessBar.setProgress(lightInfo.getParams().getLightBrig().intValue());
        brightnessValueView.setText(lightInfo.getParams().getLightBrig() + "%");
        deviceNameView.setText(WAApplication.instance.currentDevice.Name);
        // Any local countdown is dropped and restarted only if the device reports time left.
        cancelSleepTimer();
        sleepTimerView.setVisibility(View.GONE);
        if (onlineStatusView != null) {
            onlineStatusView.setText(SkinResources2.getString("NewDeviceList_Online"));
        }
        if (lightStateIcon != null) {
            lightStateIcon.setImageDrawable(SkinResources2.getDrawable("bg_tips_circle"));
        }

        if (lightInfo.getParams().getLightOn().intValue() == 1) {
            timerView.setTextColor(ThemeColors.tabTextColor);
            powerStateView.setText("ON");
            powerIcon.setImageDrawable(SkinResources2.getDrawable("icon_light_on_clicked"));
            LightAlarmUtils.Companion alarmUtils = LightAlarmUtils.Companion;
            // Known modes have their own pictures; an unknown mode uses the "other" entry tinted
            // with the current colour.
            LightShowInfo lightShowInfo = alarmUtils.getLightShowPicInfos().get(lightInfo.getParams().getLight_mode());
            if (lightShowInfo != null) {
                Drawable blurBg = SkinResources2.getDrawable(lightShowInfo.getLightblurpic());
                lightFgView.setImageDrawable(SkinResources2.getDrawable(lightShowInfo.getLightpic()));
                setBlurBackground(blurBg);
            } else {
                LightShowInfo otherShowInfo = alarmUtils.getLightShowPicInfos().get("other");
                if (otherShowInfo != null) {
                    Drawable blurBg = SkinResources2.getTintedDrawable(otherShowInfo.getLightblurpic(), Color.parseColor(currentColor));
                    lightFgView.setImageDrawable(SkinResources2.getTintedDrawable(otherShowInfo.getLightpic(), Color.parseColor(currentColor)));
                    setBlurBackground(blurBg);
                }
            }

            // The device is asked for the remaining sleep time; missing params or leftDuration, or
            // an error, clears the label, and a value restarts the countdown.
            LightSettingAction.getLightSleepTimer(WAApplication.instance.currentDevice, null, new ResponseCallback() {
                @Override
                public void onError(Exception e) {
                    AppLogger.log("MUZO-UI", "getLightSleepTimer e: =" + e);
                    updateSleepTimerText(0);
                }

                @Override
                public void onSuccess(Object response) {
                    if (response == null || !(response instanceof ResponseData)) {
                        onError(new Exception("response is null"));
                        return;
                    }
                    ResponseData responGet = (ResponseData) response;
                    AppLogger.log("MUZO-UI", "getLightSleepTimer success body=" + responGet.body);
                    try {
                        JSONObject jsonObject = new JSONObject(responGet.body);
                        if (!jsonObject.has("params")) {
                            updateSleepTimerText(0);
                            return;
                        }
                        JSONObject paramsJson = jsonObject.getJSONObject("params");
                        if (!paramsJson.has("leftDuration")) {
                            updateSleepTimerText(0);
                            return;
                        }
                        int leftDuration = paramsJson.getInt("leftDuration");
                        startSleepTimer(leftDuration);
                    } catch (Exception e) {
                        onError(new Exception("response is null"));
                    }
                }
            });
        } else {
            // Off: the bar rests at 1 while the label reads 0%, and the default picture shows with
            // the blur hidden.
            brightnessBar.setProgress(1);
            timerView.setTextColor(Color.GRAY);
            brightnessValueView.setText("0%");
            powerStateView.setText("OFF");
            powerIcon.setImageDrawable(SkinResources2.getDrawable("icon_light_off_normal"));
            lightFgView.setImageDrawable(SkinResources2.getDrawable("bg_light_default"));
            setBlurBackground(null);
        }

        String lightMode = lightInfo.getParams().getLight_mode();
        // A named mode other than "My favorite" shows a hollow ring; an empty mode or "My
        // favorite" shows a filled circle in the current colour.
        if (!TextUtils.isEmpty(lightMode) && !lightMode.equalsIgnoreCase("My favorite")) {
            mainHandler.post(() -> showHollowCircle());
        } else {
            mainHandler.post(() -> showSelectedColorCircle());
        }

        if (lightModeAdapter != null) {
            lightModeAdapter.setCurrentMode(lightInfo.getParams().getLight_mode());
        }
    }

    /**
     * Applies a join to the snapshot before the devices confirm: the slave's row is set under the
     * master, stored in DeviceCacheService and redrawn, then JoinCheckTask polls from 3 s every 5
     * s.
     */
    final void onGroupJoined(DeviceItem slaveItem, DeviceItem masterItem) {

        String waitStr = SkinResources2.getString("devicelist_Please_wait");
        WAApplication.instance.toggleLoadingDialog(getActivity(), true, waitStr);
        WAApplication.instance.isSkinLoaded = false;
        for (int i = 0; i < deviceSnapshot.length; i++) {
            if (!DeviceUuidMatcher.getInstance().matches(deviceSnapshot[i].uuid, slaveItem.uuid))
                continue;
            deviceSnapshot[i].pendSlave = "slave";
            deviceSnapshot[i].Router = masterItem.uuid;
            deviceSnapshot[i].RouterAlias = masterItem.Name;
            deviceSnapshot[i].devStatus.essid = masterItem.ssidName;
            String slaveUuid = deviceSnapshot[i].devStatus.upnp_uuid = slaveItem.uuid;
            deviceSnapshot[i].devStatus.firmware = slaveItem.Version;
            deviceSnapshot[i].devStatus.mcu_ver = slaveItem.devStatus.mcu_ver;
            deviceSnapshot[i].devStatus.uuid = slaveUuid;
            deviceSnapshot[i].devStatus.build = slaveItem.devStatus.release;
            if (deviceSnapshot[i] == null)
                return;
            deviceSnapshot[i].devInfoExt.setDeviceUUID(deviceSnapshot[i].uuid);
            DeviceCacheService.getInstance().putDevice(deviceSnapshot[i].uuid, deviceSnapshot[i]);
            break;
        }

        // Rows are rebuilt from the edited snapshot, not from the registries, which still hold the
        // old state.
        final List<DeviceItem> dragItems = deviceAdapter
                .buildDragList(Arrays.asList(deviceSnapshot));

        Handler handler = mainHandler;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<DeviceItem> listTemp = deviceAdapter.getDisplayList();
                deviceListView.removeAllViewsInLayout();
                recordMasterNames(listTemp);
                deviceAdapter.setDeviceList(dragItems);
                updateOnlineState();
            }
        });
        Timer checkTimer = new Timer();
        long timeBegin = System.currentTimeMillis();
        checkTimer.scheduleAtFixedRate(new JoinCheckTask(this, timeBegin, checkTimer, masterItem, slaveItem), 3000L, 5000L);
    }

    /**
     * Fetches the master's network settings first; NetworkInfoCallback then carries on with the
     * join or ends it with a timeout message.
     */
    private void requestGroupJoin(DeviceItem slaveItem, DeviceItem masterItem) {
        String loadingMsg = SkinResources2.getString("devicelist_Please_wait");
        WAApplication.instance.toggleLoadingDialog(getActivity(), true, loadingMsg);

        DeviceActions2.getNetworkInfo(masterItem, new NetworkInfoCallback(this, masterItem, slaveItem));
    }

    private void joinSlaveToGroup(DeviceItem slaveItem, DeviceItem oldMasterItem, DeviceItem masterItem) {
        String loadingMsg = SkinResources2.getString("devicelist_Please_wait");
        WAApplication.instance.toggleLoadingDialog(getActivity(), true, loadingMsg);
        // Same as requestGroupJoin but also passes the slave's old master to
        // GroupActions.prepareJoin; a failure restores the list, hides the dialog and shows the
        // timeout toast.
        DeviceActions2.getNetworkInfo(masterItem, new DeviceActions2.NetworkCallback() {
            @Override
            public void onFailure(Throwable e) {
                groupPending = false;
                refreshDeviceView();
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                WAApplication.instance.showToast(getActivity(), true,
                        SkinResources2.getString("devicelist_Multi_room_mode_timed_out__refresh_system"));
                groupOperating = false;
                WAApplication.instance.isSkinLoaded = true;
            }

            @Override
            public void onSuccess(GetNetWorkItems items) {
                // The master's security mode and key are kept when either came back non-empty.
                if (!TextUtils.isEmpty(items.secureMode) || !TextUtils.isEmpty(items.pwd)) {
                    DeviceProperty devStatus = masterItem.devStatus;
                    devStatus.psk = items.pwd;
                    devStatus.securemode = items.secureMode;
                }
                AppLogger.log("MUZO-UI", "子音箱加组");
                GroupActions.prepareJoin(slaveItem, oldMasterItem, masterItem);
                onGroupJoined(slaveItem, masterItem);
            }
        });
    }

    /**
     * Joins through GroupManager; success moves the slave's record from the masters into the slave
     * cache under the new master, and failure restores the list on the main thread.
     */
    private void joinGroupRequest(DeviceItem slaveItem, DeviceItem masterItem) {
        if (groupManager == null) {
            groupManager = new GroupManager();
        }
        String loadingMsg = SkinResources2.getString("devicelist_Please_wait");
        WAApplication.instance.toggleLoadingDialog(getActivity(), true, loadingMsg);
        WAApplication.instance.isSkinLoaded = false;
        AppLogger.log("Device-Setting", "from: " + slaveItem.Name + ", to: " + masterItem.Name);
        groupManager.joinGroup(slaveItem, masterItem, new GroupManager.Callback() {
            @Override
            public void onFailure(Exception e) {
                AppLogger.log("Device-Setting",
                        slaveItem.Name + " 加组失败 " + (e != null ? e.getLocalizedMessage() : ""));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        groupPending = false;
                        refreshDeviceView();
                        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                        WAApplication.instance.showToast(getActivity(), true,
                                SkinResources2.getString("devicelist_Multi_room_mode_timed_out__refresh_system"));
                        groupOperating = false;
                        WAApplication.instance.isSkinLoaded = true;
                    }
                });
            }

            @Override
            public void onSuccess() {
                AppLogger.log("Device-Setting", slaveItem.Name + " 加组成功");
                String masterUuid = masterItem.devStatus.uuid;
                // A master that joins another group stops being a master record.
                if (slaveItem.pendSlave.equals("master")) {
                    DeviceManager2.getInstance().removeDevice(slaveItem.uuid);
                }
                DeviceProperty devStatus = slaveItem.devStatus;
                devStatus.group = 1;
                devStatus.master_uuid = masterUuid;
                slaveItem.Router = masterUuid;
                slaveItem.pendSlave = "slave";
                DeviceCacheService.getInstance().putDevice(slaveItem.uuid, slaveItem);
                refreshDeviceView();
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                WAApplication.instance.showToast(getActivity(), true,
                        SkinResources2.getString("devicelist_Multi_room_mode_successful"));
                groupOperating = false;
                WAApplication.instance.isSkinLoaded = true;
                // With group names on, the name dialog follows a successful join.
                if (AppConfig.supportGroupName) {
                    showGroupNameDialog(masterItem);
                }
            }
        });
    }

    /**
     * Prefills the current group name with the cursor at the end; an empty name just closes the
     * dialog, and a saved name updates the live record and refreshes the list.
     */
    final void showGroupNameDialog(DeviceItem masterItem) {
        GroupNameDialog dialog = new GroupNameDialog(getActivity(), com.zentalia.wiimlight.R.style.CustomDialog);
        dialog.show();
        String groupName = deviceAdapter.getGroupName(masterItem);
        if (!StringUtils.isEmpty(groupName)) {
            dialog.editText.setText(groupName);
            dialog.editText.setSelection(groupName.length());
        }
        dialog.tipView.setVisibility(View.INVISIBLE);
        dialog.cancelButton.setTextColor(ThemeColors.accentColor);
        dialog.okButton.setTextColor(ThemeColors.accentColor);
        dialog.setTitleText(SkinResources2.getString("audiopro_Please_enter_the_group_name"));
        dialog.setCancelText(SkinResources2.getString("devicelist_Cancel"));
        dialog.setOkText(SkinResources2.getString("OK"));
        dialog.setListener(new GroupNameDialog.Listener() {
            @Override
            public void onConfirm(String name) {
                dialog.dismissDialog();
                if (!name.isEmpty()) {
                    DeviceActions.setGroupName(masterItem, name, new ResponseCallback() {
                        @Override
                        public void onError(Exception e) {
                            super.onError(e);
                        }

                        @Override
                        public void onSuccess(Object response) {
                            super.onSuccess(response);
                            DeviceItem item = DeviceManager2.getInstance().getDevice(masterItem.uuid);
                            if (item != null) {
                                item.groupName = name;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshDeviceView();
                                    }
                                });
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancel() {
                dialog.dismissDialog();
            }
        });
    }

    /**
     * Ungroups without GroupManager: the list is redrawn before the devices answer, then
     * startGroupSearch polls for the result.
     */
    private void exitGroup(boolean isMaster, DeviceItem slaveItem, DeviceItem masterItem) {
        AppLogger.log("Device-Setting", logTag + " doExitGroup start, fromMaster:" + isMaster
                + ", fromItem:" + (slaveItem == null ? "null" : slaveItem.ssidName)
                + ", masterItem:" + (masterItem != null ? masterItem.ssidName : "null"));

        // A master with no slaves has nothing to leave, so the drag just ends.
        if (isMaster && DeviceCacheService.getInstance().getSlaves(slaveItem.uuid).size() == 0) {
            AppLogger.log("Device-Setting", logTag + " doExitGroup " + "没有子设备，无需进行解组操作");
            groupOperating = false;
            refreshDeviceView();
            return;
        }

        // Blocks refreshes until finishGroupChange runs at the end of the search.
        isGrouping = true;
        List<DeviceItem> exitItems = new ArrayList<>();
        if (isMaster) {
            exitItems.addAll(DeviceCacheService.getInstance().getSlaves(slaveItem.uuid));
        } else if (masterItem != null) {
            exitItems.addAll(Arrays.asList(new DeviceItem[]{slaveItem}));
        }

        List<DeviceItem> snapshotListTemp = new ArrayList<>();
        for (int m = 0; m < deviceSnapshot.length; m++) {
            snapshotListTemp.add(deviceSnapshot[m].cloneVal());
        }

        // Each leaving row becomes a master with a Router built from the time, "pos" and its
        // index, so no two leaving rows share a Router value.
        for (int k = 0; k < exitItems.size(); k++) {
            for (int i = 0; i < snapshotListTemp.size(); i++) {
                DeviceItem snapshot = snapshotListTemp.get(i);
                if (!DeviceUuidMatcher.getInstance().matches(snapshot.uuid, exitItems.get(k).uuid))
                    continue;
                snapshot.pendSlave = "master";
                snapshot.Router = (System.currentTimeMillis() + "pos" + i);
                snapshot.RouterAlias = "RouterAlias" + i;
            }
        }

        final List<DeviceItem> dragItems = deviceAdapter.buildDragList(snapshotListTemp);
        Handler handler = mainHandler;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<DeviceItem> listTemp = deviceAdapter.getDisplayList();
                deviceListView.removeAllViewsInLayout();
                recordMasterNames(listTemp);
                deviceAdapter.setDeviceList(dragItems);
                updateOnlineState();
            }
        });

        WAApplication.instance.isSkinLoaded = false;
        if (isMaster) {
            // Each slave is released by the master and its service and record are dropped here;
            // GroupSearchTask then waits for it to reappear as a non-slave record.
            List<DeviceItem> validSlaves = DeviceCacheService.getInstance().getSlaves(slaveItem.uuid);
            for (DeviceItem child : validSlaves) {
                DeviceActions2.removeSlave(slaveItem, child.IP, null);
                DeviceManager.getInstance().removeService(child.uuid);
                DeviceManager2.getInstance().removeDevice(child.uuid);
                WAApplication.deviceGroupCache.remove(slaveItem.uuid);
            }
            startGroupSearch(validSlaves, true, masterItem);
        } else if (masterItem != null) {
            // A single slave is released by its master using the slave's address, and both uuids
            // are recorded.
            DeviceActions2.removeSlave(masterItem, slaveItem.IP, null);
            masterGroupUuid = masterItem.uuid;
            slaveGroupUuid = slaveItem.uuid;
            AppLogger.log("Device-Setting", logTag + " doExitGroup 子设备退组, masterGroupUUID:" + masterGroupUuid + ", slaveGroupUUID:" + slaveGroupUuid);
            startGroupSearch(Arrays.asList(new DeviceItem[]{slaveItem}), false, masterItem);
        }
    }

    /**
     * Leaves through GroupManager; success resets the device's group fields and adds it back as a
     * master, failure restores the list with a timeout toast.
     */
    private void exitGroupFlow(boolean isMaster, DeviceItem deviceItem, DeviceItem masterItem) {
        if (groupManager == null) {
            groupManager = new GroupManager();
        }
        String loadingMsg = SkinResources2.getString("devicelist_Please_wait");
        WAApplication.instance.toggleLoadingDialog(getActivity(), true, loadingMsg);
        AppLogger.log("Device-Setting", logTag + " doCheckingGroup 正在重新搜索");
        AppLogger.log("Device-Setting", "from: " + deviceItem.Name);
        groupManager.leaveGroup(deviceItem, new GroupManager.Callback() {
            @Override
            public void onFailure(Exception e) {
                AppLogger.log("Device-Setting",
                        deviceItem.Name + " 解组失败" + (e != null ? e.getLocalizedMessage() : ""));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                        isGrouping = false;
                        groupCancelled = false;
                        refreshDeviceView();
                        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                        WAApplication.instance.showToast(getActivity(), true,
                                SkinResources2.getString("devicelist_Single_room_mode_timed_out__refresh_system"));
                        groupOperating = false;
                        WAApplication.instance.isSkinLoaded = true;
                        AppLogger.log("Device-Setting", logTag + " doCheckingGroup 等待已超时");
                    }
                });
            }

            @Override
            public void onSuccess() {
                AppLogger.log("Device-Setting", deviceItem.Name + " 解组成功");
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isGrouping = false;
                        groupCancelled = false;
                        if (deviceItem.pendSlave.equals("slave")) {
                            DeviceCacheService.getInstance().removeDevice(deviceItem.uuid);
                        }
                        DeviceProperty devStatus = deviceItem.devStatus;
                        devStatus.group = 0;
                        deviceItem.Router = "";
                        devStatus.master_uuid = "";
                        deviceItem.pendSlave = "master";
                        DeviceManager2.getInstance().addDevice(deviceItem.uuid, deviceItem);
                        refreshDeviceView();
                        groupOperating = false;
                        WAApplication.instance.isSkinLoaded = true;
                        AppLogger.log("Device-Setting", logTag + " doCheckingGroup 单独播放成功 size:"
                                + DeviceManager2.getInstance().getMasterList().size());
                        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                        WAApplication.instance.showToast(getActivity(), true,
                                SkinResources2.getString("devicelist_Single_room_mode_successful"));
                    }
                });
            }
        });
    }

    /**
     * Shows the wait dialog and starts GroupSearchTask 3 s later, repeating every 2 s until all
     * leavers are back or 30 s pass.
     */
    private void startGroupSearch(List<DeviceItem> exitItems, boolean exitCompeleted, final DeviceItem masterItemDevice) {
        AppLogger.log("Device-Setting", logTag + " doCheckingGroup start, isMaster:" + exitCompeleted
                + ", deviceItems.size():" + (exitItems == null ? "null" : Integer.valueOf(exitItems.size()))
                + ", masterItem:" + (masterItemDevice != null ? masterItemDevice.ssidName : "null"));
        String waitStr = SkinResources2.getString("devicelist_Please_wait");
        WAApplication.instance.toggleLoadingDialog(getActivity(), true, waitStr);
        AppLogger.log("Device-Setting", logTag + " doCheckingGroup 正在重新搜索");
        groupSearchDone = false;
        long timeBegin = System.currentTimeMillis();
        Timer searchTimer = new Timer();
        searchTimer.scheduleAtFixedRate(new GroupSearchTask(this, timeBegin, searchTimer, exitCompeleted, exitItems, masterItemDevice), 3000L, 2000L);
    }

    /**
     * Sets the slave's volume to the master's current volume.
     */
    final void setSlaveVolume(DeviceItem master, DeviceItem slave) {
        DeviceActions2.setSlaveVolume(master, slave, master.devInfoExt.getDlnaCurrentVolume());
    }

    private void openDeviceTutorial() {
        Intent intent = new Intent(getActivity(), ContainerActivity.class);
        intent.putExtra("FRAGMENT_TAG", "Device Tutorial");
        getActivity().startActivity(intent);
    }

    /**
     * Rebuilds the list on the main thread from the adapter's display list, with tip rows put in
     * front.
     */
    private void refreshDeviceList() {
        List<DeviceItem> deviceItems = deviceAdapter.getDisplayList();
        // Each tip is inserted at index 0, so the last tip ends up first and health tips sit above
        // weak-signal tips; tips [A, B] give B, A, then the devices.
        if (AppConfig.showWeakSignalTips) {
            if (topTipItems != null && !topTipItems.isEmpty()) {
                for (DeviceItem item : topTipItems) {
                    deviceItems.add(0, item);
                }
            }
        }
        if (AppConfig.showWifiHealthTips) {
            if (wifiHealthItems != null && !wifiHealthItems.isEmpty()) {
                for (DeviceItem item : wifiHealthItems) {
                    deviceItems.add(0, item);
                }
            }
        }
        // The first row with a HiFiSRC version of "1.0" may bring up the bit-perfect tip.
        if (AppConfig.showBitPerfectTips) {
            DeviceItem deviceItem = null;
            for (DeviceItem item : deviceItems) {
                if (item == null)
                    continue;
                DeviceProperty property = item.devStatus;
                if (property == null)
                    continue;

                if (!TextUtils.isEmpty(property.HiFiSRC_version)) {
                    if (item.devStatus.HiFiSRC_version.equals("1.0")) {
                        deviceItem = item;
                    }
                }
                if (deviceItem != null) {
                    checkBitPerfect(deviceItem);
                    break;
                }
            }
        }
        // The first row whose project passes the home-project check gets the cloud firmware check.
        if (AppConfig.checkMuzoWhatsNew) {
            DeviceItem deviceItem = null;
            for (DeviceItem item : deviceItems) {
                if (item == null)
                    continue;
                DeviceProperty property = item.devStatus;
                if (property == null)
                    continue;
                if (DeviceProperty.isMUZOHomeProject(item.devStatus.project)) {
                    deviceItem = item;
                    break;
                }
            }
            if (deviceItem != null) {
                checkMuzoFirmware(deviceItem);
            }
        }
        // In play-all mode old row views are cleared only on the first refresh after resume;
        // otherwise on every refresh.
        if (AppConfig.playAllInHeader) {
            if (scrollTracking) {
                scrollTracking = false;
                deviceListView.removeAllViewsInLayout();
            }
        } else {
            deviceListView.removeAllViewsInLayout();
        }
        // Names are recorded before the new list replaces the old one; then a current device is
        // chosen and the saved scroll restored.
        recordMasterNames(deviceItems);
        deviceAdapter.setDeviceList(deviceItems);
        updateOnlineState();
        restoreScrollPosition();
        if (AppConfig.collectDeviceUuids) {
            if (deviceItems == null || deviceItems.size() <= 0) {
                return;
            }
            String[] strs = new String[deviceItems.size()];
            for (int i = 0; i < deviceItems.size(); i++) {
                if (deviceItems.get(i) == null)
                    continue;

                strs[i] = deviceItems.get(i).uuid;
            }
        }
    }

    private void showSelectedColorCircle() {
        Drawable selectCircle = SkinResources2.getTintedDrawable("bg_tips_circle", Color.parseColor(currentColor));
        currentColorView.setBackground(selectCircle);
    }

    private void showHollowCircle() {
        Drawable hollowCircle = SkinResources2.getDrawable("bg_hollow_circle");
        currentColorView.setBackground(hollowCircle);
    }

    private String toHexColor(LightInfo.ParamsDTO.LightColorRGBDTO lightColorRGBDTO) {
        // Each component is expected in 0 to 255, giving six hex digits; 255, 128, 0 becomes
        // "#FF8000".
        return String.format(Locale.getDefault(), "#%02X%02X%02X", lightColorRGBDTO.getR(), lightColorRGBDTO.getG(), lightColorRGBDTO.getB());
    }

    private void checkPrivacyPolicy() {
        PrivacyPolicyStatus.getPrivacyPolicyStatus();
    }

    /**
     * The time shows at once in the last known format; the device's clock format then restarts the
     * ticking clock, and an error or non-zero state keeps the previous format.
     */
    private void loadClockFormat() {
        lightTimeView.setText(LightAlarmUtils.Companion.formatClockNow(!is12HourClock));
        LightSettingAction.getLCDInfo(WAApplication.instance.currentDevice, null, new ResponseCallback() {
            @Override
            public void onError(Exception exception) {
                startClockTimer(is12HourClock);
            }

            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);
                if (response == null) {
                    onError(new Exception("null info"));
                    return;
                }
                if (!(response instanceof ResponseData)) {
                    onError(new Exception("getLCDInfo error"));
                    return;
                }
                ResponseData responseData = (ResponseData) response;
                AppLogger.log("Device-Setting", "getLCDInfo:onSuccess:" + responseData.body);
                LCDInfo lcdInfo = JsonUtils.GsonProvider.get().fromJson(responseData.body, LCDInfo.class);
                if (lcdInfo != null && lcdInfo.getState() == 0) {
                    if (lcdInfo.getParams() != null) {
                        // A clock format of 1 means 12-hour; missing params mean 24-hour.
                        is12HourClock = lcdInfo.getParams().getClockFormat() == 1;
                    } else {
                        is12HourClock = false;
                    }
                    startClockTimer(is12HourClock);
                } else {
                    onError(new Exception("not valid response item"));
                }
            }
        });
    }

    /**
     * Counts down a light sleep timer and shows the remaining time; UI work goes through
     * runOnUiThread and is skipped once the fragment is detached.
     */
    class LightSleepTimer extends CountDownTimer {

        public LightSleepTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> updateRemaining(millisUntilFinished));
        }

        @Override
        public void onFinish() {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> onSleepEnd());
        }

        private void updateRemaining(long millisUntilFinished) {
            // Milliseconds are cut to whole seconds, so 599,400 ms shows 599 s.
            updateSleepTimerText((int) (millisUntilFinished / 1000L));
        }

        private void onSleepEnd() {
            updateSleepTimerText(0);
        }
    }

    /**
     * Colours the header, background, Play All bar and brightness bar from the theme; called by
     * refreshTheme during onCreateView.
     */
    public void applyTheme() {
        ColorStateList iconColorList = SkinResources2.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.tabIdleColor);

        if (backButton != null) {
            Drawable menuBack = SkinResources2.wrapDrawable(WAApplication.instance.getResources()
                    .getDrawable(com.zentalia.wiimlight.R.drawable.select_icon_menu_back));
            if (menuBack != null) {
                if (backButton != null) {
                    if (iconColorList != null)
                        backButton.setTextColor(iconColorList);

                    Drawable tempDraw = SkinResources2.tintDrawable(menuBack, iconColorList);
                    // Play-all mode leaves the back button text-only.
                    if (AppConfig.playAllInHeader) {
                        backButton.setBackground(null);
                    } else if (tempDraw != null)
                        backButton.setBackground(tempDraw);
                }
            }
        }

        if (refreshButton != null) {
            Drawable moreDraw = SkinResources2.wrapDrawable(WAApplication.instance.getResources()
                    .getDrawable(com.zentalia.wiimlight.R.drawable.select_icon_refresh_dev));
            if (moreDraw != null) {
                Drawable tempDraw = SkinResources2.tintDrawable(moreDraw, iconColorList);
                if (iconColorList != null)
                    refreshButton.setTextColor(iconColorList);
                if (tempDraw != null)
                    refreshButton.setBackground(tempDraw);
            }
        }

        if (addButton != null) {
            WAApplication.instance.getResources().getDrawable(com.zentalia.wiimlight.R.drawable.select_icon_link_add);
            Drawable deviceAddIcon = SkinResources2.wrapDrawable(SkinResources2.getTintedDrawable("icon_device_add", ThemeColors.tabTextColor));
            if (deviceAddIcon != null) {
                addButton.setBackground(deviceAddIcon);
            }
        }

        if (titleView != null)
            titleView.setTextColor(ThemeColors.secondaryTextColor);
        if (headerView != null) {
            if (AppConfig.darkTheme) {
                headerView.setBackgroundColor(ThemeColors.headerBgColor);
            } else if (AppConfig.useLightHeader) {
                headerView.setBackgroundColor(ThemeColors.headerBgColor);
                View line = rootView.findViewById(com.zentalia.wiimlight.R.id.vline);
                if (line != null) {
                    line.setVisibility(View.VISIBLE);
                }
            } else {
                headerView.setBackgroundColor(ThemeColors.toolbarColor);
            }
        }
        Drawable bgDraw;
        // Dark theme uses the theme background, the light header a fixed light grey, and other
        // themes a launch image.
        if (AppConfig.darkTheme) {
            bgDraw = new ColorDrawable(ThemeColors.backgroundColor);
        } else if (AppConfig.useLightHeader) {
            bgDraw = new ColorDrawable(Color.parseColor("#F2F2F7"));
        } else {
            bgDraw = resources.getDrawable(com.zentalia.wiimlight.R.drawable.launchflow_launchimage_001_an);
        }
        if (bgDraw != null) {
            rootView.setBackground(bgDraw);
        }

        if (pauseAllView != null) {
            pauseAllView.setBackgroundColor(ThemeColors.accentColor);
            pauseAllView.setTextColor(ThemeColors.subtitleColor);
        }
        if (AppConfig.useLightHeader) {
            if (pauseAllView != null) {
                pauseAllView.setVisibility(View.GONE);
            }
        }

        ViewUtils.applySkin(rootView, true);
        boolean debugEnabled = DebugFlags.enabled;
        styleSeekBar();
    }

    /**
     * Replaces the brightness bar's progress drawable with plain colour layers and a themed
     * progress fill.
     */
    private void styleSeekBar() {
        Drawable thumbDrawable = SkinResources2.getTintedDrawable("devlist_seek_thum_new", ThemeColors.tabTextColor);
        if (thumbDrawable != null && brightnessBar != null) {
            brightnessBar.setThumb(thumbDrawable);
        }

        // 背景、缓冲、进度三层
        Drawable backgroundDrawable = new ColorDrawable(WAApplication.instance.getResources().getColor(com.zentalia.wiimlight.R.color.color_transwhite));
        Drawable secondaryDrawable = new ColorDrawable(WAApplication.instance.getResources().getColor(com.zentalia.wiimlight.R.color.color_transwhite));
        // With width scale 1.0 and a negative height scale, the fill's width follows its level,
        // which the bar sets from progress, while the height stays full.
        Drawable progressBarDrawable = new ScaleDrawable(
                new ColorDrawable(ThemeColors.tabSelectedColor),
                8388611,
                1.0f,
                -1.0f
        );

        Drawable[] layers = new Drawable[]{
                backgroundDrawable,
                secondaryDrawable,
                progressBarDrawable
        };
        LayerDrawable layerDrawable = new LayerDrawable(layers);

        // The ids tell the bar which layer is the track, the secondary progress and the progress.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);

        // The old bounds are copied so the new drawable draws at once instead of waiting for the
        // next layout.
        Rect existingBounds = brightnessBar.getProgressDrawable().getBounds();
        brightnessBar.setProgressDrawable(layerDrawable);
        brightnessBar.getProgressDrawable().setBounds(existingBounds);
    }

    /**
     * Null hides the blur; otherwise the drawable becomes PNG bytes, blurred by the image loader
     * with blurLoadConfig, and a failed load leaves the previous image.
     */
    private void setBlurBackground(Drawable drawable) {
        if (drawable == null) {
            blurBgView.setVisibility(View.GONE);
            return;
        }
        blurBgView.setVisibility(View.VISIBLE);
        Bitmap bmp = SkinResources2.toBitmap(drawable);

        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, bao);
        byte[] bitmapData = bao.toByteArray();
        GlideMgtUtil.loadBitmap(getActivity(), bitmapData, blurLoadConfig, new BitmapLoadingListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                blurBgView.setImageBitmap(bitmap);
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * The format is captured when the timer starts, so a format change needs a restart, which
     * loadClockFormat does; each tick posts to the main thread.
     */
    private void startClockTimer(boolean is12hFormat) {
        if (clockTimer != null) {
            clockTimer.cancel();
            clockTimer = null;
        }
        clockTimer = new Timer();
        clockTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        lightTimeView.setText(LightAlarmUtils.Companion.formatClockNow(!is12hFormat));
                    }
                });
            }
        }, 0L, 1000L);
    }

    /**
     * 底部tips关闭点击事件
     */
    private void onTipsCloseClick(View view) {
        // The saved flag keeps initLightViews from showing the tip again.
        tipsLayout.setVisibility(View.GONE);
        AppFirstTimeSessions.saveLightInfoTips(true);
    }

    /**
     * 打开当前设备的设置选项
     */
    private void onSettingsClick(View view) {
        // With error-device support and no current device, a repair dialog opens for the first row
        // when nothing is online, and the method returns either way. In every other case
        // the method also returns without a currentDevice, because it is used below.
        if (AppConfig.supportErrorDevices && WAApplication.instance.currentDevice == null) {
            if (!DeviceManager2.getInstance().hasOnlineDevice()) {
                List<DeviceItem> offlineDeviceItems = deviceAdapter.getDeviceList();
                if (offlineDeviceItems != null && offlineDeviceItems.size() > 0) {
                    DeviceRepairDialog repairDialog = new DeviceRepairDialog(getActivity());
                    repairDialog.setDevice(offlineDeviceItems.get(0));
                    repairDialog.setShowCancel(false);
                    repairDialog.showDialog();
                }
            }
            return;
        }

        if (WAApplication.instance.currentDevice == null) {
            return;
        }
        // The options dialog works on the selected device, so the current one is copied there.
        WAApplication.instance.selectedDevice = WAApplication.instance.currentDevice;

        DlgDevSettingOptions2 dlgMore = new DlgDevSettingOptions2(getActivity(), WAApplication.instance.currentDevice);
        if (WAApplication.instance.currentDevice.devStatus.isSupportAmazonAlexa()) {
            dlgMore.setAlexaOptions(true, true);
        } else {
            dlgMore.setAlexaOptions(false, false);
        }
        if (AppConfig.showExtraOptions) {
            dlgMore.setExtraOptions(true, true);
        } else {
            dlgMore.setExtraOptions(false, false);
        }
        dlgMore.showAt(rootView);
    }

    private void enterLightMode(LightModeInfo info) {
        // The mode travels as one colon-joined string; mode M, speed 3, duration 10 and style 1
        // give "M:speed:3:duration:10:style:1". The adapter highlights the mode by name before the
        // device answers.
        String value = String.format("%s:speed:%s:duration:%s:style:%s", info.getMode(), info.getSpeed(), info.getDuration(), info.getStyle());
        lightModeAdapter.setCurrentMode(info.getName());
        LightSettingAction.enterLightMode(WAApplication.instance.currentDevice, value, new ResponseCallback() {
            @Override
            public void onError(Exception e) {
                AppLogger.log("MUZO-UI", "enterLightMode e=" + e);
            }

            @Override
            public void onSuccess(Object response) {
                AppLogger.log("MUZO-UI", "enterLightMode success body=" + ((ResponseData) response).body);
            }
        });
    }

    /**
     * 将设备状态更新分发到列表中对应的可见条目
     */
    private void handleDeviceMessage(MessageDataItem mg, String strType) {
        // Finds the visible row whose ViewHolder has the message's uuid and hands it to
        // handleDragUiAction with its child index; an empty uuid does nothing.
        if (mg == null)
            return;
        String strDevUUID = mg.strDevUUID;
        if (strDevUUID != null && strDevUUID.length() > 0) {
            int start = deviceListView.getFirstVisiblePosition();
            int end = deviceListView.getLastVisiblePosition();
            for (int i = 0; i <= end - start; i++) {
                try {
                    // A missing child or first child ends the search; an exception on one row
                    // skips only that row.
                    ViewGroup v = (ViewGroup) deviceListView.getChildAt(i);
                    if (v == null) {
                        return;
                    }
                    View child = v.getChildAt(0);
                    if (child == null) {
                        return;
                    }
                    if (child.getTag() instanceof DeviceListAdapter.ViewHolder) {
                        DeviceListAdapter.ViewHolder vholder = (DeviceListAdapter.ViewHolder) child.getTag();
                        if (vholder != null && vholder.uuid.equals(strDevUUID)) {
                            // Slaves are not in DeviceManager2, so the slave cache is tried next.
                            DeviceItem deviceItem = DeviceManager2.getInstance().getDevice(strDevUUID);
                            if (deviceItem == null) {
                                deviceItem = DeviceCacheService.getInstance().getDevice(strDevUUID);
                            }
                            if (deviceItem != null) {
                                handleDragUiAction(mg, strType, i, vholder, deviceItem);
                            }
                            return;
                        }
                    }
                } catch (Exception ex) {

                }
            }
        }
    }

    /**
     * While the devices play (true) the label offers "Pause All", else "Play All", in whichever
     * header element play-all mode uses.
     */
    private void updatePlayAllText(boolean isPlaying) {
        Handler handler = mainHandler;
        if (handler == null) {
            return;
        }
        // Posted so the label changes on the main thread whichever thread reports the play state.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isPlaying) {
                    if (AppConfig.playAllInHeader) {
                        backButton.setText(SkinResources2.getString("devicelist_Play_All"));
                    } else {
                        pauseAllView.setText(SkinResources2.getString("devicelist_Play_All"));
                    }
                } else if (AppConfig.playAllInHeader) {
                    backButton.setText(SkinResources2.getString("devicelist_Pause_All"));
                } else {
                    pauseAllView.setText(SkinResources2.getString("devicelist_Pause_All"));
                }
            }
        });
    }

    /**
     * Hands the masters to the app upgrade checker, created on first use; with no masters nothing
     * is checked.
     */
    private void reportDeviceList() {
        List<DeviceItem> deviceItems = DeviceManager2.getInstance().getMasterList();
        if (deviceItems != null && deviceItems.size() > 0) {
            if (appUpgradeChecker == null) {
                appUpgradeChecker = new AppUpgradeChecker();
            }
            appUpgradeChecker.check(getActivity(), deviceItems);
        }
    }

    /**
     * Ends a group change on the main thread: the list is shown again, the wait dialog hidden and
     * message (when not null) shown.
     */
    final void finishGroupChange(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // All three flags are cleared together, so refreshes, OTA prompts and observer
                // refreshes resume.
                groupPending = false;
                groupOperating = false;
                isGrouping = false;
                WAApplication.instance.isSkinLoaded = true;
                refreshDeviceView();
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                if (message != null) {
                    WAApplication.instance.showToast(getActivity(), true, message);
                }
            }
        });
    }

    /** The master's network for a join: its Wi-Fi security is kept, then the slave is sent to it. */
    static class NetworkInfoCallback implements DeviceActions2.NetworkCallback {
        private final FragMenuContentRT fragment;
        private final DeviceItem masterItem;
        private final DeviceItem slaveItem;

        NetworkInfoCallback(FragMenuContentRT fragment, DeviceItem masterItem, DeviceItem slaveItem) {
            this.fragment = fragment;
            this.masterItem = masterItem;
            this.slaveItem = slaveItem;
        }

        @Override
        public void onSuccess(GetNetWorkItems items) {
            if (!TextUtils.isEmpty(items.secureMode) || !TextUtils.isEmpty(items.pwd)) {
                masterItem.devStatus.psk = items.pwd;
                masterItem.devStatus.securemode = items.secureMode;
            }
            // No old master is passed here, unlike joinSlaveToGroup.
            GroupActions.prepareJoin(slaveItem, null, masterItem);
            fragment.onGroupJoined(slaveItem, masterItem);
        }

        @Override
        public void onFailure(Throwable error) {
            fragment.finishGroupChange(SkinResources2.getString("devicelist_Multi_room_mode_timed_out__refresh_system"));
        }
    }

    /** Searches again after a join until the slave left the masters; gives up after 30 s. */
    static class JoinCheckTask extends TimerTask {
        private final FragMenuContentRT fragment;
        private final long timeBegin;
        private final Timer timer;
        private final DeviceItem masterItem;
        private final DeviceItem slaveItem;

        JoinCheckTask(FragMenuContentRT fragment, long timeBegin, Timer timer, DeviceItem masterItem, DeviceItem slaveItem) {
            this.fragment = fragment;
            this.timeBegin = timeBegin;
            this.timer = timer;
            this.masterItem = masterItem;
            this.slaveItem = slaveItem;
        }

        /**
         * Runs on the Timer thread: a search starts, and the join counts as done once the slave is
         * no longer a master record or its group is 1. Ticks fall at 3, 8, ... 28 and 33 s, so the
         * 33 s tick is the first past 30 s and ends with the timeout message.
         */
        @Override
        public void run() {
            WAApplication.instance.upnpDiscovery.search();
            DeviceItem asMaster = DeviceManager2.getInstance().getDevice(slaveItem.uuid);
            boolean joined = asMaster == null || asMaster.devStatus.group == 1;
            if (joined) {
                timer.cancel();
                fragment.finishGroupChange(SkinResources2.getString("devicelist_Multi_room_mode_successful"));
                if (AppConfig.supportGroupName) {
                    fragment.mainHandler.post(() -> fragment.showGroupNameDialog(masterItem));
                }
            } else if (System.currentTimeMillis() - timeBegin > 30000L) {
                timer.cancel();
                fragment.finishGroupChange(SkinResources2.getString("devicelist_Multi_room_mode_timed_out__refresh_system"));
            }
        }
    }

    /** Checks after a mask or unmask that the list shows the device's state again. */
    static class MaskCheckTask extends TimerTask {
        private final FragMenuContentRT fragment;
        private final Timer timer;

        /**
         * Only the fragment and the timer are kept; the other arguments match the shape of the
         * other tasks' constructors.
         */
        MaskCheckTask(FragMenuContentRT fragment, long timeBegin, Timer timer, boolean isMasked, DeviceItem dstItem, DeviceItem oldMasterItem) {
            this.fragment = fragment;
            this.timer = timer;
        }

        @Override
        public void run() {
            // The mask command is sent without an answer to wait for: the list is redrawn from
            // the devices' reported state.
            timer.cancel();
            fragment.finishGroupChange(null);
        }
    }

    /** Searches again after leaving a group until the devices are masters again; gives up after 30 s. */
    static class GroupSearchTask extends TimerTask {
        private final FragMenuContentRT fragment;
        private final long timeBegin;
        private final Timer timer;
        private final List<DeviceItem> exitItems;

        GroupSearchTask(FragMenuContentRT fragment, long timeBegin, Timer timer, boolean exitCompleted,
                        List<DeviceItem> exitItems, DeviceItem masterItem) {
            this.fragment = fragment;
            this.timeBegin = timeBegin;
            this.timer = timer;
            this.exitItems = exitItems;
        }

        /**
         * Ticks fall at 3, 5, ... 31 s; a leaver counts as away while its record is missing or
         * still a slave, null items are ignored and a null list counts as all back. The 31 s tick
         * is the first past 30 s and reports the timeout; groupSearchDone is set on either end.
         */
        @Override
        public void run() {
            WAApplication.instance.upnpDiscovery.search();
            boolean allBack = true;
            if (exitItems != null) {
                for (DeviceItem item : exitItems) {
                    DeviceItem found = item == null ? null : DeviceManager2.getInstance().getDevice(item.uuid);
                    if (item != null && (found == null || "slave".equals(found.pendSlave))) {
                        allBack = false;
                    }
                }
            }
            if (allBack) {
                timer.cancel();
                fragment.groupSearchDone = true;
                fragment.finishGroupChange(SkinResources2.getString("devicelist_Single_room_mode_successful"));
            } else if (System.currentTimeMillis() - timeBegin > 30000L) {
                timer.cancel();
                fragment.groupSearchDone = true;
                fragment.finishGroupChange(SkinResources2.getString("devicelist_Single_room_mode_timed_out__refresh_system"));
            }
        }
    }
}
