/*
 * Applies a successful thumbs-down or neutral rating on the UI thread. It first records the action
 * as the fragment's lastSource so the next click toggles correctly. It then resets the two rating
 * icons: detailButton shows thumbs-up and albumArt2 shows thumbs-down, each only if present. A
 * thumbs-down also shows a toast and skips the current track. The method ends by saving the
 * rating, except when a thumbs-down finds no player.
 */
package com.galsaza.view.pagesmsccenter;

import com.zentalia.wiimlight.R;
import com.skin.SkinResources;
import com.galsaza.app.WAApplication;
import com.galsaza.service.PlayerService;

final class ThumbsDownResultRunnable implements Runnable {

    final ThumbsDownCallback callback;

    ThumbsDownResultRunnable(ThumbsDownCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Set before anything else, so the toggle in ThumbsDownClickListener sees the new state on
        // the next click.
        callback.clickListener.fragment.lastSource = callback.action;
        if (callback.action.equals("thumbs_down")) {
            WAApplication.instance.showToast(callback.clickListener.fragment.getActivity(), true, SkinResources.getString("primemusic_We_won__t_play_that_song_again_on_this_station"));
            if (callback.clickListener.fragment.detailButton != null) {
                // A down vote shows thumbs-up as not pressed, since the two votes exclude each
                // other.
                callback.clickListener.fragment.setButtonIcon(R.drawable.icon_thumb_up_normal_muzo2_new, callback.clickListener.fragment.detailButton);
            }
            if (callback.clickListener.fragment.albumArt2 != null) {
                callback.clickListener.fragment.setButtonIcon(R.drawable.icon_thumb_down_pressed_muzo2_new, callback.clickListener.fragment.albumArt2);
            }
            PlayerService player = WAApplication.instance.getCurrentServer();
            if (player == null) {
                // Returning here also skips savePrimeConfig at the end.
                return;
            }
            player.skipTrack();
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
