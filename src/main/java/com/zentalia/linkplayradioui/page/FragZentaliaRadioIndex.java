package com.zentalia.linkplayradioui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragUtils;
import com.zentalia.wiimlight.R;

/** The home page of the app's own internet radio service: a titled page. */
public class FragZentaliaRadioIndex extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.frag_content_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container, "Internet Radio", null, null);
        return rootView;
    }
}
