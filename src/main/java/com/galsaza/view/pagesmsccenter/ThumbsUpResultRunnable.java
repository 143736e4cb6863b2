/*
 * Applies a successful thumbs-up or neutral rating on the UI thread. It records the action as
 * lastSource, updates detailButton and albumArt2 where they exist, shows a toast for a thumbs-up,
 * and always ends by saving the rating with savePrimeConfig. Unlike the thumbs-down path, the
 * track is not skipped.
 */
package com.galsaza.view.pagesmsccenter;

import com.zentalia.wiimlight.R;
import com.skin.SkinResources;
import com.galsaza.app.WAApplication;

final class ThumbsUpResultRunnable implements Runnable {

    final ThumbsUpCallback callback;

    ThumbsUpResultRunnable(ThumbsUpCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Updated first, so the next click in ThumbsUpClickListener toggles from the new state.
        callback.clickListener.fragment.lastSource = callback.action;
        if (callback.action.equals("thumbs_up")) {
            WAApplication.instance.showToast(callback.clickListener.fragment.getActivity(), true, SkinResources.getString("primemusic_We__ll_play_more_songs_like_this"));
            if (callback.clickListener.fragment.detailButton != null) {
                callback.clickListener.fragment.setButtonIcon(R.drawable.icon_thumb_up_pressed_muzo2_new, callback.clickListener.fragment.detailButton);
            }
            // An up vote shows thumbs-down as not pressed, since only one vote can be active.
            if (callback.clickListener.fragment.albumArt2 != null) {
                callback.clickListener.fragment.setButtonIcon(R.drawable.icon_thumb_down_normal_muzo2_new, callback.clickListener.fragment.albumArt2);
            }
        } else {
            // For a neutral rating, both icons go back to their normal images.
            if (callback.clickListener.fragment.detailButton != null) {
                callback.clickListener.fragment.setButtonIcon(R.drawable.icon_thumb_up_normal_muzo2_new, callback.clickListener.fragment.detailButton);
            }
            if (callback.clickListener.fragment.albumArt2 != null) {
                callback.clickListener.fragment.setButtonIcon(R.drawable.icon_thumb_down_normal_muzo2_new, callback.clickListener.fragment.albumArt2);
            }
        }
        callback.clickListener.fragment.savePrimeConfig(callback.clickListener.fragment.lastAction, callback.action);
    }
}
