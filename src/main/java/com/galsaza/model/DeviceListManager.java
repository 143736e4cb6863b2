/*
 * Keeps two Android list adapters of UPnP devices in one shared instance: allDevices is the list
 * searched and trimmed by UDN, and deviceList is the list counted, handed out for display and
 * probed for search support. init must run before any other method, because every other method
 * except findDeviceByUdn reads the adapters without a null check. A ReentrantLock guards each
 * adapter access, and the add and remove methods are also synchronized. addToDeviceList and
 * removeDevice notify MenuSlideManager on each change, and addToDeviceList also fills the device's
 * custom attribute with its ContentDirectory search support.
 */
package com.galsaza.model;

import android.app.Application;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import com.galsaza.app.WAApplication;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.uuid.DeviceUuidMatcher;

import java.util.concurrent.locks.ReentrantLock;

import logging.util.AppLog;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.DeviceCustomAttribute;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.ModelDetails;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UpnpDeviceType;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.support.contentdirectory.b_2;

public class DeviceListManager {
    /**
     * Created eagerly when the class loads, and the constructor is private, so getInstance always
     * returns this one object.
     */
    private static DeviceListManager instance = new DeviceListManager();

    /**
     * These selection fields are public and are never read in this class. init resets
     * selectedDevice and selectedUdn to null but leaves selectedIndex, state and type unchanged.
     */
    public int selectedIndex = -1;
    public Device selectedDevice;
    public String selectedUdn;
    public int state = 0;
    public int type = 1;

    private ArrayAdapter<Device> allDevices;
    private ArrayAdapter<Device> deviceList;
    /**
     * Package-private and held around each read or write of the adapters. The synchronized methods
     * take both the object monitor and this lock, and always in that order.
     */
    ReentrantLock lock = new ReentrantLock();

    private DeviceListManager() {
    }

    public static DeviceListManager getInstance() {
        return instance;
    }

    /**
     * Replaces both adapters with new empty ones built on the application context and the
     * simple_list_item_1 layout, so calling it again drops every device added before.
     */
    public void init(Application application) {
        lock.lock();
        try {
            allDevices = new ArrayAdapter(application, android.R.layout.simple_list_item_1);
            deviceList = new ArrayAdapter(application, android.R.layout.simple_list_item_1);
            selectedDevice = null;
            selectedUdn = null;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Sets device.j.bRemoteService and bSupportSearch from the device's ContentDirectory service.
     * It returns with the flags untouched when there is no such service or no upnpService. With no
     * Search action the device is remote but not searchable. With GetSearchCapabilities on a
     * server whose model name is exactly "Serviio Media Server", the flags are set later by an
     * asynchronous callback. Any other server with Search is marked searchable at once.
     */
    private synchronized void updateDeviceCapabilities(final Device device) {
        if (null == device)
            return;
        String serverName = "";
        DeviceDetails dd = device.getDetails();
        if (null != dd) {
            ModelDetails md = dd.getModelDetails();
            if (null != md)
                serverName = md.getModelName();
        }
        // The attribute is created before the early returns, so a device without ContentDirectory
        // still leaves here with a non-null j whose flags keep their defaults.
        if (null == device.j) {
            device.j = new DeviceCustomAttribute();
        }
        Service service = device.findService(new UDAServiceType(UpnpDeviceType.ContentDirectory.getHeaderString()));
        if (null == service) {
            return;
        }
        AndroidUpnpService upnpService = WAApplication.instance.upnpService;
        if (null == upnpService) {
            return;
        }
        if (null == service.getAction("Search")) {
            device.j.bRemoteService = true;
            device.j.bSupportSearch = false;
            return;
        }
        final String serverName1 = serverName;
        // only a Serviio server is asked for its search capabilities; other servers with Search are taken as searchable
        if (null != service.getAction("GetSearchCapabilities") && TextUtils.equals(serverName, "Serviio Media Server")) {
            // Runs asynchronously on the control point, so when addToDeviceList returns the flags
            // of this server may not be set yet. The callbacks write them without taking the lock.
            upnpService.getControlPoint().execute(new b_2(service) {

                @Override
                public void i(String s) {
                    // A non-empty capability string marks the device searchable. For example,
                    // "dc:title" gives true, while "" or null gives false; in both cases
                    // bRemoteService becomes true.
                    if (null != device) {
                        DeviceCustomAttribute customAttribute = device.j;
                        if (null != customAttribute) {
                            customAttribute.bRemoteService = true;
                            if (null != s && s.length() > 0) {
                                device.j.bSupportSearch = true;
                            } else {
                                device.j.bSupportSearch = false;
                            }
                        }
                    }
                }

                @Override
                public void failure(ActionInvocation arg0, UpnpResponse umsg, String defaultMsg) {
                    super.failure(arg0, umsg, defaultMsg);
                    AppLog.log("UPNP-SEARCH", serverName1 + " GetSearchCapabilities:failure:" + (null == umsg ? "" : umsg.toString()));
                    if (null != device) {
                        DeviceCustomAttribute customAttribute = device.j;
                        if (null != customAttribute) {
                            customAttribute.bRemoteService = true;
                            customAttribute.bSupportSearch = false;
                        }
                    }
                }
            });
        } else {
            device.j.bRemoteService = true;
            device.j.bSupportSearch = true;
        }
    }

    /**
     * If an equal device is already present, it is removed and the new object is inserted at the
     * same position, so a device at index 2 is refreshed and stays at 2. A new device is appended
     * at the end. This list gets no capability probe and no menu notice.
     */
    public synchronized void addDevice(Device d) {
        lock.lock();
        try {
            int index = allDevices.getPosition(d);
            if (index >= 0) {
                allDevices.remove(d);
                allDevices.insert(d, index);
            } else {
                allDevices.add(d);
            }
            allDevices.notifyDataSetChanged();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Uses the same replace-in-place or append rule as addDevice. It then probes search
     * capabilities and tells MenuSlideManager before the adapter is notified, all while the lock
     * is held.
     */
    public synchronized void addToDeviceList(Device d) {
        lock.lock();
        try {
            int index = deviceList.getPosition(d);
            if (index >= 0) {
                deviceList.remove(d);
                deviceList.insert(d, index);
            } else {
                deviceList.add(d);
            }
            updateDeviceCapabilities(d);
            MenuSlideManager.getInstance().onMdsChanged();
            deviceList.notifyDataSetChanged();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Empties only allDevices. deviceList and MenuSlideManager are not touched.
     */
    public void clearAllDevices() {
        lock.lock();
        try {
            allDevices.clear();
        } finally {
            lock.unlock();
        }
    }

    public void clearDeviceList() {
        lock.lock();
        try {
            deviceList.clear();
            MenuSlideManager.getInstance().onMdsChanged();
            deviceList.notifyDataSetChanged();
        } finally {
            lock.unlock();
        }
    }

    /**
     * A null or empty udn returns null without taking the lock. Entries that are null or whose getIdentity()
     * is null are skipped, and the first match found by DeviceUuidMatcher wins.
     */
    public Device findDeviceByUdn(String udn) {
        if (StringUtils.isEmpty(udn))
            return null;
        lock.lock();
        // The lock is taken before this check, and the early return sits outside the try, so it
        // unlocks by hand. Removing that unlock would leave the lock held.
        if (allDevices == null || allDevices.getCount() == 0) {
            lock.unlock();
            return null;
        }
        try {
            int count = allDevices.getCount();
            for(int i = 0; i< count; i ++) {
                Device d = allDevices.getItem(i);
                if(d==null||d.getIdentity()==null) continue;
                String du = d.getIdentity().getUdn().toString();
                // Comparison is delegated to DeviceUuidMatcher rather than exact string equality,
                // unlike removeDeviceByUdn.
                if(DeviceUuidMatcher.getInstance().matches(du, udn)) {
                    return d;
                }
            }
            return null;
        } finally {
            lock.unlock();
        }
    }

    public int getDeviceListCount() {
        lock.lock();
        try {
            return deviceList.getCount();
        } finally {
            lock.unlock();
        }
    }

    /**
     * The lock covers only the read of the reference. Callers then use the live adapter without
     * the lock.
     */
    public ArrayAdapter<Device> getDeviceList() {
        lock.lock();
        try {
            return deviceList;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Scans allDevices with exact String.equals, so a null udn matches nothing and returns null.
     * Only the first match is removed. deviceList is left as it is, and the removed device is
     * returned so the caller can act on it.
     */
    public Device removeDeviceByUdn(String udn) {
        lock.lock();
        try {
            Device dev = null;
            for (int i = 0; i < allDevices.getCount(); i++) {
                Device d = allDevices.getItem(i);
                String du = d.getIdentity().getUdn().toString();
                if (null != du && du.equals(udn)) {
                    dev = d;
                    break;
                }
            }
            if (null != dev) {
                allDevices.remove(dev);
            }
            return dev;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Removes the device only from deviceList. MenuSlideManager and the adapter are notified even
     * when the device was not in the list.
     */
    public synchronized void removeDevice(Device d) {
        lock.lock();
        try {
            int index = deviceList.getPosition(d);
            if (index >= 0) {
                deviceList.remove(d);
            }
            MenuSlideManager.getInstance().onMdsChanged();
            deviceList.notifyDataSetChanged();
        } finally {
            lock.unlock();
        }
    }
}
