package com.galsaza.service.delayvolume;

/**
 * Holds back device updates for a while after the user changed a value (volume, progress, play
 * state ...), so that an older state reported by the device does not undo the change: an update
 * is valid only when the delay has passed since the last change and no change is in progress.
 */
public class DelayedTimer {
    private final long delay;
    private long startTime;
    private boolean refreshTime;

    /** @param delay milliseconds to wait after a change */
    public DelayedTimer(long delay) {
        this.delay = delay;
    }

    /** Marks now as the time of the last change. */
    public void updateStartTime() {
        startTime = System.currentTimeMillis();
    }

    /** True while the user is changing the value (such as dragging a bar). */
    public void setRefreshTime(boolean refreshTime) {
        this.refreshTime = refreshTime;
    }

    /** True when device updates may be shown again. */
    public boolean isValidate() {
        return !refreshTime && System.currentTimeMillis() - startTime >= delay;
    }
}
