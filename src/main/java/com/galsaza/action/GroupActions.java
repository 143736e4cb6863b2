package com.galsaza.action;

import com.galsaza.action.log.LogManager;
import com.galsaza.model.DeviceItem;

/** Multi-room moves of the device list: sends a device to join a master's group. */
public class GroupActions {

    /**
     * Sends slave to master's group (master's Wi-Fi settings must be known). Joining the new
     * group leaves the old one (oldMaster), which needs no request of its own.
     */
    public static void prepareJoin(DeviceItem slave, DeviceItem oldMaster, DeviceItem master) {
        new GroupManager().joinGroup(slave, master, new GroupManager.Callback() {
            @Override
            public void onSuccess() {
                LogManager.Logger2.log("Device-Setting", slave.Name + " join sent to " + master.Name);
            }

            @Override
            public void onFailure(Exception e) {
                LogManager.Logger2.log("Device-Setting", slave.Name + " join failed: " + e);
            }
        });
    }
}
