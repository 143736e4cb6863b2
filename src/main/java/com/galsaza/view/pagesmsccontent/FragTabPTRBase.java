package com.galsaza.view.pagesmsccontent;

/** Base of the tabbed pull-to-refresh pages: the position of the tab page shown, shared by all. */
public class FragTabPTRBase extends FragTabBackBase {
    public static int position;
}
