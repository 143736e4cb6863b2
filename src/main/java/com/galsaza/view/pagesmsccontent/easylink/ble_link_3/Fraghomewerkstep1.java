/*
 * Shows a titled simple page from FragUtils with null for both remaining arguments, and routes
 * back to FragUtils.leave through the onBack override of the tab back base class.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

/** Help when the phone finds no device over Bluetooth: the first step, titled. */
public class Fraghomewerkstep1 extends FragTabBackBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container,
                SkinResources2.getString("adddevice_Cannot_find_your_device"), null, null);
        return rootView;
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
