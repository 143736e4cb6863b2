/*
 * Shows a full-window popup that lists three MQA capability choices for an external DAC and, when
 * one is picked, sends it to the currently selected device. Picking an item dismisses the popup at
 * once. The device calls finish later through ResponseCallback objects, which on success post
 * EventBus events or send a broadcast so other screens can update. Once the capability is
 * accepted, the two renderer modes turn EQ, mono channel and fixed volume off, while the no-MQA
 * choice restores them from the states passed to the constructor. The EQ, channel-mode and volume
 * setters each do nothing when WAApplication has no selected device.
 */
package com.galsaza.view.dlg

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentalia.wiimlight.R
import com.skin.SkinResources
import com.galsaza.action.DeviceActions
import com.galsaza.action.log.LogManager.Logger2
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.MQAInfo
import com.galsaza.service.PlayerService
import com.galsaza.utils.ui.ViewUtils
import com.galsaza.utils.http.ResponseCallback
import com.galsaza.utils.http.ResponseData
import com.galsaza.view.pagesdevcenter.audioOutput.FragAudioSetting
import com.galsaza.view.pagesdevcenter.audioOutput.FragMQASetting
import com.galsaza.view.pagesdevcenter.audioOutput.FragMQASetting.EnumMQA
import config.AppConfig
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus

/**
 *
 * MQA Capability for HIFI DAC
 *
 *
 */
class MqaCapabilityPopup(
    private var activity: Activity?,// 页面所在Activity
    private val anchorView: View?,
    private var mode: EnumMQA,
    private var eqState: String,
    private var monoChannelState: String,
    private var fixVolumeState: String,
    private var currentEqName: String) :
    PopupWindow() {

    /**
     * Tag for the Log.i calls in the EQ callbacks.
     */
    private val tag = "DlgStandbymodeTime_TAG" //log调试Tag

    /**
     * Inflated once in init, and every view lookup below reads from it, so it is non-null after
     * construction.
     */
    private var contentView: View? = null
    private var dismissButton: TextView? = null
    private var deviceList: RecyclerView? = null
    private var adapter: MqaCapabilityAdapter? = null
    private var bottomBar: LinearLayout? = null
    private var popLayout: RelativeLayout? = null
    private var titleView: TextView? = null
    private var topDivider: View? = null
    private var divider: View? = null
    private var bottomDivider: View? = null


    /**
     * initViews must run before bindListeners, because bindListeners dereferences adapter and
     * dismissButton with !!. MATCH_PARENT in both directions makes the popup cover the window.
     * Being focusable while not outside-touchable means outside touches do not dismiss it.
     */
    init {
        contentView = LayoutInflater.from(activity).inflate(R.layout.dlg_standby_timer, null)
        setContentView(contentView)
        initViews()
        bindListeners()
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isOutsideTouchable = false
        isFocusable = true
        animationStyle = R.style.dlg_favorite_anim_style
        // In full-screen mode clipping is turned off so the popup may extend past the normal
        // window bounds. When a navigation bar is present, the bottom spacer is given the status
        // bar's height and pinned to the parent's bottom.
        if(AppConfig.fullScreenPopup){
            isClippingEnabled = false
            if (ViewUtils.hasNavigationBar(activity)) {
                bottomDivider = contentView!!.findViewById<View>(R.id.vbottom_spilt)
                val statusBarHeight: Int = ViewUtils.getStatusBarHeight(activity)
                val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    statusBarHeight
                )
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                bottomDivider?.layoutParams = params
            }
        }
    }

    /**
     * Asks the selected device to turn EQ off. Only a ResponseData reply reaches
     * sendEqBroadcast(false), which broadcasts EQBAND "Off".
     */
    private fun sendEqOff() {

        val device = WAApplication.instance.selectedDevice
        if (device != null) {
            DeviceActions.setEqOff(
                device,
                object : ResponseCallback() {
                    override fun onSuccess(response: Any) {
                        // A response that isn't ResponseData goes to onFailure, which only logs it
                        // here, so no EQ broadcast is sent.
                        if (response !is ResponseData) {
                            onFailure(Exception("fail"))
                            return
                        }
                        val body = response.body
                        Log.i(tag, "body off=$body")

                        sendEqBroadcast(false)
                    }

                    override fun onFailure(e: Exception) {
                        super.onFailure(e)
                        Logger2.e("MUZO-UI", "setEqOff e=$e")
                    }
                })
        }
    }

    /**
     * Mirror of sendEqOff: a ResponseData reply leads to sendEqBroadcast(true) with the current EQ
     * name. Any other reply ends in onFailure, which here only calls the base handler.
     */
    private fun sendEqOn() {
        val device = WAApplication.instance.selectedDevice
        if (device != null) {
            DeviceActions.setEqOn(
                device,
                object : ResponseCallback() {
                    override fun onFailure(e: Exception) {
                        super.onFailure(e)
                    }

                    override fun onSuccess(response: Any) {
                        super.onSuccess(response)
                        if (response !is ResponseData) {
                            onFailure(Exception("fail"))
                            return
                        }
                        val body = response.body
                        Log.i(tag, "body off=$body")
                        sendEqBroadcast(true)
                    }
                })
        }
    }
    /**
     * Choosing an item starts the asynchronous device call and then dismisses right away. The
     * callbacks therefore run after the popup is gone, still using activity and the saved states
     * captured at construction.
     */
    private fun bindListeners() {
        adapter!!.setOnItemSelectedListener(object:MqaCapabilityAdapter.OnItemSelectedListener{
            override fun onItemSelected(item: MQAInfo) {
                setMqaCapability(item)
                dismiss()
            }
        })
        dismissButton!!.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }
    // 初始化数据
    private fun buildMqaList(): List<MQAInfo> {
        // The list order is the display order: no MQA, decoder and renderer, renderer only. The
        // names come from SkinResources, so they follow the active skin.
        val l = ArrayList<MQAInfo>()
        val m1 = MQAInfo().apply {
            name = SkinResources.getString("newadddevice_No_MQA_Support")
            enumMQA = EnumMQA.NO_MQA_SUPPORT
        }
        l.add(m1)
        val m2 = MQAInfo().apply {
            name = SkinResources.getString("newadddevice_Decoder_and_renderer")
            enumMQA = EnumMQA.DECODER_AND_RENDERER
        }
        l.add(m2)
        val m3 = MQAInfo().apply {
            name = SkinResources.getString("newadddevice_Renderer_only")
            enumMQA = EnumMQA.RENDERER
        }
        l.add(m3)
        return l
    }

    /**
     * Finds the views in contentView and gives the RecyclerView a LinearLayoutManager. The adapter
     * receives the three options together with the constructor's mode before it is attached.
     */
    private fun initViews() {
        dismissButton = contentView!!.findViewById(R.id.btn_cancel)
        adapter = MqaCapabilityAdapter(activity)
        deviceList = contentView!!.findViewById(R.id.vlist)
        bottomBar = contentView!!.findViewById(R.id.vbottom)
        popLayout = contentView!!.findViewById(R.id.pop_layout)
        topDivider = contentView!!.findViewById(R.id.vspilt1)
        divider = contentView!!.findViewById(R.id.vspilt)
        titleView = contentView!!.findViewById(R.id.top_title_sub_tv)
        val lm = LinearLayoutManager(activity)
        deviceList?.layoutManager = lm
        adapter!!.setData(buildMqaList(),mode)
        deviceList?.adapter = adapter
        dismissButton?.text = SkinResources.getString("setting_Done")
        titleView?.text = SkinResources.getString("newadddevice_Select_MQA_capability_of_your_external_DAC")
    }

    /**
     * 以Eq命令发送广播
     */
    fun sendEqBroadcast(state: Boolean) {
        // Sends an eqband.change broadcast whose EQBAND extra is "Off" when state is false, and
        // currentEqName otherwise. Nothing is sent when there is no activity.
        if (activity == null) {
        } else {
            val broadcast = Intent()
            broadcast.action = "eqband.change"
            if (state) {
                // An empty name is replaced and the field is overwritten. For example,
                // currentEqName "" gives EQBAND "Custom", and later calls keep sending "Custom".
                if (TextUtils.isEmpty(currentEqName)) {
                    currentEqName = "Custom"
                }
                broadcast.putExtra("EQBAND", currentEqName)
            } else {
                broadcast.putExtra("EQBAND", "Off")
            }
            activity?.sendBroadcast(broadcast)
        }
    }

    /**
     * Routes to sendEqOn or sendEqOff, and either one reaches the broadcast only after the device
     * replies.
     */
    fun applyEqState(eqStatus: Boolean) {
        if (eqStatus) {
            sendEqOn()
        } else {
            sendEqOff()
        }
    }

    /**
     * checkType goes to the device unchanged and is stored by VolumeCallback on success.
     * setMqaCapability passes 1 for the renderer modes, and 0 when fixVolumeState is "0".
     */
    fun setVolumeControl(checkType: Int) {

        val device = WAApplication.instance.selectedDevice
        if (device != null) {
            DeviceActions.setVolumeControl(
                device,
                checkType,
                VolumeCallback(device, checkType)
            )
        }
    }

    /**
     * Keeps the device and the value sent, so the success path can record the value the device
     * accepted.
     */
    class VolumeCallback(private val device: DeviceItem, private val volume: Int) :
        ResponseCallback() {
        override fun onFailure(e: Exception) {
            super.onFailure(e)
        }

        override fun onSuccess(response: Any) {
            super.onSuccess(response)
            if (response !is ResponseData) {
                onFailure(Exception("err"))
                return
            }
            // Caches the accepted value on the device status, then posts VolumeControlEvent with
            // the device uuid so subscribers can tell which device changed.
            device.devStatus.volum_control = volume
            val event = PlayerService.VolumeControlEvent()
            event.deviceUuid = device.uuid
            EventBus.getDefault().post(event)
        }
    }


    /**
     * Sends the chosen capability as the text of the enum constant's ordinal, so the string
     * depends on EnumMQA's declaration order. For example, the constant declared third goes out as
     * "2".
     */
    fun setMqaCapability(item: MQAInfo) {
        //将MQA 选项的信息同步到设备端
        DeviceActions.setMqaReceiverCap(WAApplication.instance.selectedDevice,
            item.enumMQA.ordinal.toString(),
            object : ResponseCallback() {
                override fun onFailure(e: Exception?) {
                    super.onFailure(e)
                    Logger2.e("MUZO-UI", "SetMQAReceiverCap success e=$e")
                }

                override fun onSuccess(response: Any?) {
                    super.onSuccess(response)
                    if (response == null || response !is ResponseData) {
                        onFailure(Exception("fail"))
                        return
                    }
                    // Posted before any follow-up setting is sent, so FragMQASetting subscribers
                    // get the new state and its display name however those later calls end.
                    val event = FragMQASetting.EventItem()
                    event.mqaState = item.enumMQA
                    event.message = item.name
                    EventBus.getDefault().post(event)

                    val body = response.body
                    Logger2.e("MUZO-UI", "SetMQAReceiverCap success body=$body")
                    // Renderer modes switch EQ, mono and fixed volume off; otherwise the saved states are restored
                    if (item.enumMQA === EnumMQA.RENDERER || item.enumMQA === EnumMQA.DECODER_AND_RENDERER) {
                        applyEqState(false)
                        setChannelMode(false)
                        setVolumeControl(1)
                    } else if (!TextUtils.isEmpty(eqState)) {
                        if (eqState != "Off") {
                            applyEqState(true)
                        }
                        if (fixVolumeState == "0") {
                            setVolumeControl(0)
                        }

                        if (monoChannelState == "3") {
                            setChannelMode(true)
                        }
                    }
                }
            })
    }

    /**
     * checkType stays 0 unless isMono is true. The request addresses the device by its IP rather
     * than by the DeviceItem.
     */
    fun setChannelMode(isMono: Boolean) {
        var checkType = 0
        // 0: stereo, 3: mono
        if (isMono) {
            checkType = 3
        }

        val device = WAApplication.instance.selectedDevice
        if (device != null) {
            DeviceActions.setChannelMode(
                device.IP,
                checkType,
                ChannelModeCallback()
            )
        }
    }

    /**
     * On success it posts FragAudioSetting.ChannelModeEvent carrying the raw response body rather
     * than the requested mode, so listeners see what the device returned.
     */
    class ChannelModeCallback : ResponseCallback() {
        override fun onFailure(e: Exception?) {
            super.onFailure(e)
            Logger2.e("MUZO-UI", "setChannelMode e$e")
        }

        override fun onSuccess(response: Any?) {
            super.onSuccess(response)
            if (response == null || response !is ResponseData) {
                onFailure(Exception("fail"))
                return
            }
            val body = response.body
            val event = FragAudioSetting.ChannelModeEvent()
            event.value = body
            EventBus.getDefault().post(event)
            Logger2.e("MUZO-UI", "setChannelMode success body=$body")
        }
    }
}
