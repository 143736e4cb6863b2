package com.galsaza.action;

/**
 * The current device's id and per-device reminders (members of helper main-ui), and the device
 * info cache of the discovery path (DeviceInfoCache).
 */
public class CurrentDeviceId {
    private static final String REMIND_PREFS = "wifi_health_remind";

    /** The uuid of the device the app works on ("" when none is chosen). */
    public static String getCurrentUuid() {
        String tag = com.galsaza.app.WAApplication.instance.deviceTag;
        return tag == null ? "" : tag;
    }

    /** When (ms) the user was last told of the device's poor Wi-Fi health; 0 when never. */
    public static long getWifiHealthRemindTime(String uuid) {
        return remindPrefs().getLong(uuid, 0L);
    }

    /** Records that the user was told of the device's Wi-Fi health now. */
    public static void saveWifiHealthRemindTime(String uuid) {
        remindPrefs().edit().putLong(uuid, System.currentTimeMillis()).apply();
    }

    private static android.content.SharedPreferences remindPrefs() {
        return com.galsaza.app.WAApplication.instance.getSharedPreferences(REMIND_PREFS, android.content.Context.MODE_PRIVATE);
    }

    /**
     * Model names of the media servers seen, by UPnP uuid, kept in shared preferences so that each
     * server is reported once.
     */
    public static class DeviceInfoCache {
        private static final String PREFS = "device_info_cache";
        private static android.content.SharedPreferences prefs;

        private static synchronized android.content.SharedPreferences prefs() {
            if (prefs == null) {
                prefs = com.blankj.utilcode.util.Utils.getApp()
                        .getSharedPreferences(PREFS, android.content.Context.MODE_PRIVATE);
            }
            return prefs;
        }

        /** Reads the stored cache into memory. */
        public static void load() {
            prefs().getAll();
        }

        public static String getInfo(String uuid) {
            return prefs().getString(uuid, "");
        }

        public static void putInfo(String uuid, String info) {
            prefs().edit().putString(uuid, info).apply();
        }
    }
}
