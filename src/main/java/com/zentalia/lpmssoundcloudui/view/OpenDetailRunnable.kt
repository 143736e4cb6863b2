/*
 * Posted by DetailRequestCallback, it builds a FragSoundCloudDetail for the fetched item and
 * navigates to it from the popup's host fragment.
 */
package com.zentalia.lpmssoundcloudui.view

import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem
import com.zentalia.lpmssoundcloudui.page.FragSoundCloudDetail

class OpenDetailRunnable(private val item: SoundCloudPlayItem, private val callback: DetailRequestCallback) :
    Runnable {
    override fun run() {
        val fragment = FragSoundCloudDetail()
        fragment.setPlayItem(item)
        FragmentNavigator.navigateTo(callback.popup.fragment, fragment, true)
    }
}
