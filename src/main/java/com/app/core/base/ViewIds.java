/*
 * Maps the plus dialog's content layout and its header, content and footer containers to ids from
 * the generated R class.
 */
package com.app.core.base;

import com.zentalia.wiimlight.R;

/**
 * View ids inside the plus dialog's layouts.
 */
public final class ViewIds {
    public static final int contentLayout = R.id.plusdlg_content_layout;
    public static final int headerContainer = R.id.plusdlg_header;
    public static final int contentContainer = R.id.plusdlg_content;
    public static final int footerContainer = R.id.plusdlg_footer;

    private ViewIds() {
    }
}
