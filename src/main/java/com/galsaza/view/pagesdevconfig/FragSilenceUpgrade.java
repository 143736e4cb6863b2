package com.galsaza.view.pagesdevconfig;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

import java.util.Collections;

/** The silent (background) upgrade page of the selected device: its name and firmware version. */
public class FragSilenceUpgrade extends FragTabBackBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DeviceItem device = WAApplication.instance.selectedDevice;
        rootView = FragUtils.simplePage(this, inflater, container, SkinResources2.getString("setting_Silent_Upgrade"),
                device == null ? null : Collections.singletonList(device.Name + "  " + device.devStatus.firmware), null);
        return rootView;
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
