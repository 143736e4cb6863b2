/*
 * Shows a web page whose title and url are read when the view is created, so setTitle and setUrl
 * must be called before that. Back either finishes the hosting activity or leaves through
 * FragUtils.leave.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.zentalia.baseui.FragUtils;

/** An FAQ page: the web page at the url given, under the title given. */
public class FAQFragment extends FragTabBackBase {
    private String title;
    private String url;
    private boolean finishOnBack;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Back finishes the hosting activity. */
    public void setFinishOnBack(boolean finishOnBack) {
        this.finishOnBack = finishOnBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.webPage(this, inflater, container, title, url);
        return rootView;
    }

    @Override
    public void onBack() {
        // Finishing needs an attached activity; when finishOnBack is set but getActivity() is
        // null, the page leaves normally instead.
        if (finishOnBack && getActivity() != null) {
            getActivity().finish();
        } else {
            FragUtils.leave(this);
        }
    }
}
