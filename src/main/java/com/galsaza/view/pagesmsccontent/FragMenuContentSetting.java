/*
 * Builds the Settings tab as a simple list page whose three rows each open a ContainerActivity
 * page. A row's position picks its tag from TAGS, so the tags must stay in the same order as the
 * row titles.
 */
package com.galsaza.view.pagesmsccontent;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

import java.util.Arrays;

/**
 * The Settings tab of the main screen: leads to the help centre, sending feedback and the app's
 * version page (pages of ContainerActivity).
 */
public class FragMenuContentSetting extends Fragment {
    /**
     * Indexed by row position: 0 help centre, 1 feedback, 2 app version.
     */
    private static final String[] TAGS = {"help center", "send_us_deedback", "app_version"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = FragUtils.simplePage(this, inflater, container, SkinResources2.getString("NewDeviceList_Settings"),
                Arrays.asList(SkinResources2.getString("setting_Help_Center"),
                        SkinResources2.getString("setting_Send_Feedback"),
                        SkinResources2.getString("setting_App_Version")),
                (parent, row, position, id) -> {
                    Intent intent = new Intent(getActivity(), ContainerActivity.class);
                    // For example, tapping row 1 (Send Feedback) opens the "send_us_deedback"
                    // page.
                    intent.putExtra("FRAGMENT_TAG", TAGS[position]);
                    startActivity(intent);
                });
        // The page is a top-level tab with nowhere to go back to; INVISIBLE hides the button but
        // keeps the header layout.
        view.findViewById(com.zentalia.wiimlight.R.id.vback).setVisibility(View.INVISIBLE);
        return view;
    }
}
