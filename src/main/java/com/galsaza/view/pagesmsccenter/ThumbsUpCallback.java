/*
 * Handles the reply to a thumbs-up or neutral rating request. Only success has an effect: it posts
 * a ThumbsUpResultRunnable to the main thread with the listener and the action sent. URL,
 * status-code and failure callbacks do nothing, so on error the icons stay unchanged.
 */
package com.galsaza.view.pagesmsccenter;

import com.common.music.callback.PlayMusicListCallback;
import com.common.ui.ActivityHelper;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

final class ThumbsUpCallback implements PlayMusicListCallback {

    final ThumbsUpClickListener clickListener;
    final String action;

    ThumbsUpCallback(ThumbsUpClickListener clickListener, String action) {
        this.clickListener = clickListener;
        this.action = action;
    }

    @Override
    public void onSuccess(LPPlayMusicList result) {
        // The returned list is ignored. The runnable needs the main thread because it updates
        // views and shows a toast.
        ActivityHelper.runOnMain(new ThumbsUpResultRunnable(this));

    }

    @Override
    public void onUrl(String urlStr) {

    }

    @Override
    public void onStatusCode(int code) {

    }

    @Override
    public void onFailure(Exception e) {

    }
}
