/*
 * Shows two rows, send feedback and app version, through FragUtils.simplePage. A tap starts
 * ContainerActivity with the tag for that row in the FRAGMENT_TAG extra, and back leaves through
 * FragUtils.leave.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

import java.util.Arrays;

/** The help centre: leads to sending feedback with the logs and to the app's version page. */
public class HelpCenterFragment extends FragTabBackBase {
    /**
     * Indexed by row position, so TAGS[i] must match the i-th label passed to simplePage; a new
     * row needs its tag at the same index.
     */
    private static final String[] TAGS = {"send_us_deedback", "app_version"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container, SkinResources2.getString("setting_Help_Center"),
                Arrays.asList(SkinResources2.getString("setting_Send_Feedback"),
                        SkinResources2.getString("setting_App_Version")),
                (parent, view, position, id) -> {
                    Intent intent = new Intent(getActivity(), ContainerActivity.class);
                    // For example, tapping row 1 (app version) puts "app_version" into the extra.
                    intent.putExtra("FRAGMENT_TAG", TAGS[position]);
                    startActivity(intent);
                });
        return rootView;
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
