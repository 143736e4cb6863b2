package com.galsaza.model.newiheartradio.model;

import com.galsaza.action.iheartradio.api.SearchUrlFormats;
import com.galsaza.model.AlbumInfo;

/**
 * An iHeartRadio track or station as the player shows it: the station type ("LIVE" for live radio,
 * which is stopped rather than paused), and the name and search URL a preset or alarm stores.
 */
public class IHeartRadioAlbumInfo extends AlbumInfo {
    public String stationType = "";
    public String presetName = "";
    public String presetSearchUrl = "";
    /** The "For You" entry the track was made from, when it was. */
    public ForYouItem ForYouItem;

    /** A "For You" entry as a track: its name and picture, and the search URL that plays it. */
    public static IHeartRadioAlbumInfo convert(ForYouItem item) {
        IHeartRadioAlbumInfo info = new IHeartRadioAlbumInfo();
        boolean live = item.type.toUpperCase().contains("LIVE");
        info.ForYouItem = item;
        info.id = item.id;
        info.title = item.name;
        info.artist = item.artistName;
        info.albumArtURI = item.image;
        info.source = "iHeartRadio";
        info.stationType = live ? "LIVE" : item.type;
        info.presetName = item.name;
        info.presetSearchUrl = String.format(live ? SearchUrlFormats.liveUrlFormat() : SearchUrlFormats.artistUrlFormat(), item.id);
        return info;
    }
}
