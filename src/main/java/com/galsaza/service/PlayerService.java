package com.galsaza.service;

import android.content.Intent;

import com.galsaza.app.WAApplication;
import com.common.device.client.DeviceClient;
import com.device.iot.control.IotController;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.light.LightAlarmUtils;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.playstate.PlayStateObservable;
import com.galsaza.model.playviewmore.PlayMoreQueueManager;
import com.galsaza.model.rightfrag_obervable.DeviceChangeObservable;
import com.galsaza.model.rightfrag_obervable.MessageDataItem;
import com.galsaza.service.callback.QueueCallback;
import com.galsaza.utils.http.ResponseCallback;
import com.uart.client.tcp.UartPassConnector;

import org.greenrobot.eventbus.EventBus;
import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionArgumentValue;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Action;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UDN;
import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;
import org.teleal.cling.support.playqueue.callback.spotify.PresetItemSpotify;
import org.teleal.cling.support.renderingcontrol.callback.alarm.AlarmInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.TimerTask;

/**
 * Drives one device over UPnP through the control point of DeviceManager's UPnP service:
 * AVTransport (play, pause, seek, position, state), RenderingControl (volume, mute, alarms) and the
 * vendor PlayQueue service (queues, loop mode, presets, accounts). While started it polls the
 * transport state and position into the device's DeviceInfoExt and tells AlbumInfoManager's
 * observers of changes.
 */
public class PlayerService {

    /** The loaded content of a play queue. */
    public interface PlayerQueueCallback {
        default void onSuccess(SourceCurrentQueueItem queue) {
            onQueueLoaded(queue);
        }

        default void onQueueLoaded(SourceCurrentQueueItem queue) {
        }

        default void onFailure(Throwable error) {
            onError(error);
        }

        default void onError(Throwable error) {
        }
    }

    /** The Douban account state the device holds. */
    public interface DoubanCallback {
        void onSuccess(SourceItemDouban douban);

        void onFailure(Throwable error);
    }

    /** The Douban source item the device holds. */
    public interface OnLoadSrcDoubanListener {
        void onSourceItem(SourceItemDouban douban);

        void onError(Throwable error);
    }

    /** Posted on EventBus when a device's volume or mute changed. */
    public static class DeviceEvent {
        public String deviceUuid;
    }

    /** Posted on EventBus when a device's transport state changed. */
    public static class DeviceStatusEvent {
        public String deviceUuid;
    }

    /** Posted on EventBus when a device's fixed-volume setting changed. */
    public static class VolumeControlEvent {
        public String deviceUuid;
    }

    static final String AV_TRANSPORT = "AVTransport";
    static final String RENDERING_CONTROL = "RenderingControl";
    static final String PLAY_QUEUE = "PlayQueue";

    private static final long POLL_PERIOD_MS = 2000L;
    /** Polls between two reads of a light's alarms and routines. */
    private static final int LIGHT_POLLS = 3;

    private final DeviceItem device;
    private Device upnpDevice;
    private Timer pollTimer;
    private UartPassConnector uartConnector;
    private DeviceClient client;
    private IotController iotController;
    private final ExecutorService volumeSender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "volume-sender");
        t.setDaemon(true);
        return t;
    });

    public PlayerService(DeviceItem device) {
        this.device = device;
    }

    // ---- UPnP plumbing ----

    /** The service of the given type ("AVTransport" ...) of a device or its embedded devices. */
    static Service findService(Device device, String type) {
        if (device == null) {
            return null;
        }
        for (Service service : device.getServices()) {
            if (type.equals(service.getServiceType().getType())) {
                return service;
            }
        }
        for (Device embedded : device.getEmbeddedDevices()) {
            Service service = findService(embedded, type);
            if (service != null) {
                return service;
            }
        }
        return null;
    }

    /**
     * The service that offers an action: the one of the expected type, else any other of the
     * device (vendor actions sit in different services on different firmware).
     */
    static Service serviceFor(Device device, String type, String actionName) {
        Service preferred = findService(device, type);
        if (preferred != null && preferred.getAction(actionName) != null) {
            return preferred;
        }
        return anyServiceWith(device, actionName, preferred);
    }

    private static Service anyServiceWith(Device device, String actionName, Service fallback) {
        if (device == null) {
            return fallback;
        }
        for (Service service : device.getServices()) {
            if (service.getAction(actionName) != null) {
                return service;
            }
        }
        for (Device embedded : device.getEmbeddedDevices()) {
            Service service = anyServiceWith(embedded, actionName, null);
            if (service != null) {
                return service;
            }
        }
        return fallback;
    }

    /** The found UPnP device with this uuid, or null. */
    static Device findDevice(String uuid) {
        AndroidUpnpService upnp = DeviceManager.getInstance().getUpnpService();
        if (upnp == null || uuid == null) {
            return null;
        }
        String udn = uuid.startsWith("uuid:") ? uuid : "uuid:" + uuid;
        return upnp.getRegistry().getRemoteDevice(UDN.valueOf(udn));
    }

    /**
     * Runs one action on a worker thread of the control point. Inputs are name/value pairs; the
     * callback gets the output arguments as text by name.
     */
    static Future<?> invoke(Service service, String actionName, final QueueCallback callback, Object... inputs) {
        AndroidUpnpService upnp = DeviceManager.getInstance().getUpnpService();
        Action action = service == null ? null : service.getAction(actionName);
        if (upnp == null || action == null) {
            if (callback != null) {
                callback.onFailure(new Exception(actionName + ": " + (upnp == null ? "no UPnP service" : "not supported")));
            }
            return null;
        }
        ActionCallback actionCallback = new ActionCallback(new ActionInvocation(action)) {
            @Override
            public void success(ActionInvocation invocation) {
                if (callback == null) {
                    return;
                }
                Map<String, String> outputs = new HashMap<>();
                for (Map.Entry<String, ActionArgumentValue> e : invocation.getOutputMap().entrySet()) {
                    Object value = e.getValue() == null ? null : e.getValue().getValue();
                    outputs.put(e.getKey(), value == null ? "" : value.toString());
                }
                callback.onSuccess(outputs);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                if (callback != null) {
                    callback.onFailure(new Exception(defaultMsg));
                }
            }
        };
        for (int i = 0; i + 1 < inputs.length; i += 2) {
            actionCallback.getActionInvocation().setInput((String) inputs[i], inputs[i + 1]);
        }
        return upnp.getControlPoint().execute(actionCallback);
    }

    private Device upnpDevice() {
        if (upnpDevice == null) {
            upnpDevice = findDevice(device.uuid);
        }
        return upnpDevice;
    }

    private Future<?> invoke(String serviceType, String actionName, QueueCallback callback, Object... inputs) {
        return invoke(serviceFor(upnpDevice(), serviceType, actionName), actionName, callback, inputs);
    }

    private void transport(String actionName, Object... inputs) {
        Object[] all = new Object[inputs.length + 2];
        all[0] = "InstanceID";
        all[1] = 0;
        System.arraycopy(inputs, 0, all, 2, inputs.length);
        invoke(AV_TRANSPORT, actionName, null, all);
    }

    /** "H:MM:SS" for a number of seconds. */
    static String timeText(long seconds) {
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** Seconds of an "H:MM:SS" text; 0 when absent or unreadable. */
    static long seconds(String text) {
        long total = 0;
        if (text == null || text.isEmpty() || text.startsWith("NOT")) {
            return 0;
        }
        try {
            for (String part : text.split(":")) {
                total = total * 60 + (long) Double.parseDouble(part);
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return total;
    }

    // ---- life cycle ----

    /** Finds the device's UPnP description among the devices found. */
    public void initialize() {
        upnpDevice = findDevice(device.uuid);
    }

    /** Starts polling the device's transport state and position (and a light's alarms and routines). */
    public synchronized void start() {
        if (pollTimer != null) {
            return;
        }
        pollTimer = new Timer("player-" + device.uuid, true);
        pollTimer.schedule(new TimerTask() {
            private int polls;

            @Override
            public void run() {
                refreshState();
                refreshPosition();
                // a light's alarms and routines change on the device too (an alarm rings): read them every few polls
                if (polls++ % LIGHT_POLLS == 0 && device.getLightInfo() != null) {
                    LightAlarmUtils.Companion.getAllAlarms(device);
                    LightAlarmUtils.Companion.getAllRoutines(device);
                }
            }
        }, 0L, POLL_PERIOD_MS);
    }

    /** Stops polling; the device keeps playing. */
    public synchronized void stop() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    /** Keeps the device's UART pass-through link for MCU commands. */
    public void attachUartConnector(UartPassConnector connector) {
        this.uartConnector = connector;
        this.client = new DeviceClient(connector);
    }

    /** The UART pass-through link to the device's MCU, or null without one. */
    public UartPassConnector mcuClient() {
        return uartConnector;
    }

    /** The MCU command client over the UART link, or null without one. */
    public DeviceClient getClient() {
        return client;
    }

    /** The home-automation controller over the UART link, or null without one. */
    public IotController getIotController() {
        if (iotController == null && uartConnector != null) {
            iotController = new IotController(uartConnector);
        }
        return iotController;
    }

    // ---- transport ----

    public void play() {
        transport("Play", "Speed", "1");
    }

    public void pause() {
        transport("Pause");
    }

    /** Stops playback. */
    public void stopPlayback() {
        transport("Stop");
    }

    public void stopPlay() {
        stopPlayback();
    }

    public void next() {
        transport("Next");
    }

    public void skipTrack() {
        next();
    }

    public void previous() {
        transport("Previous");
    }

    /** Seeks to a position in seconds. */
    public void seek(int seconds) {
        transport("Seek", "Unit", "REL_TIME", "Target", timeText(seconds));
    }

    /** Volume sets reach the device one after the other, in the order of quick presses. */
    public void setVolume(int volume) {
        volumeSender.execute(() -> {
            Future<?> sent = invoke(RENDERING_CONTROL, "SetVolume", null, "InstanceID", 0, "Channel", "Master", "DesiredVolume", volume);
            try {
                if (sent != null) {
                    sent.get();
                }
            } catch (Exception e) {
                // the next set goes out anyway
            }
        });
    }

    public void setMute(boolean mute) {
        // the play view sets the desired mute itself, so the poll sees no change: tell it when set
        invoke(RENDERING_CONTROL, "SetMute", result -> broadcastForCurrent("mute update "), "InstanceID", 0, "Channel", "Master", "DesiredMute", mute ? 1 : 0);
    }

    /** Sets the queue's loop/shuffle mode (the LoopMode number of the play view). */
    public void setPlayMode(int mode) {
        invoke(PLAY_QUEUE, "SetQueueLoopMode", null, "LoopMode", mode);
    }

    /** Plays a queue of the device from a 0-based track index. */
    public void playQueue(String queueName, int index) {
        invoke(PLAY_QUEUE, "PlayQueueWithIndex", null, "QueueName", queueName, "Index", index + 1);
    }

    // ---- polling ----

    /** The app's broadcast of a change (the mini player and the play views listen), for the current device only. */
    private boolean broadcastForCurrent(String action) {
        WAApplication app = WAApplication.instance;
        if (app != null && app.currentDevice != null && app.currentDevice.uuid.equals(device.uuid)) {
            app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
            return true;
        }
        return false;
    }

    /** Reads transport state, volume and play medium into devInfoExt and tells observers of changes. */
    public void refreshState() {
        final DeviceInfoExt ext = device.devInfoExt;
        invoke(AV_TRANSPORT, "GetTransportInfo", new QueueCallback() {
            @Override
            public void onSuccess(Map result) {
                String state = (String) result.get("CurrentTransportState");
                if (state != null && !state.equals(ext.getDlnaPlayStatus()) && ext.mPausePlayDelayedTimer.isValidate()) {
                    ext.setDlnaPlayStatus(state);
                    AlbumInfoManager.getInstance().notify(MessageAlbumType.TYPE_UPDATE_PLAYSTATUS, device.uuid, state);
                    broadcastForCurrent("play status update");
                    // the device list's play-all button follows whether any device plays
                    boolean anyPlaying = false;
                    for (DeviceItem item : DeviceManager2.getInstance().getAllDevices()) {
                        anyPlaying |= item.devInfoExt != null && "PLAYING".equals(item.devInfoExt.getDlnaPlayStatus());
                    }
                    MenuSlideManager.getInstance().getPlayAllState().setPlaying(anyPlaying);
                    PlayStateObservable.getInstance().notifyPlayState(anyPlaying);
                    DeviceStatusEvent event = new DeviceStatusEvent();
                    event.deviceUuid = device.uuid;
                    EventBus.getDefault().post(event);
                }
            }
        }, "InstanceID", 0);
        invoke(RENDERING_CONTROL, "GetVolume", new QueueCallback() {
            @Override
            public void onSuccess(Map result) {
                int volume;
                try {
                    volume = Integer.parseInt((String) result.get("CurrentVolume"));
                } catch (NumberFormatException e) {
                    return;
                }
                if (volume != ext.getDlnaCurrentVolume() && ext.mVolumeDelayedTimer.isValidate()) {
                    ext.setDlnaCurrentVolume(volume);
                    AlbumInfoManager.getInstance().notify(MessageAlbumType.TYPE_UPDATE_VOLUME, device.uuid, volume);
                    DeviceEvent event = new DeviceEvent();
                    event.deviceUuid = device.uuid;
                    EventBus.getDefault().post(event);
                }
                // every poll, so that a play view opened since shows the level
                broadcastForCurrent("volume update ");
            }
        }, "InstanceID", 0, "Channel", "Master");
        invoke(RENDERING_CONTROL, "GetMute", new QueueCallback() {
            @Override
            public void onSuccess(Map result) {
                String value = (String) result.get("CurrentMute");
                String mute = "1".equals(value) || "true".equalsIgnoreCase(value) ? "1" : "0";
                if (!mute.equals(ext.getDlnaDesireMute()) && ext.mVolumeDelayedTimer.isValidate()) {
                    ext.setDlnaDesireMute(mute);
                    broadcastForCurrent("mute update ");
                }
            }
        }, "InstanceID", 0, "Channel", "Master");
        invoke(AV_TRANSPORT, "GetMediaInfo", new QueueCallback() {
            @Override
            public void onSuccess(Map result) {
                if (result.get("PlayMedium") != null) {
                    ext.setDlnaPlayMediumDevice((String) result.get("PlayMedium"));
                }
            }
        }, "InstanceID", 0);
    }

    /** Reads the track, its metadata and the position, and the medium and source it plays from, into devInfoExt. */
    public void refreshPosition() {
        final DeviceInfoExt ext = device.devInfoExt;
        invoke(AV_TRANSPORT, "GetMediaInfo", new QueueCallback() {
            @Override
            public void onSuccess(Map result) {
                String medium = (String) result.get("PlayMedium");
                String source = (String) result.get("TrackSource");
                if (medium != null && !medium.equals(ext.getDlnaPlayMedium())) {
                    ext.setDlnaPlayMediumDevice(medium);
                    broadcastForCurrent("play medium update ");
                }
                if (source != null && !source.equals(ext.getDlnaTrackSource())) {
                    ext.setDlnaTrackSource(source);
                    broadcastForCurrent("tracksource update ");
                }
            }
        }, "InstanceID", 0);
        invoke(AV_TRANSPORT, "GetPositionInfo", new QueueCallback() {
            @Override
            public void onSuccess(Map result) {
                String uri = (String) result.get("TrackURI");
                String metadata = (String) result.get("TrackMetaData");
                ext.setDlnaTotalTime(seconds((String) result.get("TrackDuration")));
                if (ext.mProgressDelayedTimer.isValidate()) {
                    ext.setDlnaTickTime(seconds((String) result.get("RelTime")));
                    AlbumInfoManager.getInstance().notify(MessageAlbumType.TYPE_UPDATE_SEEKTIME, device.uuid, null);
                    broadcastForCurrent("tick time update ");
                }
                if (metadata != null && !metadata.equals(ext.getDlnaTrackMetaData())) {
                    ext.setDlnaTrackMetaData(metadata);
                    ext.setDlnaTrackURI(uri);
                    AlbumInfo info = new AlbumInfo();
                    try {
                        DIDLContent didl = DIDLContent.parse(metadata);
                        if (!didl.getItems().isEmpty()) {
                            info = AlbumInfo.convertFromItem(didl.getItems().get(0));
                        }
                    } catch (Exception e) {
                        // metadata that is not DIDL-Lite leaves the track without titles
                    }
                    if (info.playUri.isEmpty() && uri != null) {
                        info.playUri = uri;
                    }
                    ext.albumInfo = info;
                    AlbumInfoManager.getInstance().notifyAlbumInfo(device.uuid);
                    MessageDataItem data = new MessageDataItem();
                    data.strDevUUID = device.uuid;
                    DeviceChangeObservable.getInstance().notifyAlbumInfoChanged(data);
                    if (broadcastForCurrent("album info update ")) {
                        PlayMoreQueueManager.getInstance().currentChanged();
                    }
                }
            }
        }, "InstanceID", 0);
    }

    public void syncTransportInfo() {
        refreshState();
    }

    public void syncPositionInfo() {
        refreshPosition();
    }

    // ---- queues ----

    /** Reads a queue of the device; the result holds its PlayList XML as "QueueContext". */
    public void browseQueue(String queueName, QueueCallback callback) {
        invoke(PLAY_QUEUE, "BrowseQueue", callback, "QueueName", queueName);
    }

    /** Reads the queue playing now. */
    public void fetchCurrentQueue(final PlayerQueueCallback callback) {
        browseQueue("CurrentQueue", new QueueCallback() {
            @Override
            public void onSuccess(Map result) {
                callback.onSuccess(SourceCurrentQueueItem.parse((String) result.get("QueueContext")));
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(error);
            }
        });
    }

    /** Creates (or replaces) a queue from its PlayList XML. */
    public void createQueue(String queueContext, QueueCallback callback) {
        invoke(PLAY_QUEUE, "CreateQueue", callback, "QueueContext", queueContext);
    }

    /** Inserts tracks (PlayList XML) into a queue at a 1-based position. */
    public void insertTracks(String queueName, int position, String queueContext, QueueCallback callback) {
        invoke(PLAY_QUEUE, "InsertTracksInQueue", callback, "QueueName", queueName, "Position", position,
                "QueueContext", queueContext);
    }

    /** Appends tracks (PlayList XML) to the current queue. */
    public void addToQueue(String queueContext, int direction, int startIndex, QueueCallback callback) {
        invoke(PLAY_QUEUE, "AppendTracksInQueue", callback, "QueueContext", queueContext, "Direction", direction,
                "StartIndex", startIndex);
    }

    /** Removes the tracks start to end (1-based, inclusive) from a queue. */
    public void removeTracks(String queueName, int start, int end, QueueCallback callback) {
        invoke(PLAY_QUEUE, "RemoveTracksInQueue", callback, "QueueName", queueName, "RangStart", start, "RangEnd", end);
    }

    /** The preset keys as KeyList XML ("QueueContext"). */
    public void getKeyMapping(QueueCallback callback) {
        invoke(PLAY_QUEUE, "GetKeyMapping", callback);
    }

    public void setKeyMapping(String keyList, QueueCallback callback) {
        invoke(PLAY_QUEUE, "SetKeyMapping", callback, "QueueContext", keyList);
    }

    /** Keeps a copy of a queue (PlayList XML) that the device restores later. */
    public void backupQueue(String queueContext, QueueCallback callback) {
        invoke(PLAY_QUEUE, "BackUpQueue", callback, "QueueContext", queueContext);
    }

    /** The device's Spotify presets; the result holds them as "Result". */
    public void browseSpotifyPresets(QueueCallback callback) {
        invoke(PLAY_QUEUE, "GetSpotifyPreset", callback);
    }

    /** The account of a music service the device is signed in to, as "Result" (JSON). */
    public void getUserInfo(String serviceName, QueueCallback callback) {
        getUserInfo(serviceName, false, callback);
    }

    /** As getUserInfo; with refresh the device asks the service again instead of its cache. */
    public void getUserInfo(String serviceName, boolean refresh, QueueCallback callback) {
        invoke(PLAY_QUEUE, "GetUserInfo", callback, "ServiceName", serviceName, "Refresh", refresh ? 1 : 0);
    }

    /** Signs the device in to a music service. */
    public void login(String serviceName, String userName, String params, QueueCallback callback) {
        invoke(PLAY_QUEUE, "UserLogin", callback, "ServiceName", serviceName, "UserName", userName, "Params", params);
    }

    /** Signs the device out of a music service. */
    public void logout(String serviceName, QueueCallback callback) {
        invoke(PLAY_QUEUE, "UserLogout", callback, "ServiceName", serviceName);
    }

    // ---- alarms and sync ----

    public void setAlarm(AlarmInfo alarm, QueueCallback callback) {
        invoke(RENDERING_CONTROL, "SetAlarm", callback,
                "AlarmName", alarm.getName(),
                "Method", alarm.getMethod().name(),
                "Enable", alarm.getEnable().name(),
                "Trigger", alarm.getTrigger().name(),
                "Context", alarm.getContext(),
                "DeviceSource", alarm.getDeviceSource(),
                "Volume", alarm.getVolume(),
                "PlayTime", alarm.getPlayTime(),
                "DaysSpecial", alarm.getDaysSpecial(),
                "UTCTime", alarm.getUTCTime());
    }

    public void deleteAlarm(String alarmName, QueueCallback callback) {
        invoke(RENDERING_CONTROL, "DeleteAlarm", callback, "AlarmName", alarmName);
    }

    /** "Start" or "Stop" of the test playback that automatic sync listens to (HTTP API). */
    public void sendSyncCommand(String command) {
        DeviceActions.send(device, "setSyncCommand:" + command, null);
    }

    public void sendCommand(String command) {
        sendSyncCommand(command);
    }

    /** Makes a Spotify preset the alarm tone of the given alarm slot. */
    public static void setAlarmPreset(DeviceItem item, String slot, PresetItemSpotify preset, ResponseCallback callback) {
        Device upnp = item == null ? null : findDevice(item.uuid);
        invoke(serviceFor(upnp, PLAY_QUEUE, "SetAlarmPreset"), "SetAlarmPreset", new QueueCallback() {
            @Override
            public void onSuccess(Map result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(error instanceof Exception ? (Exception) error : new Exception(error));
            }
        }, "Slot", slot, "PresetName", preset.PresetName, "QueueName", preset.Name);
    }

    // ---- device information ----

    /**
     * The vendor GetControlDeviceInfo action: "MultiType" (1 master, 0 slave), "SlaveMask",
     * "Status" (the getStatusEx JSON) and "SlaveList".
     */
    public static void fetchDeviceInfo(Device device, QueueCallback callback) {
        invoke(serviceFor(device, AV_TRANSPORT, "GetControlDeviceInfo"), "GetControlDeviceInfo", callback, "InstanceID", 0);
    }

    public static void makeDlnaGetControlDeviceInfo(Device device, QueueCallback callback) {
        fetchDeviceInfo(device, callback);
    }

    /** The music services the device offers, as "StreamCapability" (JSON). */
    public static void fetchStreamServices(Device device, QueueCallback callback) {
        invoke(serviceFor(device, PLAY_QUEUE, "GetStreamServicesCapability"), "GetStreamServicesCapability", callback,
                "InstanceID", 0);
    }
}
