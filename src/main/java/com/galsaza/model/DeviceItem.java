package com.galsaza.model;

import android.text.TextUtils;

import com.galsaza.model.alarmlight.AlarmLightInfo;
import com.galsaza.model.alarmlight.LightInfo;
import com.galsaza.model.alarmlight.RoutineInfo;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.utils.cloudRequest.model.CloudDeviceStates;
import com.galsaza.view.pagesmsccontent.remote.RemoteBleHIDStatus;

import org.json.JSONObject;

import java.io.Serializable;

import java.util.ArrayList;
import java.util.List;

/**
 * A speaker or light found on the LAN: its address and ids, its role in a group (master or slave,
 * and the master it follows), its status as getStatusEx reports it (devStatus), its play state
 * (devInfoExt) and the light, routine and service data the app read from it.
 */
public class DeviceItem implements Cloneable, Serializable {

    public String uuid = "";
    public String IP = "";
    public String Name = "";
    public String ssidName = "";
    public String groupName = "";
    public String project = "";
    public String Version = "";

    /** "master" or "slave". */
    public String pendSlave = "master";
    /** "mask" or "unmask": whether a slave's own ssid is hidden. */
    public String pendMask = "unmask";
    /** The uuid of the master a slave follows. */
    public String Router = "";
    public String RouterAlias = "";
    public String slaveListJson = "";

    public boolean bSSDPOnline;
    public boolean bOnlineDevice = true;
    public boolean bOfflineDevice;
    public boolean needLoading;
    public boolean checkAccessPin;
    /** True while one of the light's alarms rings or is snoozed. */
    public boolean hasRuningAlarm;
    public boolean usbMode;
    public boolean tfMode;
    public String tfResult = "";

    public DeviceProperty devStatus = new DeviceProperty();
    public DeviceInfoExt devInfoExt = new DeviceInfoExt();

    public transient CloudDeviceStates cloudDeviceStates;
    public transient NIHeartRadioGetUserInfoItem iheartradioUser;
    public RemoteBleHIDStatus remoteBleHIDStatus;
    private LightInfo lightInfo;
    private List<RoutineInfo> routineInfos = new ArrayList<>();
    private List<AlarmLightInfo> alarmInfos = new ArrayList<>();
    private transient DeviceStreamServices servicesCapability = new DeviceStreamServices();

    /**
     * A slave as its master's slave list gives it: {"name", "uuid", "ip", "version", "volume",
     * "mute" ...}.
     */
    public static DeviceItem withJsonConvert(JSONObject json) {
        DeviceItem item = new DeviceItem();
        item.Name = json.optString("name");
        item.ssidName = item.Name;
        item.uuid = json.optString("uuid");
        item.IP = json.optString("ip");
        item.Version = json.optString("version");
        item.pendSlave = "slave";
        item.devStatus.uuid = item.uuid;
        item.devStatus.DeviceName = item.Name;
        item.devStatus.firmware = item.Version;
        item.devInfoExt.setDeviceUUID(item.uuid);
        item.devInfoExt.setDlnaCurrentVolume(json.optInt("volume"));
        item.devInfoExt.setDlnaDesireMute(json.optString("mute", "0"));
        return item;
    }

    /** A copy whose fields can be changed without touching this item. */
    public DeviceItem cloneVal() {
        try {
            return (DeviceItem) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** The name shown for the device: its alias, else its network name. */
    public String getSpeakerName() {
        return TextUtils.isEmpty(Name) ? ssidName : Name;
    }

    /** The name of the group this device masters, else the device's own name. */
    public String getGroupName() {
        return TextUtils.isEmpty(groupName) ? getSpeakerName() : groupName;
    }

    public LightInfo getLightInfo() {
        return lightInfo;
    }

    public void setLightInfo(LightInfo lightInfo) {
        this.lightInfo = lightInfo;
    }

    public List<RoutineInfo> getRoutineInfos() {
        return routineInfos;
    }

    public void setRoutineInfos(List<RoutineInfo> routineInfos) {
        this.routineInfos = routineInfos;
    }

    /** The light's alarms as the device last listed them. */
    public List<AlarmLightInfo> getAlarmInfos() {
        return alarmInfos;
    }

    public void setAlarmInfos(List<AlarmLightInfo> alarmInfos) {
        this.alarmInfos = alarmInfos;
    }

    public DeviceStreamServices getServicesCapability() {
        return servicesCapability;
    }

    public void setServicesCapability(DeviceStreamServices servicesCapability) {
        this.servicesCapability = servicesCapability;
    }

    @Override
    public String toString() {
        return "DeviceItem{" + getSpeakerName() + ", " + IP + ", " + uuid + ", " + pendSlave + "}";
    }
}
