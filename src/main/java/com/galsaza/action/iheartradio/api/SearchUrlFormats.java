package com.galsaza.action.iheartradio.api;

/**
 * The search URLs of iHeartRadio queues: the device fetches what a queue plays from them (the
 * station or artist id goes in place of %s).
 */
public class SearchUrlFormats {

    public static String liveUrlFormat() {
        return IHeartRadioService.baseUrl() + "live/%s/stream";
    }

    public static String artistUrlFormat() {
        return IHeartRadioService.baseUrl() + "artists/%s/stream";
    }
}
