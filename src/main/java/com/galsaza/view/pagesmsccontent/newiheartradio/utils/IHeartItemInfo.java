package com.galsaza.view.pagesmsccontent.newiheartradio.utils;

import androidx.fragment.app.FragmentActivity;

/** Where an iHeartRadio page opens: its host activity, the container's view id, and the page's kind (0: browse). */
public class IHeartItemInfo {
    private final FragmentActivity activity;
    private final int frameId;
    private final int type;

    public IHeartItemInfo(FragmentActivity activity, int frameId, int type) {
        this.activity = activity;
        this.frameId = frameId;
        this.type = type;
    }

    public FragmentActivity getFragmentActivity() {
        return activity;
    }

    public int getFrameId() {
        return frameId;
    }

    public int getType() {
        return type;
    }
}
