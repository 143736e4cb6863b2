package com.galsaza.model.alarmlight;

/**
 * One choice of the player's alarm chooser (DlgChosseAdapter): its shown title and its key
 * ("Alarm" or "BedtimeRoutine").
 */
public class DlgChooseitem {
    private final String title;
    private final String key;

    public DlgChooseitem(String title, String key) {
        this.title = title;
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }
}
