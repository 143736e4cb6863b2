package com.galsaza.model.playviewmore;

/** One sleep-timer choice: its title, its length in seconds, and its type (0 off, 1 fixed length, 2 custom). */
public class PlayMoreSleepTimerItem {
    private String title = "";
    private int seconds;
    private int type;

    public PlayMoreSleepTimerItem() {
    }

    public PlayMoreSleepTimerItem(String title, int seconds, int type) {
        this.title = title;
        this.seconds = seconds;
        this.type = type;
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getSeconds() { return seconds; }
    public void setSeconds(int seconds) { this.seconds = seconds; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
