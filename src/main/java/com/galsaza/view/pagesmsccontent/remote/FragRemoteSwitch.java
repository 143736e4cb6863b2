/*
 * Builds the remote page from the device in fragInfo: a status row when the device reports a
 * remote, then a last row that replaces this page with FragRemoteSearching in the same frame.
 * goBack is overridden to finish the activity, and the back button calls it.
 */
package com.galsaza.view.pagesmsccontent.remote;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The remote control connected to a device (fragInfo): the remote's name and status; "pair
 * another remote" goes on to the search for remotes (FragRemoteSearching). Back closes the page's
 * activity.
 */
public class FragRemoteSwitch extends FragRemoteBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DeviceItem device = getFragInfo() == null ? null : getFragInfo().getDeviceItem();
        List<String> rows = new ArrayList<>();
        // With no fragInfo, no device or no reported status, the pair-another row is the only row.
        if (device != null && device.remoteBleHIDStatus != null) {
            rows.add(device.remoteBleHIDStatus.getName() + "  " + device.remoteBleHIDStatus.getStatus());
        }
        rows.add(SkinResources2.getString("setting_Pair_another_remote"));
        rootView = FragUtils.simplePage(this, inflater, container, SkinResources2.getString("setting_Remote_Control"),
                rows, (parent, view, position, id) -> {
                    // The pair-another row is always last, whether or not a status row comes
                    // before it. For example, with a status row the count is 2 and position 1
                    // matches.
                    if (position == parent.getCount() - 1 && getFragInfo() != null) {
                        FragRemoteBase page = new FragRemoteSearching();
                        // The new page gets the same fragInfo, so it works on the same device and
                        // frame.
                        page.setFragInfo(getFragInfo());
                        FragmentNavigator.replaceFragment(getActivity(), getFragInfo().getFrameId(), page, false, false);
                    }
                });
        rootView.findViewById(com.zentalia.wiimlight.R.id.vback).setOnClickListener(v -> goBack());
        return rootView;
    }

    @Override
    public void goBack() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
