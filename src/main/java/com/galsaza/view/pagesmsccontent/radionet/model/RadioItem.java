package com.galsaza.view.pagesmsccontent.radionet.model;

/**
 * An entry of radio.net: a value of a category (a genre, topic, country or city: its title and
 * the English name the API takes), or a station (with its stream, logo and description).
 */
public class RadioItem {
    public String id = "";
    public String title = "";
    public String api_systemEnglish = "";
    public String streamUrl = "";
    public String logo = "";
    public String description = "";
    private String sortLetters = "#";

    /** The letter the A–Z list files the entry under ("#" for a title that starts with none). */
    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public boolean isStation() {
        return !streamUrl.isEmpty();
    }
}
