// Stand-in for the vendor BLE SDK's com.blesdk.core.util.GsonUtil (not served), over Gson.
package com.blesdk.core.util;

import com.google.gson.Gson;

/** Reads the JSON that devices send. */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
