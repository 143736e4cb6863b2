package com.galsaza.action.rhapsody;

/**
 * Napster (Rhapsody, Aldi Life Musik) URLs that name the catalogue in use: catalogSuffix is empty
 * for Napster and selects the Aldi catalogue ("&catalog=DE_ALDI_BOLT") for Aldi Life Musik.
 */
public class RhapsodyUrls {
    public static String catalogSuffix = "";

    /** Format of the station seeded by a track; the argument is the track id. */
    public static String getStationSearchUrl() {
        return NapsterApi.baseUrl() + "tracks/%s/stations?apikey=" + System.getProperty("napster.api.key", "")
                + catalogSuffix;
    }
}
