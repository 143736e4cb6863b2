package com.galsaza.view.pagesdevcenter.iotlightsetting.homenetwerks;

import java.util.HashMap;
import java.util.Map;

/**
 * The last state that a home-automation device (light and fan) reported, by device uuid and kind
 * of report ("light_power_type", "fan_power_type"): light_power and fan_power are "ON" or "OFF".
 */
public class HomeNetworksResponse {
    private static final Map<String, HomeNetworksResponse> RESPONSES = new HashMap<>();

    public String light_power = "";
    public String fan_power = "";

    /** The last report of that kind from the device, or null when none came. */
    public static HomeNetworksResponse getResponseItem(String uuid, String type) {
        synchronized (RESPONSES) {
            return RESPONSES.get(uuid + "/" + type);
        }
    }
}
