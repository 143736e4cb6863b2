package com.zentalia.statisticslibrary.bean;

/**
 * One step of a BLE network-config session. Steps are kept in the local database until the
 * session's result is reported with all of them.
 */
public class BLEConnectModel {
    private String level;
    private String module;
    private String payload;
    private String time;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
