/*
 * Turns user drags on a SeekBar into throttled volume callbacks. While a drag runs,
 * onProgressChanged records the bar position at most once per 150 ms. A Timer started in
 * onStartTrackingTouch polls that position every 100 ms, and applyValue queues a callback on a
 * cached thread pool whenever it moved by at least 2. On release the timer is cancelled and the
 * final position is sent after 50 ms, unless a new drag has begun by then. In stepped mode, or
 * while the device guard finds the current device in the cache, moves are stepped or snapped back
 * to the drag's start position.
 */
package com.galsaza.service.delayvolume;

import android.widget.SeekBar;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceCacheService;
import config.AppConfig;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DelayVolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * Events arriving within 150 ms of the last handled one are dropped by onProgressChanged.
     */
    private final long throttleIntervalMs = 150;
    /**
     * Example: with lastValue 40, a poll of 41 is ignored while 42 is sent.
     */
    private final int changeThreshold = 2;
    private TimerTask timerTask;

    /**
     * notifyTask reads this when it runs, not when it is queued, so it reports whatever value is
     * newest at that moment.
     */
    public int getValue() {
        return this.lastValue;
    }

    private int lastValue = 0;
    private int progressValue = 0;
    private int maxValue = 100; // 最大值
    private int minValue = 0; // 最小值

    private Timer scheduleTimer;
    private DelayVolumeCallback callback;


    /**
     * Needs scheduleTimer to be non-null, which onStartTrackingTouch ensures right before calling;
     * the task fires at once and then every 100 ms.
     */
    public void startPolling() {
        timerTask = new PollTask();
        scheduleTimer.scheduleAtFixedRate(timerTask, 0, 100);
    }


    /**
     * Cancels the polling timer if the listener is collected while a drag is still being polled.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            if (scheduleTimer != null) {
                scheduleTimer.cancel();
                scheduleTimer = null;
            }
        } catch (Exception err) {
        }
        super.finalize();
    }

    /**
     * Runs on the timer thread and feeds the latest recorded progress through applyValue's filter.
     */
    class PollTask extends TimerTask {

        @Override
        public void run() {
            applyValue(progressValue);
        }
    }


    /**
     * Callbacks run on pooled threads, so onVolumeChanged is not called on the timer thread or on
     * the thread handling touches.
     */
    ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Synchronized so the timer thread and the delayed sender cannot interleave their updates of
     * lastValue; equal values and changes below the threshold leave lastValue untouched.
     */
    private synchronized void applyValue(int value) {
        if (lastValue == value) {
            return;
        }
        if (Math.abs(lastValue - value) < changeThreshold) {
            return;
        }
        lastValue = value;
        executor.execute(notifyTask);
    }

    /**
     * One shared runnable: two queued runs may both report the same newest value.
     */
    Runnable notifyTask = new Runnable() {
        @Override
        public void run() {
            int value = getValue();
            if (callback != null) {
                callback.onVolumeChanged(value);
            }
        }
    };

    /**
     * Runs on its own thread and skips the change threshold, so even a 1-step final move is
     * reported.
     */
    private synchronized void sendValueDelayed(final int value) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Holding the listener's lock makes the tracking check and the lastValue write
                // atomic with respect to applyValue.
                synchronized (DelayVolumeSeekListener.this) {
                    // A new drag started meanwhile; its polling supplies the current value.
                    if (tracking) {
                        return;
                    }
                    lastValue = value;
                    executor.execute(notifyTask);
                }
            }
        }.start();
    }

    /**
     * Position at touch-down. In stepped mode it becomes the running stepped position, and it is
     * where the bar is snapped back when a move is rejected.
     */
    private int startProgress = 0;

    private int lastProgress = 0;
    /**
     * Volatile because the delayed sender thread reads it.
     */
    private volatile boolean tracking = false;

    /**
     * Lets the step and jump rules in onProgressChanged act only on the first handled change of
     * each drag; it is cleared on release.
     */
    private boolean progressHandled = false;
    /**
     * Marks a rejected drag: the bar is held at startProgress, and on release no value and no
     * onTrackingStop are sent.
     */
    private boolean deferredUpdate = false;


    /**
     * With useDeviceGuard set, drags are blocked while the device cache holds entries for the
     * current device's uuid; deviceTag is only stored.
     */
    public DelayVolumeSeekListener(boolean useDeviceGuard, String deviceTag, DelayVolumeCallback callback) {
        this.useDeviceGuard = useDeviceGuard;
        this.deviceTag = deviceTag;
        this.callback = callback;
    }

    private boolean useDeviceGuard = false;
    private String deviceTag = "";

    /**
     * Returns an empty string when there is no current device or it has no status.
     */
    private String getDeviceUuid() {
        DeviceItem item = WAApplication.instance.currentDevice;
        if (item != null && item.devStatus != null) {
            return (item.devStatus.uuid);
        } else {
            return "";
        }
    }

    // 上次处理进度变化的时间，用于节流
    long lastChangeTime = 0;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Skips programmatic changes, including the setProgress calls this method makes itself.
        if (!fromUser)
            return;


        if (AppConfig.steppedVolume && useDeviceGuard) {
            List<DeviceItem> devs = DeviceCacheService.getInstance().findDevicesByUuid(getDeviceUuid());
            if (devs != null && devs.size() > 0) {
                seekBar.setProgress(startProgress);
                deferredUpdate = true;
                progressHandled = true;
                return;
            }
        }

        // Throttle; lastChangeTime is reset to 0 on touch-down so the first move always passes.
        if (System.currentTimeMillis() - lastChangeTime <= throttleIntervalMs) {
            return;
        }
        lastChangeTime = System.currentTimeMillis();

        int changProgress = seekBar.getProgress();
        lastProgress = changProgress;

        // Stepped example: startProgress 30 and step 5 give 35 for a finger at 60, or 25 for a
        // finger at 10, clamped to 0..100.
        if (tracking && !progressHandled) {
            if (AppConfig.steppedVolume) {
                if (changProgress > startProgress) {
                    startProgress += AppConfig.volumeStep;
                } else {
                    startProgress -= AppConfig.volumeStep;
                }
                if (startProgress >= 100) {
                    startProgress = 100;
                } else if (startProgress < 0) {
                    startProgress = 0;
                }

                seekBar.setProgress(startProgress);
            } else {
                // Example: a first jump from 30 to 55 (more than 20) is reverted and rejects the
                // drag; 30 to 50 is accepted.
                if (Math.abs(changProgress - startProgress) > 20) {

                    seekBar.setProgress(startProgress);

                    deferredUpdate = true;
                    progressHandled = true;
                    return;
                }
            }
        }
        progressHandled = true;

        // After a rejection, every later move is snapped back to startProgress.
        if (deferredUpdate) {
            seekBar.setProgress(startProgress);
        }
        // Read after any snap-back; PollTask and release pick this value up.
        progressValue = seekBar.getProgress();

        if (callback != null) {
            callback.onTouchDown();
        }
    }


    /**
     * 拖动事件
     *
     * @param seekBar
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        startProgress = seekBar.getProgress();
        tracking = true;
        lastChangeTime = 0;

        if (callback != null) {
            callback.onTrackingStart();
        }

        // For a guarded device in the cache no timer is started, so nothing is polled during the
        // drag.
        if (useDeviceGuard) {
            List<DeviceItem> devs = DeviceCacheService.getInstance().findDevicesByUuid(getDeviceUuid());
            if (devs != null && devs.size() > 0) {
                return;
            }
        }


        // A cancelled Timer cannot be reused, so any leftover timer is cancelled and a fresh one
        // is created.
        if (scheduleTimer != null) {
            scheduleTimer.cancel();
            scheduleTimer = null;
        }
        if (scheduleTimer == null) {
            scheduleTimer = new Timer();
            // With skipPolling set, only the release value is sent.
            if (!AppConfig.skipPolling) {
                startPolling();
            }
        }
    }

    /**
     * 停止滑动事件
     *
     * @param seekBar
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Stops polling before the final value is sent.
        if (scheduleTimer != null) {
            scheduleTimer.cancel();
            scheduleTimer = null;
        }
        tracking = false;
        progressHandled = false;
        if (deferredUpdate) {
            seekBar.setProgress(startProgress);

            deferredUpdate = false;
            return;
        }
        deferredUpdate = false;
        progressValue = seekBar.getProgress();
        sendValueDelayed(progressValue);


        if (callback != null) {
            callback.onTrackingStop();
        }
    }


    /**
     * Creates a listener with the device guard off.
     */
    public DelayVolumeSeekListener(DelayVolumeCallback callback) {
        this.callback = callback;
    }

}
