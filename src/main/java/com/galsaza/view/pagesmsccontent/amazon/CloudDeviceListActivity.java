/*
 * Shows one device, taken from a static slot, in a list, and asks the cloud API for that device's
 * state by its uuid. It then shows Online or Offline under the list. setDevice must be called
 * before the activity starts. onDestroy disposes the request and empties the slot. When there is
 * no device or no devStatus, the page shows "No devices" and sends no request.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.model.DeviceItem;
import com.galsaza.utils.cloudRequest.rxhttp.ApiRequest;
import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The devices that Alexa reaches through the cloud account: the device set with setDevice and
 * whether the cloud sees it connected. The answer reaches onResult.
 */
public class CloudDeviceListActivity extends Activity {
    /**
     * Static so that the value set before launch reaches onCreate. It is cleared in onDestroy, so
     * each launch needs a new setDevice call.
     */
    private static DeviceItem device;
    private TextView stateView;
    private Disposable request;

    public static void setDevice(DeviceItem item) {
        device = item;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_content_list);
        ((TextView) findViewById(R.id.vtitle)).setText(SkinResources2.getString("Device List"));
        findViewById(R.id.vmore).setVisibility(View.INVISIBLE);
        findViewById(R.id.vback).setOnClickListener(v -> finish());
        stateView = findViewById(R.id.vemptyHint);
        List<String> names = new ArrayList<>();
        if (device != null) {
            names.add(device.Name);
        }
        ((ListView) findViewById(R.id.vlist)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // Without devStatus there is no uuid to query, so the page stops at the hint and request
        // stays null.
        if (device == null || device.devStatus == null) {
            stateView.setText(SkinResources2.getString("No devices"));
            return;
        }
        stateView.setText(SkinResources2.getString("content_Loading____"));
        // The answer is observed on the main thread because onResult writes to a view. A failed
        // request counts as offline.
        request = ApiRequest.instance.queryDeviceState(device.devStatus.uuid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> onResult(isOnline(json)), error -> onResult(false));
    }

    /**
     * Online only when the text parses and has a "result" object whose connectStatus is exactly
     * "connected". For example, {"result":{"connectStatus":"connected"}} gives true, while a
     * missing result, another status or unparsable text gives false.
     */
    private static boolean isOnline(String json) {
        try {
            JSONObject result = new JSONObject(json).optJSONObject("result");
            return result != null && "connected".equals(result.optString("connectStatus"));
        } catch (Exception e) {
            return false;
        }
    }

    /** Shows whether the cloud reaches the device. */
    public void onResult(Boolean online) {
        stateView.setText(SkinResources2.getString(Boolean.TRUE.equals(online) ? "Online" : "Offline"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing keeps a late answer from writing to the view of a destroyed page.
        if (request != null) {
            request.dispose();
        }
        device = null;
    }
}
