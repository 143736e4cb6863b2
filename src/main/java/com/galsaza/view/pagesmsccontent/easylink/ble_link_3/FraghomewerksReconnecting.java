/*
 * Single-action page: Next asks the hosting LinkDeviceAddActivity to show the LINK_BLE3_SEARCH
 * step, so the BLE scan runs again from that step, while the cancel button gets null text and no
 * listener.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

/** After the wiring check: the device is powered up again and searched for over BLE once more. */
public class FraghomewerksReconnecting extends FragBLELink3Base {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = stepPage(inflater, SkinResources2.getString("adddevice_setup"));
        showText(rootView, R.id.tv_label1, SkinResources2.getString("setup_reconnecting"));
        showText(rootView, R.id.tv_label2, null);
        // The cast needs LinkDeviceAddActivity as the host; any other activity would throw
        // ClassCastException on click.
        showText(rootView, R.id.btn_next, SkinResources2.getString("adddevice_Next")).setOnClickListener(v ->
                ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_BLE3_SEARCH));
        showText(rootView, R.id.btn_cancel, null);
        return rootView;
    }
}
