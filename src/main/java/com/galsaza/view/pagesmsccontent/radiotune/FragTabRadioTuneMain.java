/*
 * A one-row page whose only row, TuneIn, opens FragTuneInIndex; back leaves the page through
 * FragUtils.leave.
 */
package com.galsaza.view.pagesmsccontent.radiotune;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.zentalia.baseui.FragUtils;
import com.zentalia.lpmstuneinui.page.FragTuneInIndex;

import java.util.Collections;

/** The TuneIn page of the older menu: leads to the TuneIn home (FragTuneInIndex). */
public class FragTabRadioTuneMain extends FragTabBackBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list has a single element, so every click is at position 0 and the listener ignores
        // the position.
        rootView = FragUtils.simplePage(this, inflater, container, "TuneIn", Collections.singletonList("TuneIn"),
                (parent, view, position, id) -> FragUtils.open(this, new FragTuneInIndex()));
        return rootView;
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
