/*
 * Lists each device that DeviceManager2 holds as one row of name, IP and uuid. The list is read
 * once, when the view is created, so devices found later show only when the view is built again.
 */
package com.galsaza.view.pagesdevcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager2;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.zentalia.baseui.FragUtils;

import java.util.ArrayList;
import java.util.List;

/** UPnP test page: the devices that UPnP discovery has found, by name, address and uuid. */
public class FragTestUPNP extends FragTabBackBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<String> rows = new ArrayList<>();
        for (DeviceItem item : DeviceManager2.getInstance().getDevices()) {
            rows.add(item.Name + "  " + item.IP + "  " + item.uuid);
        }
        rootView = FragUtils.simplePage(this, inflater, container, "UPnP", rows, null);
        // The rows are passed again through setRows with "0" as the empty-list text, so with no
        // devices the page shows 0.
        FragUtils.setRows(rootView, rows, "0");
        return rootView;
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
