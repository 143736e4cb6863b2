/*
 * Shows the Wi-Fi roaming title and, when DeviceManager2 knows the uuid given to setDeviceUuid,
 * one row with that device's name and IP. setDeviceUuid has to be called before the view is
 * created, because the lookup runs only in onCreateView.
 */
package com.galsaza.view.pagesdevcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager2;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

import java.util.Collections;

/** The Wi-Fi roaming page of a device (by uuid): titled, naming the device and its address. */
public class FragWifiRoaming extends FragTabBackBase {
    private String deviceUuid;

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An unknown or unset uuid gives a null item, and the page then has no rows.
        DeviceItem item = DeviceManager2.getInstance().getDeviceByUuid(deviceUuid);
        rootView = FragUtils.simplePage(this, inflater, container, SkinResources2.getString("setting_WiFi_Roaming"),
                item == null ? null : Collections.singletonList(item.Name + "  " + item.IP), null);
        return rootView;
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
