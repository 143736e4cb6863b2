/*
 * Shows a Light Settings page whose single row is the selected device's name, with no row action;
 * when no device is selected the page gets a null row list instead. The selection is read once,
 * when the view is created, so a later change shows only after the view is rebuilt.
 */
package com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

import java.util.Collections;

/** The IoT light settings of the selected device: a page titled with them, naming the device. */
public class FragIOT4NormalLightSetting extends FragTabBackBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container, SkinResources2.getString("setting_Light_Settings"),
                WAApplication.instance.selectedDevice == null ? null
                        : Collections.singletonList(WAApplication.instance.selectedDevice.Name), null);
        return rootView;
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
