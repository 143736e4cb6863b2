/*
 * Clears SoundCloudHelper's login flag so that showLoginPage can open the page again.
 */
package com.galsaza.action.x.soundcloud

object ResetLoginFlagRunnable:Runnable{
    override fun run() {
        SoundCloudHelper.loginInProgress = false
    }
}
