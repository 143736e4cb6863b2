/*
 * Holds one device's play state as text and numbers, plus six DelayedTimer objects that the
 * "ByLocal" setters stamp through updateStartTime(). The plain setters store what the renderer
 * reports and stamp nothing, while each ByLocal setter both stores the value and stamps its timer.
 * Only the playing status, volume, play mode and progress have a ByLocal setter that stamps a
 * timer. The timers are transient and are rebuilt by newTimers() both on construction and on
 * deserialization. The is...() checks compare the stored medium or track source, ignoring case.
 */
package com.galsaza.model;

import com.galsaza.service.delayvolume.DelayedTimer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * A device's play state as the renderer reports it (status, medium, track source, position,
 * volume, mode) and the current track. A "ByLocal" setter records a change the user just made and
 * stamps the matching timer, so that device reports arriving within the timer's delay do not undo
 * it.
 */
public class DeviceInfoExt implements Serializable {

    public AlbumInfo albumInfo = new AlbumInfo();
    public String dlnaPlayMedium = "";
    public int upnp_version;
    public String playType = "";

    /**
     * Transient, so Java serialization neither writes nor restores these; they must be recreated
     * after a copy is read back, or every ByLocal setter would throw a NullPointerException.
     */
    public transient DelayedTimer mVolumeDelayedTimer;
    public transient DelayedTimer mPreviousDelayedTimer;
    public transient DelayedTimer mPausePlayDelayedTimer;
    public transient DelayedTimer mLoopModeDelayedTimer;
    public transient DelayedTimer mProgressDelayedTimer;
    public transient DelayedTimer mProgressAutoDelayedTimer;

    private String deviceUUID = "";
    /**
     * Starts as "STOPPED", so isStatusPlayingOrPaused() is false until a status arrives.
     */
    private String dlnaPlayStatus = "STOPPED";
    private String dlnaTrackSource = "";
    private String dlnaTrackURI = "";
    private String dlnaTrackMetaData = "";
    private String dlnaDesireMute = "0";
    private int dlnaCurrentVolume;
    private int dlnaPlayMode;
    private long dlnaTickTime;
    private long dlnaTotalTime;
    private int verUpdateFlag;

    /**
     * Deserialization of this class does not run this constructor, which is why readObject() calls
     * newTimers() again.
     */
    public DeviceInfoExt() {
        newTimers();
    }

    /**
     * Sets the delay of each timer: 2000 for volume, play/pause, loop mode and progress, and 1000
     * for previous and the automatic progress timer.
     */
    private void newTimers() {
        mVolumeDelayedTimer = new DelayedTimer(2000L);
        mPreviousDelayedTimer = new DelayedTimer(1000L);
        mPausePlayDelayedTimer = new DelayedTimer(2000L);
        mLoopModeDelayedTimer = new DelayedTimer(2000L);
        mProgressDelayedTimer = new DelayedTimer(2000L);
        mProgressAutoDelayedTimer = new DelayedTimer(1000L);
    }

    /** A copy sent in an Intent gets fresh timers. */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Restores the non-transient fields from the stream first; the stream must be read in this
        // order before anything else is set.
        in.defaultReadObject();
        newTimers();
    }

    public AlbumInfo getAlbumInfo() {
        return albumInfo;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public String getDlnaPlayStatus() {
        return dlnaPlayStatus;
    }

    public void setDlnaPlayStatus(String status) {
        dlnaPlayStatus = status;
    }

    /**
     * Stamps the play/pause timer so the status the user just chose is held against device reports
     * within that timer's delay.
     */
    public void setDlnaPlayStatusByLocal(String status) {
        dlnaPlayStatus = status;
        mPausePlayDelayedTimer.updateStartTime();
    }

    /**
     * The comparison is case-sensitive, so "playing" or the default "STOPPED" both give false.
     */
    public boolean isStatusPlayingOrPaused() {
        return "PLAYING".equals(dlnaPlayStatus) || "PAUSED_PLAYBACK".equals(dlnaPlayStatus);
    }

    public String getDlnaPlayMedium() {
        return dlnaPlayMedium;
    }

    public void setDlnaPlayMediumDevice(String medium) {
        dlnaPlayMedium = medium;
    }

    public void setDlnaPlayMediumByLocal(String medium) {
        dlnaPlayMedium = medium;
    }

    public String getDlnaTrackSource() {
        return dlnaTrackSource;
    }

    public void setDlnaTrackSource(String source) {
        // Null becomes "", so sourceIs() always has a non-null value to compare against.
        dlnaTrackSource = source == null ? "" : source;
    }

    public String getDlnaTrackURI() {
        return dlnaTrackURI;
    }

    public void setDlnaTrackURI(String uri) {
        dlnaTrackURI = uri == null ? "" : uri;
    }

    public String getDlnaTrackMetaData() {
        return dlnaTrackMetaData;
    }

    public void setDlnaTrackMetaData(String metaData) {
        dlnaTrackMetaData = metaData == null ? "" : metaData;
    }

    public String getDlnaDesireMute() {
        return dlnaDesireMute;
    }

    public void setDlnaDesireMute(String mute) {
        dlnaDesireMute = mute;
    }

    public int getDlnaCurrentVolume() {
        return dlnaCurrentVolume;
    }

    public void setDlnaCurrentVolume(int volume) {
        dlnaCurrentVolume = volume;
    }

    /**
     * Stamps the volume timer, unlike setDlnaCurrentVolume(), which device reports use.
     */
    public void setDlnaCurrentVolumeByLocal(int volume) {
        dlnaCurrentVolume = volume;
        mVolumeDelayedTimer.updateStartTime();
    }

    public int getDlnaPlayMode() {
        return dlnaPlayMode;
    }

    public void setDlnaPlayMode(int mode) {
        dlnaPlayMode = mode;
    }

    public void setDlnaPlayModeByLocal(int mode) {
        dlnaPlayMode = mode;
        mLoopModeDelayedTimer.updateStartTime();
    }

    public long getDlnaTickTime() {
        return dlnaTickTime;
    }

    public void setDlnaTickTime(long tickTime) {
        dlnaTickTime = tickTime;
    }

    public void setDlnaTickTimeByLocal(long tickTime) {
        dlnaTickTime = tickTime;
        mProgressDelayedTimer.updateStartTime();
    }

    /** Set by the play view's own ticking between device reports. */
    public void setDlnaTickTimeByAuto(long tickTime) {
        // Stamps no timer, so a hold started by setDlnaTickTimeByLocal() is neither extended nor
        // cleared by the view's own ticking.
        dlnaTickTime = tickTime;
    }

    public long getDlnaTotalTime() {
        return dlnaTotalTime;
    }

    public void setDlnaTotalTime(long totalTime) {
        dlnaTotalTime = totalTime;
    }

    /** 1 when the device has a firmware update waiting. */
    public int getVerUpdateFlag() {
        return verUpdateFlag;
    }

    public void setVerUpdateFlag(int flag) {
        verUpdateFlag = flag;
    }

    /**
     * The medium argument is the receiver, so a null dlnaPlayMedium gives false instead of
     * throwing. For example, a stored "Spotify" matches "SPOTIFY".
     */
    private boolean mediumIs(String medium) {
        return medium.equalsIgnoreCase(dlnaPlayMedium);
    }

    /**
     * Returns true on the first name equal to the track source, ignoring case. For example, a
     * stored "newtunein" makes isTuneInPlay() true, and an empty source matches none.
     */
    private boolean sourceIs(String... sources) {
        for (String source : sources) {
            if (source.equalsIgnoreCase(dlnaTrackSource)) {
                return true;
            }
        }
        return false;
    }

    public boolean isSpotifyPlay() {
        return mediumIs("SPOTIFY");
    }

    public boolean isAirPlay() {
        return mediumIs("AIRPLAY");
    }

    public boolean isBluetoothPlay() {
        return mediumIs("BLUETOOTH");
    }

    public boolean isTuneInPlay() {
        return sourceIs("TuneIn", "newTuneIn");
    }

    public boolean isAlexaOrPandora() {
        return sourceIs("Alexa", "Pandora");
    }

    public boolean isNewIHeartRadio() {
        return sourceIs("iHeartRadio");
    }

    public boolean isAmazonMusic() {
        return sourceIs("Prime", "AmazonMusic");
    }

    public boolean isRadioParadise() {
        return sourceIs("RadioParadise");
    }

    public boolean isZentaliaRadioPlay() {
        return sourceIs("ZentaliaRadio");
    }

    public boolean isSleepSound() {
        return sourceIs("SleepSound", "SleepRadio");
    }

    public boolean isSoundMachine() {
        return sourceIs("SoundMachine");
    }

    public boolean isDeviceSound() {
        return sourceIs("DeviceSound");
    }
}
