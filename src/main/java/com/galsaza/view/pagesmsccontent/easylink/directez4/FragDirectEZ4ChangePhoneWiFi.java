package com.galsaza.view.pagesmsccontent.easylink.directez4;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.utils.NumberUtils;
import com.galsaza.utils.WiFiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;
import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

/**
 * Step of a direct set-up when the phone did not go back to the network that the device joined:
 * the user switches it there in the phone's settings; back on that network, the connecting page
 * waits for the device again (waitOnResume).
 */
public class FragDirectEZ4ChangePhoneWiFi extends FragDirectLinkBase {

    private String network() {
        return LinkDeviceAddActivity.selectedAp == null ? "" : NumberUtils.decode(LinkDeviceAddActivity.selectedAp.SSID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = stepPage(inflater, SkinResources2.getString("newadddevice_Change_Wi_Fi"));
        setBackVisible(rootView, false);
        showText(rootView, R.id.tv_label1, String.format(SkinResources2.getString("setup_change_phone_wifi"), network()));
        showText(rootView, R.id.tv_label2, null);
        showText(rootView, R.id.btn_next, SkinResources2.getString("adddevice_Settings")).setOnClickListener(v ->
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));
        showText(rootView, R.id.btn_cancel, SkinResources2.getString("adddevice_Cancel_setup")).setOnClickListener(v -> cancelSetup());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (TextUtils.equals(WiFiUtils.getCurrentSsid(), network())) {
            LinkDeviceAddActivity.waitOnResume = true;
            getParentFragmentManager().popBackStack();
        }
    }
}
