/*
 * Shows a page titled with the China music text, with neither rows nor a row action; back leaves
 * through FragUtils.leave.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

/** The page for editing the China music services of the speaker: a titled page. */
public class ChinaMusicEditFragment extends FragTabBackBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is looked up by key each time the view is created.
        rootView = FragUtils.simplePage(this, inflater, container,
                SkinResources2.getString("setting_China_Music"), null, null);
        return rootView;
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
