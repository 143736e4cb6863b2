package com.galsaza.view.pagesdevconfig.alexa_alarm.model;

/** A source an alarm can play from: its name and its type (1 Spotify presets, 2 iHeartRadio). */
public class AlarmSourceTypeItem {
    private String name = "";
    private int sourceType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
