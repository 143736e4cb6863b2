/*
 * Runs a repeating lookup on the main thread that starts from zero tries on every resume and is
 * cancelled on every pause, so leaving and coming back restarts the full count. On a hit, the item
 * is stored on LinkDeviceAddActivity, and its name, uuid, project, firmware and hardware are
 * passed to the success page.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager2;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

/**
 * Step of a set-up after the phone changed network: looks for the device (by uuid, then name)
 * among the devices found, once a second for a minute; found, the success page follows, else the
 * failure page.
 */
public class FragBLELink3Researching extends FragBLELink3Base {
    /**
     * With the 1000 ms delay in look this gives about sixty seconds of searching, plus the time
     * the lookups take.
     */
    private static final int TRIES = 60;

    /**
     * Bound to the main looper, so look runs on the UI thread and can switch fragments directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stays empty unless setDeviceIds is called before the view is created, since onCreateView
     * formats it into the label.
     */
    private String deviceName = "";
    private String deviceUdn = "";
    /**
     * Failed lookups in the current round; reset in onResume.
     */
    private int tries;

    public void setDeviceIds(String deviceName, String udn) {
        this.deviceName = deviceName;
        this.deviceUdn = udn;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = stepPage(inflater, SkinResources2.getString("adddevice_Please_wait"));
        setProgressVisible(rootView, true);
        showText(rootView, R.id.tv_label1, String.format(SkinResources2.getString("newadddevice_Searching_for______"), deviceName));
        showText(rootView, R.id.tv_label2, null);
        rootView.findViewById(R.id.btn_next).setVisibility(View.GONE);
        rootView.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        tries = 0;
        // The first check runs at once, and later ones are one second apart.
        handler.post(this::look);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A null token removes every pending callback on this handler, so no look fires while the
        // page is paused or replaced.
        handler.removeCallbacksAndMessages(null);
    }

    private void look() {
        DeviceItem item = DeviceManager2.getInstance().findByUuid(deviceUdn);
        if (item == null) {
            // The name is only tried when no device matches the udn.
            item = DeviceManager2.getInstance().findByName(deviceName);
        }
        LinkDeviceAddActivity activity = (LinkDeviceAddActivity) getActivity();
        if (item != null) {
            activity.setDeviceItem(item);
            FragBLELink3ConnectSuccess success = new FragBLELink3ConnectSuccess();
            success.setDeviceInfo(item.Name, item.uuid, item.project, item.devStatus.firmware, item.devStatus.hardware);
            activity.showFragment(success, false);
        } else if (++tries >= TRIES) {
            activity.showFragment(new FragBLELink3ConnectFailed(), false);
        } else {
            handler.postDelayed(this::look, 1000);
        }
    }
}
