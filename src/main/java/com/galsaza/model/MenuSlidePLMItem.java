package com.galsaza.model;

/**
 * One input source of a device as the source menu and the audio-input page show it: its title
 * and its play-mode key (e.g. "plm_bluetooth").
 */
public class MenuSlidePLMItem {
    public String title;
    public String type;

    public MenuSlidePLMItem(String title, String type) {
        this.title = title;
        this.type = type;
    }
}
