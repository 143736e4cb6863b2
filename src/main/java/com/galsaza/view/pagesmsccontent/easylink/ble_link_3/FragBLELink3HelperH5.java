package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

/** A help page of the set-up: a web page (url) under its title (Help when none is given). */
public class FragBLELink3HelperH5 extends FragBLELink3Base {
    private String url = "";
    private String title;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.webPage(this, inflater, container,
                title != null ? title : SkinResources2.getString("adddevice_Help"), url);
        return rootView;
    }
}
