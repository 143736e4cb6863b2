/*
 * Turns objects into JSON text and back with one shared Gson instance. toJson, toNotificationItem
 * and toPayload all give the same text. Every reading method goes through fromJson or
 * fromJsonType, which catch Gson's runtime errors, log them under the JsonUtils tag and return
 * null.
 */
package com.zentalia.lpmdpkit.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * JSON with Gson for the media kit. The from* methods give null for text that does not parse.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    /** The JSON payload of an LPMSNotification about item. */
    public static String toNotificationItem(Object item) {
        return toJson(item);
    }

    public static String toPayload(Object item) {
        return toJson(item);
    }

    /**
     * A null input also comes back as null, so a caller cannot tell missing text from malformed
     * text.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (RuntimeException e) {
            Log.e("JsonUtils", "fromJson:" + e.getMessage());
            return null;
        }
    }

    public static <T> T parse(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    /**
     * Takes a TypeToken so that generic targets such as a List of beans keep their element type,
     * which a plain Class argument would lose to erasure.
     */
    public static <T> T fromJsonType(String json, TypeToken<T> type) {
        try {
            return GSON.fromJson(json, type.getType());
        } catch (RuntimeException e) {
            Log.e("JsonUtils", "fromJson:" + e.getMessage());
            return null;
        }
    }

    public static <T> T fromJsonList(String json, TypeToken<T> type) {
        return fromJsonType(json, type);
    }

    public static <T> T parseList(String json, TypeToken<T> type) {
        return fromJsonType(json, type);
    }
}
