/*
 * Reacts to the create-playlist input dialog, and both of its buttons close it. A non-empty name
 * is sent with the view's trackUrn to SoundCloudApi.createPlaylist while a loading indicator
 * shows. Success hides the indicator and posts a "SoundCloud" notification of type 3. Failure only
 * prints the trace and hides the indicator.
 */
package com.zentalia.lpmssoundcloudui.view

import android.text.TextUtils
import com.common.ui.ActivityHelper
import com.lpms.soundcloud.api.SoundCloudApi
import com.lpms.soundcloud.callback.RequestCallback
import com.zentalia.observer.LPMSNotification
import com.zentalia.observer.NotificationCenter
import com.galsaza.view.dlg.InputDialog

class DialogListener(
    private val dialog: InputDialog,
    private val createPlaylistView: SoundCloudCreatePlaylistView
) : InputDialog.OnInputListener {

    override fun onConfirm(input: String?) {
        dialog.dismiss()
        // TextUtils.isEmpty treats null and "" alike, so either one returns before the loading
        // indicator is shown, which leaves nothing to hide.
        if (TextUtils.isEmpty(input)) {
            return
        }
        ActivityHelper.showLoading(createPlaylistView.fragment?.activity, 10000)
        SoundCloudApi.instance
            .createPlaylist(input, createPlaylistView.trackUrn, object : RequestCallback {
                override fun onError(e: Exception?) {
                    e?.printStackTrace()
                    ActivityHelper.hideLoading(createPlaylistView.fragment?.activity)
                }

                override fun onSuccess(result: String?) {
                    ActivityHelper.hideLoading(createPlaylistView.fragment?.activity)
                    NotificationCenter.getInstance().post(
                        LPMSNotification.builder()
                            .moduleId("SoundCloud")
                            .type(3).build()
                    )
                }
            })
    }

    override fun onCancel() {
        dialog.dismiss()
    }

}
