/*
 * Lists the target device's EQ preset names and loads a preset when its row is tapped. The list
 * starts empty and is filled when the device's reply to the preset-list request arrives; Gson
 * reads the reply body as a JSON string array. Both the row refresh and the hint shown after a
 * successful load are posted through uiHandler, so the views are updated on that handler's thread.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.action.DeviceActions;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.utils.http.ResponseData;
import com.google.gson.Gson;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The speaker's equalizer: the device's EQ presets (EQGetList); a tap loads that preset
 * (EQLoad). Works on the selected device, else the current one.
 */
public class FragSpeakerEQ extends FragSpeakerBase {
    private final List<String> presets = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container, SkinResources2.getString("setting_Equalizer"),
                presets, (parent, view, position, id) -> DeviceActions.loadPresetEQ(device(), presets.get(position),
                        new ResponseCallback() {
                            @Override
                            public void onSuccess(Object response) {
                                uiHandler.post(() -> FragUtils.setHint(rootView, presets.get(position)));
                            }
                        }));
        // A reply that is not ResponseData, or that parses to null, leaves the list empty, because
        // the list is cleared before any names are added.
        DeviceActions.getPresetEQList(device(), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                String[] names = response instanceof ResponseData
                        ? new Gson().fromJson(((ResponseData) response).body, String[].class) : null;
                uiHandler.post(() -> {
                    presets.clear();
                    if (names != null) {
                        presets.addAll(Arrays.asList(names));
                    }
                    FragUtils.setRows(rootView, presets, null);
                });
            }
        });
        return rootView;
    }

    /**
     * Evaluated on each call, so a tap loads the preset on whichever device is selected at that
     * moment, falling back to the current device.
     */
    private DeviceItem device() {
        return WAApplication.instance.selectedDevice != null
                ? WAApplication.instance.selectedDevice : WAApplication.instance.currentDevice;
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
