package com.galsaza.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A device's status as its getStatusEx reply (JSON) gives it: identity, firmware, network and the
 * capability bit fields. Field names follow the reply's keys; the few that differ carry the key.
 */
public class DeviceProperty implements Serializable {

    public String uuid = "";
    public String upnp_uuid = "";
    public String DeviceName = "";
    public String GroupName = "";
    public String ssid = "";
    public String project = "";
    public String hardware = "";
    public String firmware = "";
    public String build = "";
    @SerializedName("Release")
    public String release = "";
    public String mcu_ver = "";
    public String mcu_ver_new = "";
    public String NewVer = "";
    @SerializedName("VersionUpdate")
    public String versionUpdate = "";
    public String upnp_version = "0";
    public String security = "http";
    public String gc4a_ver = "";
    public transient boolean bHasgc4aVer;
    public String streams_version = "";

    @SerializedName("MAC")
    public String mac = "";
    public String essid = "";
    @SerializedName("BSSID")
    public String bssid = "";
    @SerializedName("RSSI")
    public String rssi = "";
    public String apcli0 = "";
    public String eth0 = "";
    public String eth2 = "";
    public int netstat;
    public int internet;
    public String SSIDStrategy = "";
    public String psk = "";
    public String securemode = "";
    public String wlanFreq = "";
    public String wlanSnr = "";
    public String wlanDataRate = "";
    public int disconnectedCount;

    public int group;
    public String master_uuid = "";
    public String date = "";
    public String time = "";
    public String app_timezone_id = "";

    public int streams;
    @SerializedName("streams_all")
    public int streamAll;
    public int plm_support;
    public int capability;
    public int external;
    public String usb = "";
    public int preset_key;
    public int prompt_status;
    public int indicator_light;
    public int eq_sync;
    public int volum_control;
    public int max_volume = 100;
    public String EQ_support = "";
    public String HiFiSRC_version = "";
    public boolean hasAudioChannelConfig;
    public String autoSenseVersion = "";
    public String audio_output_type = "";
    public Integer uart_pass_port;
    public String mqtt_support = "";
    public String alexa_ver = "";
    public String alexa_beta_enable = "";
    public int lwa_support;
    public String dueros_ver = "";
    public String tvs_ver = "";
    public int cast_enable;
    public int cast_usage_report;
    public int initialConfiguration;
    public String BleRemoteConnected = "";

    private transient boolean cancelClick;

    /** Devices send numbers as text, sometimes empty: "" and text that is no number read as 0. */
    private static final JsonDeserializer<Integer> NUMBER = (element, type, context) -> {
        try {
            return ((JsonPrimitive) element).getAsInt();
        } catch (RuntimeException e) {
            return 0;
        }
    };

    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(int.class, NUMBER)
            .registerTypeAdapter(Integer.class, NUMBER)
            .create();

    /** Parses a getStatusEx reply; a reply that is not JSON gives an empty property. */
    public static DeviceProperty withJsonConvert(String json) {
        DeviceProperty property = null;
        try {
            property = GSON.fromJson(json, DeviceProperty.class);
        } catch (RuntimeException e) {
            property = null;
        }
        if (property == null) {
            property = new DeviceProperty();
        }
        property.bHasgc4aVer = !TextUtils.isEmpty(property.gc4a_ver);
        return property;
    }

    /** A project of this app's product line (light, speakers). */
    public static boolean isWiiMLightProject(String project) {
        return project != null && project.startsWith("WiiM_");
    }

    public static boolean isMuzoProProject(String project) {
        return project != null && project.startsWith("WiiM_Pro");
    }

    public static boolean isMuzoMiniProject(String project) {
        return project != null && project.startsWith("WiiM_Mini");
    }

    public static boolean isMUZOHomeProject(String project) {
        return project != null && project.startsWith("WiiM_Home");
    }

    /** Projects that offer the soft mute setting. */
    public static class DeviceProjects {
        public static boolean isSupported(String project) {
            return isMuzoProProject(project) || isMuzoMiniProject(project);
        }
    }

    /** A firmware built from the backup partition reports build "backup". */
    public boolean isBuildBackup() {
        return "backup".equalsIgnoreCase(build);
    }

    public boolean isSupportAmazonAlexa() {
        return !TextUtils.isEmpty(alexa_ver);
    }

    public boolean isInternetAccessed() {
        return internet == 1;
    }

    public void setInternet(int internet) {
        this.internet = internet;
    }

    /** The A98 module family, whose slaves are not kept in the slave cache. */
    public boolean isA98() {
        return hardware != null && hardware.toUpperCase().contains("A98");
    }

    /** True when the device versions its stream-service list, so it can be asked for it. */
    public boolean hasVersionControl() {
        return !TextUtils.isEmpty(streams_version);
    }

    public boolean hasNewVersion() {
        return "1".equals(versionUpdate);
    }

    /** The firmware version without its vendor prefix, e.g. "X.4.6.1" gives "4.6.1". */
    public String getNumFirmware() {
        if (firmware == null) {
            return "";
        }
        int i = 0;
        while (i < firmware.length() && !Character.isDigit(firmware.charAt(i))) {
            i++;
        }
        return firmware.substring(i);
    }

    public void setCancelClick(boolean cancelClick) {
        this.cancelClick = cancelClick;
    }
}
