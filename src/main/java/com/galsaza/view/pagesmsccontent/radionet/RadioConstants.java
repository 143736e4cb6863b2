package com.galsaza.view.pagesmsccontent.radionet;

/** The radio.net categories the pages list, by their keys in radio.net's API. */
public class RadioConstants {
    public static final String GENRE_CATEGORY = "genres";
    public static final String TOPIC_CATEGORY = "topics";
    public static final String BY_COUNTRY_CATEGORY = "countries";
    /** The category listed A–Z or by country (its cities). */
    public static final String TABBED_CATEGORY = "cities";
}
