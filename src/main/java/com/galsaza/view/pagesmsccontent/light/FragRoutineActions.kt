/*
 * Shows the current device's routines in an edit-mode list, with an empty panel and a button that
 * opens CreateRoutineDialog. The base class calls updateRoutineViews once after view creation to
 * build the views. After that, the fragment stays registered with DeviceChangeObservable from
 * onCreate until onDestroy, and each routine-update message refreshes visibility and adapter data.
 * Close finishes the hosting activity with a bottom-out exit animation.
 */
package com.galsaza.view.pagesmsccontent.light

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.adapter.alarmLight.RoutineAdapter
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.alarmlight.RoutineInfo
import com.galsaza.model.playviewmore.PlayMoreCurrentQueue
import com.galsaza.model.rightfrag_obervable.DeviceChangeObservable
import com.galsaza.model.rightfrag_obervable.MessageMenuRightFragObject
import com.galsaza.view.dlg.CreateRoutineDialog
import config.ThemeColors
import kotlinx.android.synthetic.main.dlg_routine_action.*
import java.util.Observable
import java.util.Observer

class FragRoutineActions : FragRoutineBase(), Observer {

    private var routineAdapter: RoutineAdapter? = null
    /**
     * Passed to every adapter built in updateRoutineViews, so setCurrentQueue must run before the
     * view is created for the adapter to receive it.
     */
    private var currentQueue: PlayMoreCurrentQueue? = null
    override fun onBack() {
        activity?.finish()
        activity?.overridePendingTransition(0, R.anim.dlg_bottom_out)
    }

    fun setCurrentQueue(queue: PlayMoreCurrentQueue?) {
        this.currentQueue = queue
    }

    override fun initListeners() {
        closeButton?.setOnClickListener {
            activity?.finish()
            activity?.overridePendingTransition(0, R.anim.dlg_bottom_out)
        }
        addButton?.setOnClickListener {
            if (activity != null) {
                CreateRoutineDialog(requireActivity()).showAtLocation(rootView, Gravity.BOTTOM, 0, 0)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here rather than in onCreateView keeps messages arriving across view
        // recreation until onDestroy removes the observer.
        DeviceChangeObservable.getInstance().addObserver(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is kept and returned again on recreation; inflating with a null parent
        // leaves the XML root's layout params unresolved.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dlg_routine_action, null)
        }
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        DeviceChangeObservable.getInstance().deleteObserver(this)
    }

    override fun updateRoutineViews() {
        activity?.let { activity ->
            routineAdapter = RoutineAdapter(activity).apply {
                editMode = true
                queue = currentQueue
            }
            routineList?.layoutManager = LinearLayoutManager(activity)
            routineList?.adapter = routineAdapter
        }
        val device: DeviceItem? = WAApplication.me.currentDevice
        // With no current device, neither view's visibility is changed, so both keep the layout
        // defaults.
        device?.let { deviceitem ->
            val routines = deviceitem.routineInfos
            // Null and empty are treated alike: zero routines shows the empty panel and hides the
            // list.
            if (routines == null || routines.isEmpty()) {
                emptyLayout?.visibility = View.VISIBLE
                routineList?.visibility = View.GONE
            } else {
                emptyLayout?.visibility = View.GONE
                routineList?.visibility = View.VISIBLE
                routineAdapter?.setRoutines(deviceitem.routineInfos)
            }
        }
        // Labels are looked up by key through SkinResources2 every time the views are built.
        emptyTitle?.text = SkinResources2.getText("My_bedtime_routine_is_empty")
        emptyDescription?.text = SkinResources2.getText("Let_s_start_creating_your_bedtime_routines")
        addButton?.text = SkinResources2.getText("Go_to_Create")
        actionHint?.text = SkinResources2.getText("Please_choose_an_action")
        actionHint?.setTextColor(ThemeColors.tabTextColor)
        applyThemeColors()
    }

    fun applyThemeColors() {
        // The panel background is bg_light_item tinted with the tab text colour at 8% alpha; the
        // description uses that colour at 75% alpha.
        emptyLayout?.background =
            SkinResources2.getBackgroundDrawable(
                "bg_light_item",
                SkinResources2.getColorWithAlpha(0.08f, ThemeColors.tabTextColor)
            )
        emptyTitle?.setTextColor(ThemeColors.tabTextColor)
        emptyDescription?.setTextColor(SkinResources2.getColorWithAlpha(0.75f, ThemeColors.tabTextColor))
        addButton?.setTextColor(ThemeColors.tabTextColor)
    }

    // Shows the routine list once the current device reports updated routines
    override fun update(observable: Observable?, data: Any?) {
        if (data is MessageMenuRightFragObject) {
            // The message type is matched by its name string, and the message is ignored while no
            // device is selected.
            if (data.type.name == "Action_RoutineInof_Update"
                && WAApplication.me.currentDevice != null
            ) {
                val device: DeviceItem = WAApplication.me.currentDevice
                val routines = device.routineInfos
                // View changes are posted to the UI thread; if the fragment has no activity, the
                // update is dropped.
                activity?.runOnUiThread {
                    // Switches to the list when routines exist, or to the empty view when none
                    // remain.
                    if (routines.size > 0) {
                        emptyLayout?.visibility = View.GONE
                        routineList?.visibility = View.VISIBLE
                    } else {
                        emptyLayout?.visibility = View.VISIBLE
                        routineList?.visibility = View.GONE
                    }
                    // The list goes to the adapter whichever view is shown, so an emptied list
                    // also clears the adapter's rows.
                    routineAdapter?.setRoutines(routines as MutableList<RoutineInfo>)
                }
            }
        }
    }
}
