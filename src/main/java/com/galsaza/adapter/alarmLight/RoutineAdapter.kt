/*
 * Shows a time-sorted list of light routines in a RecyclerView. Each row has its repeat days, an
 * on/off switch, a displayed time and a nested RoutineActionAdapter listing the routine's steps.
 * setRoutines replaces the data and sorts it with RoutineTimeComparator. onBindViewHolder rebuilds
 * every part of a row from its RoutineInfo on each bind, because holders are recycled. The
 * editMode flag is read at bind time and switches rows between a normal mode, where row taps go to
 * the RoutineActionListener, and an edit mode, where tapping a step opens an editor fragment that
 * receives the shared queue. Changing editMode affects only rows bound afterwards.
 */
package com.galsaza.adapter.alarmLight

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.action.light.LightAlarmUtils
import com.galsaza.app.WAApplication
import com.galsaza.model.alarmlight.RoutineInfo
import com.galsaza.model.playviewmore.PlayMoreCurrentQueue
import com.galsaza.view.alarm.util.TimeFormatter
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.galsaza.view.pagesmsccontent.light.FragEditSleepAction
import com.galsaza.view.pagesmsccontent.light.FragEditWakeupAction
import config.ThemeColors

class RoutineAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The adapter keeps its own copy of the routines, in time order, and the positions given to
     * onBindViewHolder index into it.
     */
    private val routines = ArrayList<RoutineInfo>()
    var editMode = false
    /**
     * Receives toggles, row taps and edit requests in normal mode; while it is null those events
     * are dropped.
     */
    var listener: RoutineActionListener? = null
    /**
     * Handed unchanged to every editor fragment opened in edit mode.
     */
    var queue: PlayMoreCurrentQueue? = null

    /**
     * Copies items into the adapter's own list, so later changes to the caller's list are not
     * seen, then sorts by time of day and redraws all rows. For example, routines at 22:30 and
     * 06:15 are shown with 06:15 first.
     */
    fun setRoutines(items: List<RoutineInfo>) {
        routines.clear()
        routines.addAll(items)
        routines.sortWith(RoutineTimeComparator)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_routines, null)
        return RoutineViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val routineHolder = holder as RoutineViewHolder
        val routine = routines[position]
        // Each field is written from its source, and cleared when the source is missing.
        routine.trigger?.let { trigger ->
            routineHolder.freqText.text = LightAlarmUtils.getRoutineDays(trigger.recurrence)
        } ?: run { routineHolder.freqText.text = "" }
        routine.status?.let { status ->
            routineHolder.toggle.isChecked = status == "On"
        } ?: run { routineHolder.toggle.isChecked = false }
        // A new action adapter is made on each bind, and it is attached to the nested list only
        // when the routine has a scheduled time.
        val actionAdapter = RoutineActionAdapter(context, false)
        // Cleared first so that a recycled row never keeps the time or steps of the routine it
        // showed before.
        routineHolder.timeText.text = ""
        routineHolder.routineList.adapter = null
        // The shown time is scheduledTime moved by lightDuration through addUtcMinutes, while
        // sorting uses the unmoved scheduledTime, so rows whose durations differ may show times
        // that look out of order.
        routine.trigger?.scheduledTime?.let { scheduledTime ->
            routineHolder.timeText.text = LightAlarmUtils.formatClockTime(
                TimeFormatter.toLocalDateTime(LightAlarmUtils.addUtcMinutes(scheduledTime, routine.lightDuration))
            )
            actionAdapter.setScheduleTime(scheduledTime)
            routineHolder.routineList.layoutManager = LinearLayoutManager(context)
            routineHolder.routineList.adapter = actionAdapter
            actionAdapter.setRoutineInfo(routine)
            actionAdapter.setEditMode(false)
        }
        // A routine without any repeat day cannot be switched on
        routineHolder.toggle.setOnClickListener {
            // Runs after the click has already flipped the switch. Only a change to on is checked,
            // and it is undone with a message when byDay is null or empty.
            if (routineHolder.toggle.isChecked) {
                val days = routine.trigger?.recurrence?.byDay
                if (days == null || days.isEmpty()) {
                    routineHolder.toggle.isChecked = false
                    ToastUtils.showShort(SkinResources2.getSkinString("can_not_open"))
                }
            }
        }
        // Only presses by the user reach the listener, and switching on a routine without repeat
        // days is not passed on. Setting isChecked while binding happens with the view not
        // pressed, so it is ignored here.
        routineHolder.toggle.setOnCheckedChangeListener { buttonView, isChecked ->
            val days = routine.trigger?.recurrence?.byDay
            if (buttonView.isPressed && !(isChecked && (days == null || days.isEmpty()))) {
                listener?.onToggled(routine, isChecked)
            }
        }
        // This call comes after the one inside the scheduled-time block, so the action list ends
        // up following the adapter's editMode.
        actionAdapter.setEditMode(editMode)
        // Edit mode hides the switch and the edit icon and removes the row clicks, which leaves
        // selecting a step in the nested list as the only way to act on the row.
        if (editMode) {
            routineHolder.toggle.visibility = View.GONE
            routineHolder.editIcon.visibility = View.GONE
            routineHolder.container.setOnClickListener(null)
            routineHolder.editIcon.setOnClickListener(null)
            actionAdapter.setHighlightBackground(false)
            actionAdapter.setListener(object : RoutineActionAdapter.ActionSelectListener {
                override fun onActionSelected(routineInfo: RoutineInfo, step: RoutineInfo.StepsDTO, index: Int) {
                    // Sound and Light steps both open the wake-up editor, Normal opens the sleep
                    // editor, and any other type does nothing. The cast means the adapter must be
                    // created with a FragmentActivity context.
                    when (step.type) {
                        "Sound" -> {
                            val wakeupFragment = FragEditWakeupAction()
                            wakeupFragment.setRoutine(routineInfo, step, index)
                            wakeupFragment.setFinishOnSave(true)
                            wakeupFragment.setCurrentQueue(queue)
                            FragmentNavigator.addFragment(context as FragmentActivity, R.id.activity_container, wakeupFragment, true)
                        }
                        "Light" -> {
                            val wakeupFragment = FragEditWakeupAction()
                            wakeupFragment.setRoutine(routineInfo, step, index)
                            wakeupFragment.setFinishOnSave(true)
                            wakeupFragment.setCurrentQueue(queue)
                            FragmentNavigator.addFragment(context as FragmentActivity, R.id.activity_container, wakeupFragment, true)
                        }
                        "Normal" -> {
                            val sleepFragment = FragEditSleepAction()
                            sleepFragment.updateOnSave = true
                            sleepFragment.currentQueue = queue
                            sleepFragment.setRoutineData(routineInfo, step, index)
                            FragmentNavigator.addFragment(context as FragmentActivity, R.id.activity_container, sleepFragment, true)
                        }
                    }
                }
            })
        } else {
            routineHolder.toggle.visibility = View.VISIBLE
            routineHolder.editIcon.visibility = View.VISIBLE
            // These listeners are set again on every bind, so they use the routine now at this
            // position and not the one the recycled holder showed before.
            routineHolder.container.setOnClickListener { listener?.onRoutineClicked(routine) }
            routineHolder.editIcon.setOnClickListener { listener?.onEditRequested(routine) }
        }
        applyHolderStyle(routineHolder)
    }

    /**
     * Colors are read from ThemeColors and SkinResources2 each time this runs. The track drawable
     * is replaced only when tinting returns non-null; otherwise the switch keeps its current
     * track.
     */
    fun applyHolderStyle(holder: RoutineViewHolder) {
        holder.toggle.background = null
        val accent = ThemeColors.accentColor
        holder.toggle.setThumbResource(R.drawable.global_switch_thumb)
        val trackDrawable = SkinResources2.tintDrawable(
            SkinResources2.getDrawableResoures(WAApplication.instance, 0, "global_switch_track"),
            SkinResources2.getColorStateList(ThemeColors.tabIdleColor, accent)
        )
        trackDrawable?.let { holder.toggle.setTrackDrawable(it) }
        holder.container.background = SkinResources2.getSkinBackground(
            "bg_light_item",
            SkinResources2.alphaColor(0.08f, Color.WHITE)
        )
        val route = SkinResources2.alphaColor(0.2f, Color.parseColor("#6B8EF3"))
        holder.timeLayout.background = SkinResources2.getSkinBackground("bg_light_item", route)
        holder.timeText.setTextColor(ThemeColors.tabTextColor)
        holder.editIcon.setImageDrawable(SkinResources2.getSkinDrawable("icon_routine_edit"))
        holder.freqText.setTextColor(ThemeColors.tabSelectedColor)
    }

    /**
     * The screen hosting the list implements this. Calls come only from user actions on rows in
     * normal mode.
     */
    interface RoutineActionListener {
        fun onToggled(routine: RoutineInfo, enabled: Boolean)
        fun onRoutineClicked(routine: RoutineInfo)
        fun onEditRequested(routine: RoutineInfo)
    }

    override fun getItemCount(): Int {
        return routines.size
    }

    class RoutineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val timeText: TextView = itemView.findViewById(R.id.tv_time)
        val toggle: Switch = itemView.findViewById(R.id.v_sw)
        val editIcon: ImageView = itemView.findViewById(R.id.iv_edit_icon)
        val freqText: TextView = itemView.findViewById(R.id.tv_freq)
        val container: LinearLayout = itemView.findViewById(R.id.ll_container)
        val timeLayout: RelativeLayout = itemView.findViewById(R.id.rl_time)
        val routineList: RecyclerView = itemView.findViewById(R.id.rv_routine_action)
        private val editLayout: LinearLayout = itemView.findViewById(R.id.ll_edit)
    }
}
