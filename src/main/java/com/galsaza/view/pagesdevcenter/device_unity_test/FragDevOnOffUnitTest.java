/*
 * Shows a live log of EventDevOnlineMessage events for one device while its view exists. The
 * fragment subscribes to EventBus when its view is created and unsubscribes when the view is
 * destroyed, so events outside that span are not recorded. Each accepted event appends a row of
 * local time, device address and status, and the whole row list is handed back to the page.
 */
package com.galsaza.view.pagesdevcenter.device_unity_test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.zentalia.baseui.FragUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * On/off-line unit test of a device: while open, lists each time the device went off the network
 * (EventDevOnlineMessage from discovery), with the time and status.
 */
public class FragDevOnOffUnitTest extends FragTabBackBase {
    private DeviceItem deviceItem;
    /**
     * A field rather than a local, so rows already logged stay when the view is rebuilt.
     */
    private final List<String> rows = new ArrayList<>();

    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container,
                deviceItem == null ? "" : deviceItem.Name, rows, null);
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventDevOnlineMessage message) {
        // With no device set every message is logged; otherwise a message is kept only when its
        // uuid contains the device's uuid, so a null uuid is dropped.
        if (deviceItem != null && (message.getUuid() == null || !message.getUuid().contains(deviceItem.uuid))) {
            return;
        }
        rows.add(DateFormat.getTimeInstance().format(new Date()) + "  " + message.getDevIP() + "  " + message.getStatus());
        FragUtils.setRows(rootView, rows, null);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
