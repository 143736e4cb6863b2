package com.galsaza.model.newiheartradio.model;

import com.galsaza.model.AlbumInfo;

/**
 * An iHeartRadio track or station as the player shows it: the station type ("LIVE" for live radio,
 * which is stopped rather than paused), and the name and search URL a preset or alarm stores.
 */
public class IHeartRadioAlbumInfo extends AlbumInfo {
    public String stationType = "";
    public String presetName = "";
    public String presetSearchUrl = "";
}
