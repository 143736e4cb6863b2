/*
 * Runs the SoundCloud login flow inside a WebView. findViews must run first, because it fills the
 * view fields and the login URL that initWebView and bindListeners then use. initWebView registers
 * AuthListener and loads the page. A token triggers a user-info request through the host helper.
 * The JSON reply is then parsed and saved, and the page either returns to a waiting caller or
 * opens FragSoundCloudIndex. Cancels and failed lookups reload the login URL, and view work is
 * posted to mainHandler so it runs on the main looper.
 */
package com.zentalia.lpmssoundcloudui.page

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.lpms.core.AppContextHolder
import com.common.ui.ActivityHelper
import com.j.e.LoginCallback
import com.j.e.TokenCallback
import com.j.q.a.AuthContextProvider
import com.j.q.c.LoginListener
import com.j.q.d.LoginUrls
import com.j.r.IdRes
import com.j.r.LayoutRes
import com.j.r.StringRes
import com.zentalia.baseui.BaseFragment
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.zentalia.baseui.ProgressWebChromeClient
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmdpkit.utils.ToastUtils
import com.zentalia.lpmssoundcloud.auth.LPSoundCloudTokenManager
import com.zentalia.lpmssoundcloud.auth.SoundCloudAuth
import com.zentalia.lpmssoundcloud.bean.SoundCloudUserInfo

/**
 * @package com.zentalia.lpmssoundcloudui.page
 * SoundCloud login
 */
class FragSoundCloudLogin: BaseFragment() {
    private var container: LinearLayout? = null
    private var backButton: ImageView? = null
    private var reloadButton: ImageView? = null
    private var progressBar: ProgressBar? = null
    private var webView: WebView? = null
    /**
     * Read once in findViews and reused by the reload button, cancel and error paths; a null value
     * makes initWebView, cancel and error load an empty string.
     */
    private var url: String? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * When set, this page was opened for a caller: back becomes a cancel error and success pops
     * back instead of opening the index page.
     */
    private var loginCallback: LoginCallback? = null

    override fun getLayoutId(): Int = LayoutRes.fragLogin

    override fun initWebView() {
        @Suppress("DEPRECATION")
        ActivityHelper.resetLoading()
        // If findViews has not run, webView is null here and the safe calls below do nothing.
        SoundCloudAuth.login(activity, webView,AuthListener())
        webView?.webChromeClient = ProgressWebChromeClient(progressBar)
        webView?.loadUrl(url ?: "")
    }

    override fun bindListeners() {
        backButton?.setOnClickListener {
            // With a caller waiting, back closes the page and reports an Exception with message
            // "cancel" to that caller.
            if (loginCallback != null) {
                FragmentNavigator.popBack(this)
                loginCallback?.onError(Exception("cancel"))
            } else {
                // Hand the back press to the host helper when one is active, otherwise close this page
                if (AppContextHolder.useLpms) {
                    val helper = AppContextHolder.lpmsHelper
                    if (helper != null) {
                        helper.handleBack(this)
                        return@setOnClickListener
                    }
                }
                FragmentNavigator.popBack(this)
            }
        }
        reloadButton?.setOnClickListener {
            @Suppress("DEPRECATION")
            ActivityHelper.resetLoading()
            // The local copy allows a smart cast; a null url leaves the page as it is.
            val url = url
            if (url != null)
                webView?.loadUrl(url)
        }
    }

    override fun findViews() {
        container = rootView.findViewById<View>(IdRes.loginContainer) as LinearLayout
        backButton = rootView.findViewById<View>(IdRes.loginBack) as ImageView
        reloadButton = rootView.findViewById<View>(IdRes.loginReload) as ImageView
        progressBar = rootView.findViewById<View>(IdRes.loginProgress) as ProgressBar
        webView = rootView.findViewById<View>(IdRes.loginWebView) as WebView
        url = LoginUrls.getLoginUrl()
    }

    fun setLoginCallback(callback: LoginCallback?) {
        this.loginCallback = callback
    }

    override fun onDestroy() {
        // The WebView is detached from its container before destroy is called on it.
        container?.removeView(webView)
        webView?.destroy()
        super.onDestroy()
    }

    inner class AuthListener: LoginListener {
        override fun onSuccess(token: String?) {
            @Suppress("DEPRECATION")
            ActivityHelper.showLoading(activity,10000)
            // lpmsHelper must be set at this point, because !! throws otherwise; the token is
            // passed on even if null. The loading indicator gets 10000 as its argument.
            AppContextHolder.lpmsHelper!!.requestUserInfo(AuthContextProvider.get(), token, AuthCallback())
        }

        override fun onCancel() {
            mainHandler.post(CancelRunnable())
        }

        override fun onError(exception: Exception?) {
            // Errors here are only logged: no toast is shown and the page is not reloaded.
            exception?.printStackTrace()
        }

        inner class CancelRunnable: Runnable {
            override fun run() {
                webView?.loadUrl(url ?: "")
            }
        }

        inner class AuthCallback: TokenCallback {
            override fun onAuthInfo(info: String, uuid: String) {
                // A null parse result or an empty userId both go to onError, which shows a toast
                // and reloads the login page.
                val userInfo = JsonUtils.fromJson(info, SoundCloudUserInfo::class.java)
                if(userInfo != null) {
                    // Client info is saved before the userId check, so it is kept even when the
                    // lookup then fails.
                    LPSoundCloudTokenManager.saveClientInfo(userInfo.clientId,"",userInfo.redirectUrl)
                    if(!TextUtils.isEmpty(userInfo.userId)) {
                        mainHandler.post(SuccessRunnable(userInfo,uuid))
                    } else {
                        onError(Exception(info))
                    }
                } else {
                    onError(Exception(info))
                }
            }

            override fun onError(e: Exception) {
                e.printStackTrace()
                mainHandler.post(ErrorRunnable())
            }

            inner class SuccessRunnable(private val userInfo: SoundCloudUserInfo, private val uuid: String): Runnable {
                override fun run() {
                    @Suppress("DEPRECATION")
                    ActivityHelper.dismissLoading(activity)
                    // User info and uuid are stored before navigation, so the next page or caller
                    // can read them.
                    LPSoundCloudTokenManager.saveUserInfo(userInfo,uuid)
                    val lc = loginCallback
                    if (lc != null) {
                        FragmentNavigator.popBack(this@FragSoundCloudLogin)
                        lc.onSuccess()
                    } else FragmentNavigator.showFragment(this@FragSoundCloudLogin, FragSoundCloudIndex(), true, 1)
                }
            }

            inner class ErrorRunnable: Runnable {
                override fun run() {
                    @Suppress("DEPRECATION")
                    ActivityHelper.dismissLoading(activity)
                    // Dismisses the loading indicator, shows the failure message, then reloads the
                    // login URL so the user can try again.
                    ToastUtils.showToast(context, AppContextHolder.getString(StringRes.loginFailed))
                    webView?.loadUrl(url ?: "")
                }
            }
        }
    }
}
