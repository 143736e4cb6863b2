package com.common.media.podcast;

/** Keeps the local path of the background video of the playing calm-radio channel. */
public class PodcastCache {
    private static final PodcastCache INSTANCE = new PodcastCache();
    private volatile String videoPath = "";

    public static PodcastCache getInstance() {
        return INSTANCE;
    }

    /** The video's file path, or "" when none is cached. */
    public String getVideoPath() {
        return videoPath;
    }
}
