package com.zentalia.lpmsradioparadiseui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragUtils;
import com.zentalia.wiimlight.R;

/** The home page of Radio Paradise: a titled page. */
public class FragRadioParadiseIndex extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.frag_content_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container, "Radio Paradise", null, null);
        return rootView;
    }
}
