/*
 * Stores a device's queue context in a serializable bean of private fields, each with a plain
 * getter and setter. No setter checks or converts its argument, so whatever is set, null included,
 * is returned unchanged.
 */
package com.galsaza.model.playviewmore;

import java.io.Serializable;

/**
 * The play-queue context a device reports for its "CurrentQueue": where the queue came from
 * (search URL, source, list name) and where playback stands in it. Values are kept as the device
 * sends them, numbers included.
 */
public class PlayMoreCurrentQueue implements Serializable {
    /**
     * Every text field starts non-null, so getters on a fresh object never return null until a
     * setter passes one.
     */
    private String search_url = "";
    /**
     * The one boolean field; false until set.
     */
    private boolean radio;
    /**
     * Starts at "1", while the page counts and track number start at "0"; readers must parse these
     * strings and handle non-numeric text themselves.
     */
    private String lastPlayIndex = "1";
    /**
     * The default "0" stands until the device reports a page.
     */
    private String currentpage = "0";
    private String totalpages = "0";
    private String loginUserName = "";
    private String listname = "";
    private String srcParent = "";
    /**
     * Held as raw text; nothing in this class parses it.
     */
    private String tracks_xml = "";
    /**
     * Numeric text like the page fields, so comparing two values as strings would order "10"
     * before "9".
     */
    private String tracknum = "0";
    private String trackSource = "";
    private String originSource = "";
    private String soundScapeType = "";

    public String getSearch_url() { return search_url; }
    public void setSearch_url(String search_url) { this.search_url = search_url; }
    public boolean isRadio() { return radio; }
    public void setRadio(boolean radio) { this.radio = radio; }
    public String getLastPlayIndex() { return lastPlayIndex; }
    public void setLastPlayIndex(String lastPlayIndex) { this.lastPlayIndex = lastPlayIndex; }
    public String getCurrentpage() { return currentpage; }
    public void setCurrentpage(String currentpage) { this.currentpage = currentpage; }
    public String getTotalpages() { return totalpages; }
    public void setTotalpages(String totalpages) { this.totalpages = totalpages; }
    public String getLoginUserName() { return loginUserName; }
    public void setLoginUserName(String loginUserName) { this.loginUserName = loginUserName; }
    public String getListname() { return listname; }
    public void setListname(String listname) { this.listname = listname; }
    public String getSrcParent() { return srcParent; }
    public void setSrcParent(String srcParent) { this.srcParent = srcParent; }
    public String getTracks_xml() { return tracks_xml; }
    public void setTracks_xml(String tracks_xml) { this.tracks_xml = tracks_xml; }
    public String getTracknum() { return tracknum; }
    public void setTracknum(String tracknum) { this.tracknum = tracknum; }
    public String getTrackSource() { return trackSource; }
    public void setTrackSource(String trackSource) { this.trackSource = trackSource; }
    public String getOriginSource() { return originSource; }
    public void setOriginSource(String originSource) { this.originSource = originSource; }
    public String getSoundScapeType() { return soundScapeType; }
    public void setSoundScapeType(String soundScapeType) { this.soundScapeType = soundScapeType; }
}
