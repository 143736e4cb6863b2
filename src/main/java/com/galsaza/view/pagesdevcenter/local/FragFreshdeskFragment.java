package com.galsaza.view.pagesdevcenter.local;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.zentalia.baseui.FragUtils;

/**
 * A help-desk article: the web page at the url given. Standalone, the page is the only page of
 * its activity, so back finishes the activity; the title bar can be hidden.
 */
public class FragFreshdeskFragment extends FragTabBackBase {
    private String headerTitle;
    private String url;
    private boolean standalone;
    private boolean showTitleBar = true;

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStandalone(boolean standalone) {
        this.standalone = standalone;
    }

    public void setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.webPage(this, inflater, container, headerTitle, url);
        rootView.findViewById(com.zentalia.wiimlight.R.id.vheader).setVisibility(showTitleBar ? View.VISIBLE : View.GONE);
        return rootView;
    }

    @Override
    public void onBack() {
        if (standalone && getActivity() != null) {
            getActivity().finish();
        } else {
            FragUtils.leave(this);
        }
    }
}
