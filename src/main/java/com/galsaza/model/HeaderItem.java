package com.galsaza.model;

/** A group's header row of a list dialog (ItemListDialogFragment). */
public class HeaderItem {
    public final String text;

    public HeaderItem(String text) {
        this.text = text;
    }
}
