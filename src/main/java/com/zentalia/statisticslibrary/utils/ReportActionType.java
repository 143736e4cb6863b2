package com.zentalia.statisticslibrary.utils;

/**
 * Action names of the statistics records that the library itself sends.
 */
public class ReportActionType {
    public static final String MUSIC_SERVICE = "MusicService";
    public static final String OPEN_APP = "OpenApp";
    public static final String BACKGROUND_APP = "BackgroundApp";
    public static final String FOREGROUND_APP = "ForegroundApp";
}
