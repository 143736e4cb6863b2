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
}
