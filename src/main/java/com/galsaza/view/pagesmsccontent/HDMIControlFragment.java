/*
 * Builds the HDMI control page for the selected device: onCreateView lays out a titled simple page
 * through FragUtils, listing the device's name when a device is selected, and onBack leaves the
 * page through FragUtils.
 */
package com.galsaza.view.pagesmsccontent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.app.WAApplication;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

import java.util.Collections;

/** The HDMI control setting of the selected device: a titled page naming the device. */
public class HDMIControlFragment extends FragTabBackBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no device selected, the list argument is null rather than an empty list.
        rootView = FragUtils.simplePage(this, inflater, container, SkinResources2.getString("setting_HDMI_Control"),
                WAApplication.instance.selectedDevice == null ? null
                        : Collections.singletonList(WAApplication.instance.selectedDevice.Name), null);
        return rootView;
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
