/*
 * Shows and changes the MQA decoder setting of the currently selected device, and opens a popup
 * for choosing the capability of an external DAC. On each resume it queries the device for its MQA
 * receiver capability, channel mode and preset EQ, and reads its volume control flag; these
 * answers land in fields that are later passed to the popup. Turning the switch sends a new
 * capability whose enum ordinal is the wire value. A successful change is broadcast as an
 * EventItem on EventBus, and this fragment, registered in onCreateView, receives it back to
 * refresh its label, state and title color.
 */
package com.galsaza.view.pagesdevcenter.audioOutput

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import com.zentalia.wiimlight.R
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.DeviceProperty
import com.galsaza.utils.http.ResponseCallback
import com.galsaza.utils.http.ResponseData
import com.galsaza.view.dlg.MqaCapabilityPopup
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.galsaza.action.DeviceActions
import com.galsaza.action.log.LogManager
import com.skin.SkinResources2
import config.ThemeColors

import java.util.HashMap

import me.grantland.widget.AutofitTextView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class FragMQASetting : FragBaseAudioOutput() {
    private var header: View? = null
    private var backButton: Button? = null
    private var titleView: TextView? = null
    private var deviceItem: DeviceItem? = null
    private var mqaTitleView: TextView? = null
    private var mqaDescView: TextView? = null
    private var onOffSwitch: Switch? = null
    private var selectTipsView: TextView? = null
    private var caliTitleView: TextView? = null
    private var moreTextView: AutofitTextView? = null
    private var moreImageView: ImageView? = null
    private var mqaLayout: LinearLayout? = null
    private var caliLayout: RelativeLayout? = null
    private var tips1View: TextView? = null
    private var tips2View: TextView? = null
    /**
     * Cleared by clearCache when the view is destroyed; a null map is skipped.
     */
    private var cacheMap: HashMap<Any, Any>? = null
    /**
     * Starts as Decoder_OFF until fetchMqaReceiverCap or an event replaces it, and is handed to
     * the popup as the current capability.
     */
    private var mqaState: EnumMQA = EnumMQA.Decoder_OFF
    /**
     * These four strings stay empty until their fetches succeed, so opening the popup before then
     * passes empty values.
     */
    private var eqStat = ""
    private var deviceName = ""
    private var channelMode=""
    private var volumeControl=""

    /**
     * Reads the preset EQ of the selected device and keeps its EQStat and Name fields; a key
     * missing from the JSON leaves the previous value in place.
     */
    private fun fetchPresetEq() {
        val device = WAApplication.instance.selectedDevice
        device?.let {
            DeviceActions.getPresetEqBand(device, object : ResponseCallback() {
                public override fun onError(e: Exception) {
                    super.onError(e)
                    LogManager.e("UI", "getPresetEQBand e=$e")
                }

                public override fun onSuccess(result: Any) {
                    super.onSuccess(result)
                    if (result is ResponseData) {
                        val body = result.body
                        LogManager.e("UI", "getPresetEQBand body band=$body")
                        try {
                            val jsonObject = JSONObject(body)
                            if (jsonObject.has("EQStat")) {
                                eqStat = jsonObject.getString("EQStat")
                            }
                            if (jsonObject.has("Name")) {
                                deviceName = jsonObject.getString("Name")
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            onError(Exception("fail"))
                        }
                    } else {
                        onError(Exception("fail"))
                    }
                }
            })
        }

    }
    override fun goBack() {
        FragmentNavigator.goBack(activity)
    }
    /**
     * Stores the raw response body as the channel mode without parsing it; nothing is sent when no
     * device is selected.
     */
    fun fetchChannelMode() {
        val device = WAApplication.instance.selectedDevice
        device?.let {
            DeviceActions.getChannelMode(
                it.IP,
                object : ResponseCallback() {
                    public override fun onError(e: Exception?) {
                        super.onError(e)
                        LogManager.e("MUZO-UI", "getChannelMode e$e")
                    }

                    public override fun onSuccess(result: Any?) {
                        super.onSuccess(result)
                        if(result!=null&&result is ResponseData){
                            val body = result.body
                            LogManager.e("MUZO-UI", "getChannelMode success body=$body")
                            channelMode = body
                        }else{
                            onError(Exception("fail"))
                        }
                    }
                }
            )
        }
    }
    /**
     * Maps the device's capability code onto mqaState and the label: "1", "3", "4" and "5" are the
     * ordinals of NO_MQA_SUPPORT, RENDERER, DECODER_AND_RENDERER and Decoder_OFF. Any other code
     * leaves the state and label as they were. Unlike the other fetches it uses deviceItem, which
     * was captured in onCreateView.
     */
    fun fetchMqaReceiverCap() {
        DeviceActions.getMqaReceiverCap(deviceItem, object : ResponseCallback() {
            public override fun onError(e: Exception?) {
                super.onError(e)
                LogManager.e("MUZO-UI", "getMQAReceiverCap e:$e")
            }

            public override fun onSuccess(result: Any?) {
                super.onSuccess(result)
                if (result != null && result is ResponseData) {
                    val body = result.body
                    LogManager.e("MUZO-UI", "getMQAReceiverCap success body=$body")
                    when (body) {
                        "1" -> {
                            /*No MQA */
                            moreTextView?.text = SkinResources2.getString("newadddevice_No_MQA_Support")
                            mqaState = EnumMQA.NO_MQA_SUPPORT
                        }

                        "3" -> {
                            /*renderer only */
                            moreTextView?.text = SkinResources2.getString("newadddevice_Renderer_only")
                            mqaState = EnumMQA.RENDERER
                        }

                        "4" -> {
                            /*decoder and renderer */
                            moreTextView?.text = SkinResources2.getString("newadddevice_Decoder_and_renderer")
                            mqaState = EnumMQA.DECODER_AND_RENDERER
                        }
                        "5" -> {
                            /*decoder  turn off */
                            moreTextView?.text = SkinResources2.getString("")
                            mqaState = EnumMQA.Decoder_OFF
                        }
                    }
                    LogManager.e("MUZO-UI", "getMQAReceiverCap success type=$mqaState")
                    // Only "5" counts as off. For example, body "3" checks the switch, enables the
                    // capability row and restores full title color. Because setChecked here is not
                    // a press, the switch listener ignores it and no set request follows.
                    onOffSwitch?.let {
                        it.setChecked(body != "5")
                    }
                    caliLayout?.let {
                        it.setEnabled(body != "5")
                    }
                    updateTitleColor(body != "5")
                } else {
                    onError(Exception("fail"))
                }
            }
        })
    }

    /**
     * Sends the enum ordinal as the new capability, for example Decoder_OFF becomes "5" and
     * NO_MQA_SUPPORT becomes "1". Reordering EnumMQA would change what the device receives. The
     * local state is only changed after a successful reply.
     */
    fun setMqaReceiverCap(mqaState:EnumMQA) {
        DeviceActions.setMqaReceiverCap(deviceItem, mqaState.ordinal.toString(), object : ResponseCallback() {
            public override fun onError(e: Exception?) {
                super.onError(e)
                LogManager.e("MUZO-UI", "SetMQAReceiverCap success e=$e")
            }

            public override fun onSuccess(result: Any?) {
                super.onSuccess(result)
                if (result != null && result is ResponseData) {
                    // The qualified name is needed because the parameter has the same name as the
                    // field.
                    this@FragMQASetting.mqaState = mqaState
                    caliLayout?.let {
                        it.setEnabled(mqaState.ordinal.toString() != "5")
                    }
                    updateTitleColor(mqaState.ordinal.toString() != "5")
                    // Only NO_MQA_SUPPORT carries a label text. For every other state the message
                    // is empty, which clears the label when onEventMessage receives it.
                    val eventItem=EventItem().also { event->
                        event.mqaState=mqaState
                        if(mqaState==EnumMQA.NO_MQA_SUPPORT){
                            event.message=SkinResources2.getString("newadddevice_No_MQA_Support")
                        }else{
                            event.message=""
                        }
                    }
                    EventBus.getDefault().post(eventItem)
                    val body = result.body
                    LogManager.e("MUZO-UI", "SetMQAReceiverCap success body=$body")
                } else {
                    onError(Exception("fail"))
                }
            }
        })
    }

    /**
     * Dims the capability title to 40% alpha when b is false. The change is posted through
     * runOnUiThread so callbacks can call it, and it does nothing once the fragment has no
     * activity.
     */
    fun updateTitleColor(b: Boolean) {
        activity?.run {
            runOnUiThread {
                if(!b) {
                    caliTitleView?.setTextColor(SkinResources2.applyAlpha(0.4f,ThemeColors.tabTextColor))
                }else{
                    caliTitleView?.setTextColor(ThemeColors.tabTextColor)
                }
            }
        }
    }

    override fun bindListeners() {
        backButton?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                this@FragMQASetting.goBack()
            }
        })
        onOffSwitch?.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                // isPressed limits this to user touches, so programmatic setChecked calls from the
                // fetch do not send a request back to the device.
                if (buttonView.isPressed) {
                    if (isChecked) {
                        // The row is enabled or disabled right away, before the device answers. If
                        // the request fails, the row keeps this state even though mqaState does
                        // not change.
                        caliLayout?.setEnabled(true)
                        setMqaReceiverCap(EnumMQA.NO_MQA_SUPPORT)
                    } else {
                        caliLayout?.setEnabled(false)
                        setMqaReceiverCap(EnumMQA.Decoder_OFF)
                    }
                }
            }
        })
        caliLayout?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                // The popup gets a snapshot of the current field values; later fetches do not
                // update an open popup.
                val window = MqaCapabilityPopup(
                    getActivity(),
                    rootView,
                    mqaState,
                    eqStat,
                    channelMode,
                    volumeControl,
                    deviceName
                )
                window.showAtLocation(rootView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            }
        })
    }

    /**
     * The inflated root is reused when the fragment's view is recreated. The isRegistered check
     * keeps repeated calls from registering twice, matching the single unregister in onDestroy.
     * initViews must run before bindListeners and applyTheme, because both use the views it looks
     * up.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        deviceItem = WAApplication.instance.selectedDevice
        if (rootView == null) {
            setRootView(inflater.inflate(R.layout.frag_mqa_setting, null))
        }
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        initViews()
        bindListeners()
        applyTheme()
        return rootView
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    /**
     * Receives every EventItem posted on the default bus, including the one from
     * setMqaReceiverCap. It applies the message, state and title color on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEventMessage(eventItem: EventItem) {
        activity?.run {
            runOnUiThread{
                moreTextView?.text = eventItem.message
                mqaState=eventItem.mqaState
                // Here only Decoder_OFF dims the title, the same rule the numeric "5" check
                // expresses elsewhere.
                updateTitleColor(eventItem.mqaState != EnumMQA.Decoder_OFF)
            }
        }
    }
    /**
     * Refreshes all device-side values each time the page becomes visible. The three requests are
     * started without ordering, so their answers may arrive in any order. volumeControl is read
     * synchronously from the cached device status.
     */
    override fun onResume() {
        super.onResume()
        fetchMqaReceiverCap()
        fetchChannelMode()
        fetchPresetEq()
        val device = WAApplication.instance.selectedDevice
        device?.let {
           volumeControl= it.devStatus.volum_control.toString()
        }
    }

    /**
     * Gives both setting rows the same drawable, tinted with the tab text color at 8% alpha.
     */
    override fun applyTheme() {
        header?.setBackgroundColor(ThemeColors.cardColor)

        caliLayout?.background=SkinResources2.getTintedDrawable("bg_ticket_item",
            SkinResources2.applyAlpha(0.08f,ThemeColors.tabTextColor))

        mqaLayout?.background=SkinResources2.getTintedDrawable("bg_ticket_item",
            SkinResources2.applyAlpha(0.08f,ThemeColors.tabTextColor))
    }

    /**
     * Looks up the views from the header and root, then sets their texts and colors. Secondary
     * texts use the tab text color at 40% alpha.
     */
    override fun initViews() {
        header = rootView?.findViewById(R.id.vheader)
        mqaLayout = rootView?.findViewById(R.id.vlayout_maq)
        caliLayout = rootView?.findViewById(R.id.vlayout_maq_cali)
        backButton = header?.findViewById(R.id.vback)
        titleView = header?.findViewById(R.id.vtitle)
        tips1View = rootView?.findViewById(R.id.tv_tips_1)
        tips2View = rootView?.findViewById(R.id.tv_tips_2)
        titleView?.text = SkinResources2.getString("newadddevice_MQA")
        titleView?.setTextColor(ThemeColors.tabTextColor)

        mqaTitleView = rootView?.findViewById<TextView>(R.id.vtv_mqa_title)
        mqaDescView = rootView?.findViewById(R.id.tv_mqa_des)
        mqaTitleView?.text = SkinResources2.getString("newadddevice_MQA_Core_Decoder_Beta")
        mqaTitleView?.setTextColor(ThemeColors.tabTextColor)

        mqaDescView = rootView?.findViewById(R.id.tv_mqa_des)
        mqaDescView?.run {
            val projectName = deviceItem?.devStatus?.project
            // The description is a format string filled with a product name chosen by the device's
            // project.
            val projectDec = if (DeviceProperty.isMuzoProProject(projectName)) {
                "WiiM Pro"
            } else  {
                "WiiM Mini"
            }
            val text = SkinResources2.getString("newadddevice_This_unfolds_the_MQA_file_once_to_deliver_even_higher_than")
            this.text = String.format(text,projectDec)
            this.setTextColor(SkinResources2.applyAlpha(0.4f,ThemeColors.tabTextColor))
        }

        onOffSwitch = rootView?.findViewById(R.id.onOff_mqa)
        onOffSwitch?.run {
            this.setBackground(null)
            val themeColor= ThemeColors.accentColor
            setThumbResource(R.drawable.global_switch_thumb)
            // The track is tinted with a color state list built from the idle color and the accent
            // color. It is replaced only when the drawable loads, otherwise the default track
            // stays.
            val trackDrawable = SkinResources2.tintDrawable(
                SkinResources2.loadDrawable(WAApplication.instance, 0, "global_switch_track"),
                SkinResources2.createColorStateList(
                    ThemeColors.tabIdleColor, themeColor
                )
            )
            if (trackDrawable!= null) {
                setTrackDrawable(trackDrawable)
            }
        }

        selectTipsView = rootView?.findViewById(R.id.tv_select_tips)
        selectTipsView?.run {
            this.text=SkinResources2.getString("newadddevice_Select_MQA_capability_of_your_external_DAC")
            this.setTextColor(SkinResources2.applyAlpha(0.4f,ThemeColors.tabTextColor))
        }

        caliTitleView = rootView?.findViewById(R.id.vtv_mqa_cali_title)
       caliTitleView?.run {
           this.text=SkinResources2.getString("newadddevice_MQA_Capabilities")
           this.setTextColor(ThemeColors.tabTextColor)
       }

        moreImageView = rootView?.findViewById(R.id.vmore_mqa)
        moreImageView?.run {
            this.background=SkinResources2.getDrawable(
                "devicelist_settings_more_default"
            )
            this.background.setTint(SkinResources2.applyAlpha(0.4f,ThemeColors.tabTextColor))
        }
        moreTextView = rootView?.findViewById(R.id.tv_more)
        moreTextView?.run {
            this.setTextColor( SkinResources2.applyAlpha(0.4f,ThemeColors.tabTextColor))
        }

        tips1View?.run {
            this.text=SkinResources2.getString("devicesetting_mqatips1")
            this.setTextColor( SkinResources2.applyAlpha(0.4f,ThemeColors.tabTextColor))
        }
        tips2View?.run {
            this.text=SkinResources2.getString("devicesetting_mqatips2")
            this.setTextColor( SkinResources2.applyAlpha(0.4f,ThemeColors.tabTextColor))
        }
    }

    override fun clearCache() {
        if (cacheMap != null) {
            cacheMap!!.clear()
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
    /**
     * Ordinals are the values sent to and read from the device (UNKNOWN 0 through Decoder_OFF 5),
     * so the order of entries matters.
     */
    enum class EnumMQA {
        UNKNOWN,
        NO_MQA_SUPPORT,
        DECODER_ONLY,
        RENDERER,
        DECODER_AND_RENDERER,
        Decoder_OFF
    }
    /**
     * Message passed on the bus after a capability change. Its defaults mean an unset item reads
     * as decoder off with an empty label.
     */
    class EventItem {
        var mqaState:EnumMQA = EnumMQA.Decoder_OFF
        var message: String = ""
    }
}
