package com.galsaza.view.pageview;

import android.view.View;
import android.widget.TextView;

import com.zentalia.wiimlight.R;

import config.AppConfig;
import config.ThemeColors;

/**
 * Styles a page with the app's theme: the page background (when the theme uses colour
 * backgrounds), the header bar (vheader) and the title (vtitle).
 */
public class PageViewInitializer implements PageView {

    @Override
    public void initPageView(View page) {
        if (page == null) {
            return;
        }
        if (AppConfig.useColorBackground) {
            page.setBackgroundColor(ThemeColors.backgroundColor);
        }
        View header = page.findViewById(R.id.vheader);
        if (header != null) {
            header.setBackgroundColor(ThemeColors.cardColor);
        }
        View title = page.findViewById(R.id.vtitle);
        if (title instanceof TextView) {
            ((TextView) title).setTextColor(ThemeColors.tabTextColor);
        }
    }
}
