package com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.IHeartItemInfo;

/**
 * Base of the iHeartRadio pages: where they open (fragment: the host and container) and whether
 * the page picks a station for an alarm (isAlarmMode) instead of playing it.
 */
public class IHeartRadioBase extends FragTabBackBase {
    protected IHeartItemInfo fragment;
    protected boolean isAlarmMode;

    public void setItemInfo(IHeartItemInfo info) {
        this.fragment = info;
    }

    /** Shows (with message, when not null) or hides the page's empty view. */
    public void showEmptyView(android.view.View page, boolean visible, String message) {
        if (message != null) {
            setEmptyText(page, message);
        }
        showEmptyView(page, visible);
    }
}
