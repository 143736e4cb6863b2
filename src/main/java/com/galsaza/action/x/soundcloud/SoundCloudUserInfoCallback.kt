/*
 * Reads the device's SoundCloud user-info reply. The Result entry is parsed as SoundCloudUserInfo,
 * and the client details are saved to LPSoundCloudTokenManager. A non-empty user id then decides
 * between saving the user and calling onSuccess, or clearing the stored data and calling
 * onNotLoggedIn. A null map, a missing Result or a null parse result all end in onFailure.
 * Favorites are refreshed in both login outcomes.
 */
package com.galsaza.action.x.soundcloud

import android.text.TextUtils
import com.common.service.callback.UserInfoCallback
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmssoundcloud.auth.LPSoundCloudTokenManager
import com.zentalia.lpmssoundcloud.bean.SoundCloudUserInfo
import com.galsaza.model.DeviceItem
import com.galsaza.service.callback.QueueCallback
import com.galsaza.action.log.LogManager.Logger2
import com.galsaza.view.pagesmsccontent.menu_favorite.FavoritesRefresher

class SoundCloudUserInfoCallback(
    private val refresh: Boolean,
    private val callback: UserInfoCallback?,
    private val device: DeviceItem?
) : QueueCallback {
    override fun onFailure(throwable: Throwable?) {
        Logger2.log("LPMSSoundCloudUI", "getUserInfo  onFailure: " + throwable?.localizedMessage)
        callback?.onFailure(Exception(throwable?.localizedMessage))
    }

    override fun onSuccess(datamap: MutableMap<Any?, Any?>?) {
        if (null != datamap){
            datamap["Result"]?.let {
                Logger2.log("LPMSSoundCloudUI", "getUserInfo: result = $it")
                val userInfo = JsonUtils.fromJson(it.toString(), SoundCloudUserInfo::class.java)
                userInfo?.let {
                    val userInfoManager = LPSoundCloudTokenManager
                    // The client id and redirect URL are saved first, before the user check.
                    userInfoManager.saveClientInfo(it.clientId,"",it.redirectUrl)
                    // An empty or null userId means no account is signed in on the device. A
                    // signed-in user is stored under the device's status uuid.
                    if (!TextUtils.isEmpty(it.userId)) {
                        userInfoManager.saveUserInfo(it,device?.devStatus?.uuid)
                        FavoritesRefresher.getInstance().refresh()
                        callback?.onSuccess("")
                    } else {
                        userInfoManager.clear()
                        FavoritesRefresher.getInstance().refresh()
                        callback?.onNotLoggedIn("");
                    }
                }?:run {
                    onFailure(Exception("null result"))
                }
            }?:run {
                onFailure(Exception("null result"))
            }
        }else{
            onFailure(Exception("null result"))
        }
    }
}
