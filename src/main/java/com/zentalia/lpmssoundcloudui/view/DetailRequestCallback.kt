/*
 * Handles the reply to a detail request made from a TrackActionPopup. On both error and success it
 * hides the loading indicator and dismisses the popup. On success it parses the JSON, takes the
 * first play item and posts an OpenDetailRunnable to the UI thread to open it.
 */
package com.zentalia.lpmssoundcloudui.view

import com.common.ui.ActivityHelper
import com.lpms.soundcloud.callback.RequestCallback
import com.zentalia.lpmdpkit.utils.JsonUtils as JsonUtil
import com.zentalia.lpmssoundcloud.bean.SoundCloudRequestResult

class DetailRequestCallback(val popup: TrackActionPopup) : RequestCallback {
    override fun onError(e: Exception?) {
        ActivityHelper.hideLoading(popup.fragment?.activity)
        popup.dismissOnUiThread()
    }

    override fun onSuccess(result: String?) {
        ActivityHelper.hideLoading(popup.fragment?.activity)
        popup.dismissOnUiThread()
        val requestResult = JsonUtil.fromJson(result,
                SoundCloudRequestResult::class.java)
        // If the reply cannot be parsed or has no first item, nothing more happens, and the popup
        // is already dismissed.
        if (requestResult != null) {
            val content = requestResult.getSoundCloudPlayItem(0, "", requestResult)
            if (content != null) {
                ActivityHelper.postToUi(OpenDetailRunnable(content, this))
            }
        }
    }
}
