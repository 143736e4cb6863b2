/*
 * Handles the SoundCloud logout confirmation. On confirm it shows a loading dialog and asks
 * MusicServiceManager to log out the selected or current device. It then hides the dialog and, on
 * success only, reopens the login page.
 */
package com.galsaza.action.x.soundcloud

import androidx.fragment.app.Fragment
import com.lpms.core.AppContextHolder
import com.common.ui.ActivityHelper
import com.zentalia.lpmdpkit.utils.ServiceUtils
import com.galsaza.view.dlg.DialogHelper
import com.galsaza.action.musicservice.MusicServiceManager
import com.galsaza.action.musicservice.callback.LogoutCallback
import com.galsaza.app.WAApplication

class SoundCloudLogoutListener(private val fragment: Fragment) : DialogHelper.OnDialogClickListener{
    override fun onConfirm() {
        val device = if (AppContextHolder.useSelectedDevice) {
            WAApplication.instance.selectedDevice
        } else {
            WAApplication.instance.currentDevice
        }
        // The dialog is shown with a 10 * 1000 limit, and both outcomes hide it.
        ActivityHelper.showLoadingDialog(fragment?.activity, 10 * 1000)
        MusicServiceManager.logout(device,"SoundCloud",object:LogoutCallback(){
            override fun onError(exception: Exception?) {
                ServiceUtils.logError(AppContextHolder.logTag,"Logout error")
                ActivityHelper.hideLoadingDialog(fragment?.activity)
            }

            override fun onSuccess() {
                // Success goes through showLoginPage, so the one-second guard there still applies.
                ActivityHelper.hideLoadingDialog(fragment?.activity)
                SoundCloudHelper.showLoginPage(fragment)
            }
        })
    }

    override fun onCancel() {

    }
}
