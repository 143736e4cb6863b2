package com.zentalia.lpmdpkit.utils;

import com.google.gson.Gson;

/**
 * Reads objects kept as JSON.
 */
public class LinkUtils {

    /** The object of type that the JSON describes; null for null or unreadable JSON. */
    public static <T> T getLinkObj(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
