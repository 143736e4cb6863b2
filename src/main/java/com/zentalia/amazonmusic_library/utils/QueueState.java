package com.zentalia.amazonmusic_library.utils;

/** The name of the queue the current device plays, as last read from it. */
public class QueueState {
    public static volatile String currentQueueName = "";
}
