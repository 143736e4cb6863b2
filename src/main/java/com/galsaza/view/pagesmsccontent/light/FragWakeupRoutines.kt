/*
 * Shows the current device's wake-up routines in a list and lets the user edit them or switch them
 * on and off. onCreateView builds the adapter, binds its listener and fills routineList, and
 * onResume hands that list to the adapter. Routine-update messages reload the list and rebind it
 * on the UI thread. The fragment observes DeviceChangeObservable from onCreate to onDestroy, so it
 * still gets updates while its view is gone. A toggle goes to LightSettingAction with an
 * ActivateRoutineCallback, which stores the new status on the device's routine.
 */
package com.galsaza.view.pagesmsccontent.light

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentalia.wiimlight.R
import com.skin.SkinResources
import com.galsaza.action.light.LightSettingAction
import com.galsaza.action.log.LogManager.Logger2
import com.galsaza.adapter.alarmLight.RoutineAdapter
import com.galsaza.app.WAApplication
import com.galsaza.model.alarmlight.RoutineInfo
import com.galsaza.model.rightfrag_obervable.DeviceChangeObservable
import com.galsaza.model.rightfrag_obervable.MessageMenuRightFragObject
import com.galsaza.view.pagesmsccontent.ContainerActivity
import config.ThemeColors
import java.util.Observable
import java.util.Observer

class FragWakeupRoutines : Fragment(), Observer {

    // 提示文本
    private var tipsView: TextView? = null

    // 用于显示唤醒例程列表的 RecyclerView
    private var routinesView: RecyclerView? = null

    // 用于将数据绑定到 RecyclerView 的适配器
    private var adapter: RoutineAdapter? = null

    /**
     * Kept across view recreation, so onCreateView inflates the layout only once.
     */
    private var rootView: View? = null
    // 视图缓存，在 onDestroyView 时清空
    private var cachedViews: HashMap<Any, Any>? = null

    // 当前展示的例程数据
    private val routineList: MutableList<RoutineInfo> = mutableListOf()

    /**
     * Must run after initViews, which makes a new adapter each time. A click does nothing, an edit
     * opens ContainerActivity with the routine, and a toggle sends the new status.
     */
    fun bindAdapterListeners()
    {
        adapter?.listener = object : RoutineAdapter.RoutineActionListener {
            override fun onRoutineClicked(routineInfo: RoutineInfo)
            {
                // 无需处理
            }

            override fun onEditRequested(routineInfo: RoutineInfo)
            {
                //进入编辑routine页面
                val intent = Intent(getActivity(), ContainerActivity::class.java)
                intent.putExtra("FRAGMENT_TAG", "EDIT_ROUTINE")
                // The routine travels as an extra, so RoutineInfo must be Serializable or
                // Parcelable for putExtra to accept it.
                intent.putExtra("routineInfo", routineInfo)
                activity?.startActivity(intent)
            }

            override fun onToggled(routineInfo: RoutineInfo, isChecked: Boolean)
            {
                val status = if (isChecked) "On" else "Off"
                // The command has the form id:status:value, so a routine with id 7 switched on
                // gives "7:status:On".
                val params = "${routineInfo.getId()}:status:${status}"
                Logger2.e(
                    "MUZO-UI",
                    "activateRoutine params=" + params
                )
                LightSettingAction.activateRoutine(
                    WAApplication.me.currentDevice,
                    params,
                    ActivateRoutineCallback(status, routineInfo)
                )

            }

        }
    }

    fun initViews() {
        // Null while no activity is attached; then the list has no adapter, and
        // bindAdapterListeners has nothing to bind.
        adapter = activity?.let { RoutineAdapter(it) }
        routinesView = rootView?.findViewById(R.id.rv_routines)
        tipsView = rootView?.findViewById<TextView>(R.id.tv_routines_tips)?.apply {
            text = SkinResources.getString("The_wake_up_routine_will_slowly_light_up___")
            setTextColor(ThemeColors.tabTextColor)
        }
        routinesView?.layoutManager = LinearLayoutManager(activity)
        routinesView?.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DeviceChangeObservable.getInstance().addObserver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        DeviceChangeObservable.getInstance().deleteObserver(this)
    }

    /** The device's routines were read again: the list shows them, as FragSleepRoutines does. */
    override fun update(o: Observable?, arg: Any?) {
        // Only the routine-update message is handled; its type is matched by its name string.
        if (arg is MessageMenuRightFragObject && arg.type.name == "Action_RoutineInof_Update") {
            activity?.runOnUiThread {
                // The reload runs first so the adapter receives the fresh list.
                loadData()
                adapter?.setRoutines(routineList)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 复用已创建的 rootView
        if (rootView == null) {
            // Inflated without a parent, so the container's layout params are not applied to the
            // root view.
            rootView = inflater.inflate(R.layout.frag_routines, null)
        }

        // Runs on every view creation, so it replaces any earlier adapter, and the listener has to
        // be bound again right after.
        initViews()
        bindAdapterListeners()
        // This fills routineList only; the adapter receives the list in onResume.
        loadData()
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // 刷新适配器数据
        adapter?.setRoutines(routineList)
    }

    /**
     * 清空视图缓存的函数，此函数用于清空存储在缓存中的视图对象，以便释放资源。
     */
    fun clearCache() {
        cachedViews?.clear()
    }

    /** Takes the current device's wake-up routines (type "Wakeup") as the list to show. */
    fun loadData() {
        // Cleared first so repeated loads don't duplicate entries; with no current device the list
        // stays empty.
        routineList.clear()
        WAApplication.me.currentDevice?.let { device ->
            routineList.addAll(device.routineInfos.filter { it.type == "Wakeup" })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
