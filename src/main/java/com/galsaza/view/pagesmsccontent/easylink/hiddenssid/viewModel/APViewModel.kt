package com.galsaza.view.pagesmsccontent.easylink.hiddenssid.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galsaza.model.ApScanItem

/**
 * What the set-up pages of one LinkDeviceAddActivity share: the networks the device sees (apList)
 * and the security type chosen for a network typed in by hand (authLiveData, an AuthKey).
 */
class APViewModel : ViewModel() {
    val authLiveData = MutableLiveData<String>()
    val apList = MutableLiveData<ArrayList<ApScanItem>>()
    /** The security types to choose from, in the order shown. */
    val securityList: MutableList<SecurityItem> = AuthKey.authMap.keys.map { SecurityItem(it) }.toMutableList()

    /** The same as authLiveData (the BLE set-up pages' name). */
    fun security() = authLiveData
}
