package com.zentalia.lpmscalmradioui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragUtils;
import com.zentalia.wiimlight.R;

/** The sign-in page of Calm Radio: a titled page. */
public class FragCalmRadioLogin extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.frag_content_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container, "Calm Radio", null, null);
        return rootView;
    }
}
