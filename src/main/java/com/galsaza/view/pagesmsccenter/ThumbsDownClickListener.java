/*
 * Click handler for the thumbs-down button. It toggles between "thumbs_down" and "neutral" based
 * on the fragment's lastSource, and sends the rating through MusicApi with a ThumbsDownCallback.
 */
package com.galsaza.view.pagesmsccenter;

import android.view.View;

import com.common.music.MusicApi;
import com.galsaza.model.DeviceInfoExt;

final class ThumbsDownClickListener implements View.OnClickListener {

    final NewPlayControlFragment fragment;

    ThumbsDownClickListener(NewPlayControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DeviceInfoExt deviceInfoExt = fragment.getDeviceInfoExt();
        if (deviceInfoExt == null) {
            return;
        }
        // If lastSource is "thumbs_down", this sends "neutral" to undo the vote. Any other value,
        // including "thumbs_up", sends "thumbs_down". lastSource must not be null.
        String action = fragment.lastSource.equals("thumbs_down") ? "neutral" : "thumbs_down";

        // The tick time is multiplied by 1000 and sent as decimal text, so 42 becomes "42000".
        MusicApi.getInstance().rateTrack(fragment.lastAction, action, deviceInfoExt.getDlnaTickTime() * 1000L + "", new ThumbsDownCallback(this, action));
    }
}
