/*
 * Keeps the app's device lists in step with the UPnP registry. Registry callbacks for added,
 * updated, removed and failed devices lead into addDevice, updateDevice and removeDevice, several
 * of them under syncLock. For a device whose type k.b accepts, addDevice puts a DeviceItem in
 * DeviceManager2.deviceMap and starts a ControlDeviceInfoTask on its own thread, stored in taskMap
 * by uuid. That task's device-info answer fills in the item's status, picks master or slave, and
 * publishes it through updateDlnaDevice, which also builds a new PlayerService. Other devices go
 * to DeviceListManager and the IP cache through addIpCacheEntry, and each removal ends in
 * removeDeviceByUuid, which clears every store under updateLock and posts events.
 */
package com.galsaza.service;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.galsaza.action.CommandUrls.DeviceCommandUrl;
import com.galsaza.action.CurrentDeviceId.DeviceInfoCache;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.DeviceActions2;
import com.galsaza.action.light.LightAlarmUtils;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoParam;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceListManager;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.DeviceStreamServices;
import com.galsaza.model.IPCacheItem;
import com.galsaza.model.event_bus.DeviceReadyEvent;
import com.galsaza.model.event_bus.DeviceStatusEventMessage;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.rightfrag_obervable.DeviceChangeObservable;
import com.galsaza.presenter.autotrack.AutoTrackReporter;
import com.galsaza.service.callback.QueueCallback;
import com.galsaza.service.errordevice.ErrorDeviceManager;
import com.galsaza.service.ipscan.filter.ProjectFilter;
import com.galsaza.service.offlinedevice.OfflineDeviceManager;
import com.galsaza.utils.Util;
import com.galsaza.utils.WifiUtils;
import com.galsaza.utils.uuid.DeviceUuidMatcher;
import com.galsaza.utils.device.DeviceSocketConnector;
import com.galsaza.utils.device.DeviceStatusManager;
import com.galsaza.utils.device.IPCacheUtil;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.utils.http.ResponseData;
import com.galsaza.utils.rxjava.RxBus;
import com.galsaza.utils.rxjava.RxBusEvent;
import com.galsaza.utils.rxjava.RxBusEventType;
import com.galsaza.view.pagesdevcenter.device_unity_test.EventDevOnlineMessage;
import com.galsaza.view.pagesdevcenter.device_unity_test.EventRebootMessage;
import com.galsaza.view.pagesmsccontent.FragMenuContentRT;
import com.galsaza.utils.DeviceUtils;
import com.assist.OnlineAssistant;
import com.device.link.callback.UartCallback;
import com.uart.client.tcp.UartPassConnector;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.mrm.group.MrmUtils;
import config.AppConfig;

import org.greenrobot.eventbus.EventBus;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.DeviceIdentity;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.registry.Registry;

/**
 * Extends DefaultRegistryListener, so only the callbacks overridden here react to registry
 * changes; the other callbacks keep the base class behaviour.
 */
public class UpnpRegistryListener extends org.teleal.cling.registry.DefaultRegistryListener {

    final String descriptorKey = "Descriptor";

    /**
     * Guards only removeDeviceByUuid. It is separate from syncLock and from this listener's
     * monitor, which the synchronized methods use, so holding one of them does not exclude the
     * others.
     */
    private ReentrantLock updateLock = new ReentrantLock();
    /**
     * Time in milliseconds of the last getStatusEx failure, shared by all devices; it starts at 0,
     * so the first failure always counts as being after a quiet period.
     */
    private Long lastErrorTime = 0L;
    /**
     * Monitor taken by the callbacks for discovery failure, added devices and updated devices, so
     * those three never interleave with each other.
     */
    private final Object syncLock = new Object();
    /**
     * At most one info task per device uuid. addDevice stops and replaces any existing task, and
     * updateDevice looks the task up to run it again; both of those methods are synchronized,
     * which is the only place the map is changed after construction.
     */
    private Map<String, ControlDeviceInfoTask> taskMap;

    /**
     * The Application argument is not stored; only the task map is created.
     */
    public UpnpRegistryListener(Application app) {
        super();
        taskMap = new HashMap<>();
    }

    @Override
    public void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice remoteDevice) {

    }

    /**
     * A device whose discovery failed is cleared from every store, under syncLock so this cannot
     * overlap an add or update coming from the other registry callbacks.
     */
    @Override
    public void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice remoteDevice, Exception error) {
        synchronized (syncLock) {
            removeDevice(remoteDevice);
        }
    }

    @Override
    public void localDeviceRemoved(Registry registry, LocalDevice localDevice) {
        // The base class runs first and the removal follows. Unlike the remote callbacks, this one
        // takes no syncLock.
        super.localDeviceRemoved(registry, localDevice);
        removeDevice(localDevice);
        Logger2.info("UPnP", "UpnpRegistryListener:localDeviceRemoved");
    }

    @Override
    public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
        // super runs before the lock is taken. The add then runs under syncLock and, because
        // addDevice is synchronized, also under this listener's monitor.
        super.remoteDeviceAdded(registry, device);
        synchronized (syncLock) {
            addDevice(device, true);
        }
    }

    @Override
    public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
        // Runs without syncLock; removeDeviceByUuid serialises itself with updateLock instead.
        super.remoteDeviceRemoved(registry, device);
        removeDevice(device);
    }

    @Override
    public void remoteDeviceUpdated(Registry registry, RemoteDevice remoteDevice) {
        synchronized (syncLock) {
            // A device without an identity is skipped, since its uuid comes from the UDN.
            if (remoteDevice != null && remoteDevice.getIdentity() != null) {
                String uuid = remoteDevice.getIdentity().getUdn().toString();
                String ip = getIpFromDevice(remoteDevice);
                String deviceTypeStr = remoteDevice.getType().toString();
                Logger2.info("UPnP", "UpnpRegistryListener:remoteDeviceUpdated:uuid=" + uuid + ",IP=" + ip + ", devtypeInfo=" + deviceTypeStr);
                // Devices whose type k.b accepts are refreshed through their existing info task.
                // Any other device is stored only when y() is true, just as addDevice would store
                // it, but here there is no scan of embedded devices.
                if (org.teleal.cling.model.k.b(deviceTypeStr)) {
                    Logger2.info("UPnP", "UpnpRegistryListener:remoteDeviceUpdated:MediaRenderer");
                    updateDevice(uuid, ip, remoteDevice);
                } else {
                    if (remoteDevice.y()) {
                        DeviceListManager.getInstance().addToDeviceList(remoteDevice);
                        addIpCacheEntry(remoteDevice);
                    }
                }
            }
        }
    }

    /**
     * Sends a device down one of three paths by its type. In the k.b branch it builds a DeviceItem
     * and starts an info task. If y() is true, the device is listed and cached. Otherwise each
     * embedded child that k.c accepts is listed and cached. Synchronized on this listener, so it
     * never runs at the same time as updateDevice.
     */
    public synchronized void addDevice(Device dev, boolean onLine) {
        if (dev == null)
            return;

        String deviceTypeStr = dev.getType().toString();
        String ip = null;
        String uuid = null;

        // Any failure here, such as a null identity, a missing key or a bad URL, is only logged.
        // It leaves uuid or ip null, and the k.b branch then skips building the item.
        try {
            DeviceIdentity du = dev.getIdentity();
            uuid = du.getUdn().toString();
            ip = du.toString();
            int plen = descriptorKey.length();
            int start_pos = ip.indexOf(descriptorKey);
            ip = ip.substring(start_pos + plen + 1);
            URL url = new URL(ip);
            ip = url.getHost();
            url.getPort();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.info("UPnP", "UpnpRegistryListener:deviceAdded: Exception : " + e);
        }
        if (org.teleal.cling.model.k.b(deviceTypeStr)) {
            DeviceListManager.getInstance().addDevice(dev);
            Logger2.info("UPnP", "UpnpRegistryListener:deviceAdded: IP=" + ip + ",devtypeInfo:" + deviceTypeStr + ": device online");

            // Both values are needed: the uuid keys every map and the task, and the IP is where
            // the info task reaches the device.
            if (uuid != null && ip != null) {
                DeviceItem item = new DeviceItem();
                item.IP = ip;
                item.uuid = uuid;
                item.bSSDPOnline = true;
                IPCacheItem ipCacheItem = IPCacheUtil.instance.getCacheItem(uuid);
                // An empty cached service name, or the literal text "null", gives an empty Name.
                // When the cache has no entry, Name keeps its DeviceItem default.
                if (null != ipCacheItem) {
                    String s = ipCacheItem.getServiceName();
                    if (TextUtils.isEmpty(s) || s.equals("null")) {
                        item.Name = "";
                    } else {
                        item.Name = s;
                    }
                }

                Logger2.info("UPnP", "UpnpRegistryListener:deviceAdded: source=" + org.teleal.cling.protocol.l.e().i(uuid));
                String currentUUID = "";
                // While a grouping is under way, a device whose uuid equals the slave being
                // grouped sets groupCancelled. These are static fields shared with the UI code.
                if (FragMenuContentRT.isGrouping) {
                    currentUUID = FragMenuContentRT.slaveGroupUuid;
                    if (uuid.equals(currentUUID)) {
                        FragMenuContentRT.groupCancelled = true;
                    }
                }
                // The item goes into the static map before its info task runs, so other code can
                // find the uuid while the status is still pending. A second add for the same uuid
                // replaces the entry.
                DeviceManager2.deviceMap.put(uuid, item);

                if (AppConfig.onlineAssistEnabled) {
                    OnlineAssistant.register(ip, uuid);
                }

                // Cleared so that the new task's success counts as a first fetch: the task calls
                // registerDevice only while this flag is false.
                DeviceStatusManager.setInDeviceUpdate(uuid, false);
                // Any running task for this uuid is stopped before it is replaced, so its pending
                // answers are dropped and it makes no further retries. Only the newest task stays
                // in the map.
                ControlDeviceInfoTask task = taskMap.remove(uuid);
                if (null != task) {
                    task.stop();
                }
                task = new ControlDeviceInfoTask(dev, item);
                // A new plain thread runs the task. run() only issues the request; everything
                // after that happens in the request's callbacks.
                new Thread(task).start();
                taskMap.put(uuid, task);
            }
        } else if (dev.y()) {// device 也要先保存
            DeviceListManager.getInstance().addToDeviceList(dev);
            addIpCacheEntry(dev);
        } else {
            // Neither test matched, so the embedded devices are scanned. Each non-null child whose
            // type k.c accepts is listed and cached on its own; the parent itself is not stored.
            Device[] ds = dev.getEmbeddedDevices();
            if (ds != null) {
                for (int i = 0; i < ds.length; i++) {
                    Device child = ds[i];
                    if (child != null) {
                        String childDeviceTypeStr = child.getType().toString();
                        if (org.teleal.cling.model.k.c(childDeviceTypeStr)) {
                            DeviceListManager.getInstance().addToDeviceList(child);
                            addIpCacheEntry(child);
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears an older listing of the same device before it is published again as a master. The
     * first matching entry ends the loop. A match on uuid removes the entry from DeviceManager2
     * and DeviceManager directly. A match only on devStatus.uuid means an entry under a different
     * uuid with the same status uuid, and that entry goes through the full removeDeviceByUuid.
     */
    private void removeExistingDevice(DeviceItem item) {
        List<DeviceItem> list = DeviceManager2.getInstance().getDevices();
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (item.uuid.equals(list.get(i).uuid)) {
                    DeviceManager2.getInstance().removeDevice(item.uuid);
                    DeviceManager.getInstance().removeDevice(item.uuid);
                    return;
                }
                if (item.devStatus.uuid.equals(list.get(i).devStatus.uuid)) {
                    removeDeviceByUuid(list.get(i).uuid);
                    return;
                }
            }
        }
    }

    /**
     * Stores a device from the y() or k.c paths in the IP cache, with host and port parsed from
     * the descriptor URL the same way addDevice does. After a parse failure udn and ip stay null
     * and port stays 0, and the method goes on with those values.
     */
    private void addIpCacheEntry(Device dev) {
        if (dev == null)
            return;

        String udn = null;
        String ip = null;
        int port = 0;

        try {
            DeviceIdentity du = dev.getIdentity();
            udn = du.getUdn().toString();
            ip = du.toString();
            int plen = descriptorKey.length();
            int start_pos = ip.indexOf(descriptorKey);
            ip = ip.substring(start_pos + plen + 1);
            URL url = new URL(ip);
            ip = url.getHost();
            port = url.getPort();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.info("UPnP", "UpnpRegistryListener:deviceAdded: Exception : " + e);
        }

        DeviceDetails detail = dev.getDetails();

        // The model name is cached per UDN only while the cache has no entry for it, so
        // reportNasModel fires once for each device the cache does not yet hold.
        if (AppConfig.deviceInfoCacheEnabled) {
            DeviceIdentity identity = dev.getIdentity();
            if (identity != null) {
                String deviceUUID = identity.getUdn().toString();
                String deviceCache = DeviceInfoCache.getInfo(deviceUUID);
                if (TextUtils.isEmpty(deviceCache)) {
                    String deviceInfo = detail.getModelDetails().getModelName();
                    DeviceInfoCache.putInfo(deviceUUID, deviceInfo);
                    AutoTrackReporter.getInstance().reportNasModel(deviceInfo);
                }
            }
        }
        if (detail != null) {
            Logger2.info("UPnP", "UpnpRegistryListener:deviceAdded:friendlyName=" + detail.getFriendlyName() + ": add MediaServer ");
        }


        IPCacheUtil cacheUtil = IPCacheUtil.instance;
        IPCacheItem cacheItem = cacheUtil.getCacheItem(udn);
        // The location is read before the cache check because both branches use it: for a new
        // entry, and to fill in a missing location on an existing one.
        String locationURL = org.teleal.cling.protocol.l.e().f(udn);

        // A new entry takes its fields from the protocol-side record for the UDN plus the friendly
        // name, and passes the UDN for both uuid arguments. setMediaServer("1") is called only
        // here; entries written by updateDlnaDevice do not set it.
        if (cacheItem == null) {
            String deviceId = org.teleal.cling.protocol.l.e().d(udn);
            String scheme = org.teleal.cling.protocol.l.e().g(udn);
            String usn = org.teleal.cling.protocol.l.e().l(udn);
            String st = org.teleal.cling.protocol.l.e().j(udn);
            String name = detail.getFriendlyName();
            IPCacheItem item = new IPCacheItem(ip, udn, udn, scheme, deviceId, name);
            item.setLocation(locationURL);
            item.setMediaServer("1");
            item.setPort(port);
            item.setUsn(usn);
            item.setSt(st);
            cacheUtil.saveCacheItem(item);
            Logger2.info("UPnP", "UpnpRegistryListener:mediaServerAdded: serverName=" + name + ",locationURL=" + locationURL + ": server online");
        } else {
            // An existing entry is only patched when its location is empty; every other field,
            // including the name, keeps its cached value.
            if (TextUtils.isEmpty(cacheItem.getLocation())) {
                cacheItem.setLocation(locationURL);
                cacheUtil.saveCacheItem(cacheItem);
            }
        }
    }

    /**
     * Runs its checks in order. The first rejection also calls removeDevice, so a rejected device
     * is cleared from every store and not left half-listed. A device is rejected when its project
     * is excluded, when its uuid is blocked (unless skipUuidFilter is set), or when
     * DeviceProperty's project test returns false. Returns true only when all three checks pass.
     */
    private boolean shouldAddDevice(DeviceProperty property, Device device) {
        if (ProjectFilter.isExcludedProject(property.project)) {
            removeDevice(device);
            return false;
        }

        if (!AppConfig.skipUuidFilter && Util.isBlockedUuid(property.uuid)) {
            removeDevice(device);
            return false;
        }
        if (!DeviceProperty.isWiiMLightProject(property.project)) {
            removeDevice(device);
            return false;
        }
        return true;
    }

    /**
     * Publishes a device once its status is known. It stores the device as master or slave,
     * replaces its PlayerService, saves a fresh IP cache entry and, when the status gives a
     * pass-through port, attaches a connection to that port. The info task calls it for both
     * MultiType 1 and MultiType 0.
     */
    public void updateDlnaDevice(DeviceItem fd) {
        if (fd == null)
            return;
        Logger2.debug("UPnP", "UpnpRegistryListener:updateDlna: " + fd.ssidName + " updateDlna");


        fd.devInfoExt.setDeviceUUID(fd.uuid);
        // There are three storage paths. With slaveListJsonEnabled the item goes to the slave-list
        // store. Otherwise, a device DeviceManager2 does not know is added as a master, or cached
        // as a slave when slave support is on and its status group is 1. A known device is updated
        // in place.
        if (AppConfig.slaveListJsonEnabled) {
            DeviceSlaveStore.getInstance().saveSlave(fd.uuid, fd);
        } else if (DeviceManager2.getInstance().findDevice(fd.uuid) == null) {
            if (AppConfig.slaveSupportEnabled) {
                if (fd.devStatus.group == 1) {//slave
                    Logger2.info("UPnP", "UpnpRegistryListener:updateDlna: slave device master uuid = " + fd.devStatus.master_uuid);
                    // The slave's Router is set to the master uuid taken from its status before
                    // the slave is cached.
                    fd.Router = fd.devStatus.master_uuid;
                    storeSlaveDevice(fd);
                } else {
                    DeviceManager2.getInstance().addDevice(fd.uuid, fd);
                }
            } else {
                DeviceManager2.getInstance().addDevice(fd.uuid, fd);
            }

        } else {
            DeviceManager2.getInstance().updateDevice(fd);
        }

        // Any existing PlayerService is removed and a new one is always built for the fresh
        // DeviceItem, so each refresh restarts the player.
        PlayerService pSvr = DeviceManager.getInstance().getDevice(fd.uuid);
        if (pSvr != null) {
            DeviceManager.getInstance().removeDevice(fd.uuid);
        }

        pSvr = new PlayerService(fd);
        DeviceManager.getInstance().addDevice(fd.uuid, pSvr);
        pSvr.initialize();
        pSvr.start();


        DeviceProperty p = fd.devStatus;
        String deviceId = org.teleal.cling.protocol.l.e().d(fd.uuid);
        String ssid = fd.Name;
        IPCacheUtil cacheUtil = IPCacheUtil.instance;
        // Works out the name to cache. In every branch it ends up as fd.Name: a missing, empty,
        // "null" or different cached name is replaced by fd.Name, and a matching one already
        // equals it.
        IPCacheItem cacheItem = cacheUtil.getCacheItem(fd.uuid);
        if (null != cacheItem) {
            ssid = cacheItem.getServiceName();
            if (TextUtils.isEmpty(ssid)) {
                ssid = fd.Name;
            } else {
                if (ssid.equals("null")) {
                    ssid = fd.Name;
                } else {
                    if (!ssid.equals(fd.Name)) {
                        ssid = fd.Name;
                    }
                }
            }
        }

        // A fresh entry is saved on each publish, built from the status's uuid and upnp_uuid
        // rather than from fd.uuid. Unlike addIpCacheEntry, it sets no location or port.
        IPCacheItem item = new IPCacheItem(fd.IP, p.uuid, p.upnp_uuid, p.security, deviceId, ssid);
        item.setHasGc4aVer(p.bHasgc4aVer);
        cacheUtil.saveCacheItem(item);
        if (AppConfig.offlineDeviceEnabled) {
            OfflineDeviceManager.instance.updateDevice(fd);
        }

        if (fd.devStatus != null) {
            // A positive uart_pass_port opens a connection to that port on the device's IP. The
            // connector is handed to the PlayerService just created, so it belongs to that player
            // instance.
            if (fd.devStatus.uart_pass_port != null && fd.devStatus.uart_pass_port > 0) {
                UartPassConnector uartConnector = new UartPassConnector(fd.Name, fd.IP, fd.devStatus.uart_pass_port, new UartCallback(fd.uuid));
                uartConnector.start();
                pSvr.attachUartConnector(uartConnector);
                Logger2.info("Device", "UpnpBrowseRegistryListener:updateDlna:deviceName=" + fd.ssidName + ": 8819 TCP connect");
            }
        }
    }

    /**
     * Slaves are kept in DeviceCacheService by uuid, not in DeviceManager2. The uuid is copied
     * into devInfoExt first so that the stored item carries it.
     */
    public void storeSlaveDevice(DeviceItem item) {
        if (item == null)
            return;
        item.devInfoExt.setDeviceUUID(item.uuid);
        DeviceCacheService.getInstance().put(item.uuid, item);
    }


    /**
     * Posts test events when the unit-test flags are on, clears the uuid from every store, and
     * drops the device from DeviceListManager only when k.c accepts its type. Both test events
     * carry the identity's whole string as the IP and status 5.
     */
    public void removeDevice(Device dev) {
        if (dev == null)
            return;
        // Expects a device that has an identity, since the UDN string is the uuid that every store
        // is keyed by.
        String uuid = dev.getIdentity().getUdn().toString();

        if (AppConfig.rebootUnitTestEnabled) {
            Logger2.info("UPnP", "UpnpRegistryListener:deviceRemoved: RebootUnitTest Device Removed");
            String ip = dev.getIdentity().toString();
            EventRebootMessage message = new EventRebootMessage(ip, 5);
            message.setUpnp_uuid(uuid);
            EventBus.getDefault().post(message);
        }

        if (AppConfig.onOffLineUnitTestEnabled) {
            Logger2.info("UPnP", "UpnpRegistryListener:deviceRemoved: OnOffLineUnitTest Device Removed");
            EventDevOnlineMessage message = new EventDevOnlineMessage();
            String ip = dev.getIdentity().toString();
            message.setDevIP(ip);
            message.setStatus(5);
            message.setUuid(uuid);
            EventBus.getDefault().post(message);
        }

        if (uuid != null) {
            removeDeviceByUuid(uuid);
        }

        // The type checks come after the uuid removal, so a device with no type is still cleared
        // from the uuid-keyed stores.
        DeviceType type = dev.getType();
        if (type == null) {
            return;
        }
        String deviceTypeStr = type.toString();
        if (deviceTypeStr == null) {
            return;
        }

        if (org.teleal.cling.model.k.c(deviceTypeStr)) {
            DeviceListManager.getInstance().removeDevice(dev);
        }
    }

    /**
     * updateLock is held for the whole removal and is released in a finally block on every exit. The lock is
     * reentrant, so a nested removal on the same thread does not block.
     */
    public void removeDeviceByUuid(String uuid) {
        updateLock.lock();
        try {
        // Looked up before anything is deleted, so the current-device check, the cache clearing
        // and the offline update below can still use the item.
        DeviceItem devItem = DeviceManager2.getInstance().findDevice(uuid);
        if (null != devItem) {
            DeviceItem currentItem = WAApplication.instance.currentDevice;
            boolean isSame = false;
            if (currentItem != null) {
                isSame = DeviceUuidMatcher.getInstance().isSameDevice(currentItem.uuid, uuid);
            }
            // The current device is cleared and "device losed" is broadcast when it is this
            // device, or when there is no current device at all.
            if (currentItem == null || isSame) {

                WAApplication.instance.currentDevice = null;
                WAApplication.instance.deviceTag = "";
                WAApplication.instance.sendBroadcast(new Intent("device losed"));
            }
            // When o() returns false for the uuid, the method stops right after clearing the
            // status below. In that case only DeviceManager2 and DeviceStatusManager are cleaned,
            // and DeviceManager2 is cleaned again later whenever the method goes on.
            DeviceManager2.getInstance().deleteDevice(uuid);

            Logger2.info("UPnP", "UpnpRegistryListener:deviceRemoved:deviceName=" + devItem.ssidName + ":device offline ++++");
        }

        DeviceStatusManager.instance.clearStatus(uuid);
        boolean existUDN = org.teleal.cling.protocol.l.e().o(uuid);
        if (!existUDN) {
            return;
        }
        Logger2.debug("UPnP", "UpnpRegistryListener:deviceRemoved:existUDN=" + existUDN + ": exist in UDN");
        Device dev = DeviceListManager.getInstance().findDeviceByUdn(uuid);
        if (dev != null) {
            // The registry removal is attempted only when the discovery service exists, because
            // removeDeviceFromRegistry reads its registry.
            if (WAApplication.instance.upnpDiscovery != null) {
                removeDeviceFromRegistry(dev);
            }
        }
        DeviceManager.getInstance().removeDevice(uuid);
        DeviceListManager.getInstance().removeDeviceByUdn(uuid);
        org.teleal.cling.protocol.l.e().r(uuid);
        if (AppConfig.slaveListJsonEnabled) {
            DeviceSlaveStore.getInstance().removeSlave(uuid);
        }
        DeviceManager2.getInstance().deleteDevice(uuid);

        // A slave entry in DeviceCacheService is dropped only when its status isA98; other cached
        // slaves stay.
        DeviceItem slaveItem = DeviceCacheService.getInstance().get(uuid);
        if (slaveItem != null) {
            if (slaveItem.devStatus.isA98()) {
                DeviceCacheService.getInstance().remove(uuid);
            }
        }

        // Observers and EventBus subscribers are notified only after every store has been cleared.
        // The status message carries event_dev_status 1 for this removal.
        DeviceChangeObservable.getInstance().notifyChange();

        DeviceStatusEventMessage eventMessage = new DeviceStatusEventMessage();
        eventMessage.setUuid(uuid);
        eventMessage.setEvent_dev_status(1);
        EventBus.getDefault().post(eventMessage);

        if (AppConfig.onlineAssistEnabled) {
            OnlineAssistant.unregister(uuid);
        }
        // The IP cache is cleared by the status uuid, not by the UDN passed in.
        if (devItem != null) {
            IPCacheUtil cacheUtil = IPCacheUtil.instance;
            cacheUtil.clearCacheItem(devItem.devStatus.uuid);
            Logger2.info("UPnP", "UpnpRegistryListener:deviceRemoved:deviceName=" + devItem.ssidName + ":device offline ----");
        }
        // The offline manager receives the item as it was before removal.
        if (AppConfig.offlineDeviceEnabled && devItem != null)
            OfflineDeviceManager.instance.updateDevice(devItem);
        } finally {
            updateLock.unlock();
        }
    }

    /** Adds the registry's device of this uuid again, e.g. after its settings made it restart. */
    public void connectDevice(String uuid) {
        // upnpDiscovery is read without a null check, so the discovery service must be set before
        // this is called.
        Registry registry = WAApplication.instance.upnpDiscovery.getRegistry();
        if (registry == null || uuid == null) {
            return;
        }
        for (RemoteDevice dev : registry.getRemoteDevices()) {
            // The argument has "uuid:" stripped and is matched with endsWith, so both "uuid:abc"
            // and "abc" find a UDN of "uuid:abc". Only the first match is added, and only after it
            // has been found.
            if (dev.getIdentity().getUdn().toString().endsWith(uuid.replace("uuid:", ""))) {
                addDevice(dev, true);
                return;
            }
        }
    }

    /**
     * Removes the device from the registry according to whether it is local or remote. Any error
     * is logged and swallowed, so removeDeviceByUuid still goes on.
     */
    private void removeDeviceFromRegistry(Device dev) {
        Registry registry = WAApplication.instance.upnpDiscovery.getRegistry();
        if (registry != null) {
            try {
                if (dev instanceof LocalDevice) {
                    Logger2.info("UPnP", "UpnpRegistryListener:removeDeviceByRegister: Remove LocalDevice" + dev.getIdentity().getUdn().toString());
                    registry.removeDevice((LocalDevice) dev);
                } else if (dev instanceof RemoteDevice) {

                    Logger2.debug("UPnP", "UpnpRegistryListener:removeDeviceByRegister: Remove RemoteDevice: " + ((RemoteDevice) dev).getIdentity().getUdn().toString());
                    registry.removeDevice((RemoteDevice) dev);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("UPnP", "UpnpRegistryListener:removeDeviceByRegister: remove device error: " + e);
            }
        }
    }

    /**
     * Refreshes a device that the registry reports as updated, using the task that addDevice
     * created. Nothing happens when there is no task, or when the task has a request or retry in
     * flight (inRetry). A listed device gets its IP set and its property read again. An unlisted
     * one has its task run again with the in-update flag set.
     */
    public synchronized void updateDevice(String udn, String ip, final RemoteDevice remote) {
        ControlDeviceInfoTask task = taskMap.get(udn);
        if (task == null) {
            return ;
        }
        boolean inRetry = task.inRetry;
        Logger2.debug("UPnP", "UpnpRegistryListener:deviceUpdate: IP=" + task.deviceItem.IP + " infoTask inRetry:" + inRetry);
        if (inRetry)
            return;
        if (!TextUtils.isEmpty(ip)) {
            task.deviceItem.IP = ip;
        }
        DeviceItem device = DeviceManager2.getInstance().findDevice(udn);
        if (device != null) {
            device.IP = ip;
            DeviceActions.getDeviceProperty(device, new DeviceActions.PropertyCallback() {
                @Override
                public void onSuccess(String title, DeviceProperty property) {
                    // a speaker that joined or left a group since is read again, so that it takes
                    // its new place (master or slave) in the list
                    if ((property.group == 1) != "slave".equals(device.pendSlave)) {
                        // Set before the rerun so that the rerun's success skips registerDevice.
                        DeviceStatusManager.setInDeviceUpdate(udn, true);
                        new Thread(task).start();
                    }
                    if (property.hasVersionControl()) {
                        PlayerService.fetchStreamServices(remote, new QueueCallback() {
                            @Override
                            public void onSuccess(Map response) {
                                if (response != null && response.containsKey("StreamCapability")) {
                                    Object object = response.get("StreamCapability");
                                    if (object != null) {
                                        DeviceStreamServices capability = JsonUtils.fromJson(object.toString(), DeviceStreamServices.class);
                                        // The capability is replaced and the menu refreshed only
                                        // when the answer has a non-empty version and its string
                                        // form differs from the stored one. An unchanged or
                                        // unusable answer goes to onFailure, which only prints the
                                        // trace.
                                        if (capability != null && !TextUtils.isEmpty(capability.getVersion())
                                                && !TextUtils.equals(capability.toString(), device.getServicesCapability().toString())) {
                                            device.setServicesCapability(capability);
                                            Logger2.debug("UPnP", "UpnpRegistryListenerupdate music service:" + task.deviceItem.IP);
                                            MenuSlideManager.getInstance().refreshMenu();
                                            return;
                                        }
                                    }
                                }
                                onFailure(new Exception("getStreamServicesCapability error"));
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                error.printStackTrace();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Throwable error) {

                }
            });
            // DeviceManager2 is updated with the new IP without waiting for either callback of
            // getDeviceProperty.
            DeviceManager2.getInstance().updateDevice(device);
            Logger2.debug("UPnP", "UpnpRegistryListener:deviceUpdate: IP=" + task.deviceItem.IP + " exist in devices.");
        } else {
            // An unlisted device is fetched again from scratch; the in-update flag keeps that
            // success from calling registerDevice a second time.
            DeviceStatusManager.setInDeviceUpdate(udn, true);
            new Thread(task).start();
        }
    }

    /**
     * Parses the descriptor the same way addDevice does but returns only the host. Returns null
     * when the identity, the key or the URL fails.
     */
    public String getIpFromDevice(RemoteDevice dev) {
        String ip = null;
        try {
            DeviceIdentity du = dev.getIdentity();
            ip = du.toString();
            int plen = descriptorKey.length();
            int start_pos = ip.indexOf(descriptorKey);
            ip = ip.substring(start_pos + plen + 1);
            URL url = new URL(ip);
            ip = url.getHost();
        } catch (Exception e) {
            Logger2.debug("UPnP", "UpnpRegistryListener:getIPFromDevice: Exception : " + e);
        }
        return ip;
    }

    /**
     * Reads disconnectedCount into fd.devStatus asynchronously. A missing key leaves the old
     * value. A null answer or bad JSON goes to onFailure, which only logs.
     */
    public void fetchNetworkHealth(final DeviceItem fd) {
        DeviceActions.getNetworkHealth(fd, new ResponseCallback() {
            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
                Logger2.info("UI", "getNetworkHealth e:" + error);
            }

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                if (data == null) {
                    onFailure(new Exception("response is null"));
                    return;
                }
                ResponseData res = (ResponseData) data;
                String body = res.body;
                Logger2.info("UI", "getNetworkHealth success:" + body);
                try {
                    JSONObject hJson = new JSONObject(body);
                    if (hJson.has("networkHealth")) {
                        JSONObject networkObj = hJson.getJSONObject("networkHealth");
                        if (networkObj.has("disconnectedCount")) {
                            fd.devStatus.disconnectedCount = networkObj.getInt("disconnectedCount");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(new Exception(e));
                }
            }
        });
    }

    /**
     * Stores the hardware field as devStatus.audio_output_type, except that source "1" forces "3".
     * Example: {"source":"1","hardware":"2"} stores "3", while {"source":"0","hardware":"2"}
     * stores "2". Both keys are required; a missing one throws JSONException, and the old value is
     * kept.
     */
    private void fetchAudioOutputMode(final DeviceItem fd) {

        if (fd == null)
            return;

        DeviceActions.getAudioOutputMode(fd, new ResponseCallback() {
            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
                Logger2.info("UI", "getNewAudioOutputHardwareMode e:" + error);
            }

            @Override
            public void onSuccess(Object data) {
                if (data == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                ResponseData res = (ResponseData) data;
                String body = res.body;
                Logger2.info("UI", "getNewAudioOutputHardwareMode success:" + body);
                try {
                    JSONObject hJson = new JSONObject(body);
                    String source = hJson.getString("source");
                    String hardware = hJson.getString("hardware");
                    if (source.equals("1")) {
                        hardware = "3";
                    }
                    fd.devStatus.audio_output_type = hardware;
                } catch (JSONException e) {
                    onFailure(e);
                }
            }
        });
    }

    /**
     * Sends an asynchronous status request with the HTTP client for the given scheme. Only the
     * failure path does anything: it marks the status as failed and may report. Success only logs
     * the body.
     */
    private void getStatusEx(final String ip, String scheme, final String uuid) {
        HttpClient client = HttpClient.forScheme(scheme);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = ip;
        param.security = scheme;
        String url = DeviceCommandUrl.buildStatusExUrl(param);
        Logger2.info("UPnP", "UpnpRegistryListener:getStatusEx: getStatusEx url:" + url);
        client.executeGetAsync(url, new ResponseCallback() {
            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
                Logger2.info("UPnP", "UpnpRegistryListener:getStatusEx: onFailure--->" + error);
                DeviceStatusManager.instance.markStatusFailed(uuid);
                long current = System.currentTimeMillis();
                // A report is made only after 10 quiet seconds, because every failure moves
                // lastErrorTime. Example: failures at 0 s, 4 s and 9 s give one report, at 0 s;
                // the next failure at 25 s is 16 s after the last one and reports again.
                if (current - lastErrorTime < 10000L) {
                    lastErrorTime = current;
                } else {
                    lastErrorTime = current;
                    if (error != null) {
                        // A message containing "refused" is reported with 0, and any other message
                        // with 1.
                        boolean ipScan = !error.getMessage().contains("refused");
                        AutoTrackReporter.getInstance().reportRequestError(uuid, ipScan ? 1 : 0, "GetStatusEx", error.getMessage());
                    }
                }
            }

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                if (data == null) {
                    onFailure(new Exception("error"));
                    return;
                }
                ResponseData res = (ResponseData) data;
                String body = res.body;
                Logger2.info("UPnP", "UpnpRegistryListener:getStatusEx: onSuccess result:" + body);
            }
        });
    }

    /**
     * Fetches a device's control info, turns the answer into status and master or slave placement,
     * and retries failures with backoff. Its fields are shared by the thread that starts it, its
     * callbacks, and updateDevice, which reads inRetry to decide whether a refresh may start a new
     * run.
     */
    private class ControlDeviceInfoTask implements Runnable {

        Device device;
        DeviceItem deviceItem;
        /**
         * Set by stop(). Callbacks that see it drop their result and start no retry.
         */
        private boolean stopped = false;
        /**
         * Failures since the task was built or last stopped. A count of 1 triggers the
         * error-device and getStatusEx steps, and 3 triggers the failure report.
         */
        int failCount = 0;
        /**
         * Backoff exponent. It counts up to 4 and nothing in the task resets it.
         */
        int retryCount = 0;
        long startTime = 0;
        boolean firstAttempt = true;
        /**
         * True while a request or its retry wait is in progress; updateDevice does nothing while
         * it is set.
         */
        boolean inRetry = false;

        public ControlDeviceInfoTask(Device d, DeviceItem item) {
            device = d;
            deviceItem = item;
            startTime = System.currentTimeMillis();
        }

        private void fetchControlDeviceInfo() {
            Logger2.info("UPnP", "UpnpRegistryListener:getControlDeviceInfo: IP=" + deviceItem.IP + ": getControlDeviceInfo ++++");
            // Clearing stopped here means a new run revives a task that stop() had halted; a
            // retry from onFailure is not started once stopped is set. Answers arriving after stop() are ignored
            // only while no new run has begun.
            stopped = false;
            // Set before the request so that updateDevice ignores refreshes while it is pending.
            inRetry = true;
            PlayerService.fetchDeviceInfo(device, new QueueCallback() {
                @Override
                public void onSuccess(Map response) {
                    // Cleared first, so that even a stopped task no longer blocks updateDevice.
                    inRetry = false;
                    if (stopped) {
                        Logger2.debug("UPnP", "UpnpRegistryListener:getControlDeviceInfo: onSuccess but task is stop");
                        return;
                    }
                    if (AppConfig.onlineAssistEnabled)
                        OnlineAssistant.unregister(deviceItem.uuid);
                    Logger2.info("UPnP", "UpnpRegistryListener:getControlDeviceInfo: IP=" + deviceItem.IP + ": getControlDeviceInfo Success ----");
                    Logger2.info("UPnP", "UpnpRegistryListener:getControlDeviceInfo: " + response);
                    // MultiType is required: a null map or a missing key ends handling here
                    // without marking any status. SlaveMask is read without a check, so the answer
                    // must carry it alongside MultiType.
                    if (response == null || !response.containsKey("MultiType")) {
                        Logger2.error("UPnP", "UpnpRegistryListener:getControlDeviceInfo: data == null || no MultiType ");
                        return;
                    }
                    String multiType = response.get("MultiType").toString();
                    String slaveMask = response.get("SlaveMask").toString();
                    // MultiType gives the first choice of role: 0 means slave, and 1 means master
                    // in router mode or when the IP equals WifiUtils.deviceApIp(), slave
                    // otherwise. Any other value ends handling. The whole choice is skipped when
                    // slaveListJsonEnabled is set.
                    if (!AppConfig.slaveListJsonEnabled) {
                        if (multiType.equals("0")) {
                            deviceItem.pendSlave = "slave";
                        } else if (multiType.equals("1")) {

                            if (WAApplication.instance.routerMode) {
                                deviceItem.pendSlave = "master";
                            } else {
                                if (deviceItem.IP.equals(WifiUtils.deviceApIp())) {
                                    deviceItem.pendSlave = "master";
                                } else {
                                    deviceItem.pendSlave = "slave";
                                }
                            }

                        } else {
                            Logger2.error("UPnP", "UpnpRegistryListener:getControlDeviceInfo: multiType not 0 || 1");
                            return;
                        }
                    }
                    if (response.containsKey("Status")) {
                        String statusData = response.get("Status").toString();
                        // An empty Status calls r() for the uuid, reports code 2, and abandons the
                        // device without any retry.
                        if (TextUtils.isEmpty(statusData)) {
                            Logger2.info("UPnP", "Status JSON Error, GetControlDeviceInfo:statusData=" + statusData);
                            org.teleal.cling.protocol.l.e().r(deviceItem.uuid);
                            AutoTrackReporter.getInstance().reportRequestError(deviceItem.uuid, 2, "GetControlDeviceInfo", "Status is empty");
                            return;
                        }
                        DeviceProperty property = DeviceProperty.withJsonConvert(statusData);
                        // The status must name the same device as the UDN. On a mismatch the
                        // offline record, IP cache entry, protocol record and error-device entry
                        // are cleared, and the task ends without publishing.
                        if (!DeviceUuidMatcher.getInstance().isSameDevice(deviceItem.uuid, property.upnp_uuid)) {
                            if (AppConfig.offlineDeviceEnabled)
                                OfflineDeviceManager.instance.updateDevice(deviceItem);
                            IPCacheUtil.instance.removeCacheItem(deviceItem.uuid);
                            org.teleal.cling.protocol.l.e().r(deviceItem.uuid);
                            ErrorDeviceManager.getInstance().removeDevice(deviceItem.uuid);
                            return;
                        }
                        // The stream capability is requested alongside the steps below and written
                        // to deviceItem whenever it arrives; a failure only logs.
                        if (property.hasVersionControl()) {
                            PlayerService.fetchStreamServices(device, new QueueCallback() {
                                @Override
                                public void onSuccess(Map response) {
                                    if (response != null && response.containsKey("StreamCapability")) {
                                        Object object = response.get("StreamCapability");
                                        if (object != null) {
                                            DeviceStreamServices capability = JsonUtils.fromJson(object.toString(), DeviceStreamServices.class);
                                            if (capability != null && !TextUtils.isEmpty(capability.getVersion())) {
                                                deviceItem.setServicesCapability(capability);
                                                return;
                                            }
                                        }
                                    }
                                    onFailure(new Exception("getStreamServicesCapability error"));
                                }

                                @Override
                                public void onFailure(Throwable error) {
                                    Logger2.debug("UPnP", "UpnpRegistryListener:makeDlnaStreamServicesCapability: IP=" + deviceItem.IP + ": Fail ---- " + error);
                                    error.printStackTrace();
                                }
                            });
                        }
                        Logger2.info("UPnP", "UpnpRegistryListener:getControlDeviceInfo: Device status: " + statusData);
                        if (TextUtils.isEmpty(statusData)) {
                            org.teleal.cling.protocol.l.a entry = org.teleal.cling.protocol.l.e().k(deviceItem.uuid);
                            if (entry != null) {
                                getStatusEx(deviceItem.IP, entry.e(), deviceItem.uuid);
                            }
                        }
                        // A filtered device has already been removed by shouldAddDevice, and
                        // nothing below runs, including the publish and the DEVICE_ADD event.
                        if (!shouldAddDevice(property, device)) {
                            return;
                        }

                        DeviceStatusManager.instance.markStatusOk(deviceItem.uuid);
                        // From here on deviceItem is rebuilt from the status. upnp_version must
                        // parse as an int, or the exception leaves onSuccess before the publish.
                        deviceItem.devStatus = property;
                        deviceItem.devInfoExt.setVerUpdateFlag(property.hasNewVersion() ? 1 : 0);
                        deviceItem.devStatus.setInternet(1);
                        // SlaveMask "1" maps to "mask"; any other value maps to "unmask".
                        deviceItem.pendMask = slaveMask.equals("1") ? "mask" : "unmask";
                        deviceItem.ssidName = property.ssid;
                        deviceItem.Name = property.DeviceName;
                        deviceItem.groupName = property.GroupName;
                        deviceItem.project = property.project;
                        deviceItem.devInfoExt.upnp_version = Integer.parseInt(property.upnp_version);

                        boolean updating = DeviceStatusManager.isInDeviceUpdate(deviceItem.uuid);
                        Logger2.debug("UPnP", "UpnpRegistryListener:getControlDeviceInfo: IP=" + deviceItem.IP + ": inDeviceUpdate= " + updating);
                        // registerDevice runs only on a first fetch, after addDevice has cleared
                        // the flag, and never for isA98 devices. Reruns started by updateDevice
                        // set the flag and skip it.
                        if (!updating && !deviceItem.devStatus.isA98()) {
                            DeviceActions.registerDevice(deviceItem);
                        }

                        DeviceUtils.updateInfo(deviceItem);

                        LightAlarmUtils.Companion.getLightInfo(deviceItem);
                        LightAlarmUtils.Companion.getAllAlarms(deviceItem);
                        LightAlarmUtils.Companion.getAllRoutines(deviceItem);

                        // With slave support, the status group overrides the MultiType choice.
                        // Group 0 is master in router mode or at the device-AP address, group 1 is
                        // slave, and any other group keeps the earlier value.
                        if (!AppConfig.slaveListJsonEnabled) {
                            if (AppConfig.slaveSupportEnabled) {
                                if (deviceItem.devStatus.group == 0) {
                                    if (WAApplication.instance.routerMode) {
                                        deviceItem.pendSlave = "master";
                                    } else {
                                        if (deviceItem.IP.equals(WifiUtils.deviceApIp())) {
                                            deviceItem.pendSlave = "master";
                                        } else {
                                            deviceItem.pendSlave = "slave";
                                        }
                                    }
                                } else if (deviceItem.devStatus.group == 1) {
                                    deviceItem.pendSlave = "slave";
                                }
                            }
                        }

                        // Optional extra reads. Each later writes a field on the same property
                        // object, asynchronously.
                        if (AppConfig.networkHealthEnabled) {
                            fetchNetworkHealth(deviceItem);
                        }
                        if (AppConfig.audioOutputModeEnabled) {
                            fetchAudioOutputMode(deviceItem);
                        }
                        // A listed DeviceManager2 item that is a different object gets the same
                        // property instance, so fields written later by the async reads show up in
                        // both.
                        DeviceItem d = DeviceManager2.getInstance().findDevice(deviceItem.uuid);
                        if (null != d) {
                            d.devStatus = property;
                        }
                        // The menu is refreshed only on an exact uuid match here, while the later
                        // current-device swap uses DeviceUuidMatcher.
                        DeviceItem currentItem = WAApplication.instance.currentDevice;
                        if (currentItem != null && currentItem.uuid.equals(deviceItem.uuid)) {
                            MenuSlideManager.getInstance().refreshMenu();
                        }
                    }
                    // Master path: any slave cache entry and any older listing of the device are
                    // removed before it is published, so it is not listed twice.
                    if (multiType.equals("1")) {
                        DeviceCacheService.getInstance().remove(deviceItem.uuid);
                        removeExistingDevice(deviceItem);
                        updateDlnaDevice(deviceItem);

                        // deviceHasSlave decides whether SlaveList is expanded here; slaves are
                        // parsed and stored only when it is false. With MRM it comes from
                        // MrmUtils, otherwise from slaveSupportEnabled, and slaveListJsonEnabled
                        // forces it to true after saving the raw JSON.
                        boolean deviceHasSlave;
                        if (AppConfig.mrmEnabled) {
                            deviceHasSlave = MrmUtils.isMrmDevice(deviceItem);
                        } else {
                            deviceHasSlave = AppConfig.slaveSupportEnabled;
                        }

                        if (response.containsKey("SlaveList")) {
                            String data = response.get("SlaveList").toString();
                            if (AppConfig.slaveListJsonEnabled) {
                                deviceItem.slaveListJson = data;
                                deviceHasSlave = true;
                            }
                            if (!deviceHasSlave) {
                                try {
                                    JSONObject slaveListJson = new JSONObject(data);
                                    int slaves = 0;
                                    if (slaveListJson.has("slaves")) {
                                        slaves = slaveListJson.getInt("slaves");
                                    }
                                    // Example: {"slaves":2,"slave_list":[a,b]} stores two slave
                                    // items, each with Router set to this master's uuid and
                                    // RouterAlias set to its Name. "slaves":0 or a missing key
                                    // stores none, and any JSON error abandons the rest of the
                                    // list.
                                    if (slaves > 0) {
                                        JSONArray slaveList = slaveListJson.getJSONArray("slave_list");
                                        for (int i = 0; i < slaveList.length(); i++) {
                                            JSONObject item = slaveList.getJSONObject(i);
                                            final DeviceItem slave = DeviceItem.withJsonConvert(item);
                                            slave.Router = deviceItem.uuid;
                                            // The slave's property is loaded asynchronously and
                                            // may arrive after storeSlaveDevice has stored the
                                            // item; it sets devStatus on that same object.
                                            DeviceActions2.loadSlaveProperty(deviceItem, slave, new ResponseCallback() {
                                                @Override
                                                public void onFailure(Exception error) {
                                                    error.printStackTrace();
                                                }

                                                @Override
                                                public void onSuccess(Object data) {
                                                    if (data == null) {
                                                        return;
                                                    }
                                                    ResponseData res = (ResponseData) data;
                                                    String body = res.body;
                                                    DeviceProperty property = DeviceProperty.withJsonConvert(body);
                                                    slave.devStatus = property;
                                                }
                                            });
                                            slave.RouterAlias = deviceItem.Name;
                                            storeSlaveDevice(slave);
                                            // Outside router mode, the listed master also points
                                            // its Router and RouterAlias at itself; this is done
                                            // again for each slave in the list.
                                            if (!WAApplication.instance.routerMode) {
                                                DeviceItem masterDevice = DeviceManager2.getInstance().findDevice(deviceItem.uuid);
                                                if (masterDevice != null) {
                                                    masterDevice.Router = deviceItem.uuid;
                                                    masterDevice.RouterAlias = deviceItem.Name;
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                    } else if (multiType.equals("0")) {
                        if (WAApplication.instance.routerMode) {
                            // on a router's network a slave names its master in its status
                            deviceItem.Router = deviceItem.devStatus.master_uuid;
                            updateDlnaDevice(deviceItem);
                        } else {
                            // Without a router, a slave is attached to whichever device
                            // DeviceManager2 lists first. With an empty list it is published with
                            // no Router.
                            List<DeviceItem> list = DeviceManager2.getInstance().getDevices();
                            if (list.size() > 0) {
                                DeviceItem item = list.get(0);
                                deviceItem.Router = item.uuid;
                                deviceItem.RouterAlias = item.Name;
                                updateDlnaDevice(deviceItem);
                            } else {
                                updateDlnaDevice(deviceItem);
                            }
                        }
                    }

                    if (AppConfig.slaveListJsonEnabled) {
                        DeviceSlaveStore.getInstance().refresh();
                    }
                    DeviceItem currentDevice = WAApplication.instance.currentDevice;
                    if (currentDevice != null) {
                        // The app's current device is swapped for this fresh item when
                        // DeviceUuidMatcher says they match, so later reads of currentDevice see
                        // the new status.
                        if (DeviceUuidMatcher.getInstance().isSameDevice(currentDevice.uuid, deviceItem.uuid)) {
                            WAApplication.instance.currentDevice = deviceItem;
                        }
                    }
                    // DeviceReadyEvent is posted 10 seconds later from a Timer thread; each
                    // success creates its own Timer.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new DeviceReadyEvent(deviceItem.uuid));
                        }
                    }, 10000L);

                    // Runs for every answer that got this far, whichever path published it: it
                    // clears the pending entry and the global loading flag, then stores the item.
                    DeviceManager2.pendingMap.remove(deviceItem.uuid);
                    DeviceManager2.loading = false;
                    DeviceManager2.getInstance().updateDevice(deviceItem);

                    // publish message to notify other components
                    RxBus.instance.getBus().post(new RxBusEvent(RxBusEventType.DEVICE_ADD, deviceItem));
                    // Cleared after the publish, so a later fetch that updateDevice did not start
                    // counts as a first fetch again.
                    DeviceStatusManager.setInDeviceUpdate(deviceItem.uuid, false);
                }

                @Override
                public void onFailure(Throwable error) {
                    // A stopped task ignores failures, so no retry, ping or report follows.
                    if (stopped) {
                        Logger2.debug("UPnP", "UpnpRegistryListener:getControlDeviceInfo: onFailure but task is stop");
                        return;
                    }
                    Logger2.error("UPnP", "UpnpRegistryListener:getControlDeviceInfo: IP=" + deviceItem.IP + ": getControlDeviceInfo Fail ---- " + error);
                    // Listeners are notified before counting, so they hear of every failure,
                    // including ones that end without a retry.
                    WAApplication.instance.notifyDeviceChanged(deviceItem.uuid);
                    failCount++;
                    // Only on the first failure, and only for a uuid the protocol side has a
                    // record of and that is not a cached slave, is the device listed as an error
                    // device.
                    if (AppConfig.errorDeviceEnabled && deviceItem != null && org.teleal.cling.protocol.l.e().k(deviceItem.uuid) != null) {
                        if (failCount == 1 && !DeviceCacheService.getInstance().contains(deviceItem.uuid)) {
                            ErrorDeviceManager.getInstance().addDevice(deviceItem.uuid, deviceItem);
                        }
                    }
                    String source = org.teleal.cling.protocol.l.e().i(deviceItem.uuid);
                    // A device whose source is "IP-Cache" gets no retry: r() is called for its
                    // uuid and the task stops.
                    if (TextUtils.equals(source, "IP-Cache")) {
                        Logger2.debug("UPnP", "UpnpRegistryListener:getControlDeviceInfo: onFailure ip cache get failed.");
                        org.teleal.cling.protocol.l.e().r(deviceItem.uuid);
                        stop();
                        return;
                    }

                    // A socket connector to the device's IP on port 8822 is started on every
                    // failure, before the retry logic.
                    DeviceSocketConnector connector = new DeviceSocketConnector(deviceItem.IP, 8822, "examplevendor");
                    connector.start();
                    if (AppConfig.onlineAssistEnabled) {
                        org.teleal.cling.protocol.l.a entry = org.teleal.cling.protocol.l.e().k(deviceItem.uuid);
                        // With online assist on, the first failure also sends getStatusEx using
                        // the scheme from the protocol record.
                        if (entry != null && failCount == 1) {
                            Logger2.info("UPnP", "UpnpRegistryListener OnlineAssist getStatusEx UND : " + entry);
                            getStatusEx(deviceItem.IP, entry.e(), deviceItem.uuid);
                        }
                    }

                    // When this call returns false, the method returns before any retry and clears
                    // inRetry, so a later updateDevice can start the task again.
                    boolean active = com.blankj.utilcode.util.AppUtils.isAppForeground();
                    Logger2.debug("UPnP", "UpnpRegistryListener:getControlDeviceInfo: onFailure, appForeground:" + active);
                    if (!active) {
                        inRetry = false;
                        return;
                    }

                    // exponential backoff: 1s, 2s, 4s, 8s, then capped at 16s
                    int sec = 0;
                    // retryCount is never negative, so sec is 2 to the power retryCount, in
                    // seconds. It is never reset, so after the fourth failure every later wait is
                    // 16 s, even across stop and a new run.
                    if (retryCount >= 0) {
                        sec = (int) Math.pow(2, retryCount) * 1000;
                    }

                    if (retryCount < 4)
                        ++retryCount;

                    try {
                        // The sleep blocks the thread that delivered the failure callback for up
                        // to 16 s; an interrupt only cuts the wait short.
                        Thread.sleep(sec);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Checked again after the wait, since addDevice may have stopped this task
                    // while it slept.
                    if (stopped) {
                        return;
                    }
                    org.teleal.cling.protocol.l.a entry = org.teleal.cling.protocol.l.e().k(deviceItem.uuid);
                    // Retries only while the protocol record for the uuid exists and its b() text
                    // contains the current IP. Otherwise inRetry is cleared so that updateDevice
                    // can start the task again.
                    boolean b = (entry != null
                            && !TextUtils.isEmpty(deviceItem.IP)
                            && entry.b().contains(deviceItem.IP));
                    // The retry is issued before the ping below, so the ping runs whether or not a
                    // retry was started.
                    if (b) {
                        inRetry = true;
                        fetchControlDeviceInfo();
                    } else {
                        Logger2.info("UPnP", "UpnpRegistryListener:getControlDeviceInfo: onFailure, udn = " + null);
                        inRetry = false;
                    }

                    // When NetworkUtils.isConnected() is false, the ping still runs only if
                    // pingFallbackEnabled is set and Wi-Fi is both enabled and connected.
                    if (!NetworkUtils.isConnected() && (!AppConfig.pingFallbackEnabled || !WifiUtils.isWifiEnabled() || !WifiUtils.isWifiConnected()))
                        return;
                    // A failed ping ends handling. Only when the ping succeeds on the third
                    // failure is the error reported, with 0 for a "refused" message and 1
                    // otherwise.
                    boolean pingRes = OnlineAssistant.ping(deviceItem.IP);
                    Logger2.info("UPnP", "UpnpRegistryListener:getControlDeviceInfo: onFailure, pingDevice: " + pingRes);
                    DeviceStatusManager.instance.updatePingResult(deviceItem.uuid, pingRes);
                    if (!pingRes)
                        return;
                    if (failCount == 3) {
                        if (error != null) {
                            Logger2.error("UPnP", "UpnpRegistryListener:getControlDeviceInfo: onFailure 失败三次 ");
                            String errorMsg = error.getMessage();
                            boolean ipScan = !errorMsg.contains("refused");
                            AutoTrackReporter.getInstance().reportRequestError(deviceItem.uuid, ipScan ? 1 : 0, "getControlDeviceInfo", errorMsg);
                        }
                    }
                }
            });
        }

        /**
         * Started on a new Thread each time addDevice or updateDevice runs it; repeated starts of
         * the same task share its counters.
         */
        @Override
        public void run() {
            fetchControlDeviceInfo();
        }

        /**
         * Resets failCount but leaves retryCount as it is, so a restarted task counts failures
         * from 1 again but keeps its longer backoff.
         */
        public void stop() {
            Logger2.info("UPnP", "UpnpRegistryListenergetControlDeviceInfo:stop");
            inRetry = false;
            stopped = true;
            failCount = 0;
        }
    }

}
