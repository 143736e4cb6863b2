/*
 * Wraps one shared Gson instance; both readers turn any parse or mapping exception into null, so
 * callers check for null instead of catching.
 */
package com.zentalia.statisticslibrary.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * JSON conversion of the statistics library; bad JSON gives null instead of an exception.
 */
public class GsonCore {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * For generic types such as lists, whose element type a plain Class cannot carry.
     */
    public static <T> T fromModelJson(String json, TypeToken<T> type) {
        try {
            return GSON.fromJson(json, type.getType());
        } catch (Exception e) {
            return null;
        }
    }
}
