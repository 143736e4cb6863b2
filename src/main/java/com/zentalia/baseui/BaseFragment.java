package com.zentalia.baseui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Fragment of the music-service pages: inflates getLayoutId() into rootView, then runs the pages'
 * hooks in three steps: look up views (initView / initViews / findViews), fill them and start
 * loading (initData / loadData / initWebView), then set listeners (initListeners / setListeners /
 * bindListeners). The pages of the different services name their hooks differently; each
 * overrides the ones of its own naming.
 */
public abstract class BaseFragment extends Fragment {
    protected View rootView;

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void findViews() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    protected void initWebView() {
    }

    protected void initListeners() {
    }

    protected void setListeners() {
    }

    protected void bindListeners() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        initViews();
        findViews();
        initData();
        loadData();
        initWebView();
        initListeners();
        setListeners();
        bindListeners();
        return rootView;
    }
}
