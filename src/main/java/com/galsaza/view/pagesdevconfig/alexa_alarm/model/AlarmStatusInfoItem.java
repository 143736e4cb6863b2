/*
 * Plain holder for one alarm, with a getter and a setter per field and no checks or conversion.
 * Fields stay null, or 0 for id, until they are set.
 */
package com.galsaza.view.pagesdevconfig.alexa_alarm.model;

/**
 * One Alexa alarm of the device's "allAlarm" list: id, times (as formatted by TimeConverter),
 * type, status and repeat rule.
 */
public class AlarmStatusInfoItem {
    /**
     * 0 until setId is called.
     */
    private int id;
    /**
     * time and localTime are both stored exactly as given; nothing here converts one into the
     * other.
     */
    private String time;
    private String localTime;
    private String type;
    private String status;
    /**
     * Kept as a string, as given; nothing here parses the repeat rule.
     */
    private String repeat;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLocalTime() {
        return localTime;
    }

    public void setLocalTime(String localTime) {
        this.localTime = localTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }
}
