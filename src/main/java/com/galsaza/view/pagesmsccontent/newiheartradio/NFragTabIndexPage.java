package com.galsaza.view.pagesmsccontent.newiheartradio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioBase;
import com.zentalia.baseui.FragUtils;

/** The iHeartRadio page for a device with no signed-in user: a titled page. */
public class NFragTabIndexPage extends IHeartRadioBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container, "iHeartRadio", null, null);
        return rootView;
    }
}
