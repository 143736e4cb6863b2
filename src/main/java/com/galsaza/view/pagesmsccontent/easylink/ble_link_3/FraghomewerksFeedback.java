/*
 * Builds the shared step layout with two actions: the next button opens FeedbackActivity on top of
 * the set-up, so this page stays beneath it, and the cancel button goes through the base class's
 * onCancelClick.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.view.pagesmsccontent.FeedbackActivity;
import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

/** After the wiring check was skipped: the user may send feedback, or end the set-up. */
public class FraghomewerksFeedback extends FragBLELink3Base {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = stepPage(inflater, SkinResources2.getString("adddevice_Give_Us_Feedback"));
        showText(rootView, R.id.tv_label1, SkinResources2.getString("adddevice_Any_Problems_"));
        showText(rootView, R.id.tv_label2, null);
        // Starts a separate activity instead of swapping a fragment, so backing out of the
        // feedback screen returns here.
        showText(rootView, R.id.btn_next, SkinResources2.getString("adddevice_Give_Us_Feedback")).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), FeedbackActivity.class)));
        showText(rootView, R.id.btn_cancel, SkinResources2.getString("adddevice_Cancel_setup")).setOnClickListener(v -> onCancelClick());
        return rootView;
    }
}
