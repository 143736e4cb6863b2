package com.galsaza.model.local_music;

import android.content.Context;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.MenuSlideItem;
import com.galsaza.model.capability.CapabilityState;
import com.galsaza.model.capability.DeviceCapabilityChecker;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The music-service entries of the source menu: the app's services (menu type, title, icon),
 * each one shown when the device's stream capabilities list it (a service without a capability
 * bit is always shown; so is every service while the device reports no stream list) and the user
 * keeps it in the menu ("add more services").
 */
public class MusicServiceLoader {
    private static final String PREFS = "music_services";

    /** type, title, capability bit (-1: none). */
    private static final Object[][] SERVICES = {
            {"music", "My Music", -1},
            {"newTuneIn", "TuneIn", 16},
            {"IHeartRadio", "iHeartRadio", 17},
            {"TiDal", "TIDAL", 18},
            {"deezer", "Deezer", 28},
            {"Qobuz", "Qobuz", 27},
            {"Rhapsody", "Napster", 23},
            {"Prime", "Amazon Music", -1},
            {"Zentalia Spotify", "Spotify", -1},
            {"spotify", "Spotify Connect", 22},
            {"Sound Cloud", "SoundCloud", -1},
            {"pandora", "Pandora", 21},
            {"Calm Radio", "Calm Radio", -1},
            {"SoundMachine", "SoundMachine", -1},
            {"vTuner", "vTuner", -1},
            {"radiode", "radio.net", -1},
            {"Ximalaya", "Ximalaya", 15},
            {"RadioParadise", "Radio Paradise", -1},
            {"Internet Radio", "Internet Radio", -1},
            {"douban", "Douban FM", 11},
            {"Qingtingfm", "QingTing FM", 14},
            {"QQFM", "QQ FM", 24},
            {"QQPlayer", "QQ Music", 3},
            {"NetEase", "NetEase Cloud Music", -1},
            {"RoonReady", "Roon Ready", -1},
    };

    /** The service entries for device (the current device when null). */
    public static List<MenuSlideItem> loadServiceItems(DeviceItem device) {
        DeviceItem item = device != null ? device : WAApplication.instance.currentDevice;
        List<MenuSlideItem> list = new ArrayList<>();
        for (Object[] service : SERVICES) {
            if (!isEnabled(WAApplication.instance, (String) service[0])) {
                continue;
            }
            int bit = (Integer) service[2];
            int streams = item == null || item.devStatus == null ? 0
                    : item.devStatus.streamAll != -1 ? item.devStatus.streamAll : item.devStatus.streams;
            if (bit >= 0 && streams != 0 && !DeviceCapabilityChecker.hasStreamCapability(
                    new CapabilityState(item.devStatus.capability, item.devStatus.plm_support, streams), bit)) {
                continue;
            }
            MenuSlideItem entry = new MenuSlideItem(R.drawable.select_icon_menu_service, (String) service[1], (String) service[0]);
            entry.Key = SourceNames.keyOf(entry.type);
            list.add(entry);
        }
        return list;
    }

    /** Whether the user keeps the Alexa entry in the menu (on unless switched off). */
    public static boolean isAlexaEnabled(Context context) {
        return isEnabled(context, "Amazon");
    }

    /** Whether the user keeps the entry of this menu type in the menu (on unless switched off). */
    public static boolean isEnabled(Context context, String type) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(type, true);
    }

    public static void setEnabled(Context context, String type, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(type, enabled).apply();
    }

    /** Every service entry of the menu as {type, title}, whatever the device and the user's choice. */
    public static List<String[]> allServices() {
        List<String[]> list = new ArrayList<>();
        for (Object[] service : SERVICES) {
            list.add(new String[]{(String) service[0], (String) service[1]});
        }
        return list;
    }
}
