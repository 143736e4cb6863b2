/*
 * Help page on the direct-link base: the close control is hidden, the only button opens the system
 * Wi-Fi settings, and the title bar's back is routed to onBack.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

/** Help of a direct set-up: how to make the device open its own network, and the Wi-Fi settings. */
public class FragDirectSetup_Android_O extends FragDirectLinkBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = stepPage(inflater, SkinResources2.getString("adddevice_Help"));
        setCloseVisible(rootView, false);
        showText(rootView, R.id.tv_label1, SkinResources2.getString("setup_direct_help"));
        showText(rootView, R.id.tv_label2, null);
        // ACTION_WIFI_SETTINGS opens the system screen as its own activity, so the user returns to
        // this page by going back from it.
        showText(rootView, R.id.btn_next, SkinResources2.getString("adddevice_Settings")).setOnClickListener(v ->
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));
        showText(rootView, R.id.btn_cancel, null);
        return rootView;
    }

    @Override
    public void onBackClick() {
        // The title-bar back arrow takes the same path as onBack.
        onBack();
    }
}
