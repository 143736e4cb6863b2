/*
 * Shows the current device's routines, except wake-up ones, as a list, or an empty panel with a
 * create button when there are none. The fragment registers with DeviceChangeObservable in
 * onCreate and unregisters in onDestroy, so update can run for its whole lifetime. onResume asks
 * LightAlarmUtils for the current device's alarms, and update reacts to routine-update and
 * no-routine notifications by refreshing the list or the empty panel. onCreateView must run
 * initViews before bindListeners and initTheme, because those only touch views that initViews has
 * looked up.
 */
package com.galsaza.view.pagesmsccontent.light

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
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
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.action.AppFirstTimeSessions
import com.galsaza.action.light.LightAlarmUtils
import com.galsaza.action.light.LightSettingAction
import com.galsaza.action.log.LogManager.Logger2
import com.galsaza.adapter.alarmLight.RoutineAdapter
import com.galsaza.app.WAApplication
import com.galsaza.model.alarmlight.RoutineInfo
import com.galsaza.model.rightfrag_obervable.DeviceChangeObservable
import com.galsaza.model.rightfrag_obervable.MessageMenuRightFragObject
import com.galsaza.presenter.autotrack.AutoTrackReporter
import com.galsaza.presenter.autotrack.LightActionItem
import com.galsaza.utils.http.ResponseCallback
import com.galsaza.utils.http.ResponseData
import com.galsaza.view.dlg.CreateRoutineDialog
import com.galsaza.view.pagesmsccontent.ContainerActivity
import config.ThemeColors
import org.json.JSONObject
import java.util.HashMap
import java.util.Observable
import java.util.Observer

class FragSleepRoutines : Fragment(), Observer{
    private var rootView: View? = null
    private var routineAdapter: RoutineAdapter? = null
    private var routineList: RecyclerView? = null

    private var emptyLayout: LinearLayout? = null
    private var emptyTitle: TextView? = null
    private var emptySubtitle: TextView? = null
    private var createButton: Button? = null
    private var tipsText: TextView? = null

    private var tipsLayout: RelativeLayout? = null
    private var tipsLabel: TextView? = null
    private var tipsCloseIcon: ImageView? = null

    /**
     * The fragment's own copy of the shown routines, cleared and refilled on each setRoutines
     * call; the adapter is handed this list only when it is non-empty.
     */
    private val routines = mutableListOf<RoutineInfo>()


    private var cache: HashMap<String, Any?>? = null

    /**
     * Every target here is null-safe, so calling this before initViews would bind nothing at all
     * rather than fail.
     */
    fun bindListeners() {
        routineAdapter?.listener = object :
            RoutineAdapter.RoutineActionListener {
            override fun onToggled(routineInfo: RoutineInfo, enabled: Boolean) {
                // The same On/Off string is used for the request, the locally stored status and
                // the tracking action.
                val enabelstr: String = if (enabled) {
                    "On"
                } else {
                    "Off"
                }
                // Request format: <routine id>:status:<On|Off>
                val params = routineInfo.id+":status:"+enabelstr
                var deviceItem = WAApplication.instance.currentDevice
                // With no current device, no request is sent and the switch is left as the user
                // set it.
                deviceItem?.let {
                    Logger2.e("MUZO-UI","activateRoutine params="+params)
                    LightSettingAction.activateRoutine(deviceItem, params, object : ResponseCallback() {
                        override fun onError(e: Exception?) {
                            Logger2.e("MUZO-UI", "activateRoutine error:${e}")
                        }

                        override fun onSuccess(response: Any?) {
                           // Null and non-ResponseData responses are passed to this callback's
                           // onError, which only logs; nothing is undone on failure.
                           if (response == null) {
                               this.onError(java.lang.Exception("response is null"))
                               return
                           }

                            var responseItem = response as? ResponseData
                            if(responseItem == null) {
                                this.onError(java.lang.Exception("responseItem is null"))
                                return
                            }

                            val result = responseItem.body
                            // The body must at least contain the text "state". A state of 0 counts
                            // as success, and any other value is logged through onError.
                            if (result.contains("state")){
                                    val jsonObject = JSONObject(result)

                                    val state = jsonObject.getInt("state")
                                    if (state == 0) {
                                        // The new status is written into the device's stored
                                        // routine, not into the routineInfo the adapter passed in.
                                        // Only the first match is updated: toggling id "12" off
                                        // sets status "Off" on the first stored routine whose id
                                        // is "12".
                                        val newAlarmList = deviceItem.routineInfos
                                        val findRoutine = mutableListOf<RoutineInfo>()

                                        for (routine in newAlarmList){
                                            if (routine.id == routineInfo.id){
                                                findRoutine.add(routine)
                                            }
                                        }

                                        findRoutine.firstOrNull()?.status = enabelstr
                                        Logger2.e("MUZO-UI","activateRoutine success")
                                        // Reports the toggle as an app action for the current
                                        // device; this runs only on the success path.
                                        val trackItem = LightActionItem().apply {
                                            this.id = routineInfo.id
                                            this.action = enabelstr
                                            this.page = "AlarmLightListAdapter"
                                            this.source = "Alarm"
                                        }
                                        AutoTrackReporter.getInstance().reportAppAction(trackItem,deviceItem)
                                     }else {
                                    this.onError(java.lang.Exception("state is ${state}"))
                                }
                            } else {
                                this.onError(java.lang.Exception("result is error:${result}"))
                            }
                        }
                    })
                }
            }

            override fun onRoutineClicked(routineInfo: RoutineInfo) {

            }

            // Opens ContainerActivity on the edit-routine screen and passes the routine as the
            // "routineInfo" extra.
            override fun onEditRequested(routineInfo: RoutineInfo) {
                val intent = Intent(activity, ContainerActivity::class.java)
                intent.putExtra("FRAGMENT_TAG", "EDIT_ROUTINE")
                intent.putExtra("routineInfo", routineInfo)
                activity?.startActivity(intent)
            }
        }


        // The create button sits inside the empty panel. The dialog is anchored to the bottom of
        // rootView and needs an attached activity.
        createButton?.setOnClickListener {
            if (activity != null){
                val editDialog = CreateRoutineDialog(requireActivity())
                editDialog.showAtLocation(rootView, Gravity.BOTTOM, 0, 0)
            }
        }

        // Saving the flag makes initViews leave the tips hidden on later visits.
        tipsCloseIcon?.setOnClickListener {
                tipsLayout?.visibility = View.GONE
            AppFirstTimeSessions.saveBedtimeRoutineTips(true)
        }
    }

    fun initTheme() {
        applyThemeColors()
    }

    fun initViews() {

        // The adapter is created only while an activity is attached; otherwise it stays null and
        // the list gets no adapter.
        routineAdapter = activity?.let { RoutineAdapter(it) }
        routineList = rootView?.findViewById(R.id.rv_routines)

        tipsText = rootView?.findViewById(R.id.tv_routines_tips)
        tipsText?.text = SkinResources2.getString("the_bedtime_routine_gradually_dims_the_light_you_can_select")
        tipsText?.setTextColor(ThemeColors.tabTextColor)

        routineList?.layoutManager = LinearLayoutManager(activity)
        routineList?.adapter = routineAdapter

        emptyLayout = rootView?.findViewById(R.id.ll_routine_empty)
        emptyTitle = rootView?.findViewById(R.id.tv_empty_title)
        emptyTitle?.text = SkinResources2.getString("My_bedtime_routine_is_empty")
        emptySubtitle = rootView?.findViewById(R.id.tv_empty_subtitle)
        emptySubtitle?.text = SkinResources2.getString("Let_s_start_creating_your_bedtime_routines")
        createButton = rootView?.findViewById(R.id.btn_next)
        createButton?.text = SkinResources2.getString("Go_to_Create")

        tipsLabel = rootView?.findViewById(R.id.tv_tips)
        tipsLabel?.text = SkinResources2.getString("Tap_the_Bedtime_button_to_skip_an_action")

        tipsCloseIcon = rootView?.findViewById(R.id.iv_tips_close)

        tipsLayout = rootView?.findViewById(R.id.vtips)
        // The tips panel is made visible only until the user has closed it once; otherwise its
        // visibility is left unchanged.
        if(!AppFirstTimeSessions.getBedTimeRoutineTips()){
            tipsLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * Empty input only shows the empty panel and does not call the adapter. For example, 3
     * routines make the list visible and give the adapter 3 items; a following empty list clears
     * the copy and hides the list.
     */
    fun setRoutines(routineInfosSleep : List<RoutineInfo>){
        routines.clear()
        if(routineInfosSleep.isEmpty()){
            setEmptyState(true)
        } else{
            setEmptyState(false)
            routines.addAll(routineInfosSleep)
            routineAdapter?.setRoutines(routines)
        }
    }

    /**
     * The empty panel and the list are always given opposite visibilities.
     */
    fun setEmptyState(show: Boolean) {
        emptyLayout?.visibility = if (show) View.VISIBLE else View.GONE
        routineList?.visibility = if (show) View.GONE else View.VISIBLE
    }

    /**
     * The empty panel uses the tab text color at 8% alpha and the subtitle uses it at 75%; the
     * tips panel is black at 30%.
     */
    fun applyThemeColors() {
        emptyLayout?.background =
            SkinResources2.getBackgroundDrawable(
                "bg_light_item",
                SkinResources2.withAlpha(0.08f, ThemeColors.tabTextColor))

        emptyTitle?.setTextColor(ThemeColors.tabTextColor)
        emptySubtitle?.setTextColor(SkinResources2.withAlpha(0.75f, ThemeColors.tabTextColor))
        createButton?.setTextColor(ThemeColors.tabTextColor)

        tipsLayout?.background = SkinResources2.getBackgroundDrawable(
            "bg_light_item",
            SkinResources2.withAlpha(0.3f, Color.BLACK))

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DeviceChangeObservable.getInstance().addObserver(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is kept across view recreation, but initViews still runs each time and
        // builds a new adapter.
        rootView = if (rootView == null) inflater.inflate(R.layout.frag_routines, null) else rootView
        initViews()
        bindListeners()
        initTheme()
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        DeviceChangeObservable.getInstance().deleteObserver(this)
    }

    override fun onResume() {
        super.onResume()
        val currentdevice = WAApplication.instance.currentDevice
        Logger2.e("MUZO-UI", "resume currentdevice=$currentdevice")

        currentdevice?.let {
            // Only requests the alarms here; the list itself is refreshed through update.
            LightAlarmUtils.getAllAlarms(currentdevice)
        }
    }

    /**
     * Only MessageMenuRightFragObject arguments are handled, and they are matched by the name of
     * their type.
     */
    override fun update(o: Observable?, arg: Any?) {
        if(arg is MessageMenuRightFragObject) {
            val action = arg.type.name
            if(action == "Action_RoutineInof_Update"){
                Logger2.e("MUZO-UI","notify routine update")
                Logger2.e("MUZO-UI","currentdevice=${WAApplication.instance.currentDevice}")

                WAApplication.instance.currentDevice?.let {
                    val routineInfos = it.getRoutineInfos()
                    Logger2.e("MUZO-UI","routineInfos=${routineInfos}")
                    // the wake-up routines have their own tab (FragWakeupRoutines)
                    setRoutines(routineInfos.filter { it.type != "Wakeup" })
                }
            }

            if (action == "Action_No_Routine"){
                Logger2.e("MUZO-UI","notify no routine")

                // The no-routine case switches to the UI thread, and it is dropped when no
                // activity is attached.
                activity?.runOnUiThread{
                    setEmptyState(true)
                }
            }
        }
    }

    /**
     * Empties the cache map if one exists; it runs from onDestroyView.
     */
    fun clearCache() {
    if (cache != null) cache!!.clear()
}

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
