package com.galsaza.lock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.galsaza.service.MusicControlService;

/**
 * Lock-screen now-playing. While it runs and the user's setting allows it, it keeps the
 * MusicControlService notification (shown on the lock screen) up and refreshes it when the screen
 * turns off and on every tick of the app's repeating timer.
 */
public class LockService extends Service {
    /** Broadcast by the repeating alarm that WAApplication starts. */
    public static final String TIMER_ACTION = "com.galsaza.TIMER_ACTION_REPEATING";

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(TIMER_ACTION);
        registerReceiver(refreshReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        refresh();
        return START_STICKY;
    }

    /** Starts or refreshes the now-playing notification while the setting is on; hides it otherwise. */
    private void refresh() {
        Intent music = new Intent(this, MusicControlService.class);
        if (LockScreenSettings.getInstance().isEnabled()) {
            if (!MusicControlService.hideRequested) {
                startService(music);
            }
        } else {
            stopService(music);
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(refreshReceiver);
        stopService(new Intent(this, MusicControlService.class));
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
