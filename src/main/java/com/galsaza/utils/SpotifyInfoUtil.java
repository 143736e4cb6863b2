package com.galsaza.utils;

import com.galsaza.model.DeviceInfoExt;

/** What the mini player adds to a Spotify track's title: the album it plays from. */
public class SpotifyInfoUtil {

    /** The album of the playing Spotify track, or "". */
    public static String getExtraInfo(DeviceInfoExt info) {
        if (info == null || info.albumInfo == null || info.albumInfo.album == null) {
            return "";
        }
        return info.albumInfo.album;
    }
}
