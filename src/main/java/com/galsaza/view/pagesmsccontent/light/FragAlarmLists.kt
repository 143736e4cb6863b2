/*
 * Shows the light alarms of the current device as a list, plus a bar for a ringing or snoozing
 * alarm with Snooze and Stop actions. onCreateView inflates the layout once, then runs findViews,
 * bindListeners and updateHeaderVisibility in that order, because the listeners dereference views
 * and the adapter that findViews creates. The fragment observes LightUpdater from onCreate to
 * onDestroy, and update acts only on messages for the current device's uuid. Those messages
 * refresh the adapter from the device's alarmInfos, re-request all routines after an alarm change,
 * and show or hide the snooze bar on ring, stop and snooze events. onResume also reloads the list,
 * and a loading overlay from showLoading hides itself after fifteen seconds unless hideLoading
 * runs first.
 */
package com.galsaza.view.pagesmsccontent.light

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zentalia.wiimlight.R
import com.skin.SkinResources
import com.galsaza.action.AppFirstTimeSessions
import com.galsaza.action.light.LightAlarmUtils
import com.galsaza.adapter.alarmLight.AlarmLightListAdapter
import com.galsaza.app.WAApplication
import com.galsaza.model.alarmlight.AlarmLightInfo
import com.galsaza.model.alarmlight.LightUpdater
import com.galsaza.model.alarmlight.MessageLightUpdater
import com.galsaza.model.alarmlight.NotifyAlarm
import com.galsaza.model.playviewmore.PlayMoreCurrentQueue
import com.galsaza.utils.uuid.DeviceUuidMatcher
import com.galsaza.utils.ui.ViewUtils
import com.galsaza.view.alarm.util.TimeFormatter
import com.galsaza.view.custom_view.GifView
import com.galsaza.view.pagesmsccontent.ContainerActivity
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity
import config.ThemeColors
import java.util.Observable
import java.util.Observer

/**
 * Registered as a java.util.Observer, so LightUpdater notifications reach update for as long as
 * the fragment exists, not only while its view does.
 */
class FragAlarmLists : Fragment(), Observer {
    private var titleView: TextView? = null
    private var alarmRecyclerView: RecyclerView? = null
    private var backButton: Button? = null
    private var moreButton: Button? = null
    private var promptTextView: TextView? = null
    private var headerLayout: RelativeLayout? = null
    private var setAlarmLayout: RelativeLayout? = null
    private var alarmListAdapter: AlarmLightListAdapter? = null
    private var alarmInfoList: List<AlarmLightInfo>? = null
    private var rootView: View? = null
    private var isResumed = false
    private var loadingLayout: LinearLayout? = null
    private var loadingGifView: GifView? = null
    private var loadingTitleView: TextView? = null
    private var snoozeLayout: RelativeLayout? = null
    private var snoozeMiniBarLayout: RelativeLayout? = null
    private var snoozeIconView: ImageView? = null
    private var timeView: TextView? = null
    private var snoozeStatusView: TextView? = null
    private var snoozeButtonView: TextView? = null
    private var stopButtonView: TextView? = null
    /**
     * Times the loading overlay started by showLoading; only one countdown is live at a time,
     * because showLoading cancels the previous one before making a new one.
     */
    private var snoozeTimer: CountDownTimer? = null
    private var loadingParentLayout: RelativeLayout? = null
    private var tipsLayout: RelativeLayout? = null
    private var tipsTextView: TextView? = null
    private var tipsCloseView: ImageView? = null
    private var cacheMap: HashMap<String, View>? = null
    /**
     * Bound to the main looper so list updates from update run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    //保存需要的参数信息
    private var currentQueue: PlayMoreCurrentQueue? = null

    /**
     * Must be called before onCreateView, because updateHeaderVisibility reads currentQueue only
     * there to decide whether the header is shown; the same value is then passed to
     * ContainerActivity on every launch.
     */
    fun setCurrentQueue(currentQueueInfo: PlayMoreCurrentQueue?) {
        currentQueue = currentQueueInfo
    }

    /**
     * Runs from updateHeaderVisibility on every onCreateView, so skin drawables and colours are
     * re-read each time the view is rebuilt.
     */
    private fun applyLayoutAndSkin() {
        moreButton?.background = SkinResources.getDrawable("icon_light_add")
        // The add button is a square of width_32 on each side, pinned to the parent's right edge,
        // centred vertically and inset by width_18.
        val lps = RelativeLayout.LayoutParams(
            WAApplication.appResources.getDimensionPixelSize(R.dimen.width_32),
            WAApplication.appResources.getDimensionPixelSize(R.dimen.width_32)
        )
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        lps.addRule(RelativeLayout.CENTER_VERTICAL)
        lps.rightMargin = WAApplication.appResources.getDimensionPixelSize(R.dimen.width_18)
        moreButton?.layoutParams = lps
        applySnoozeSkin()
        setupLoadingView()
        tipsLayout?.background = SkinResources.getTintedDrawable("bg_light_item", SkinResources.colorWithAlpha(0.3f, Color.BLACK))
    }

    private fun applySnoozeSkin() {
        snoozeMiniBarLayout?.background = SkinResources.getTintedDrawable("bg_light_item", SkinResources.colorWithAlpha(0.3f, Color.BLACK))
        timeView?.setTextColor(ThemeColors.tabTextColor)
        snoozeStatusView?.setTextColor(
            SkinResources.colorWithAlpha(0.4f, ThemeColors.tabTextColor)
        )
        snoozeButtonView?.setTextColor(ThemeColors.accentColor)
        stopButtonView?.setTextColor(ThemeColors.accentColor)
        snoozeButtonView?.text = SkinResources.getString("Snooze")
        stopButtonView?.text = SkinResources.getString("Stop")
    }

    fun hideLoading() {
        snoozeTimer?.cancel()
        loadingParentLayout?.visibility = View.GONE
    }

    /**
     * Calling this while the overlay is already visible restarts the full 15000 ms countdown; the
     * 1000 ms tick does nothing, so only onFinish matters.
     */
    fun showLoading() {
        loadingParentLayout?.visibility = View.VISIBLE
        snoozeTimer?.cancel()
        // Hide the loading view automatically after 15 seconds
        snoozeTimer = object : CountDownTimer(15000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                hideLoading()
            }
        }
        snoozeTimer?.start()
    }

    /**
     * Depends on findViews having run: alarmListAdapter and backButton are dereferenced with !!,
     * so a null from either throws here.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun bindListeners() {
        alarmListAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val lightInfo = alarmListAdapter!!.data[position]
                val intent = Intent(activity, ContainerActivity::class.java)
                intent.putExtra("FRAGMENT_TAG", "Light_alarm")
                intent.putExtra("CurrentQueueInfo", currentQueue)
                // Only rows with itemType 1 open the editor with their AlarmLightInfo; taps on any
                // other item type do nothing.
                if (lightInfo.itemType == 1) {
                    intent.putExtra("ALARM_INFO", lightInfo)
                    activity?.startActivity(intent)
                }
            }
        })
        backButton!!.setOnClickListener {
            activity?.finish()
            // Closes with no enter animation and dlg_bottom_out as the exit animation.
            activity?.overridePendingTransition(0, R.anim.dlg_bottom_out)
        }
        // Opens the same ContainerActivity screen as a row tap but without ALARM_INFO, which is
        // what separates adding an alarm from editing one.
        moreButton?.setOnClickListener {
            val intent = Intent(activity, ContainerActivity::class.java)
            intent.putExtra("FRAGMENT_TAG", "Light_alarm")
            intent.putExtra("CurrentQueueInfo", currentQueue)
            activity?.startActivity(intent)
        }
        tipsCloseView?.setOnClickListener {
            tipsLayout?.visibility = View.GONE
            // Persists the dismissal so findViews leaves the tips hidden on later views.
            AppFirstTimeSessions.saveLightAlarmListTips(true)
        }
    }

    fun updateHeaderVisibility() {
        applyLayoutAndSkin()
        // With a queue the header and add button show over a full-screen background; without one
        // the whole header is removed, taking the back and add buttons with it.
        if (currentQueue != null) {
            headerLayout?.visibility = View.VISIBLE
            moreButton?.visibility = View.VISIBLE
            ViewUtils.setImmersive(rootView, true)
            setAlarmLayout?.background = SkinResources.getDrawable("launchflow_launchimage_001_an")
            headerLayout?.setBackgroundColor(Color.TRANSPARENT)
        } else {
            headerLayout?.visibility = View.GONE
        }
    }

    /**
     * Creates a new adapter on every call, so after a view rebuild the list starts empty until
     * onResume or an update message fills it.
     */
    fun findViews() {
        titleView = rootView?.findViewById(R.id.vtitle)
        alarmRecyclerView = rootView?.findViewById(R.id.listview_all_alarm)
        backButton = rootView?.findViewById(R.id.vback)
        moreButton = rootView?.findViewById(R.id.vmore)
        alarmInfoList = ArrayList()
        alarmListAdapter = AlarmLightListAdapter(this)
        alarmRecyclerView?.layoutManager = LinearLayoutManager(activity)
        alarmRecyclerView?.adapter = alarmListAdapter
        promptTextView = rootView?.findViewById(R.id.tv_alarm_list_prompt)
        titleView?.text = SkinResources.getString("Alarm_alarm")
        promptTextView?.text = SkinResources.getString("alarm_Automatically_play_music_at_a_specified_time")
        headerLayout = rootView?.findViewById(R.id.vheader)
        setAlarmLayout = rootView?.findViewById(R.id.set_alarm_linerlayout)
        snoozeLayout = rootView?.findViewById(R.id.rl_snooze)
        snoozeMiniBarLayout = rootView?.findViewById(R.id.rl_snooze_minibar)
        snoozeIconView = rootView?.findViewById(R.id.iv_snooze_icon)
        timeView = rootView?.findViewById(R.id.tv_time)
        snoozeStatusView = rootView?.findViewById(R.id.tv_snooze_status)
        snoozeButtonView = rootView?.findViewById(R.id.tv_snooze)
        stopButtonView = rootView?.findViewById(R.id.tv_stop)
        loadingParentLayout = rootView?.findViewById(R.id.rl_loading_parent)
        loadingLayout = rootView?.findViewById(R.id.ll_loading)
        loadingGifView = rootView?.findViewById(R.id.gif)
        loadingTitleView = rootView?.findViewById(R.id.tv_loading_title)
        tipsTextView = rootView?.findViewById(R.id.tv_tips)
        tipsTextView?.text = SkinResources.getString("Tap_the_action_button_on_the_top_of_your_device_to_cancel_the_alarm_or_hold_it_for_two_seconds__")
        tipsCloseView = rootView?.findViewById(R.id.iv_tips_close)
        tipsLayout = rootView?.findViewById(R.id.vtips)
        // The tips are only made visible while the dismissal flag is unset; otherwise the layout
        // keeps the visibility set in its XML.
        if (!AppFirstTimeSessions.getLightAlarmListTips()) {
            tipsLayout?.visibility = View.VISIBLE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // rootView is never cleared, so a second onCreateView reuses the inflated tree and only
        // rebinds views, listeners and header state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_light_alarm_list, null)
        }
        findViews()
        bindListeners()
        updateHeaderVisibility()
        return rootView
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
        val wiimDevice = WAApplication.me.currentDevice
        // An empty or missing device list leaves the adapter's current contents unchanged rather
        // than clearing them.
        if (wiimDevice != null && wiimDevice.alarmInfos.size > 0) {
            alarmListAdapter!!.setList(wiimDevice.alarmInfos)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with deleteObserver in onDestroy; without that removal LightUpdater would keep a
        // reference to the destroyed fragment.
        LightUpdater.sInstance.addObserver(this)
    }

    fun setupLoadingView() {
        loadingLayout?.background = SkinResources.getTintedDrawable("loading_prog_bgshape", SkinResources.colorWithAlpha(0.08f, Color.WHITE))
        loadingTitleView?.setTextColor(ThemeColors.tabTextColor)
        loadingTitleView?.text = SkinResources.getString("Light_loadging___")
        val resources = WAApplication.me.resources
        // getIdentifier returns 0 when the drawable is not found, in which case the gif view keeps
        // its XML visibility and gets no movie.
        val loadingId = resources.getIdentifier("loading_prog", "drawable", WAApplication.me.packageName)
        if (loadingId != 0) {
            loadingGifView?.visibility = View.VISIBLE
            loadingGifView?.setMovieResource(loadingId)
        }
    }

    override fun onDestroy() {
        LightUpdater.sInstance.deleteObserver(this)
        super.onDestroy()
    }

    /**
     * Ignores anything that is not a MessageLightUpdater, and does nothing when there is no
     * current device.
     */
    override fun update(o: Observable, arg: Any) {
        val device = WAApplication.me.currentDevice ?: return
        if (arg !is MessageLightUpdater) return
        val messageLightUpdater = arg
        val type = messageLightUpdater.type.currentType
        // The cast requires the message to be a NotifyAlarm or null; with null, uuid is null and
        // only the matcher decides whether processing goes on.
        val notifyAlarm = messageLightUpdater.message as NotifyAlarm?
        val uuid = notifyAlarm?.uuid
        // Events for other devices are dropped, so a ring on another speaker never shows this bar.
        if (!DeviceUuidMatcher.getInstance().matches(uuid, device.uuid)) return
        when (type) {
            "Light_ALARM_Get_ALL" -> {
                // Dismisses the host's loading dialog even when the device list is empty; only a
                // non-empty list replaces the adapter contents.
                WAApplication.me.toggleLoadingDialog(activity, false, null)
                if (device.alarmInfos.size > 0) {
                    handler.post { alarmListAdapter?.setList(device.alarmInfos) }
                }
            }
            "Light_ALARM_CHANGE" -> {
                val allList = device.alarmInfos
                if (notifyAlarm != null) {
                    val alarmAction = notifyAlarm.action
                    // A change message without alarmLightInfo is ignored, and so is an action
                    // outside the three handled ones.
                    val lightAlarmBean: AlarmLightInfo? = notifyAlarm.alarmLightInfo
                    if (lightAlarmBean != null) {
                        val lightId = lightAlarmBean.id
                        val sourceList = ArrayList<AlarmLightInfo>()
                        for (info0: AlarmLightInfo in allList) {
                            if (info0.id == lightId) {
                                sourceList.add(info0)
                            }
                        }

                        // Any add, change or delete reloads the whole alarm list
                        when (alarmAction) {
                            "changeAlarm" -> LightAlarmUtils.getAllRoutines(device)
                            "addAlarm" -> LightAlarmUtils.getAllRoutines(device)
                            "deleteAlarm" -> LightAlarmUtils.getAllRoutines(device)
                        }
                    }
                }
            }
            "LIGHT_ALARM_RING" -> activity?.runOnUiThread(object : Runnable {
                // The bar is updated on the UI thread, since update may be called from any thread.
                override fun run() {
                    showAlarmRinging(notifyAlarm)
                    // The host's mini bar is hidden only when sessionCount is exactly 2 and the
                    // host is MusicContentPagersActivity; in any other case the host is left
                    // unchanged.
                    if (WAApplication.sessionCount == 2 && activity is MusicContentPagersActivity) {
                        (activity as MusicContentPagersActivity).showMiniBar(false)
                    }
                }
            })
            "LIGHT_CURRENT_ALARM_STOP" -> activity?.runOnUiThread(object : Runnable {
                override fun run() {
                    // Hides the bar without touching its text, so the next ring or snooze event
                    // overwrites whatever is still there.
                    snoozeLayout?.visibility = View.GONE
                    if (WAApplication.sessionCount == 2 && activity is MusicContentPagersActivity) {
                        (activity as MusicContentPagersActivity).showMiniBar(true)
                    }
                }
            })
            "Light_ALARM_SNOOZE" -> activity?.runOnUiThread(object : Runnable {
                override fun run() {
                    showSnoozing(notifyAlarm)
                    if (WAApplication.sessionCount == 2 && activity is MusicContentPagersActivity) {
                        (activity as MusicContentPagersActivity).showMiniBar(false)
                    }
                }
            })
            else -> {}
        }
    }

    /**
     * Without a current device nothing is shown; with a null message the bar appears but keeps the
     * text and click handlers of the previous event.
     */
    fun showAlarmRinging(lightAlarmBean: NotifyAlarm?) {
        val device = WAApplication.me.currentDevice ?: return
        snoozeLayout?.visibility = View.VISIBLE
        snoozeButtonView?.visibility = View.VISIBLE
        if (lightAlarmBean == null) {
            return
        }
        // scheduledTime goes through TimeFormatter.format and then formatClockTime before it is
        // shown; the status line shows the alarm's status string as is.
        val scheduledFormat = TimeFormatter.format(lightAlarmBean.alarmLightInfo.trigger.scheduledTime)
        timeView?.text = LightAlarmUtils.formatClockTime(scheduledFormat)
        snoozeStatusView?.text = lightAlarmBean.alarmLightInfo.status
        snoozeButtonView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Each ring rebinds Snooze and Stop to the alarm in this message, so a tap always
                // acts on the most recently ringing alarm.
                LightAlarmUtils.snoozeAlarm(device, lightAlarmBean.alarmLightInfo, "FragAlarmLists")
            }
        })
        stopButtonView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                LightAlarmUtils.stopRingingAlarm(device, lightAlarmBean.alarmLightInfo, "FragAlarmLists")
                snoozeLayout?.visibility = View.GONE
                // Unlike the event handlers in update, this restores the mini bar for any
                // MusicContentPagersActivity host, whatever sessionCount is.
                if (activity is MusicContentPagersActivity) {
                    (activity as MusicContentPagersActivity).showMiniBar(true)
                }
            }
        })
    }

    /**
     * Re-uses the ringing bar, but the Snooze button is hidden at the end even when the message is
     * null, so a snoozed alarm cannot be snoozed again from here.
     */
    fun showSnoozing(lightAlarmBean: NotifyAlarm?) {
        val device = WAApplication.me.currentDevice ?: return
        snoozeLayout?.visibility = View.VISIBLE
        if (lightAlarmBean != null) {
            val scheduledTimestamp = lightAlarmBean.alarmLightInfo.trigger.scheduledTime
            val followingTimestamp = lightAlarmBean.alarmLightInfo.followingScheduledTime
            val scheduledFormat = TimeFormatter.format(scheduledTimestamp)
            val followingFormat = TimeFormatter.format(followingTimestamp)
            val scheduledClockTime = LightAlarmUtils.formatClockTime(scheduledFormat)
            val followingClockTime = LightAlarmUtils.formatClockTime(followingFormat)
            // The big time stays the original scheduled time, and the status reads the
            // Snoozing_until string, a space and followingScheduledTime, both formatted like the
            // ring time.
            timeView?.text = scheduledClockTime
            snoozeStatusView?.text = SkinResources.getString("Snoozing_until") + " " + followingClockTime
            // Only Stop is rebound here; with a null message it keeps the handler from the earlier
            // ring event.
            stopButtonView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    LightAlarmUtils.stopRingingAlarm(device, lightAlarmBean.alarmLightInfo, "FragAlarmLists")
                    snoozeLayout?.visibility = View.GONE
                    if (activity is MusicContentPagersActivity) {
                        (activity as MusicContentPagersActivity).showMiniBar(true)
                    }
                }
            })
        }
        snoozeButtonView?.visibility = View.GONE
    }

    fun clearCache() {
        cacheMap?.clear()
    }

    /**
     * Clears cacheMap when the view is torn down; rootView itself is kept for the next
     * onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
