/*
 * Builds a plain list page titled Alexa from the fields set before the view is made. The first row
 * is the device name, when there is a device, and a signed-in user also gets a last row with
 * continueText. Tapping that last row hands the device to AlexaSettingsActivity and starts it.
 * Back leaves the page through FragUtils.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentalia.baseui.FragUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Alexa on a device (dataInfo): names the device, and for a signed-in user leads on ("continue",
 * or the text given) to the device's Alexa settings (AlexaSettingsActivity). mode tells where the
 * page was opened from.
 */
public class FragAmazonVoice extends FragAmazonBase {
    private DataInfo dataInfo;
    private boolean loggedIn;
    private int mode;
    private String continueText = "Continue";

    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setContinueText(String continueText) {
        this.continueText = continueText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The rows are rebuilt on every onCreateView, so setters called before a view is recreated
        // take effect.
        List<String> rows = new ArrayList<>();
        if (dataInfo != null && dataInfo.deviceItem != null) {
            rows.add(dataInfo.deviceItem.Name);
        }
        if (loggedIn) {
            rows.add(continueText);
        }
        rootView = FragUtils.simplePage(this, inflater, container, "Alexa", rows, (parent, view, position, id) -> {
            // When loggedIn is set, the continue row is the last item, so position == count - 1
            // picks it. For example, with a device the rows are [name, Continue], so the count is
            // 2 and position 1 opens the settings. Without a device, Continue is the only row, at
            // position 0.
            if (loggedIn && position == parent.getCount() - 1 && dataInfo != null) {
                // The device goes to the activity through its static setter, not through the
                // intent.
                AlexaSettingsActivity.setDeviceItem(dataInfo.deviceItem);
                startActivity(new Intent(getActivity(), AlexaSettingsActivity.class));
            }
        });
        return rootView;
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
