/*
 * Appends "getbthistory" to the device's base URL, fetches it through that device's HttpClient,
 * and parses the reply's "list" array into BTDeviceItem objects for onSuccess. Both parse errors
 * and network errors go to onFailure along with the caller's tag.
 */
package com.galsaza.view.pagesdevconfig.bt_transmitter.api;

import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.ResponseData;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTDeviceItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Asks a speaker for the Bluetooth devices it has paired with ("getbthistory"). */
public class BTHistoryRequest {

    /**
     * Hands the callback a List of BTDeviceItem from the reply's "list". tag is passed back with
     * a failure.
     */
    public void getBTHistory(DeviceItem device, final Object tag, final BTHistoryCallback callback) {
        String url = HttpClient.buildDeviceUrl(device) + "getbthistory";
        HttpClient.forDevice(device).getData(url, new HttpClient.DataCallback<ResponseData>() {
            @Override
            public void onSuccess(ResponseData response) {
                List<BTDeviceItem> items = new ArrayList<>();
                try {
                    // A reply with no "list" array gives null, and the loop then ends at once, so
                    // success is reported with an empty list; a body that is not a JSON object
                    // throws.
                    JSONArray list = new JSONObject(response.body).optJSONArray("list");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject o = list.getJSONObject(i);
                        BTDeviceItem item = new BTDeviceItem();
                        item.name = o.optString("name");
                        item.ad = o.optString("ad");
                        item.role = o.optString("role");
                        // Missing fields become "" through optString, and a missing ct becomes 0.
                        item.ct = o.optInt("ct");
                        items.add(item);
                    }
                } catch (Exception e) {
                    // After a parse error only the failure is reported; any items gathered so far
                    // are dropped.
                    callback.onFailure(tag, e);
                    return;
                }
                // The items are handed over as a List<BTDeviceItem> typed as Object, so the caller
                // casts it back.
                callback.onSuccess(items);
            }

            @Override
            public void onError(Exception exception) {
                callback.onFailure(tag, exception);
            }
        });
    }
}
