package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

/**
 * Last page of a direct set-up on Android 8 and later: the phone is still joined to the speaker's
 * own network, so it asks the user to switch the phone back to the home Wi-Fi. One button opens
 * the Wi-Fi settings, the other ends the set-up.
 */
public class FragDirectSwitchNetwork_Android_O extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_direct_switch_network, container, false);
        ((TextView) view.findViewById(R.id.vtitle)).setText(SkinResources2.getString("adddevice_Switch_network"));
        ((TextView) view.findViewById(R.id.vtxt)).setText(
                SkinResources2.getString("adddevice_Please_connect_your_phone_to_your_home_Wi_Fi_network"));
        Button settings = view.findViewById(R.id.vbtn_settings);
        settings.setText(SkinResources2.getString("adddevice_Wi_Fi_Settings"));
        settings.setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));
        Button done = view.findViewById(R.id.vbtn_done);
        done.setText(SkinResources2.getString("adddevice_Done"));
        done.setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
        return view;
    }
}
