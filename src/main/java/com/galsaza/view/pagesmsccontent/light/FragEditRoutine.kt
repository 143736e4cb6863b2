/*
 * Screen for editing one light routine: it shows the routine's scheduled time, repeat days and
 * step list, and saves changes to the current device. A caller stores the RoutineInfo with
 * setRoutineInfo before updateRoutineViews binds the views, builds the step adapter and calls
 * refreshUi. The schedule row and each step pass that same RoutineInfo reference to editor
 * fragments, and a TriggerChangedEvent on EventBus makes refreshUi redraw from whatever state it
 * then holds. Saving first trims shared days from another routine, then sends each changed routine
 * through updateRoutine, whose success path reports the change, reloads routines and closes the
 * activity.
 */
package com.galsaza.view.pagesmsccontent.light

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.action.light.LightAlarmUtils
import com.galsaza.action.light.LightSettingAction
import com.galsaza.action.log.LogManager.Logger2
import com.galsaza.adapter.alarmLight.RoutineActionAdapter
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.alarmlight.RoutineInfo
import com.galsaza.presenter.autotrack.AutoTrackReporter
import com.galsaza.presenter.autotrack.LightActionItem
import com.galsaza.utils.http.ResponseCallback
import com.galsaza.view.alarm.util.TimeFormatter
import com.galsaza.view.iotaccountcontrol.utils.AlarmLightSerializer
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import config.ThemeColors
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Observer

class FragEditRoutine : FragRoutineBase(), Observer, View.OnClickListener {
    private var vback: Button? = null
    private var vtitle: TextView? = null
    private var tvSave: TextView? = null
    private var tvScheduleLab: TextView? = null
    private var rlTime: RelativeLayout? = null
    private var tvTime: TextView? = null
    private var tvFreq: TextView? = null
    private var ivTimeMore: ImageView? = null
    private var tvActionsLab: TextView? = null
    private var rvRoutineAction: RecyclerView? = null

    /**
     * Created in updateRoutineViews only while an activity is attached, so until then every
     * mActionAdapter?.apply block here does nothing.
     */
    private var mActionAdapter: RoutineActionAdapter? = null

    /**
     * Must be set through setRoutineInfo before updateRoutineViews runs, or refreshUi throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mRoutineInfo: RoutineInfo

    /**
     * Back closes the whole hosting activity instead of only popping this fragment.
     */
    override fun onBack() {
        super.onBack()
        activity?.finish()
    }

    /**
     * Only the reference is kept; the same object is later passed to the schedule and step
     * editors.
     */
    fun setRoutineInfo(routineInfo: RoutineInfo) {
        mRoutineInfo = routineInfo
    }

    /**
     * The shown time is the trigger's scheduledTime shifted by lightDuration through
     * addUtcMinutes, then formatted for display.
     */
    fun refreshUi() {
        tvTime?.apply {
            text = LightAlarmUtils.formatClockTime(
                TimeFormatter.formatTime(
                    LightAlarmUtils.addUtcMinutes(
                        mRoutineInfo.trigger.scheduledTime,
                        mRoutineInfo.lightDuration
                    )
                )
            )
        }
        tvFreq?.apply {
            mRoutineInfo.trigger?.let {
                text = LightAlarmUtils.getRoutineDays(it.recurrence)
            }
        }
        // The adapter is given the schedule time and edit mode before the routine, and is
        // reattached to the list on every refresh.
        mActionAdapter?.apply {
            setScheduleTime(this@FragEditRoutine.mRoutineInfo.trigger.scheduledTime)
        }
        rvRoutineAction?.apply {
            adapter = mActionAdapter
        }
        mActionAdapter?.apply {
            setEditMode(true)
        }
        mActionAdapter?.apply {
            setRoutineInfo(this@FragEditRoutine.mRoutineInfo)
        }
    }

    /**
     * On success, the change is reported to AutoTrackReporter with the given id. While the
     * fragment still has an activity, the device's routines are reloaded and the activity
     * finishes. On failure, only a toast is shown.
     */
    fun updateRoutine(
        device: DeviceItem?,
        jsonValue: String?,
        id: String?
    ) {
        LightSettingAction.updateRoutine(device, jsonValue, object : ResponseCallback() {
            override fun onSuccess(result: Any?) {
                Logger2.e(
                    "MUZO-UI",
                    "updateRoutine success"
                )
                var item = LightActionItem()
                item.id = id
                item.action = "Update"
                item.page = "FragEditRoutine"
                item.source = "Routine"
                val reporter = AutoTrackReporter.getInstance()
                reporter.reportAppAction(item, device)
                // The callback can arrive after the fragment has left its activity; then routines
                // are not reloaded and nothing is finished. Every successful call runs this,
                // including the one saveRoutine makes for the other routine.
                if (activity != null) {
                    device?.let { LightAlarmUtils.getAllRoutines(it) }
                    activity?.finish()
                }
            }

            override fun onError(error: java.lang.Exception) {
                Logger2.e(
                    "MUZO-UI",
                    "updateRoutine e:$error"
                )
                ToastUtils.showShort("Fail")
            }
        })
    }

    /**
     * Builds the list of the device's other routines (every id but this one), sets this routine On
     * when it has days and Off otherwise, adjusts only the first other routine, then sends this
     * routine. With no current device it only shows a failure toast.
     */
    fun saveRoutine(){
        var device = WAApplication.me.currentDevice
        device?.apply {
            var routineInfos = device.routineInfos
            var dossRoutineInfos = mutableListOf<RoutineInfo>()
            routineInfos.forEach {
                if (it.id != mRoutineInfo.id){
                    dossRoutineInfos.add(it)
                }
            }
            var mmm : List<String?>? = mRoutineInfo.trigger?.recurrence?.byDay
            // A DAILY rule is expanded to the full daily day list so it can be compared day by
            // day; a null freq compares false and byDay is kept.
            if(mRoutineInfo.trigger?.recurrence?.freq.equals("DAILY")){
                mmm = LightAlarmUtils.daily
            }
            if (mmm != null && mmm.isNotEmpty()) {
                mRoutineInfo.status = "On"
            } else {
                mRoutineInfo.status = "Off"
                // Recurrence is cleared only on the routine, while mmm keeps the empty or null
                // value used by the checks below.
                mRoutineInfo.trigger.recurrence = null
            }
            // Days used by this routine are taken away from the other routine
            if (dossRoutineInfos.isNotEmpty()){
                dossRoutineInfos[0]?.let { originInfo ->
                    var doss : List<String?>? = originInfo.trigger.recurrence?.byDay
                    if(originInfo.trigger?.recurrence?.freq.equals("DAILY")){
                        doss = LightAlarmUtils.daily
                    }
                    if (doss != null && doss.isNotEmpty()) {
                        // When this routine has no days, the other routine is set to repeat DAILY
                        // with no day list, so it covers every day.
                        if (mmm == null || mmm.isEmpty()) {
                            originInfo.trigger?.recurrence?.freq = "DAILY"
                            originInfo.trigger?.recurrence?.byDay = null
                            val s = AlarmLightSerializer.serialize(originInfo)
                            updateRoutine(device, s, originInfo.id)
                        } else {
                            // j counts the other routine's days and i those left after removing
                            // this routine's days. Example: other has 3 days, this shares 1, so i
                            // = 2 < 3 and the other becomes WEEKLY with 2 days; sharing all 3
                            // gives i = 0 and also switches it Off; sharing none gives i = j and
                            // sends nothing.
                            var j = doss.size
                            var ddosset = doss.minus(mmm)
                            var i = ddosset.size
                            if ( i < j) {
                                if (i == 0) {
                                    originInfo.status = "Off"
                                }
                                originInfo.trigger?.recurrence?.byDay = ddosset
                                originInfo.trigger?.recurrence?.freq = "WEEKLY"
                                val s = AlarmLightSerializer.serialize(originInfo)
                                updateRoutine(device, s, originInfo.id)
                            }
                        }
                    }
                }
            }

            // This routine is always sent, after any request for the other routine has been
            // issued.
            val s = AlarmLightSerializer.serialize(mRoutineInfo)
            updateRoutine(device, s, mRoutineInfo.id)

        }?: let {
            ToastUtils.showShort("Fail")
        }
    }

    override fun initListeners() {
        vback?.setOnClickListener { activity?.finish() }
        tvSave?.apply {
            setOnClickListener {
                saveRoutine()
            }
        }
        rlTime?.apply {
            setOnClickListener {
                // The schedule editor opens in the activity container with the shared RoutineInfo;
                // refreshUi redraws only when a TriggerChangedEvent is posted.
                val fragByTime = FragEditSchedule()
                fragByTime.setRoutineInfo(mRoutineInfo)
                FragmentNavigator.addFragment(activity, R.id.activity_container, fragByTime, true)
            }
        }
        // The step listener is attached only if the adapter already exists when initListeners
        // runs.
        mActionAdapter?.apply {
            setListener(object : RoutineActionAdapter.ActionSelectListener {
                override fun onActionSelected(
                    routineInfo: RoutineInfo,
                    action: RoutineInfo.StepsDTO,
                    index: Int
                ) {

                    // Light and Sound steps open the wake-up action editor, Normal steps the sleep
                    // action editor; other step types are ignored.
                    when (action.type) {
                        "Light", "Sound" -> {
                            val fragByTime = FragEditWakeupAction()
                            fragByTime.setRoutine(routineInfo, action, index)
                            FragmentNavigator.addFragment(
                                activity,
                                R.id.activity_container,
                                fragByTime,
                                true
                            )
                        }
                        "Normal" -> {
                            val fragByTime = FragEditSleepAction()
                            fragByTime.setRoutineData(routineInfo, action, index)
                            FragmentNavigator.addFragment(
                                activity,
                                R.id.activity_container,
                                fragByTime,
                                true
                            )
                        }
                    }
                }

            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is reused across view recreation; a reused view still attached to an
        // old parent is detached first, because a view can have only one parent.
        if (cview == null) {
            cview = inflater.inflate(getLayoutId(), null)
        } else {
            if (cview!!.parent != null) {
                val vg = cview?.getParent() as ViewGroup
                vg.removeView(cview)
            }
        }
        // Registration is guarded because EventBus throws when the same subscriber registers
        // twice, and onCreateView can run again before onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this)
        }
        return cview
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering happens in onDestroy, not onDestroyView, so events posted while the view
        // is detached still reach refreshUi.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Carries no data; it only signals that mRoutineInfo may have changed and must be redrawn.
     */
    class TriggerChangedEvent {}

    /**
     * MAIN thread mode delivers the event on the main thread, so refreshUi may update views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTiggerChanged(event: TriggerChangedEvent) {
        refreshUi()
    }

    override fun initData() {
        loadData()
    }

    /**
     * Needs mRoutineInfo already set, since both the title choice and refreshUi read it; type
     * "Wakeup" selects the wake-up title and any other type the sleep title.
     */
    override fun updateRoutineViews() {
        cview.apply {
            vback = findViewById(R.id.vback)
            vtitle = findViewById(R.id.vtitle)
            vtitle?.apply {
                text =
                    if (mRoutineInfo.type == "Wakeup") SkinResources2.getString("wake_up_routine") else SkinResources2.getString("sleep_routine")
                setTextColor(ThemeColors.tabTextColor)
            }
            tvSave = findViewById(R.id.tv_save)
            tvSave?.apply {
                text = SkinResources2.getString("Save")
                setTextColor(ThemeColors.tabSelectedColor)
            }
            tvScheduleLab = findViewById(R.id.tv_schedule_lab)
            tvScheduleLab?.apply {
                text = SkinResources2.getString("Schedule")
                setTextColor(SkinResources2.withAlpha(0.5f, ThemeColors.tabTextColor))
            }
            rlTime = findViewById(R.id.rl_time)
            rlTime?.apply {
                background = SkinResources2.getTintedDrawable(
                    "bg_light_item",
                    SkinResources2.withAlpha(0.08f, Color.WHITE)
                )
            }
            ivTimeMore = findViewById(R.id.iv_time_more)
            ivTimeMore?.apply {
                setImageDrawable(SkinResources2.getDrawable("devicelist_settings_more_default"))
            }
            tvActionsLab = findViewById(R.id.tv_actions_lab)
            tvActionsLab?.apply {
                text = SkinResources2.getString("routine_Tasks")
                setTextColor(SkinResources2.withAlpha(0.5f, ThemeColors.tabTextColor))
            }
            rvRoutineAction = findViewById(R.id.rv_routine_action)
            tvTime = findViewById(R.id.tv_time)
            tvTime?.apply {
                setTextColor(ThemeColors.tabTextColor)
            }
            tvFreq = findViewById(R.id.tv_freq)
            tvFreq?.apply {
                setTextColor(ThemeColors.accentColor)
            }
        }
        // Adapter and layout manager are created only with an attached activity; without one the
        // list stays empty and refreshUi skips the adapter steps.
        activity?.let {
            mActionAdapter = RoutineActionAdapter(it, false)
            rvRoutineAction?.layoutManager = LinearLayoutManager(it)
        }
        refreshUi()
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_edit_routine
    }

    override fun onClick(v: View?) {}
    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun loadData() {}
}
