/*
 * Shows the application's selected device's aux-out level as four rows with check marks, and lets
 * the user change it. onCreateView inflates the layout once, binds the views and their label
 * strings, asks the device for its current level, then wires the clicks and applies the theme
 * colors. Both the fetched level and each clicked row go through updateSelection, which shows a
 * single check mark. A click also sends the new level to the device and, on success, passes it to
 * the settings fragment given through setSettingFragment.
 */
package com.galsaza.view.pagesdevcenter.audioOutput

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zentalia.wiimlight.R
import com.skin.SkinResources
import com.galsaza.action.DeviceActions
import com.galsaza.action.log.LogManager
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.DeviceProperty
import com.galsaza.utils.http.ResponseCallback
import com.galsaza.utils.http.ResponseData
import com.galsaza.view.custom_view.TitleTextView
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import config.ThemeColors

class FragAuxOut : FragBaseAudioOutput() {

    private var headerView: View? = null
    private var backButton: Button? = null
    private var titleView: TitleTextView? = null
    private var loudLevelText: TextView? = null
    private var normalLevelText: TextView? = null
    private var level800Text: TextView? = null
    private var level500Text: TextView? = null
    private var tipsText: TextView? = null
    private var check1Icon: ImageView? = null
    private var check2Icon: ImageView? = null
    private var check3Icon: ImageView? = null
    private var check4Icon: ImageView? = null

    /**
     * Read from the application's selected device on every onCreateView; while it is null, both
     * the fetch and the set requests return without doing anything.
     */
    private var deviceItem: DeviceItem? = null
    private var option1Layout: RelativeLayout? = null
    private var option2Layout: RelativeLayout? = null
    private var option3Layout: RelativeLayout? = null
    private var option4Layout: RelativeLayout? = null
    /**
     * Optional; after a successful set it receives the new level as a string, and if it was never
     * set that step is skipped.
     */
    private var settingFragment: FragAudioSetting? = null

    // ---------- Back / navigation ----------

    fun setSettingFragment(settingFragment: FragAudioSetting) {
        this.settingFragment = settingFragment
    }

    /**
     * Runs the base back handling first, then hides this page through FragmentNavigator using the
     * host activity.
     */
    override fun goBack() {
        super.goBack()
        FragmentNavigator.hide(this.activity)
    }

    // ---------- Lifecycle ----------

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        deviceItem = WAApplication.instance.selectedDevice
        // The root view is kept when the fragment's view is recreated, so the layout is inflated
        // only once per instance, but binding, loading, listeners and theme still run on every
        // call.
        if (getRootView() == null) {
            setRootView(inflater.inflate(R.layout.frag_auxout, null))
        }
        bindViews()
        // Must come after bindViews so the check icons exist when the reply is applied;
        // bindListeners and applyTheme also depend on the bound views.
        loadOutputState()
        bindListeners()
        applyTheme()
        return getRootView()
    }

    override fun onResume() {
        super.onResume()
        LogManager.e("UI", "page=" + FragAuxOut::class.java.simpleName)
    }

    override fun onDetachView() {}

    // ---------- View binding ----------

    override fun bindViews() {
        headerView = getRootView()?.findViewById(R.id.vheader)
        backButton = headerView?.findViewById(R.id.vback)
        titleView = headerView?.findViewById(R.id.vtitle)
        loudLevelText = getRootView()?.findViewById(R.id.vtxt1)
        normalLevelText = getRootView()?.findViewById(R.id.vtxt2)
        level800Text = getRootView()?.findViewById(R.id.vtxt3)
        level500Text = getRootView()?.findViewById(R.id.vtxt4)
        tipsText = getRootView()?.findViewById(R.id.tv_tips)
        check1Icon = getRootView()?.findViewById(R.id.vcheck1)
        check2Icon = getRootView()?.findViewById(R.id.vcheck2)
        check3Icon = getRootView()?.findViewById(R.id.vcheck3)
        check4Icon = getRootView()?.findViewById(R.id.vcheck4)
        option1Layout = getRootView()?.findViewById(R.id.vlayout1)
        option2Layout = getRootView()?.findViewById(R.id.vlayout2)
        option3Layout = getRootView()?.findViewById(R.id.vlayout3)
        option4Layout = getRootView()?.findViewById(R.id.vlayout4)

        // The title uses one of two string keys, depending on whether the device's project passes
        // DeviceProperty's project check; with no selected device, null is passed as the project.
        titleView?.setText(if (DeviceProperty.isMuzoProProject(deviceItem?.project)) SkinResources.getString("NewDeviceList_Line_out_level") else SkinResources.getString("devicelist_Aux_out_level"))
        loudLevelText?.setText(SkinResources.getString("devicelist_Loud__2_Vrms_"))
        normalLevelText?.setText(SkinResources.getString("devicelist_Normal__1_Vrms_"))
        level800Text?.setText(SkinResources.getString("NewDeviceList_800_mVrms"))
        level500Text?.setText(SkinResources.getString("NewDeviceList_500_mVrms"))
        tipsText?.setText(SkinResources.getString("devicelist_Generally__1_Vrms_is_used_for_headphone_out_and_2_Vrms_is_used_for_speaker_out__n_nIf_you_hear_some_"))
    }

    private fun loadOutputState() {
        // With no selected device, no request is sent and the check marks keep their layout state.
        val device = this.deviceItem ?: return
        DeviceActions.getAudioOutput(device, object : ResponseCallback() {
            override fun onFailure(exception: Exception?) {
                super.onFailure(exception)
            }

            override fun onSuccess(result: Any?) {
                // A null or non-ResponseData result is routed to onFailure, which only runs the
                // base handling, so this page shows no error.
                if (result == null || result !is ResponseData) {
                    onFailure(Exception("err"))
                    return
                }
                val outputValue = result.body
                // The reply is posted to the UI thread before it touches views; if the fragment
                // has no activity, the update is dropped.
                activity?.runOnUiThread {
                    updateSelection(outputValue)
                }
            }
        })
    }

    /**
     * Sends the level and reports the outcome with a Success or Failed toast; on success it also
     * forwards the level as text, e.g. 3 becomes "3".
     */
    private fun sendOutputLevel(level: Int) {
        val device = this.deviceItem ?: return
        DeviceActions.setAuxOutLevel(device, level, object : ResponseCallback() {
            override fun onFailure(exception: Exception) {
                super.onFailure(exception)
                WAApplication.instance.showToast(
                    activity, true, SkinResources.getString("Failed")
                )
            }

            override fun onSuccess(result: Any) {
                super.onSuccess(result)
                // A result that is not a ResponseData goes to this callback's onFailure, so the
                // user sees the Failed toast.
                if (result !is ResponseData) {
                    onFailure(Exception("err"))
                    return
                }
                WAApplication.instance.showToast(
                    activity, true, SkinResources.getString("Success")
                )
                activity?.runOnUiThread {
                    settingFragment?.showAuxOutLevel(level.toString())
                }
            }
        })
    }

    /**
     * Shows one check icon and hides the other three. "1" shows check2 and "2" shows check1, while
     * "3" and "4" map straight to their icons; any other value, such as "0", leaves every icon as
     * it was.
     */
    private fun updateSelection(level: String) {
        when (level) {
            "1" -> {
                check1Icon?.setVisibility(View.GONE)
                check3Icon?.setVisibility(View.GONE)
                check4Icon?.setVisibility(View.GONE)
                check2Icon?.setVisibility(View.VISIBLE)
            }
            "2" -> {
                check1Icon?.setVisibility(View.VISIBLE)
                check2Icon?.setVisibility(View.GONE)
                check3Icon?.setVisibility(View.GONE)
                check4Icon?.setVisibility(View.GONE)
            }
            "3" -> {
                check3Icon?.setVisibility(View.VISIBLE)
                check2Icon?.setVisibility(View.GONE)
                check1Icon?.setVisibility(View.GONE)
                check4Icon?.setVisibility(View.GONE)
            }
            "4" -> {
                check4Icon?.setVisibility(View.VISIBLE)
                check2Icon?.setVisibility(View.GONE)
                check1Icon?.setVisibility(View.GONE)
                check3Icon?.setVisibility(View.GONE)
            }
        }
    }

    override fun bindListeners() {
        backButton?.setOnClickListener {
            goBack()
        }
        // The first row sends 2 and the second sends 1, which pairs with updateSelection so that
        // each row lights its own icon. The check mark moves at once, before the device replies;
        // only the toast reports the result.
        option1Layout?.setOnClickListener {
            updateSelection("2")
            sendOutputLevel(2)
        }
        option2Layout?.setOnClickListener {
            updateSelection("1")
            sendOutputLevel(1)
        }
        option3Layout?.setOnClickListener {
            updateSelection("3")
            sendOutputLevel(3)
        }
        option4Layout?.setOnClickListener {
            updateSelection("4")
            sendOutputLevel(4)
        }
    }

    // ---------- Theme ----------

    override fun applyTheme() {
        headerView?.setBackgroundColor(ThemeColors.cardColor)
        titleView?.setTextColor(ThemeColors.tabTextColor)
        loudLevelText?.setTextColor(ThemeColors.tabTextColor)
        normalLevelText?.setTextColor(ThemeColors.tabTextColor)
        level800Text?.setTextColor(ThemeColors.tabTextColor)
        level500Text?.setTextColor(ThemeColors.tabTextColor)
        // The tips text uses the tab text color at 40% alpha, so it reads as secondary to the row
        // labels.
        tipsText?.setTextColor(SkinResources.withAlpha(0.4f, ThemeColors.tabTextColor))

        // Check icons tint with selected color
        check1Icon?.getBackground()?.setTint(ThemeColors.tabSelectedColor)
        check2Icon?.getBackground()?.setTint(ThemeColors.tabSelectedColor)
        check3Icon?.getBackground()?.setTint(ThemeColors.tabSelectedColor)
        check4Icon?.getBackground()?.setTint(ThemeColors.tabSelectedColor)
    }
}
