package com.galsaza.view.pagesmsccontent.qqfm.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.app.WAApplication;
import com.zentalia.baseui.RadioListPage;

/**
 * The home page of QQ FM: its genres (setting qqfm.api.base); a genre lists its stations, and a
 * tapped station plays on the current device. It ends the wait that the menu shows while it opens.
 */
public class FragQQFMMain extends RadioListPage {

    public FragQQFMMain() {
        super("QQ FM", "QQFM", "qqfm.api.base");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
