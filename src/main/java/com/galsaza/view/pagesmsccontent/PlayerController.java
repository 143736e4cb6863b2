package com.galsaza.view.pagesmsccontent;

import android.content.Context;
import android.media.VolumeProvider;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.PlayerService;
import com.galsaza.utils.rxjava.RxBus;
import com.galsaza.utils.rxjava.RxBusEvent;
import com.galsaza.utils.rxjava.RxBusEventType;

/**
 * Playback of the current device across the app's background periods: playback the app paused
 * on leaving is resumed on return, and while the app is in the background the phone's volume keys
 * reach the device (as RxBus volume events, through a remote-volume media session).
 */
public class PlayerController {

    private final Context context;
    private boolean backgroundPaused;
    private DeviceItem pausedDevice;
    private MediaSession session;

    public PlayerController(Context context) {
        this.context = context;
    }

    /** Remembers the device playing now, so that its playback can be resumed. */
    public void recordPlayState() {
        pausedDevice = WAApplication.instance.currentDevice;
    }

    /**
     * Marks playback as paused by the app (true), or clears the mark (false); clearing a set mark
     * resumes the remembered device.
     */
    public void setBackgroundPaused(boolean paused) {
        boolean resume = backgroundPaused && !paused;
        backgroundPaused = paused;
        if (resume && pausedDevice != null) {
            PlayerService service = WAApplication.instance.getCurrentServer();
            if (service != null && pausedDevice == WAApplication.instance.currentDevice) {
                service.play();
            }
            pausedDevice = null;
        }
    }

    /** Lets the volume keys drive the current device while the app is in the background. */
    public void startBackgroundVolume() {
        if (session != null) {
            return;
        }
        DeviceItem device = WAApplication.instance.currentDevice;
        int volume = device == null ? 0 : device.devInfoExt.getDlnaCurrentVolume();
        session = new MediaSession(context, "device-volume");
        session.setPlaybackToRemote(new VolumeProvider(VolumeProvider.VOLUME_CONTROL_ABSOLUTE, 100, volume) {
            @Override
            public void onAdjustVolume(int direction) {
                if (direction > 0) {
                    RxBus.instance.getBus().post(new RxBusEvent(RxBusEventType.VOLUME_UP, null));
                } else if (direction < 0) {
                    RxBus.instance.getBus().post(new RxBusEvent(RxBusEventType.VOLUME_DOWN, null));
                }
            }

            @Override
            public void onSetVolumeTo(int volume) {
                setCurrentVolume(volume);
                RxBus.instance.getBus().post(new RxBusEvent(RxBusEventType.VOLUME_SET, volume));
            }
        });
        session.setPlaybackState(new PlaybackState.Builder()
                .setState(PlaybackState.STATE_PLAYING, 0, 1f).build());
        session.setActive(true);
    }

    public void stopBackgroundVolume() {
        if (session != null) {
            session.setActive(false);
            session.release();
            session = null;
        }
    }
}
