/*
 * Shows and edits the equalizer of the selected device: a list of preset names with an on/off
 * switch, and a 10-column grid of band sliders. onCreateView builds the view once, and initData
 * then starts the preset-list, band and source-mode requests together. The pendingRequests counter
 * lets the last of the first two responses hide the loading dialog and fill both adapters. The
 * band adapter reports each bound SeekBar into localEqs, and a 500 ms Timer running between
 * onResume and onPause sends every changed band. Reset returns to the name and bands captured from
 * the first band response.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.action.DeviceActions
import com.galsaza.action.log.LogManager
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.service.delayvolume.DelayedTimer
import com.galsaza.utils.http.ResponseCallback
import com.galsaza.utils.http.ResponseData
import com.galsaza.utils.ui.ViewUtils
import com.galsaza.view.pagesdevcenter.equalizersettings.adapter.EqBandAdapter
import com.galsaza.view.pagesdevcenter.equalizersettings.adapter.PresetAdapter
import com.galsaza.view.pagesdevcenter.equalizersettings.eqv2.EqSettings
import com.galsaza.view.pagesdevcenter.equalizersettings.model.EqBand
import com.galsaza.view.pagesdevcenter.equalizersettings.model.LocalEQ
import config.ThemeColors
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONException
import org.json.JSONObject
import rxhttp.wrapper.utils.GsonUtil

/**
 * Open so that subclasses can replace the preset adapter, the preset-list request and the save
 * actions. They reach shared state through the protected members.
 */
open class FragNewEQ : Fragment() {
    private var resetText: TextView? = null
    private var saveText: TextView? = null
    private var resetSaveLayout: LinearLayout? = null
    private var midLineLayout: LinearLayout? = null
    private var presetRecyclerView: RecyclerView? = null
    private var sourceLayout: RelativeLayout? = null
    private var audioInputLabel: TextView? = null
    private var sourceRadioGroup: RadioGroup? = null
    private var wifiRadio: RadioButton? = null
    private var auxInRadio: RadioButton? = null
    private var bluetoothRadio: RadioButton? = null
    /**
     * Last known switch state. It is set from the device's EQStat, where any value other than
     * "Off" counts as on, and is passed to the preset adapter on every refresh.
     */
    var eqOn = false
    private var refreshTimer: Timer? = null
    private var header: View? = null
    private var backButton: Button? = null
    private var titleText: TextView? = null
    private var rootView: View? = null
    /**
     * Re-read from WAApplication.selectedDevice on every onCreateView. Most requests do nothing,
     * or show a "fail" toast, while it is null.
     */
    open var device: DeviceItem? = null
    protected var bandRecyclerView: RecyclerView? = null
        private set
    private var bandLayout: RelativeLayout? = null
    protected var bandAdapter: EqBandAdapter? = null
        private set
    protected var presetAdapter: PresetAdapter? = null
        private set
    private var zeroText: TextView? = null
    private var dashView: View? = null
    private val tag = "FragNewEQ"
    /**
     * Name of the preset the device reports as active. It also becomes "Custom" when a band is
     * moved by hand, a custom slot is created, or an empty name is broadcast.
     */
    protected var currentEqName = ""
    /**
     * Filled by getEQPresetList. It keeps its old contents if a response cannot be parsed.
     */
    protected val presetNames = ArrayList<String>()
    /**
     * Bands from the latest EQBand response, replaced in place on each response.
     */
    var bandList = ArrayList<EqBand>()
        private set
    /**
     * Deep copy of the bands from the first band response, used by Reset. Copying each EqBand
     * keeps later edits to bandList from changing this snapshot.
     */
    var savedBands = ArrayList<EqBand>()
        private set
    var savedName = ""
    /**
     * True until the first band response has been stored. While it is true, that response also
     * fills savedName and savedBands, so Reset always returns to the state at page load.
     */
    var bandsLoaded = true
    /**
     * Counts the outstanding startup requests, and initData sets it to 2. For example, the preset
     * list answers first and leaves 1, so only the names are stored; the band response then takes
     * it to 0 and refreshes both adapters.
     */
    var pendingRequests = AtomicInteger(0)
        private set
    private var delayedTimer = DelayedTimer(500L)
    /**
     * Maps band index to the LocalEQ holding that band's bound SeekBar. It is written on the UI
     * thread and read on the Timer thread, so every access locks on the map itself.
     */
    var localEqs = HashMap<Int, LocalEQ>()
        private set

    /**
     * UI 与控制方法
     */
    fun presetLayoutVisible(visible: Boolean) {
        activity?.runOnUiThread {
            if (visible) {
                resetSaveLayout?.visibility = View.VISIBLE
            } else {
                resetSaveLayout?.visibility = View.GONE
            }
        }
    }

    fun showBandLayout() {
        bandLayout?.visibility = View.VISIBLE
    }

    /**
     * Called once from initViews, and only while an activity is attached.
     */
    open fun createPresetAdapter(context: Context): PresetAdapter {
        return PresetAdapter(requireActivity())
    }

    /**
     * Asks the device to switch the EQ off, with a loading dialog that both the success and the
     * failure path close. A missing device only shows a toast.
     */
    private fun EqOff() {
        if (device == null) {
            WAApplication.instance.showToast(activity, true, "fail")
            return
        }
        WAApplication.instance.toggleLoadingDialog(activity, true, null)
        DeviceActions.setEQOff(device, object : ResponseCallback() {
            override fun onFailure(e: Exception) {
                super.onFailure(e)
                WAApplication.instance.showToast(activity, true, "fail")
                WAApplication.instance.toggleLoadingDialog(activity, false, null)
            }

            override fun onSuccess(obj: Any) {
                super.onSuccess(obj)
                // A result that is not ResponseData is sent down the failure path, which also
                // closes the dialog.
                val data: ResponseData = (obj as? ResponseData) ?: run {
                    onFailure(Exception("fail"))
                    return
                }
                val body = data.body
                Log.i(tag, "body off=$body")
                WAApplication.instance.toggleLoadingDialog(activity, false, null)
            }
        })
    }

    /**
     * Mirror of EqOff for switching on. Unlike the off path, its caller does not broadcast the new
     * state.
     */
    private fun EqOn() {
        if (device == null) {
            WAApplication.instance.showToast(activity, true, "fail")
            return
        }
        WAApplication.instance.toggleLoadingDialog(activity, true, null)
        DeviceActions.setEQOn(device, object : ResponseCallback() {
            override fun onFailure(e: Exception) {
                super.onFailure(e)
                WAApplication.instance.showToast(activity, true, "fail")
                WAApplication.instance.toggleLoadingDialog(activity, false, null)
            }

            override fun onSuccess(obj: Any) {
                super.onSuccess(obj)
                val data: ResponseData = (obj as? ResponseData) ?: run {
                    onFailure(Exception("fail"))
                    return
                }
                val body = data.body
                Log.i(tag, "body off=$body")
                WAApplication.instance.toggleLoadingDialog(activity, false, null)
            }
        })
    }

    @SuppressLint("DefaultLocale")
    private fun sendEqBand(eq: String?) {
        DeviceActions.setPresetEQBand(device, eq, SetPresetBandCallback())
    }

    /**
     * 初始化相关接口
     */
    protected open fun getEQPresetList() {
        if (device == null) {
            return
        }
        DeviceActions.getPresetEQList(device, object : ResponseCallback() {
            override fun onFailure(e: Exception) {
                super.onFailure(e)
                LogManager.Logger2.e("UI", "getPresetEQList e=$e")
                if (pendingRequests.decrementAndGet() == 0) {
                    WAApplication.instance.toggleLoadingDialog(activity, false, null)
                }
            }

            override fun onSuccess(obj: Any) {
                // Decrements before the response is checked, so this request is counted as
                // finished whatever the body holds.
                val remain = pendingRequests.decrementAndGet()
                super.onSuccess(obj)
                val data: ResponseData = (obj as? ResponseData) ?: run {
                    onFailure(Exception("fail"))
                    return
                }
                val body = data.body
                LogManager.Logger2.e("UI", "getPresetEQList body=$body")
                val list = try {
                    GsonUtil.fromJson<Any>(body, PresetListTypeToken().type) as ArrayList<String>?
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                } ?: ArrayList(presetNames)
                presetNames.clear()
                presetNames.addAll(list)
                if (remain == 0) {
                    WAApplication.instance.toggleLoadingDialog(activity, false, null)
                    presetAdapter?.setPresets(list, currentEqName)
                    presetAdapter?.setEqOn(eqOn)
                    presetAdapter?.notifyDataSetChanged()
                    bandAdapter?.setBands(bandList)
                    bandRecyclerView?.adapter = bandAdapter
                    showBandLayout()
                }
            }
        })
    }

    private fun getEQSourceModes() {
        if (device == null) {
            return
        }
        DeviceActions.getEQSourceModes(device, EqSourceModesCallback())
    }

    /**
     * Makes the named preset active on the device. On success it re-reads the bands with
     * isLoadBands set, which forces a UI refresh whatever the counter holds.
     */
    fun getPresetLoad(eq: String?) {
        WAApplication.instance.toggleLoadingDialog(activity, true, null)
        DeviceActions.loadPresetEQ(device, eq, object : ResponseCallback() {
            override fun onFailure(e: Exception) {
                super.onFailure(e)
                LogManager.Logger2.e("UI", "getPresetEQLoad e:$e")
                WAApplication.instance.toggleLoadingDialog(activity, false, null)
                WAApplication.instance.showToast(activity, true, "fail")
            }

            override fun onSuccess(obj: Any) {
                super.onSuccess(obj)
                LogManager.Logger2.e("UI", "getPresetEQLoad success")
                getPresetBand(true)
            }
        })
    }

    /**
     * Reads the active preset's name, state and band values. isLoadBands is false for the startup
     * call, which is counted in pendingRequests. It is true after a preset load, which shows its
     * own dialog and always refreshes the UI.
     */
    private fun getPresetBand(isLoadBands: Boolean) {
        if (device == null) {
            return
        }
        if (isLoadBands) {
            WAApplication.instance.toggleLoadingDialog(activity, true, null)
        }
        DeviceActions.getPresetEQBand(device, object : ResponseCallback() {
            override fun onFailure(e: Exception) {
                super.onFailure(e)
                LogManager.Logger2.e("UI", "getPresetEQBand e=$e")
                if (pendingRequests.decrementAndGet() == 0) {
                    WAApplication.instance.toggleLoadingDialog(activity, false, null)
                }
            }

            override fun onSuccess(obj: Any) {
                super.onSuccess(obj)
                val data: ResponseData = (obj as? ResponseData) ?: run {
                    onFailure(Exception("fail"))
                    return
                }
                // Only reached for a ResponseData. For example, a preset-load refresh after
                // startup takes the counter from 0 to -1, and the isLoadBands check below still
                // refreshes the UI.
                val remain = pendingRequests.decrementAndGet()
                val body = data.body
                LogManager.Logger2.e("UI", "getPresetEQBand body band=$body")
                try {
                    try {
                        val obj = JSONObject(body)
                        if (obj.has("EQStat")) {
                            val statStr = obj.getString("EQStat")
                            if (obj.has("Name")) {
                                currentEqName = obj.getString("Name")
                                if (bandsLoaded) {
                                    savedName = obj.getString("Name")
                                }
                                // An empty name or "Custom" means the bands are user-defined, so
                                // the Reset/Save row is shown.
                                if (currentEqName.isEmpty() || currentEqName == "Custom") {
                                    presetLayoutVisible(true)
                                }
                            }
                            // Switch-state changes are broadcast as soon as they are read, before
                            // the adapters refresh.
                            eqOn = statStr != "Off"
                            broadcastEqState(eqOn)
                        }
                        if (obj.has("EQBand")) {
                            bandList.clear()
                            val bandArray = obj.getJSONArray("EQBand")
                            for (i in 0 until bandArray.length()) {
                                val bandJson = bandArray.getJSONObject(i)
                                // A band missing "index" or "value" keeps EqBand's default for
                                // that field.
                                val eqBand = EqBand()
                                if (bandJson.has("index")) {
                                    eqBand.index = bandJson.getInt("index")
                                }
                                if (bandJson.has("value")) {
                                    eqBand.value = bandJson.getInt("value")
                                }
                                bandList.add(eqBand)
                            }
                        }
                        if (bandsLoaded) {
                            savedBands.clear()
                            for (next in bandList) {
                                val bandCopy = EqBand()
                                bandCopy.index = next.index
                                bandCopy.value = next.value
                                savedBands.add(bandCopy)
                            }
                            bandsLoaded = false
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        // Adds back one count so that the decrement in onFailure leaves the
                        // counter where it was after this response's own decrement.
                        pendingRequests.incrementAndGet()
                        onFailure(Exception("fail"))
                    }
                } finally {
                    // Runs even after a parse failure, so the dialog is closed and the adapters
                    // show whatever state was kept.
                    if (remain == 0 || isLoadBands) {
                        WAApplication.instance.toggleLoadingDialog(activity, false, null)
                        presetAdapter?.setPresets(presetNames, currentEqName)
                        presetAdapter?.setEqOn(eqOn)
                        presetAdapter?.notifyDataSetChanged()
                        bandAdapter?.setBands(bandList)
                        bandRecyclerView?.adapter = bandAdapter
                        showBandLayout()
                    }
                }
            }
        })
    }

    /**
     * 初始化逻辑
     */
    private fun initData() {
        pendingRequests.set(2)
        getEQPresetList()
        getPresetBand(false)
        getEQSourceModes()
    }

    fun initSourceViews() {
        // The source selector stays hidden; only its labels and colours are set up here.
        sourceLayout = rootView?.findViewById(R.id.source_layout)
        sourceLayout?.visibility = View.GONE
        audioInputLabel = rootView?.findViewById(R.id.tv_audio_input_label)
        sourceRadioGroup = rootView?.findViewById(R.id.radiogroup)
        wifiRadio = sourceRadioGroup?.findViewById(R.id.radio_wifi)
        auxInRadio = sourceRadioGroup?.findViewById(R.id.radio_aux_in)
        bluetoothRadio = sourceRadioGroup?.findViewById(R.id.radio_bluetooth)
        audioInputLabel?.setTextColor(ThemeColors.linkColor)
        audioInputLabel?.alpha = 0.55f
        audioInputLabel?.text = SkinResources2.getString("setting_Audio_Input")
        wifiRadio?.text = SkinResources2.getString("content_WiFi")
        wifiRadio?.setTextColor(ThemeColors.linkColor)
        auxInRadio?.text = SkinResources2.getString("NewDeviceList_Aux_In")
        auxInRadio?.setTextColor(ThemeColors.linkColor)
        bluetoothRadio?.text = SkinResources2.getString("content_Bluetooth")
        bluetoothRadio?.setTextColor(ThemeColors.linkColor)
    }

    /**
     * Finds every view and creates both adapters, then starts the requests. It must run before
     * initEvents, which attaches listeners only to adapters that exist.
     */
    fun initViews() {
        header = rootView?.findViewById(R.id.vheader)
        backButton = header?.findViewById(R.id.vback)
        titleText = header?.findViewById(R.id.vtitle)
        bandRecyclerView = rootView?.findViewById(R.id.rv_eq_band)
        bandLayout = rootView?.findViewById(R.id.rl_eq_band)
        zeroText = rootView?.findViewById(R.id.tv_zero)
        dashView = rootView?.findViewById(R.id.dash_view)
        resetText = rootView?.findViewById(R.id.tv_reset)
        saveText = rootView?.findViewById(R.id.tv_save)
        resetSaveLayout = rootView?.findViewById(R.id.ll_reset_save)
        midLineLayout = rootView?.findViewById(R.id.ll_mid_line)
        presetRecyclerView = rootView?.findViewById(R.id.rv_eq_preset)
        initSourceViews()
        if (activity != null) {
            bandAdapter = EqBandAdapter(requireActivity())
            presetAdapter = createPresetAdapter(requireActivity())
            presetRecyclerView?.layoutManager = LinearLayoutManager(requireActivity())
            // Ten columns, one per band in the default set built by createDefaultBands.
            bandRecyclerView?.layoutManager = GridLayoutManager(requireActivity(), 10)
            presetRecyclerView?.adapter = presetAdapter
        }
        resetText?.text = SkinResources2.getString("Reset")
        saveText?.text = SkinResources2.getString("NewDeviceList_Save")
        titleText?.text = "EQ"
        initData()
    }

    /**
     * Recolours the page from ThemeColors and SkinResources2. The cast to GradientDrawable throws
     * if the named skin drawable is another type.
     */
    fun applyTheme() {
        ViewUtils.applyTheme(rootView, true)
        header?.setBackgroundColor(Color.TRANSPARENT)
        titleText?.setTextColor(ThemeColors.linkColor)
        bandLayout?.background = SkinResources2.getTintedDrawable(
            "bg_ticket_item",
            SkinResources2.withAlpha(0.16f, Color.parseColor("#747480"))
        )
        val dashDrawable = SkinResources2.getDrawable("dash_view_shape") as GradientDrawable
        // Draws the zero line as a dashed stroke of width_1, with dash and gap lengths both
        // width_5.
        dashDrawable.setStroke(
            resources.getDimensionPixelSize(R.dimen.width_1),
            SkinResources2.withAlpha(0.4f, ThemeColors.linkColor),
            resources.getDimension(R.dimen.width_5),
            resources.getDimension(R.dimen.width_5)
        )
        dashView?.background = dashDrawable
        zeroText?.setTextColor(SkinResources2.withAlpha(0.4f, ThemeColors.linkColor))
        // Reset and Save are given the same drawable instance, so both show one stroke.
        val eqBtnDrawable = SkinResources2.getDrawable("bg_eq_btn") as GradientDrawable
        eqBtnDrawable.setStroke(
            resources.getDimensionPixelSize(R.dimen.width_1),
            ThemeColors.linkColor
        )
        resetText?.background = eqBtnDrawable
        resetText?.setTextColor(ThemeColors.linkColor)
        saveText?.background = eqBtnDrawable
        saveText?.setTextColor(ThemeColors.linkColor)
    }

    /**
     * Wires the back button, the source radios, the band-binding callback, Reset, Save and the
     * preset callbacks. Listeners are attached only to adapters that exist.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun initEvents() {
        backButton?.setOnClickListener {
            val act = activity
            act?.finish()
        }
        sourceRadioGroup?.setOnCheckedChangeListener { _, checkedId -> onRadioButtonClicked(checkedId) }
        if (bandAdapter != null) {
            bandAdapter?.setBandChangeListener(object : EqBandAdapter.BandChangeListener {
                // Reuses the LocalEQ already stored for the index and only updates its SeekBar. A
                // recycled row therefore keeps one entry per band and no duplicates.
                override fun onSeekBarBound(seekBar: SeekBar?, eqBand: EqBand?) {
                    if (eqBand != null) {
                        synchronized(localEqs) {
                            var localEQ: LocalEQ? = localEqs[eqBand.index]
                            if (localEQ == null) {
                                localEQ = LocalEQ()
                            }
                            localEQ.index = eqBand.index
                            localEQ.seekBar = seekBar
                            localEqs[eqBand.index] = localEQ
                        }
                    }
                }
            })
        }
        // Shows the saved snapshot at once, then restores the device. It reloads the saved preset
        // by name, or sends every saved band as {"EQBand":[...]} when no name was captured.
        resetText?.setOnClickListener {
            presetAdapter?.setPresets(presetNames, savedName)
            presetAdapter?.setEqOn(eqOn)
            presetAdapter?.notifyDataSetChanged()
            bandAdapter?.setBands(savedBands)
            bandRecyclerView?.adapter = bandAdapter
            LogManager.Logger2.e("UI", "reset click oldChange=$savedName")
            if (!TextUtils.isEmpty(savedName)) {
                getPresetLoad(savedName)
            } else {
                sendEqBand("{\"EQBand\":" + GsonUtil.toJson(savedBands) + "}")
            }
        }
        saveText?.setOnClickListener { saveCustomPreset() }
        if (presetAdapter != null) {
            presetAdapter?.setPresetCallback(object : PresetAdapter.PresetCallback {
                override fun onSwitchChanged(on: Boolean) {
                    if (on) {
                        EqOn()
                    } else {
                        // The off state is broadcast right away, without waiting for the device to
                        // answer.
                        EqOff()
                        broadcastEqState(false)
                    }
                }

                // An empty name or a missing device shows "fail" and loads nothing.
                override fun onPresetSelected(name: String?) {
                    if (device == null || TextUtils.isEmpty(name)) {
                        WAApplication.instance.showToast(activity, true, "fail")
                        return
                    }
                    presetLayoutVisible(false)
                    getPresetLoad(name)
                }

                override fun onCustomNameEntered(customName: String) {
                    saveCustomName(customName)
                }
            })
        }
    }

    /**
     * 业务逻辑
     */
    open fun saveCustomPreset() {
        saveCustomPreset("Custom")
    }

    /**
     * If the device already lists a "Custom" preset, it is loaded. Otherwise a "Custom" entry is
     * selected locally, with ten flat bands that are not sent to the device.
     */
    open fun saveCustomName(customName: String) {
        if (presetNames.contains("Custom")) {
            getPresetLoad("Custom")
        } else {
            currentEqName = "Custom"
            presetAdapter?.setPresets(presetNames, currentEqName)
            presetAdapter?.setEqOn(eqOn)
            presetAdapter?.notifyDataSetChanged()
            bandAdapter?.setBands(createDefaultBands())
            bandRecyclerView?.adapter = bandAdapter
            showBandLayout()
        }
    }

    /**
     * Builds bands with index 0 to 9, each at value 50.
     */
    private fun createDefaultBands(): ArrayList<EqBand> {
        val list = ArrayList<EqBand>()
        for (i in 0..9) {
            val eqBand = EqBand()
            eqBand.value = 50
            eqBand.index = i
            list.add(eqBand)
        }
        return list
    }

    /**
     * Only logs which source radio was picked; it sends nothing to the device.
     */
    private fun onRadioButtonClicked(checkedId: Int) {
        if (wifiRadio != null && checkedId == wifiRadio!!.id) {
            LogManager.Logger2.e("UI", "click radio " + wifiRadio?.text)
        } else if (auxInRadio != null && checkedId == auxInRadio!!.id) {
            LogManager.Logger2.e("UI", "click radio " + auxInRadio?.text)
        } else if (bluetoothRadio != null && checkedId == bluetoothRadio!!.id) {
            LogManager.Logger2.e("UI", "click radio " + bluetoothRadio?.text)
        }
    }

    /**
     * Announces the EQ state with the action "eqband.change". The EQBAND extra is "Off" when the
     * EQ is off, and otherwise the active name, where an empty name is first replaced by "Custom"
     * in currentEqName.
     */
    fun broadcastEqState(eqOn: Boolean) {
        if (activity == null) {
            return
        }
        val intent = Intent()
        intent.action = "eqband.change"
        if (!eqOn) {
            intent.putExtra("EQBAND", "Off")
        } else {
            if (TextUtils.isEmpty(currentEqName)) {
                currentEqName = "Custom"
            }
            intent.putExtra("EQBAND", currentEqName)
        }
        requireActivity().sendBroadcast(intent)
    }

    /**
     * Saves the device's current bands under the name. On success the name is added through
     * EqSettings.addCustom and the preset list is redrawn.
     */
    protected fun saveCustomPreset(name: String) {
        if (device == null) {
            WAApplication.instance.showToast(activity, true, "fail")
            return
        }
        WAApplication.instance.toggleLoadingDialog(activity, true, null)
        DeviceActions.saveCustomEQ(device, name, object : ResponseCallback() {
            override fun onFailure(e: Exception) {
                super.onFailure(e)
                WAApplication.instance.showToast(activity, true, "fail")
                WAApplication.instance.toggleLoadingDialog(activity, false, null)
            }

            override fun onSuccess(obj: Any) {
                super.onSuccess(obj)
                val data: ResponseData = (obj as? ResponseData) ?: run {
                    onFailure(Exception("fail"))
                    return
                }
                val body = data.body
                Log.i(tag, "body off=$body")
                WAApplication.instance.toggleLoadingDialog(activity, false, null)
                EqSettings.addCustom(name)
                presetAdapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * Sends one band as a single-entry array. For example, index 3 at value 62 becomes
     * {"EQBand":[{"index":3, "value":62}]}. Any manual change also marks the EQ on and the preset
     * as "Custom".
     */
    fun sendBandChange(eqBand: EqBand?) {
        delayedTimer.updateStartTime()
        eqBand?.let {
            sendEqBand("{\"EQBand\":[{\"index\":" + it.index + ", \"value\":" + it.value + "}]}")
        }
        // This can run on the refresh Timer's thread, so the adapter and state updates are posted
        // to the UI thread.
        activity?.runOnUiThread {
            presetAdapter?.setEqOn(true)
            presetAdapter?.setSelectedPreset("Custom")
            presetAdapter?.notifyDataSetChanged()
            currentEqName = "Custom"
            presetLayoutVisible(true)
            broadcastEqState(true)
        }
    }

    /**
     * Called by the refresh Timer. It copies the map's values under the lock, then sends each
     * entry whose isChange is set, so the network calls run outside the lock.
     */
    fun sendChangedBands() {
        val values = synchronized(localEqs) { ArrayList(localEqs.values) }
        for (value in values) {
            if (value.isChange) {
                sendBandChange(value)
            }
        }
    }

    // region Lifecycle

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        device = WAApplication.instance.selectedDevice
        // The view and its listeners are built only the first time. Later calls return the cached
        // view and do not repeat the requests.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_new_eq, null)
            initViews()
            applyTheme()
            initEvents()
        }
        return rootView
    }

    /**
     * A new Timer is started on every resume with no delay and a 500 ms period. onPause cancels
     * it, so only one runs while the page is visible.
     */
    override fun onResume() {
        super.onResume()
        LogManager.Logger2.e("UI", "page=$tag")
        refreshTimer = Timer()
        refreshTimer?.schedule(object : TimerTask() {
            override fun run() {
                sendChangedBands()
            }
        }, 0, 500)
    }

    override fun onPause() {
        super.onPause()
        refreshTimer?.cancel()
        refreshTimer = null
    }

    /**
     * 回调类
     */
    class PresetListTypeToken : TypeToken<ArrayList<String>>()
    class SetPresetBandCallback : ResponseCallback() {
        override fun onFailure(e: Exception) {
            LogManager.Logger2.e("UI", "getPresetEQsetBand e:$e")
            super.onFailure(e)
        }

        override fun onSuccess(obj: Any) {
            super.onSuccess(obj)
            LogManager.Logger2.e("UI", "getPresetEQsetBand success")
        }
    }

    /**
     * Result of the source-mode request, which is only logged and never changes the UI.
     */
    class EqSourceModesCallback : ResponseCallback() {
        override fun onFailure(e: Exception?) {
            super.onFailure(e)
            LogManager.Logger2.e("UI", "getEQSourceModes:failure: " + e?.localizedMessage)
        }

        override fun onSuccess(obj: Any?) {
            super.onSuccess(obj)
            if (obj !is ResponseData) {
                onFailure(Exception("fail"))
                return
            }
            val str = obj.body
            LogManager.Logger2.e("UI", "getEQSourceModes:success:$str")
        }
    }
}
