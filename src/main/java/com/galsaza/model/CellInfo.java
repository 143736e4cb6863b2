package com.galsaza.model;

import android.graphics.drawable.Drawable;

/** A cell of a list dialog (ItemListDialogFragment): title, subtitle and icon. */
public class CellInfo {
    public String title = "";
    public String subtitle = "";
    public Drawable icon;
}
