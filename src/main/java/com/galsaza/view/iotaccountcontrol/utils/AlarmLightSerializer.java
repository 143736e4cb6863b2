package com.galsaza.view.iotaccountcontrol.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Turns alarms, routines and cloud replies into the JSON that the light's commands and the cloud
 * take, and back.
 */
public class AlarmLightSerializer {
    private static final Gson GSON = new Gson();

    public static String serialize(Object value) {
        return GSON.toJson(value);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
