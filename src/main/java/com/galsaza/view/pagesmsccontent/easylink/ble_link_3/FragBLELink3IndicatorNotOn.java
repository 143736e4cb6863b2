package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

/**
 * Step of a BLE set-up: the device must be on and in set-up mode (its indicator); Next searches
 * for it over BLE, Skip (when shown) sets it up the direct way instead.
 */
public class FragBLELink3IndicatorNotOn extends FragBLELink3Base {
    private boolean showSkip = true;

    public void setShowSkip(boolean showSkip) {
        this.showSkip = showSkip;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = stepPage(inflater, SkinResources2.getString("adddevice_setup"));
        showText(rootView, R.id.tv_label1, SkinResources2.getString("setup_indicator"));
        showText(rootView, R.id.tv_label2, null);
        showText(rootView, R.id.btn_next, SkinResources2.getString("adddevice_Next")).setOnClickListener(v ->
                ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_BLE3_SEARCH));
        showText(rootView, R.id.btn_cancel, showSkip ? SkinResources2.getString("alexa_Skip") : null).setOnClickListener(v ->
                ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_SELECT_DEVICE));
        return rootView;
    }
}
