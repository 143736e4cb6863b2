package com.galsaza.utils;

import android.os.Handler;
import android.os.Looper;

import com.galsaza.action.DeviceActions;
import com.galsaza.model.DeviceItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.function.IntConsumer;

/** A firmware upgrade of a device that the app drives (from the upgrade dialog of the device list). */
public class FirmwareUpdateWithApp {

    /** Whether an upgrade driven by the app is running. */
    public static class UpgradeStatus {
        public static volatile boolean upgrading;
    }

    /** The upgrade session: the device being upgraded. */
    public static class UpgradeSession {
        private static DeviceItem device;

        /** Starts the upgrade session of device. */
        public static synchronized void begin(DeviceItem item) {
            device = item;
            UpgradeStatus.upgrading = true;
        }

        public static synchronized DeviceItem getDevice() {
            return device;
        }
    }

    /**
     * Has the device of the running session install its update and hands the progress that it
     * reports (read each second) to onProgress on the main thread; at 100 the device's status is
     * read again first (its new firmware), and the session is over.
     */
    public static void install(DeviceItem item, IntConsumer onProgress) {
        if (!UpgradeStatus.upgrading || item != UpgradeSession.getDevice()) {
            return;
        }
        Handler ui = new Handler(Looper.getMainLooper());
        DeviceActions.startUpdate(item, result -> poll(item, onProgress, ui));
    }

    private static void poll(DeviceItem item, IntConsumer onProgress, Handler ui) {
        DeviceActions.getUpdateStatus(item, result -> {
            int progress;
            try {
                progress = new JSONObject(result).getInt("progress");
            } catch (JSONException e) {
                ui.postDelayed(() -> poll(item, onProgress, ui), 1000);
                return;
            }
            if (progress < 100) {
                ui.post(() -> onProgress.accept(progress));
                ui.postDelayed(() -> poll(item, onProgress, ui), 1000);
                return;
            }
            DeviceActions.getDeviceStatus(item, (text, property) -> ui.post(() -> {
                UpgradeStatus.upgrading = false;
                onProgress.accept(100);
            }));
        });
    }
}
