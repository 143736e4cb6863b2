package com.galsaza.model.playmode;

/**
 * The input the current device plays from, as the source menu marks it: the input number of its
 * play medium (DeviceCapabilityChecker), or the cloud-play id for the network.
 */
public class MenuSlideConfig {
    /** The input number of network (cloud) play and of unknown media. */
    public static final int CLOUD_PLAY = -1;

    private int playMode = CLOUD_PLAY;

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    /** The input the device plays from now. */
    public int getSwitchMode() {
        return playMode;
    }

    public int getCloudPlayId() {
        return CLOUD_PLAY;
    }
}
