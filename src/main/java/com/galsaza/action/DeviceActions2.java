package com.galsaza.action;

import com.galsaza.model.DeviceItem;
import com.galsaza.model.GetNetWorkItems;
import com.galsaza.utils.http.ResponseCallback;
import com.google.gson.Gson;

/**
 * Group (multiroom) commands of the speaker's HTTP API, sent to a group's master about one of its
 * slaves, and the name commands.
 */
public class DeviceActions2 {

    /** The master's network data a slave needs to join it. */
    public interface NetworkCallback {
        void onSuccess(GetNetWorkItems items);

        void onFailure(Throwable error);
    }

    public static void setSlaveVolume(DeviceItem master, DeviceItem slave, int volume) {
        DeviceActions.send(master, "multiroom:SlaveVolume:" + slave.IP + ":" + volume, null);
    }

    public static void setSlaveName(DeviceItem master, DeviceItem slave, String name, ResponseCallback callback) {
        DeviceActions.send(master, "multiroom:SlaveName:" + slave.IP + ":" + name, callback);
    }

    public static void maskSlave(DeviceItem master, String slaveIp, ResponseCallback callback) {
        DeviceActions.send(master, "multiroom:SlaveMask:" + slaveIp, callback);
    }

    public static void unmaskSlave(DeviceItem master, String slaveIp, ResponseCallback callback) {
        DeviceActions.send(master, "multiroom:SlaveUnMask:" + slaveIp, callback);
    }

    /** Makes the slave at this IP leave the master's group. */
    public static void removeSlave(DeviceItem master, String slaveIp, ResponseCallback callback) {
        DeviceActions.send(master, "multiroom:SlaveKickout:" + slaveIp, callback);
    }

    public static void setDeviceName(DeviceItem device, String name, ResponseCallback callback) {
        DeviceActions.send(device, "setDeviceName:" + name, callback);
    }

    public static void setMasterName(DeviceItem device, String name, ResponseCallback callback) {
        setDeviceName(device, name, callback);
    }

    /** Reads a slave's getStatusEx straight from the slave. */
    public static void loadSlaveProperty(DeviceItem master, DeviceItem slave, ResponseCallback callback) {
        DeviceActions.send(slave, "getStatusEx", callback);
    }

    /** The master's network key and security mode, JSON {"pwd", "secureMode"}. */
    public static void getNetworkInfo(DeviceItem master, final NetworkCallback callback) {
        DeviceActions.send(master, "getNetworkInfo", new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                GetNetWorkItems items;
                try {
                    items = new Gson().fromJson(DeviceActions.replyText(data), GetNetWorkItems.class);
                } catch (Exception e) {
                    onFailure(e);
                    return;
                }
                if (items == null) {
                    onFailure(new Exception("empty reply"));
                    return;
                }
                callback.onSuccess(items);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }
}
