package com.galsaza.view.pageview;

import android.view.View;

/** A page that styles its views with the app's theme once they exist. */
public interface PageView {
    void initPageView(View mainView);
}
