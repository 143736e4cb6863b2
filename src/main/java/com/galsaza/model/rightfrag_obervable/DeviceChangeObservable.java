package com.galsaza.model.rightfrag_obervable;

import java.util.Observable;

/**
 * Tells the device list and the pages beside it that devices came, went or changed, each as a
 * MessageMenuRightFragObject whose type names the change.
 */
public class DeviceChangeObservable extends Observable {

    private static final DeviceChangeObservable INSTANCE = new DeviceChangeObservable();

    public static DeviceChangeObservable getInstance() {
        return INSTANCE;
    }

    private void post(MessageMenuType type, Object message) {
        MessageMenuRightFragObject object = new MessageMenuRightFragObject(type);
        object.setMessage(message);
        setChanged();
        notifyObservers(object);
    }

    /** A device's state changed: its row is drawn again. */
    public void notifyDeviceChanged(String uuid) {
        post(MessageMenuType.Action_Device__Update_Status, uuid);
    }

    /** A device's volume changed: the group list updates that row. */
    public void notifyDeviceChanged(MessageDataItem data) {
        post(MessageMenuType.Action_Update_DragUI_Volume, data);
    }

    /** A device's track changed: the device list updates that row. */
    public void notifyAlbumInfoChanged(MessageDataItem data) {
        post(MessageMenuType.Action_Update_DragUI_AlbumInfo, data);
    }

    /** A device that failed to answer was dropped. */
    public void notifyDeviceRemoved(String uuid) {
        post(MessageMenuType.Action_Error_Device_Removed, uuid);
    }

    /** A device went offline. */
    public void notifyChange() {
        post(MessageMenuType.Action_Device_Removed, null);
    }

    /** A device was set up and joined the network. */
    public void notifyChanged() {
        post(MessageMenuType.Action_Device_Added, null);
    }

    /** The current light's state was read again: the light controls are drawn again. */
    public void notifyLightChanged() {
        post(MessageMenuType.Action_LightInfo_Updata, null);
    }

    /** A device's routines were read again: the routine pages show them. */
    public void notifyRoutinesChanged() {
        post(MessageMenuType.Action_RoutineInof_Update, null);
    }
}
