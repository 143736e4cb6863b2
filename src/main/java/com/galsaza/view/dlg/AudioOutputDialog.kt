/*
 * Shows a full-screen popup where the user picks the audio output of the current device and sees
 * which Bluetooth sink is connected. Construction inflates the layout and calls initViews.
 * initViews finds the views, reads the current device and sets labels and row visibility by
 * project. It then starts two asynchronous requests: a hardware-mode query that marks the active
 * row and posts an OutputEvent, and a Bluetooth history query that fills the Bluetooth status
 * text. Tapping the aux, SPDIF, coax or phone jack row sends that mode to the device, posts an
 * OutputEvent on the default EventBus, moves the checkmark and dismisses the popup.
 */
package com.galsaza.view.dlg

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.action.DeviceActions
import com.galsaza.action.log.LogManager
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.DeviceProperty
import com.galsaza.utils.http.ResponseCallback
import com.galsaza.utils.http.ResponseData
import com.galsaza.view.pagesdevconfig.bt_transmitter.api.BTHistoryCallback
import com.galsaza.view.pagesdevconfig.bt_transmitter.api.BTHistoryRequest
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTDeviceItem
import com.galsaza.view.pagesdevconfig.bt_transmitter.util.BTLogTags
import com.galsaza.view.pagesmsccontent.ContainerActivity
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * The context inflates the layout and starts ContainerActivity, and it is cast to Activity in
 * loadBluetoothHistory, so it must be an Activity.
 */
class AudioOutputDialog(private val context: Context) : PopupWindow() {
    private var headerView: View? = null
    private var backButton: Button? = null
    private var titleText: TextView? = null
    private var tipsText: TextView? = null
    private var auxOutChoose: ImageView? = null
    private var auxOutLabel: TextView? = null
    private var spdifChoose: ImageView? = null
    private var bluetoothChoose: ImageView? = null
    private var coaxChoose: ImageView? = null
    private var phoneJackChoose: ImageView? = null
    private var spdifLabel: TextView? = null
    private var bluetoothStatusText: TextView? = null
    private var bluetoothSettingsText: TextView? = null
    private var coaxLabel: TextView? = null
    private var phoneJackLabel: TextView? = null
    private var auxOutLayout: RelativeLayout? = null
    private var spdifLayout: RelativeLayout? = null
    private var bluetoothLayout: RelativeLayout? = null
    private var coaxLayout: RelativeLayout? = null
    private var phoneJackLayout: RelativeLayout? = null
    /**
     * Taken once from WAApplication.instance.currentDevice in initViews; both load methods return
     * early when it is null.
     */
    private var deviceItem: DeviceItem? = null
    private var bottomLayout: LinearLayout? = null
    private var rootView: View? = null

    init {
        rootView = LayoutInflater.from(context).inflate(R.layout.dlg_audio_output, null)
        contentView = rootView
        // initViews must run before bindClickListeners, because the listeners attach to views
        // found there; in the other order every safe call would skip and no click would register.
        initViews()
        bindClickListeners()
        // Matching the parent in both directions covers the whole screen, so the bottom area is
        // the only place to tap away and close.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        isOutsideTouchable = false
        // A focusable popup receives key input such as Back, while isOutsideTouchable false leaves
        // dismissal to the click handlers.
        isFocusable = true
        animationStyle = R.style.dlg_favorite_anim_style
        initExtra()
    }

    private fun loadBluetoothHistory() {
        val device = deviceItem ?: return
        val historicalListRequest = BTHistoryRequest()
        historicalListRequest.getBTHistory(device, null, object : BTHistoryCallback() {
            override fun onFailure(obj: Any, e: Exception) {
                LogManager.Logger2.e(BTLogTags.TAG, "getBTHistory get_bt_history onFailure")
            }

            override fun onSuccess(obj: Any) {
                // These defaults stay on screen when no Audio Sink entry is connected.
                var connectText: String? = SkinResources2.getString("Connect")
                var deviceName: String? = SkinResources2.getString("Not Connected")
                // The success object is cast straight to a list of BTDeviceItem; any other type
                // throws here, inside the callback.
                val sinkDeviceList = obj as List<BTDeviceItem>
                // TextUtils.equals treats a null role as no match, so such items are dropped.
                val filtered = sinkDeviceList.filterTo(ArrayList()) { item -> TextUtils.equals(item.role, "Audio Sink") }
                for (item in filtered) {
                    // The first sink with ct == 1 wins: for sinks A ct=0, B ct=1, C ct=1, the
                    // dialog shows B with the change label.
                    if (item.ct == 1) {
                        connectText = SkinResources2.getString("NewDeviceList_Change")
                        deviceName = item.name
                        break
                    }
                }
                (context as Activity).runOnUiThread(Runnable {
                    bluetoothStatusText?.text = deviceName
                    bluetoothSettingsText?.text = connectText
                })
            }
        })
    }

    fun bindClickListeners() {
        bottomLayout?.setOnClickListener {
            dismissPopup()
        }
        auxOutLayout?.setOnClickListener {
            // Muzo Pro devices get the numeric code "2" and others the name "AUX", but the posted
            // event always carries "2", the code updateSelection uses for aux.
            if (DeviceProperty.isMuzoProProject(deviceItem?.project)) {
                sendOutputParams("2")
            } else {
                sendOutputParams("AUX")
            }
            postOutputEvent("2", "0")
            // Checkmarks move at once, without waiting for the device; HardwareModeCallback takes
            // no action on success.
            auxOutChoose?.visibility = View.VISIBLE
            spdifChoose?.visibility = View.INVISIBLE
            bluetoothChoose?.visibility = View.INVISIBLE
            coaxChoose?.visibility = View.INVISIBLE
            phoneJackChoose?.visibility = View.INVISIBLE
            dismissPopup()
        }
        spdifLayout?.setOnClickListener {
            if (DeviceProperty.isMuzoProProject(deviceItem?.project)) {
                sendOutputParams("1")
            } else {
                sendOutputParams("SPDIF")
            }
            postOutputEvent("1", "0")
            auxOutChoose?.visibility = View.INVISIBLE
            spdifChoose?.visibility = View.VISIBLE
            bluetoothChoose?.visibility = View.INVISIBLE
            coaxChoose?.visibility = View.INVISIBLE
            phoneJackChoose?.visibility = View.INVISIBLE
            dismissPopup()
        }
        coaxLayout?.setOnClickListener {
            // Coax and phone jack always send numeric codes; the coax row is only made visible for
            // Muzo Pro projects.
            sendOutputParams("3")
            postOutputEvent("3", "0")
            auxOutChoose?.visibility = View.INVISIBLE
            spdifChoose?.visibility = View.INVISIBLE
            bluetoothChoose?.visibility = View.INVISIBLE
            coaxChoose?.visibility = View.VISIBLE
            phoneJackChoose?.visibility = View.INVISIBLE
            dismissPopup()
        }
        phoneJackLayout?.setOnClickListener {
            sendOutputParams("4")
            postOutputEvent("4", "0")
            auxOutChoose?.visibility = View.INVISIBLE
            spdifChoose?.visibility = View.INVISIBLE
            bluetoothChoose?.visibility = View.INVISIBLE
            coaxChoose?.visibility = View.INVISIBLE
            phoneJackChoose?.visibility = View.VISIBLE
            dismissPopup()
        }
        bluetoothSettingsText?.setOnClickListener {
            // currentDevice is copied into selectedDevice before ContainerActivity starts with the
            // BTSpeakerSetting fragment tag.
            val application = WAApplication.instance
            application.selectedDevice = application.currentDevice
            val intent = Intent(context, ContainerActivity::class.java)
            intent.putExtra("FRAGMENT_TAG", "BTSpeakerSetting")
            context.startActivity(intent)
            dismissPopup()
        }
    }

    /**
     * Every close path in this dialog goes through this wrapper.
     */
    fun dismissPopup() {
        dismiss()
    }

    fun loadHardwareMode() {
        val device = deviceItem ?: return
        DeviceActions.getAudioOutputHardwareMode(device, object : ResponseCallback() {
            override fun onSuccess(obj: Any?) {
                super.onSuccess(obj)
                // Only a ResponseData counts as success; null or any other type falls through to
                // onFailure with "err".
                if (obj != null && obj is ResponseData) {
                    val body = obj.body
                    LogManager.Logger2.e("UI", "getNewAudioOutputHardwareMode success:" + body)
                    try {
                        // A body that is not a JSON object, or lacks "source" or "hardware",
                        // throws and ends in onFailure, leaving the checkmarks as the layout set
                        // them.
                        val jsonObject = JSONObject(body)
                        val source = jsonObject.getString("source")
                        val hardware = jsonObject.getString("hardware")
                        // source "1" is reported as the Bluetooth output
                        if (source == "1") {
                            // Example: {"source":"1","hardware":"2"} gives
                            // updateSelection("3","1"), which shows the Bluetooth mark, and posts
                            // type "3" with source "1"; {"source":"0","hardware":"1"} marks SPDIF.
                            updateSelection("3", source)
                            postOutputEvent("3", source)
                        } else {
                            updateSelection(hardware, source)
                            postOutputEvent(hardware, source)
                        }
                    } catch (e: Exception) {
                        onFailure(e)
                    }
                    // Returning here keeps a parsed response from also reaching the onFailure call
                    // below.
                    return
                }
                onFailure(Exception("err"))
            }

            override fun onFailure(e: Exception) {
                super.onFailure(e)
                LogManager.Logger2.e("UI", "getNewAudioOutputHardwareMode e=" + e)
            }
        })
    }

    fun initViews() {
        // A snapshot of the current device, read again only if initViews is called again.
        deviceItem = WAApplication.instance.currentDevice
        headerView = rootView?.findViewById(R.id.vheader)
        backButton = headerView?.findViewById(R.id.vback)
        titleText = headerView?.findViewById(R.id.vtitle)
        tipsText = rootView?.findViewById(R.id.vtips)
        auxOutChoose = rootView?.findViewById(R.id.iv_choose_auxout)
        auxOutLabel = rootView?.findViewById(R.id.tv1)
        spdifChoose = rootView?.findViewById(R.id.iv_choose_spdif)
        bluetoothChoose = rootView?.findViewById<ImageView>(R.id.iv_choose_bluetooth)
        coaxChoose = rootView?.findViewById(R.id.iv_choose_coax)
        phoneJackChoose = rootView?.findViewById(R.id.iv_choose_phone_jack)
        spdifLabel = rootView?.findViewById(R.id.tv2)
        bluetoothStatusText = rootView?.findViewById(R.id.vtv4)
        bluetoothSettingsText = rootView?.findViewById(R.id.vtv5)
        coaxLabel = rootView?.findViewById(R.id.layout4_tv4)
        phoneJackLabel = rootView?.findViewById(R.id.layout5_tv5)
        auxOutLayout = rootView?.findViewById(R.id.auxout_layout)
        spdifLayout = rootView?.findViewById(R.id.spdif_layout)
        bluetoothLayout = rootView?.findViewById(R.id.bluetooth_layout)
        coaxLayout = rootView?.findViewById(R.id.coax_layout)
        phoneJackLayout = rootView?.findViewById(R.id.phone_jack_layout)
        bottomLayout = rootView?.findViewById(R.id.vbottom)
        titleText?.text = SkinResources2.getString("devicelist_Audio_output")
        tipsText?.text = SkinResources2.getString("newadddevice_Select_a_way_to_audio_output")
        // The aux row is labelled Line Out for Muzo Pro projects and Aux Out otherwise; the click
        // handler sends a matching code or name.
        if (DeviceProperty.isMuzoProProject(deviceItem?.project)) {
            auxOutLabel?.text = SkinResources2.getString("NewDeviceList_Line_Out")
        } else {
            auxOutLabel?.text = SkinResources2.getString("devicelist_Aux_Out")
        }
        spdifLabel?.text = SkinResources2.getString("devicelist_SPDIF")
        // The Bluetooth row is shown for every project; its status text is filled later by
        // loadBluetoothHistory.
        bluetoothLayout?.visibility = View.VISIBLE
        if (DeviceProperty.isMuzoProProject(deviceItem?.project)) {
            coaxLayout?.visibility = View.VISIBLE
            phoneJackLayout?.visibility = View.GONE
            coaxLabel?.text = SkinResources2.getString("devicelist_COAX")
            // The phone jack label is set here although the row is hidden in both branches.
            phoneJackLabel?.text = SkinResources2.getString("Phone_Jack")
        } else {
            coaxLayout?.visibility = View.GONE
            phoneJackLayout?.visibility = View.GONE
        }
        // Both requests start last, so deviceItem and every view are assigned before their
        // callbacks touch them.
        loadHardwareMode()
        loadBluetoothHistory()
    }

    /**
     * The device is read from WAApplication at call time, not from deviceItem, so it follows any
     * change of current device.
     */
    fun sendOutputParams(params: String) {
        DeviceActions.setAudioOutputHardwareMode(WAApplication.instance.currentDevice, params, HardwareModeCallback())
    }

    /**
     * type is the output code and source is the reported source; user clicks always pass "0" as
     * source.
     */
    fun postOutputEvent(type: String, source: String) {
        val event = OutputEvent()
        event.source = source
        event.type = type
        EventBus.getDefault().post(event)
    }

    /**
     * Codes map "1" to SPDIF, "2" to aux, "3" to coax or Bluetooth chosen by source, and "4" to
     * phone jack; cases "1" and "2" only touch the aux, SPDIF and Bluetooth marks.
     */
    fun updateSelection(audioOutput: String, source: String) {
        when (audioOutput) {
            "1" -> {
                auxOutChoose?.visibility = View.INVISIBLE
                spdifChoose?.visibility = View.VISIBLE
                bluetoothChoose?.visibility = View.INVISIBLE
            }
            "2" -> {
                auxOutChoose?.visibility = View.VISIBLE
                spdifChoose?.visibility = View.INVISIBLE
                bluetoothChoose?.visibility = View.INVISIBLE
            }
            "3" -> {
                auxOutChoose?.visibility = View.INVISIBLE
                spdifChoose?.visibility = View.INVISIBLE
                phoneJackChoose?.visibility = View.INVISIBLE
                // Source "1" selects the Bluetooth mark instead of coax, since loadHardwareMode
                // passes "3" as the code for that source.
                if (source == "1") {
                    coaxChoose?.visibility = View.INVISIBLE
                    bluetoothChoose?.visibility = View.VISIBLE
                } else {
                    coaxChoose?.visibility = View.VISIBLE
                    bluetoothChoose?.visibility = View.INVISIBLE
                }
            }
            "4" -> {
                auxOutChoose?.visibility = View.INVISIBLE
                spdifChoose?.visibility = View.INVISIBLE
                bluetoothChoose?.visibility = View.INVISIBLE
                coaxChoose?.visibility = View.INVISIBLE
                phoneJackChoose?.visibility = View.VISIBLE
            }
            else -> {
                // Unknown codes clear four marks and leave the phone jack mark as it was.
                auxOutChoose?.visibility = View.INVISIBLE
                spdifChoose?.visibility = View.INVISIBLE
                bluetoothChoose?.visibility = View.INVISIBLE
                coaxChoose?.visibility = View.INVISIBLE
            }
        }
    }

    private fun initExtra() {}

    /**
     * Used for set requests: a null or non-ResponseData success is routed to onFailure, and a
     * ResponseData triggers nothing further.
     */
    class HardwareModeCallback : ResponseCallback() {
        override fun onSuccess(obj: Any?) {
            super.onSuccess(obj)
            if (obj != null && obj is ResponseData) {
            } else {
                onFailure(Exception("err"))
            }
        }

        override fun onFailure(e: Exception) {
            super.onFailure(e)
        }
    }

    /**
     * Posted on the default EventBus by postOutputEvent, which sets both fields before each post.
     */
    class OutputEvent {
        var source: String = ""
        var type: String = ""
    }
}
