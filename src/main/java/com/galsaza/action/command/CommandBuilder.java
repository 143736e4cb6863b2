package com.galsaza.action.command;

import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds commands of the device HTTP API (httpapi.asp).
 */
public class CommandBuilder {

    /** The full URL of a command (apiPath, such as "getStatusEx") on the device. */
    public static String build(DeviceItem device, String apiPath) {
        return HttpClient.buildDeviceUrl(device) + apiPath;
    }

    /** The data of a settings command: one key with its value, as JSON, e.g. {"voice control":"1"}. */
    public static String buildCommand(String key, String value) {
        try {
            return new JSONObject().put(key, value).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
