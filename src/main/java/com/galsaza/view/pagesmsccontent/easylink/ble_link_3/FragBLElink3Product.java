package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

/**
 * Product help for setting up a device: the FAQ (mode "FAQ") or help when the device can not be
 * controlled (mode "CNC"); source tells where it was opened from.
 */
public class FragBLElink3Product extends FragTabBackBase {
    private String mode;
    private String source;

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container,
                "FAQ".equals(mode) ? "FAQ" : SkinResources2.getString("adddevice_Cannot_control_the_device"),
                null, null);
        return rootView;
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
