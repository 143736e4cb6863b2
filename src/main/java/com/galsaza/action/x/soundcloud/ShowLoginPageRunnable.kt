/*
 * Opens the SoundCloud login page from the given fragment when run. SoundCloudHelper.showLoginPage
 * posts it.
 */
package com.galsaza.action.x.soundcloud

import androidx.fragment.app.Fragment
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.zentalia.lpmssoundcloudui.page.FragSoundCloudLogin

class ShowLoginPageRunnable(private val fragment: Fragment?): Runnable{
    override fun run() {
        FragmentNavigator.show(fragment,FragSoundCloudLogin(),true)
    }
}
