package com.galsaza.view.pagesmsccontent;

/**
 * Base of the pages that load what they show (the favourites pages): the page hooks of
 * FragTabBackBase, and refreshData, which (re)loads the page's content.
 */
public class LoadingFragment extends FragTabBackBase {

    public void refreshData() {
    }
}
