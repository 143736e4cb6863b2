package com.zentalia.lpmdpkit.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the music service kits.
 */
public class ServiceUtils {

    /**
     * The parameters of a device's sign-in to a music service, as JSON: the device uuid and the
     * service's user id. They are logged under tag.
     */
    public static String buildLoginParams(String uuid, String userId, String tag) {
        String params;
        try {
            params = new JSONObject().put("uuid", uuid).put("userId", userId == null ? "" : userId).toString();
        } catch (JSONException e) {
            params = "{}";
        }
        LogUtils.log(tag, "login params: " + params);
        return params;
    }

    public static void logError(String tag, String message) {
        LogUtils.error(tag, message);
    }
}
