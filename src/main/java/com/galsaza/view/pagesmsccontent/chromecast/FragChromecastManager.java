package com.galsaza.view.pagesmsccontent.chromecast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.model.DataFragInfo;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.baseui.FragUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Chromecast built-in of a device (fragInfo): names the device and leads to enabling the
 * service (FragChromecastEnableService), or, once it is enabled, to its usage reports
 * (FragChromecastHelpCastEnable); back leaves the Chromecast pages (exitFragment).
 */
public class FragChromecastManager extends FragChromecastBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DataFragInfo info = getFragInfo();
        List<String> rows = new ArrayList<>();
        rows.add("Chromecast built-in");
        if (info != null && info.getDeviceItem() != null) {
            rows.add(0, info.getDeviceItem().Name);
        }
        rootView = FragUtils.simplePage(this, inflater, container, "Chromecast built-in", rows,
                (parent, view, position, id) -> {
                    if (position == parent.getCount() - 1 && info != null) {
                        // once enabled, its usage reports; else the service to enable
                        FragChromecastBase page = info.getDeviceItem() != null && info.getDeviceItem().devStatus.cast_enable == 1
                                ? new FragChromecastHelpCastEnable() : new FragChromecastEnableService();
                        page.setFragInfo(info);
                        FragmentNavigator.addFragment(getActivity(), info.getFrameId(), page, true);
                    }
                });
        rootView.findViewById(com.zentalia.wiimlight.R.id.vback).setOnClickListener(v -> exitFragment());
        return rootView;
    }

    @Override
    public void onBack() {
        exitFragment();
    }
}
