/*
 * Shows a live log of EventRebootMessage events for one device while its view exists. The fragment
 * subscribes to EventBus when its view is created and unsubscribes when the view is destroyed, so
 * reboots outside that span are not recorded. Each accepted event appends a row of local time,
 * address and status, and the whole row list is handed back to the page.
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
 * Reboot unit test of a device: while open, lists each time the device dropped off the network
 * (EventRebootMessage from discovery), with the time and status.
 */
public class FragDevRebootUnitTest extends FragTabBackBase {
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
    public void onEvent(EventRebootMessage message) {
        // With no device set every message is logged; otherwise only messages whose upnp uuid
        // contains the device's uuid are kept, so a null upnp uuid is dropped.
        if (deviceItem != null && (message.getUpnp_uuid() == null || !message.getUpnp_uuid().contains(deviceItem.uuid))) {
            return;
        }
        rows.add(DateFormat.getTimeInstance().format(new Date()) + "  " + message.getIp() + "  " + message.getStatus());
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
