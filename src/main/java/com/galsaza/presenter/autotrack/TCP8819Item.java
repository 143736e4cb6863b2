package com.galsaza.presenter.autotrack;

/**
 * Outcome of a TCP speed test on a device's port 8819: whether it connected, bytes read, time
 * taken (ms) and speed (KB/s).
 */
public class TCP8819Item {
    public int connected;
    public float speed;
    private long duration;
    private long size;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
