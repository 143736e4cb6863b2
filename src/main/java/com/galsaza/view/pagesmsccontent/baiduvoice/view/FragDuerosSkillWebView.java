/*
 * Builds the DuerOS skills page for the device held in dataInfo. The page comes from
 * FragUtils.simplePage, and back leaves it through FragUtils.leave. The loggedIn flag is stored
 * through its setter, and openSettings sets it before the page is pushed.
 */
package com.galsaza.view.pagesmsccontent.baiduvoice.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosDataInfo;
import com.zentalia.baseui.FragUtils;

import java.util.Collections;

/** The DuerOS skills page of a device (dataInfo), for a signed-in user or not: titled, naming the device. */
public class FragDuerosSkillWebView extends FragTabBackBase {
    private DuerosDataInfo dataInfo;
    private boolean loggedIn;

    public void setDataInfo(DuerosDataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is always "DuerOS". One row gives the device's name when both dataInfo and its
        // deviceItem are set. Otherwise the rows are null. No click handler is passed, so rows do
        // nothing when tapped.
        rootView = FragUtils.simplePage(this, inflater, container, "DuerOS",
                dataInfo == null || dataInfo.deviceItem == null ? null
                        : Collections.singletonList(dataInfo.deviceItem.Name), null);
        return rootView;
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
