/*
 * Holds one station entry of a vTuner listing and turns it into the two forms the players take: an
 * AlbumInfo for display and queueing, and an LPPlayItem for the play-item path. Both conversions
 * map the station name, description, logo and stream URL to the same roles.
 */
package com.galsaza.model.vtuner;

/**
 * A vTuner station entry with its stream URL, description and logo.
 */
public class VTunerStationItem extends VTunerBaseItem {
    public long StationId;
    public String StationName = "";
    public String StationUrl = "";
    public String StationDesc = "";
    public String StationFormat = "";
    public String IconFormat = "";
    public String StationLocation = "";
    public String StationBandWidth = "";
    public String StationMime = "";
    public int Relia;
    public String Bookmark = "";
    public String Logo = "";
    public String Lang = "";
    public String IconLang = "";
    public int Sound;
    public String IconLocation = "";
    public String HURL = "";
    public boolean HasSchedule;
    public boolean HasPod;
    public boolean HasNet;
    public boolean SocialTw;
    public boolean SocialFb;
    public boolean SimF;
    public String LogoPl = "";

    /** The station as a radio track: its name, logo and stream. */
    public static com.galsaza.model.AlbumInfo covert2AlbumInfo(VTunerStationItem item) {
        // Requires a non-null item: its fields are read without a check.
        com.galsaza.model.AlbumInfo info = new com.galsaza.model.AlbumInfo();
        info.title = item.StationName;
        // The description takes the album slot. The fixed text vTuner fills artist, creator and
        // source type, so the player shows where the stream comes from.
        info.album = item.StationDesc;
        info.artist = "vTuner";
        info.creator = "vTuner";
        info.sourceType = "vTuner";
        info.albumArtURI = item.Logo;
        info.playUri = item.StationUrl;
        // The numeric station id goes in as is, without conversion to text.
        info.song_id = item.StationId;
        return info;
    }

    /** The station as a play item (the track id is the station id). */
    public static com.zentalia.lpmdpkit.bean.LPPlayItem toPlayItem(VTunerStationItem item) {
        com.zentalia.lpmdpkit.bean.LPPlayItem playItem = new com.zentalia.lpmdpkit.bean.LPPlayItem();
        // The play item's track id is text, so the id goes through String.valueOf; StationId 12345
        // becomes "12345".
        playItem.setTrackId(String.valueOf(item.StationId));
        playItem.setTrackName(item.StationName);
        playItem.setAlbumName(item.StationDesc);
        playItem.setTrackImage(item.Logo);
        playItem.setTrackUrl(item.StationUrl);
        return playItem;
    }
}
