package com.galsaza.view.pagesmsccontent.radionet.model;

/** How a radio.net category is listed: by letter (A–Z) or by country. */
public enum RadioListType {
    BY_LETTER, BY_COUNTRY
}
