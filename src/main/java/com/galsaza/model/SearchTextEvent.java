package com.galsaza.model;

/**
 * The text a user entered in a search dialog.
 */
public class SearchTextEvent {
    public final String text;

    public SearchTextEvent(String text) {
        this.text = text;
    }
}
