package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;

import com.galsaza.action.DeviceActions;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;

/**
 * Base of the pages of a direct set-up, where the phone joins the network that the device opens
 * itself (its access point) and the app talks to the device there. A page that keeps the back key
 * to itself (isBackEnabled false) gets it in onBackAction.
 */
public class FragDirectLinkBase extends FragEasyLinkBackBase {
    /** The start of the name of a device's own network ("<prefix>_XXXX"). */
    public static String deviceNamePrefix = "StandIn";

    @Override
    public void onBackPressed() {
        if (isBackEnabled()) {
            super.onBackPressed();
        } else {
            onBackAction();
        }
    }

    protected boolean isBackEnabled() {
        return true;
    }

    /** The back key of a page that keeps it to itself. */
    public void onBackAction() {
    }

    /**
     * The phone is on the device's network: the selected device (WAApplication.selectedDevice,
     * the device there) gets its uuid, name and status from the device.
     */
    public void onDirectLinkConnected() {
        final DeviceItem device = WAApplication.instance.selectedDevice;
        DeviceActions.getStatusEx(device, new DeviceActions.StatusCallback() {
            @Override
            public void onStatusEx(String response, DeviceProperty property) {
                device.uuid = property.uuid;
                device.Name = property.DeviceName;
                device.project = property.project;
            }
        });
    }

    public String getLogTag() {
        return fragmentTag;
    }

    /** Wires the title bar of page. */
    public void initBaseListeners(View page) {
        initPageView(page);
    }

    /** Whether the phone's network reaches the internet (a device's own network does not). */
    public boolean isConnectedToInternet() {
        return WifiUtils.isNetworkAvailable() && !WifiUtils.isDirectConnection();
    }

    public boolean isGpsEnabled(Context context) {
        LocationManager lm = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** Ends the set-up. */
    public void cancelSetup() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
