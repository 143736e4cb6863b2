package com.zentalia.lpmssoundcloudui.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable
import com.zentalia.lpmdpkit.observer.LPNotification
import com.zentalia.observer.LPMSNotification
import com.zentalia.observer.NotificationCenter
import java.util.Observable
import java.util.Observer

/**
 * Base of the SoundCloud pages: inflates getLayoutId() into rootView and runs initViews, initData
 * and bindListeners; hears the modules' notifications while it exists, follows the device's media
 * changes, and shows a tip text when a list is empty.
 */
abstract class FragSoundCloudBase : Fragment(), LPDeviceMediaInfoObservable, Observer {
    protected lateinit var rootView: View
    private var tipView: TextView? = null

    protected abstract fun getLayoutId(): Int

    protected open fun initViews() {}

    protected open fun initData() {}

    protected open fun bindListeners() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(getLayoutId(), container, false)
        initViews()
        initData()
        bindListeners()
        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NotificationCenter.getInstance().addObserver(this)
    }

    override fun onDestroy() {
        NotificationCenter.getInstance().deleteObserver(this)
        super.onDestroy()
    }

    override fun update(o: Observable?, arg: Any?) {
        if (arg is LPMSNotification) {
            onNotification(arg)
        }
    }

    open fun onNotification(notification: LPMSNotification?) {}

    override fun updateMediaInfo(notification: LPNotification) {}

    /** Drops whatever the page keeps between loads. */
    open fun clearCache() {}

    /** The text view that showEmptyView writes to. */
    fun setTitleView(view: TextView?) {
        tipView = view
    }

    fun showEmptyView(show: Boolean, text: String?) {
        tipView?.text = text
        tipView?.visibility = if (show) View.VISIBLE else View.GONE
    }
}
