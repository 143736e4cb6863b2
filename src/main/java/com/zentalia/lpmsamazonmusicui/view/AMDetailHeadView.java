package com.zentalia.lpmsamazonmusicui.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.lpms.ui.Layouts;

/**
 * Header of an Amazon Music album or playlist page: cover, title, author and the play, save and
 * follow buttons.
 */
public class AMDetailHeadView extends RelativeLayout {
    public AMDetailHeadView(Context context) {
        super(context);
        inflate(context, Layouts.viewAmDetailHead, this);
    }
}
