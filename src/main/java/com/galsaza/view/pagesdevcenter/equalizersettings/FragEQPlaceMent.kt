/*
 * Lists EQ placement modes for the selected device and marks the one the device reports as active.
 * onCreateView binds views and creates the adapter before wiring listeners, so the adapter exists
 * when its check listener is attached. Each onResume sends a placement-mode query through the
 * device's MCU client, and onEQStatusChanged, subscribed on the main thread through EventBus,
 * passes statuses carrying the placement mode key to the adapter. EventBus registration lasts from
 * the first view creation until onDestroy.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentalia.wiimlight.R
import com.galsaza.adapter.eq.EQPlacementAdapter
import com.skin.SkinResources2
import com.galsaza.app.WAApplication
import com.galsaza.service.DeviceManager
import com.galsaza.view.pagesdevcenter.equalizersettings.command.EQCommands
import com.galsaza.view.pagesdevcenter.equalizersettings.model.MCUCmdCallbackStatus
import com.galsaza.view.pagesdevcenter.equalizersettings.model.NamePair
import config.ThemeColors
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * EQ placement/mode list fragment.
 * Displays available EQ placement options
 * in a RecyclerView backed by [EQPlacementAdapter].
 * Receives EventBus events to update the active selection.
 */
class FragEQPlaceMent : FragSpeakerBase() {

    private var cache: HashMap<*, *>? = null
    private var recyclerView: RecyclerView? = null
    private var switchLabel: TextView? = null
    private var onOffSwitch: Switch? = null
    private var headerView: View? = null
    private var titleView: TextView? = null
    private var backButton: Button? = null
    private var placementAdapter: EQPlacementAdapter? = null

    override fun applyTheme() {
        headerView?.setBackgroundColor(ThemeColors.cardColor)
        val res = WAApplication.appResources
        val crossDrawable = res.getDrawable(R.drawable.select_icon_menu_back)
        val styled = SkinResources2.wrapDrawable(crossDrawable)
        val colorList = SkinResources2.createColorStateList(ThemeColors.cardTextColor, ThemeColors.tabIdleColor)
        val finalDrawable = SkinResources2.tintDrawable(styled, colorList)
        // Only a non-null tinted drawable replaces the back button background; otherwise the
        // layout's own background stays.
        if (finalDrawable != null) {
            backButton?.background = finalDrawable
        }
    }

    override fun setListeners() {
        backButton?.setOnClickListener { activity?.finish() }

        placementAdapter?.setOnItemCheckListener(object : EQPlacementAdapter.OnItemCheckListener {
            override fun onItemCheck(placeMentEQInfo: NamePair, isChecked: Boolean) {
                // No action on selection.
            }
        })
    }

    override fun bindViews() {
        headerView = rootView.findViewById(R.id.vheader)
        switchLabel = rootView.findViewById(R.id.vtvswitch)
        onOffSwitch = rootView.findViewById(R.id.onOff)
        titleView = rootView.findViewById(R.id.vtitle)
        titleView?.setTextColor(ThemeColors.tabTextColor)
        // The title is a fixed string and is not read through SkinResources2.
        titleView?.text = "Placement EQ"
        backButton = rootView.findViewById(R.id.vback)
        recyclerView = rootView.findViewById(R.id.rv_eq)

        // Without an attached activity the method stops here, leaving placementAdapter null and
        // the list without an adapter; later adapter calls are then skipped by the safe calls.
        val ctx = activity ?: return
        placementAdapter = EQPlacementAdapter(ctx)
        recyclerView?.layoutManager = LinearLayoutManager(ctx)
        recyclerView?.adapter = placementAdapter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_eq_placement, null)
        }
        // Registration happens on the first view creation only; the matching unregister is in
        // onDestroy, not onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        bindViews()
        setListeners()
        initExtras()
        applyTheme()
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEQStatusChanged(status: MCUCmdCallbackStatus) {
        // The loading dialog is dismissed for every status event, before the device and key checks
        // run.
        WAApplication.me.toggleLoadingDialog(activity, false, null)
        val cmd = status.key
        val uuid = status.uuid
        // Events for any device other than the currently selected one are ignored.
        if (WAApplication.me.selectedDevice.uuid != uuid) return

        // Only the placement mode key changes the selection; its value reaches the adapter through
        // toString.
        if (cmd == "MCU+PAS+EQ:mode:") {
            val modeStr = status.value
            placementAdapter?.setSelectedMode(modeStr.toString())
        }
    }

    override fun onResume() {
        super.onResume()
        // Looks the selected device up by uuid on each resume; if none is found, no query is sent.
        val player = DeviceManager.getInstance().getDevice(
            WAApplication.me.selectedDevice.uuid
        )
        player?.mcuClient()?.send(EQCommands.placementModeQuery())
    }

    override fun clearCache() { cache?.clear() }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    /**
     * Reads no extras.
     */
    override fun initExtras() {}
}
