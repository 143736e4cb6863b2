package com.galsaza.action;

import com.galsaza.model.DeviceInfoParam;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.ResponseCallback;

/**
 * Puts a device into a group and takes it out again through the speaker's HTTP API: a joining
 * device is told its master's address, a leaving one is told to ungroup.
 */
public class GroupManager {

    /** The outcome of a join or leave request. */
    public interface Callback {
        void onSuccess();

        void onFailure(Exception e);
    }

    private static ResponseCallback forward(final Callback callback) {
        return new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    DeviceActions.replyText(data);
                } catch (Exception e) {
                    onFailure(e);
                    return;
                }
                callback.onSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        };
    }

    /** Asks the slave to follow the master. */
    public void joinGroup(DeviceItem slave, DeviceItem master, Callback callback) {
        DeviceInfoParam masterInfo = new DeviceInfoParam();
        masterInfo.IP = master.IP;
        masterInfo.security = master.devStatus.security;
        DeviceActions.sendUrl(slave, HttpClient.buildSlaveUrl(masterInfo, slave.IP), forward(callback));
    }

    /** Asks the device to leave its group; a master dissolves it. */
    public void leaveGroup(DeviceItem device, Callback callback) {
        DeviceActions.send(device, "multiroom:Ungroup", forward(callback));
    }
}
