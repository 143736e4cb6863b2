package com.galsaza.utils.CircularProgressBar.developer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The round, endlessly turning busy indicator of the searching pages. */
public class SimpleProgressBar extends ProgressBar {

    public SimpleProgressBar(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public SimpleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
