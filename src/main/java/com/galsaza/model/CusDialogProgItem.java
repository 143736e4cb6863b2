package com.galsaza.model;

import android.content.Context;

/**
 * A request to show (visible) or hide the app's own loading layer: its context and text, whether
 * the back key may close it, and whether the page draws it itself.
 */
public class CusDialogProgItem {
    public Context cxt;
    public String message = "";
    public boolean visible;
    public boolean bNavigationBackClick;
    public boolean bAutoDefineDialog;
}
