/*
 * Carries the fields of one light action report as plain getters and setters with no checks. Every
 * field starts null and stays null until its setter is called, so a report built without
 * setMusicName carries no music name.
 */
package com.galsaza.presenter.autotrack;

/**
 * One user action on a light (alarm, routine, sound choice) for AutoTrackReporter.reportAppAction.
 */
public class LightActionItem {
    /**
     * No default here, unlike LightErrorItem: the caller must set the source.
     */
    private String source;
    private String action;
    private String page;
    private String id;
    private String musicName;
    private String musicSource;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicSource() {
        return musicSource;
    }

    public void setMusicSource(String musicSource) {
        this.musicSource = musicSource;
    }
}
