package com.zentalia.lpmscalmradioui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragUtils;
import com.zentalia.wiimlight.R;

/** The home page of Calm Radio: a titled page; opened from the source menu it has no back button. */
public class FragCalmRadioIndex extends BaseFragment {
    private boolean fromMenu;

    public void setFromMenu(boolean fromMenu) {
        this.fromMenu = fromMenu;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_content_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container, "Calm Radio", null, null);
        rootView.findViewById(R.id.vback).setVisibility(fromMenu ? View.INVISIBLE : View.VISIBLE);
        return rootView;
    }
}
