package com.galsaza.view.pagesmsccenter.playmore;

/** The outcome of one "more" menu action or query. */
public interface MenuResultCallback {
    void onResult(boolean result);

    void onFailure();
}
