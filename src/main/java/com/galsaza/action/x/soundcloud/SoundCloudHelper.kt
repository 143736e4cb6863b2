/*
 * Gathers the app's SoundCloud actions: login and logout on the device, reading the signed-in
 * user, opening the login page, playing a SoundCloud list and saving one as an alarm source. Login
 * and user-info requests go to the device's service provider from DeviceManager.
 * SoundCloudLoginCallback and SoundCloudUserInfoCallback turn the provider's replies into app
 * callbacks. showLoginPage and ResetLoginFlagRunnable share loginInProgress, so repeated requests
 * within one second open the page only once. AppContextHolder.useSelectedDevice decides whether
 * the selected or the current device is used.
 */
package com.galsaza.action.x.soundcloud

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.common.callback.LoginCallback
import com.common.net.callback.RequestCallback
import com.lpms.core.AppContextHolder
import com.common.service.callback.UserInfoCallback
import com.common.ui.ActivityHelper
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.ServiceUtils
import com.zentalia.lpmssoundcloud.bean.SoundCloudHeader
import com.zentalia.wiimlight.R
import com.galsaza.view.dlg.DialogHelper
import com.galsaza.app.WAApplication
import com.galsaza.model.AlbumInfo
import com.galsaza.model.DeviceItem
import com.galsaza.model.SourceAlbumInfo
import com.galsaza.model.alarm.AlarmContextItem
import com.galsaza.service.DeviceManager
import com.galsaza.service.PlaybackService
import com.galsaza.view.alarm.AlarmMusicSelectActivity
import com.galsaza.view.pagesmsccontent.FragMenuContentCT
import org.teleal.cling.c.a.a.n
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase

object SoundCloudHelper {
    // Set while the login page is being opened, cleared again after one second
    internal var loginInProgress = false
    fun requestLogin(userId: String?, callback: LoginCallback?){
        // The device is chosen by the same switch that the logout listener uses.
        val device = if (AppContextHolder.useSelectedDevice) {
            WAApplication.instance.selectedDevice
        } else {
            WAApplication.instance.currentDevice
        }
        val uuid = device?.devStatus?.uuid
        // Both a device and a status uuid are required. The uuid goes into the login params and is
        // passed back to the caller on success.
        if (device == null || uuid == null) {
            callback?.onError(Exception("null service provider"))
        } else {
            // A missing service provider reports the same error as a missing device.
            DeviceManager.getInstance().getServiceProvider(device.uuid)?.let {
                it.login("SoundCloud","",ServiceUtils.buildLoginParams(uuid,userId,AppContextHolder.logTag),
                    SoundCloudLoginCallback(uuid ,device,userId, callback)
                )
            } ?: callback?.onError(Exception("null service provider"))
        }
    }

    /**
     * Confirming the dialog logs out through SoundCloudLogoutListener, and cancelling does
     * nothing.
     */
    fun confirmLogout(fragment: Fragment){
        DialogHelper.showConfirmDialog(
            fragment.activity,
            AppContextHolder.getString(R.string.Sound_Cloud_Logout),
            AppContextHolder.getString(R.string.Sound_Cloud_Would_you_like_to_log_out_),
            AppContextHolder.getString(R.string.Sound_Cloud_Cancel),
            AppContextHolder.getString(R.string.Sound_Cloud_Logout),
            SoundCloudLogoutListener(fragment)
        )
    }

    fun createPlayQueueXml(base: SourceItemBase?,header: LPPlayHeader?,item: LPPlayItem?): String = n.v(base, listOf(item))

    @JvmStatic
    fun getUserInfo(device: DeviceItem?,forceRefresh: Boolean,callback: UserInfoCallback?) {
        DeviceManager.getInstance().getServiceProvider(device?.uuid)?.let {
            it.getUserInfo("SoundCloud", forceRefresh, SoundCloudUserInfoCallback(forceRefresh,callback,device))
        }?:run {
            callback?.onFailure(Exception("null service provider"))
        }
    }

    /**
     * Asks the device whether it is signed in to SoundCloud: onSuccess when it is, onLoginRequired
     * when not, onFailure when the device cannot tell.
     */
    fun checkLogin(device: DeviceItem?, forceRefresh: Boolean, callback: RequestCallback?) {
        getUserInfo(device, forceRefresh, object : UserInfoCallback {
            override fun onSuccess(result: String?) {
                callback?.onSuccess(result)
            }

            override fun onNotLoggedIn(result: String?) {
                callback?.onLoginRequired(result)
            }

            override fun onFailure(e: Exception?) {
                callback?.onFailure(e)
            }
        })
    }

    @Synchronized
    fun showLoginPage(fragment: Fragment?){
        if (loginInProgress){
            return
        }
        loginInProgress =true
        ActivityHelper.postDelayed(ResetLoginFlagRunnable,1 * 1000L)
        ActivityHelper.post(ShowLoginPageRunnable(fragment))
    }

    fun playSoundCloudList(activity: Activity?,list: LPPlayMusicList?){
        list?.let {
            // Nothing plays without a header. The header supplies the title and search URL, the
            // account supplies the user id, and list.index picks the starting track.
            it.header?.let { header ->
                PlaybackService.playSoundCloud(SourceItemBase().apply {
                    Name = header.headTitle
                    Source = "SoundCloud"
                    SearchUrl = header.searchUrl
                    userID = it.account.userId
                },it.index)
                FragMenuContentCT.updatePanelState(activity as FragmentActivity?, true)
            }
        }
    }

    fun addToAlarm(fragment: Fragment?,list: LPPlayMusicList?){
        list?.header?.let {
            // Only a SoundCloudHeader is accepted, and other header types are ignored.
            if (it is SoundCloudHeader){
                // isLogin is set to 1, and LastPlayIndex stores list.index as text so the alarm
                // keeps both the user and the start position.
                val sourceItemBase = SourceItemBase().apply {
                    Name = it.headTitle
                    Source = "SoundCloud"
                    SearchUrl = it.searchUrl
                    userID = list.account?.userId
                    isLogin = 1
                    LastPlayIndex = list.index.toString()
                }
                // The source item is paired with a list that holds one empty AlbumInfo.
                val sourceAlbumInfo = SourceAlbumInfo(
                    sourceItemBase,
                    listOf<AlbumInfo>(AlbumInfo())
                )
                val alarmContextItem =
                    AlarmContextItem("SoundCloud", sourceAlbumInfo)
                alarmContextItem.name = sourceItemBase.Name
                (fragment?.activity as? AlarmMusicSelectActivity)?.onMusicSelected(alarmContextItem)
            }
        }
    }
}
