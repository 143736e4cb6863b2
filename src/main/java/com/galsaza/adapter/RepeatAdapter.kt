/*
 * Shows seven weekday toggles for a light alarm's repeat rule and keeps their state in DayItem
 * objects. updateChecked sets the days from a list of day codes. loadDaysFromOtherRoutines records
 * the days that another routine on the current device already uses. onBindViewHolder draws each
 * day and marks those taken days with a tip icon. Taps ask before reusing a taken day and keep at
 * least one day checked, and each checked change is stored in the item and reported to
 * LightUpdater.
 */
package com.galsaza.adapter

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.action.light.LightAlarmUtils
import com.galsaza.app.WAApplication
import com.galsaza.model.alarmlight.LightUpdater
import com.galsaza.view.dlg.ConfirmDialog
import config.ThemeColors

class RepeatAdapter(private val context: Context, private val enabled: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Days used by another routine; null until loadDaysFromOtherRoutines finds one.
     */
    private var checkedDays: List<String>? = null
    /**
     * The order Monday to Sunday fixes the row positions. name holds the code matched against day
     * lists, while showName is the letter shown, so the two "T" and two "S" rows differ only by
     * name.
     */
    private val days by lazy {
        arrayListOf(
            DayItem("M", "MO", false),
            DayItem("T", "TU", false),
            DayItem("W", "WE", false),
            DayItem("T", "TH", false),
            DayItem("F", "FR", false),
            DayItem("S", "SA", false),
            DayItem("S", "SU", false)
        )
    }
    private val pendingDays = ArrayList<String>()
    /**
     * Returns the live list, so callers read the current checked states.
     */
    val dayItems: ArrayList<DayItem>
        get() = days

    /**
     * Codes outside the seven names are ignored; ["MO","FR"] checks positions 0 and 4 and unchecks
     * the rest.
     */
    fun updateChecked(currentChecked: ArrayList<String>) {
        days.forEach {
            it.isChecked2 = currentChecked.contains(it.name)
        }
        notifyDataSetChanged()
    }

    /**
     * A null id, or having no other routine, leaves checkedDays as it was. Only the first other
     * routine is used. There is no notify, so call this before binding.
     */
    fun loadDaysFromOtherRoutines(routineId: String?) {
        routineId?.let { id ->
            WAApplication.me.currentDevice?.let { device ->
                val routines = device.routineInfos.filter { it.id != id }
                if (routines.isNotEmpty()) {
                    checkedDays = routines[0].trigger?.recurrence?.byDay
                    // A DAILY frequency replaces byDay with the full daily list.
                    if (routines[0].trigger?.recurrence?.freq.equals("DAILY", ignoreCase = true)) {
                        checkedDays = LightAlarmUtils.daily
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return days.size
    }

    /**
     * Confirm re-checks the box, which fires its checked-change listener and stores the day, and
     * hides the tip. Cancel leaves the box unchecked.
     */
    fun showDuplicateDayDialog(context: Context, checkBox: CheckBox, v: ImageView?) {
        val confirmDialog = ConfirmDialog(context)
        confirmDialog.setButtonTexts(
            SkinResources2.getString("devicelist_Cancel"),
            SkinResources2.getString("Light_Change")
        )
        confirmDialog.setButtonColors(Color.BLACK, Color.BLACK)
        confirmDialog.setMessage(SkinResources2.getString("This_Day_Already_Has_a_Schedule_______"))
        confirmDialog.setOnDialogActionListener(object : ConfirmDialog.OnDialogActionListener {
            override fun onCancel(dlg: Dialog) {
                dlg.dismiss()
            }

            override fun onConfirm(dlg: Dialog) {
                checkBox.isChecked = true
                v?.visibility = View.INVISIBLE
                dlg.dismiss()
            }
        })
        confirmDialog.show()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = days[position]
        val vh = holder as DayViewHolder
        val v = vh.checkBox
        v.text = item.showName
        v.isEnabled = enabled
        // The listener is cleared first so that restoring state on a recycled row does not fire
        // the old item's listener or a repeat-change notice.
        v.setOnCheckedChangeListener(null)
        v.isChecked = item.isChecked2

        // A checked box gets the accent-tinted background; an unchecked one gets the half-alpha
        // outlined background.
        val stateDrawable = StateListDrawable()
        val bgDrawable = SkinResources2.getDrawable("alarm_rate_bg") as GradientDrawable
        bgDrawable.setStroke(
            context.resources.getDimensionPixelSize(R.dimen.width_1),
            SkinResources2.applyAlpha(0.5f, ThemeColors.linkColor)
        )
        val checkedBgDrawable = context.resources.getDrawable(R.drawable.alarm_rate_checked_bg)
        checkedBgDrawable.setTint(ThemeColors.accentColor)
        stateDrawable.addState(intArrayOf(android.R.attr.state_checked), checkedBgDrawable)
        stateDrawable.addState(intArrayOf(-android.R.attr.state_checked), bgDrawable)
        val color = SkinResources2.createColorStateList(
            SkinResources2.applyAlpha(0.5f, ThemeColors.linkColor),
            context.resources.getColor(
                R.color.white
            )
        )
        v.background = stateDrawable
        v.setTextColor(color)

        // Screen width minus two width_24 margins, six width_15 gaps and two width_12 paddings,
        // split over seven boxes. With 1080 px and dimens of 24, 15 and 12 px: (1080-48-90-24)/7 =
        // 131 px.
        val checkBoxsize =
            (context.resources.displayMetrics.widthPixels - context.resources.getDimensionPixelSize(
                R.dimen.width_24
            ) * 2
                    - context.resources.getDimensionPixelSize(R.dimen.width_15) * 6 - context.resources.getDimensionPixelSize(
                R.dimen.width_12
            ) * 2) / 7
        val lp = RelativeLayout.LayoutParams(checkBoxsize, checkBoxsize).apply {
            addRule(RelativeLayout.END_OF)
        }
        v.layoutParams = lp
        // The CheckBox has already toggled when this runs. So if a taken day was just checked, it
        // is unchecked again and the dialog decides.
        v.setOnClickListener {
            if (checkedDays?.contains(item.name) == true) {
                if (v.isChecked) {
                    v.isChecked = false
                    showDuplicateDayDialog(context, v, vh.tipsView)
                }
            }

            // The checked-change listener has already updated the items. If unchecking left no day
            // checked, the box is re-checked: with only MO on, tapping MO turns it back on.
            if (!v.isChecked) {
                val days = ArrayList<DayItem>()
                this.days.forEach {
                    if (it.isChecked2) {
                        days.add(it)
                    }
                }
                if (days.size < 1) {
                    v.isChecked = true
                }
            }
        }
        // Programmatic changes made by the click handler and the dialog also pass through here and
        // notify LightUpdater.
        v.setOnCheckedChangeListener { _, b ->
            item.isChecked2 = b
            LightUpdater.sInstance.notifyAlarmRepeatChange()
        }

        // A taken day shows its tip icon only while unchecked.
        if (checkedDays?.contains(item.name) == true) {
            if (vh.checkBox.isChecked) {
                vh.tipsView.visibility = View.INVISIBLE
            } else {
                vh.tipsView.visibility = View.VISIBLE
            }
            vh.tipsView.setImageDrawable(
                SkinResources2.getTintedDrawable(
                    "bg_circle",
                    ThemeColors.linkColor
                )
            )
        } else {
            vh.tipsView.visibility = View.INVISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_repeat, null)
        return DayViewHolder(view)
    }

    /**
     * isChecked2 is a plain pass-through to the private isChecked.
     */
    class DayItem(val showName: String, val name: String, private var isChecked: Boolean) {
        var isChecked2: Boolean
            get() {
                return isChecked
            }
            set(value) {
                isChecked = value
            }

        override fun toString(): String {
            return "showname=$showName name=$name isChecked=$isChecked"
        }
    }

    class DayViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val checkBox = itemView.findViewById<CheckBox>(R.id.v_cb)
        val tipsView = itemView.findViewById<ImageView>(R.id.iv_tips)
    }
}
