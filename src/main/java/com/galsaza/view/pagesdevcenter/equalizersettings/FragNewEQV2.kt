/*
 * Swaps in the v2 preset adapter and the v2 preset source for the equalizer screen inherited from
 * FragNewEQ. Preset lists are fetched with DeviceActions.getPresetEQList and parsed by EqSettings.
 * The shared pendingRequests counter decides which finished request dismisses the loading dialog
 * and refreshes the preset and band adapters. Custom presets are named through an EqSettings
 * dialog and saved through the one-argument saveCustomPreset.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings

import android.content.Context
import com.blankj.utilcode.util.ToastUtils
import com.galsaza.action.DeviceActions
import com.galsaza.action.log.LogManager
import com.galsaza.app.WAApplication
import com.galsaza.utils.http.ResponseCallback
import com.galsaza.utils.http.ResponseData
import com.galsaza.view.pagesdevcenter.equalizersettings.adapter.PresetAdapter
import com.galsaza.view.pagesdevcenter.equalizersettings.eqv2.EqSettings
import com.galsaza.view.pagesdevcenter.equalizersettings.eqv2.PresetAdapterV2

/**
 * Variant of [FragNewEQ] that uses the v2 preset adapter and preset list.
 */
class FragNewEQV2 : FragNewEQ() {

    private var cache: HashMap<*, *>? = null

    override fun createPresetAdapter(context: Context): PresetAdapter {
        // Ignores the context argument and uses requireActivity(), which throws if the fragment is
        // not attached.
        return PresetAdapterV2(requireActivity())
    }

    override fun saveCustomName(customName: String) {
        // Records the name as current before loading that preset.
        currentEqName = customName
        getPresetLoad(customName)
    }

    override fun saveCustomPreset() {
        com.galsaza.view.pagesdevcenter.equalizersettings.eqv2.EqSettings.showPresetList(
            context
        ) { inputText ->
            if (inputText == "") {
                ToastUtils.showShort("Custom Empty")
            } else {
                saveCustomPreset(inputText)
            }
        }
    }


    override fun getEQPresetList() {
        // Without a device no request is made and pendingRequests is left unchanged.
        device ?: return
        DeviceActions.getPresetEQList(device, object : ResponseCallback() {
            override fun onFailure(e: Exception) {
                super.onFailure(e)
                LogManager.Logger2.e("UI", "getPresetEQList e=$e")
                // Only the callback that brings the counter to zero hides the loading dialog.
                if (pendingRequests.decrementAndGet() == 0) {
                    WAApplication.me.toggleLoadingDialog(activity, false, null)
                }
            }

            override fun onSuccess(response: Any) {
                // Decremented before the type check; with pendingRequests at 2, this callback
                // leaves 1 and the refresh below waits for the other request.
                val remaining = pendingRequests.decrementAndGet()
                if (response !is ResponseData) {
                    onFailure(Exception("fail"))
                    return
                }
                EqSettings.loadEq(response.body)
                // A null preset list keeps the current presetNames.
                val presets = EqSettings.getPresets() as ArrayList<String>? ?: ArrayList(presetNames)
                presetNames.clear()
                presetNames.addAll(presets)
                // The adapters are refreshed only once all pending requests have finished.
                if (remaining == 0) {
                    WAApplication.me.toggleLoadingDialog(activity, false, null)
                    presetAdapter?.setPresets(presets, currentEqName)
                    presetAdapter?.setEqOn(eqOn)
                    presetAdapter?.notifyDataSetChanged()
                    bandAdapter?.setBands(bandList)
                    bandRecyclerView?.adapter = bandAdapter
                    showBandLayout()
                }
            }
        })
    }

    fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
