package com.galsaza.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

/** The first-run guide of the home app: a titled page; leaving it goes back to the main screen. */
public class FragGuide extends FragTabBackBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container,
                SkinResources2.getString("adddevice_Getting_started"), null, null);
        return rootView;
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
