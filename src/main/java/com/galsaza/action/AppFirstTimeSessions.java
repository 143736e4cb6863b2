package com.galsaza.action;

import android.content.Context;
import android.content.SharedPreferences;

import com.lpms.core.AppContextHolder;

/**
 * Remembers one-time states of the app across runs: whether it runs for the first time, which
 * tips and tutorials were already shown, and whether the upgrade dialog may still show itself.
 */
public class AppFirstTimeSessions {
    private static final String PREFS = "AppFirstTimeSessions";

    private static SharedPreferences prefs() {
        return AppContextHolder.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static boolean get(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    private static void save(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /** True until the first run has been saved as done. */
    public static boolean getAppRunFirstStatus() { return get("appRunFirst", true); }
    public static void saveAppRunFirstStatus(boolean first) { save("appRunFirst", first); }

    /** True while the upgrade dialog may show itself. */
    public static boolean getAutoShowUpgradeDlg() { return get("autoShowUpgradeDlg", true); }
    public static void saveAutoShowUpgradeDlg(boolean show) { save("autoShowUpgradeDlg", show); }

    public static boolean getBitPerfect() { return get("bitPerfect", false); }
    public static void saveBitPerfect(boolean shown) { save("bitPerfect", shown); }

    public static boolean getBitPerfectIndex() { return get("bitPerfectIndex", false); }
    public static void saveBitPerfectIndex(boolean shown) { save("bitPerfectIndex", shown); }

    /** Whether a device has been connected through set-up. */
    public static boolean getConnectDevice() { return get("connectDevice", false); }
    public static void setConnectDevice(boolean connected) { save("connectDevice", connected); }

    public static boolean getDeviceTutorialStatus() { return get("deviceTutorial", false); }
    public static void saveDeviceTutorialStatus(boolean shown) { save("deviceTutorial", shown); }

    public static boolean getLightAlarmTips() { return get("lightAlarmTips", false); }
    public static void saveLightAlarmTips(boolean shown) { save("lightAlarmTips", shown); }

    public static boolean getLightAlarmListTips() { return get("lightAlarmListTips", false); }
    public static void saveLightAlarmListTips(boolean shown) { save("lightAlarmListTips", shown); }

    public static boolean getLightInfoTips() { return get("lightInfoTips", false); }
    public static void saveLightInfoTips(boolean shown) { save("lightInfoTips", shown); }

    public static boolean getBedTimeRoutineTips() { return get("bedtimeRoutineTips", false); }
    public static void saveBedtimeRoutineTips(boolean shown) { save("bedtimeRoutineTips", shown); }

    public static boolean getQualityTips() { return get("qualityTips", false); }
    public static void saveQualityTips(boolean shown) { save("qualityTips", shown); }

    /** Whether the light's first-run guide has been seen through. */
    public static boolean getGuideStatus() { return get("guide", false); }
    public static void saveGuideStatus(boolean shown) { save("guide", shown); }
}
