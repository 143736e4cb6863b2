/*
 * Shows a wiring diagram and makes the user confirm it before going on with the device setup. The
 * view is inflated once and reused on later onCreateView calls, so views are looked up and
 * listeners set only the first time. Next opens FraghomewerksReconnecting and is gated by the
 * confirmation checkbox when that checkbox is visible. Skip opens FraghomewerksFeedback, and the
 * back area pops the current screen.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity

import config.ThemeColors

class FraghomewerksCheckWiring : FragBLELink3Base(){

    private var titleText: TextView?=null
    private var labelText: TextView?=null
    private var descriptionText: TextView?=null
    private var enlargeText: TextView?=null
    private var iconView:ImageView?=null
    private var wiringCheckBox: CheckBox?=null
    private var nextButton: TextView?= null
    private var skipButton: TextView?= null
    private var backLayout:RelativeLayout?=null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reuses the cached view, so findViews, bindListeners and bindLifecycle run only on the
        // first call.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.frag_blelink3_homewerks_check_wiring,null)
            findViews()
            bindListeners()
            bindLifecycle()
        }
        return rootView
    }

    override fun bindLifecycle() {
        super.bindLifecycle()
        // Colours are applied after super.bindLifecycle and after findViews, since they need the
        // looked-up views.
        applyTextColors()
    }

    override fun findViews() {
        super.findViews()
        titleText = rootView.findViewById(R.id.vtv1)
        labelText = rootView.findViewById(R.id.vtv2)
        descriptionText = rootView.findViewById(R.id.vtv3)
        enlargeText = rootView.findViewById(R.id.vtv4)
        iconView = rootView.findViewById(R.id.iv1)
        wiringCheckBox =  rootView.findViewById(R.id.checkBox)
        nextButton =  rootView.findViewById(R.id.btn_next)
        skipButton =  rootView.findViewById(R.id.btn_skip)
        backLayout =  rootView.findViewById(R.id.vback_rl)

        // These texts are hard-coded literals, unlike the skip and next labels, which come from
        // SkinResources2.
        titleText?.text = "Please check wiring:"
        labelText?.text = "WIRING"
        descriptionText?.text = "All wiring must be connected for full functionality."+ " " +
                "Do not use metal wall plate with switch."
        enlargeText?.text = "Click to enlarge"
        iconView?.setImageDrawable(SkinResources2.getDrawable("deviceadd_homewerks_wiring"))
        wiringCheckBox?.text = "Confirm above operations"
        skipButton?.text = SkinResources2.getString("alexa_Skip")
        nextButton?.text = SkinResources2.getString("Next")
    }

    override fun bindListeners() {
        super.bindListeners()
        backLayout?.setOnClickListener {
            FragmentNavigator.goBack(activity)
        }

        skipButton?.setOnClickListener {
            var fragment = FraghomewerksFeedback()
            activity.let {
                // Throws ClassCastException if the host is not LinkDeviceAddActivity.
                val act = it as LinkDeviceAddActivity
                act.showFragment(fragment,true)
            }
        }

        // "Next" stays disabled until the wiring check is confirmed
        wiringCheckBox?.apply {
            // Visibility is checked once, when listeners are bound. If the checkbox is visible,
            // Next starts disabled and follows the checked state, so unchecking disables it again.
            // If it is not visible, Next is enabled straight away.
            if (this.visibility == View.VISIBLE){
                nextButton?.setEnabled(false)
                this.setOnCheckedChangeListener { buttonView, isChecked ->
                    nextButton?.setEnabled(isChecked)
                }
            }else{
                nextButton?.setEnabled(true)
            }
        }

        nextButton?.setOnClickListener {
            var fragment = FraghomewerksReconnecting()
            // Adds the fragment straight into the vlink_add_frame container instead of going
            // through the activity's showFragment.
            FragmentNavigator.addFragment(activity, R.id.vlink_add_frame,fragment,true)
        }


    }

    fun applyTextColors(){
        titleText?.setTextColor(ThemeColors.tabTextColor)
        labelText?.setTextColor(ThemeColors.tabTextColor)
        descriptionText?.setTextColor(ThemeColors.tabTextColor)
        enlargeText?.setTextColor(ThemeColors.tabTextColor)
        wiringCheckBox?.setTextColor(ThemeColors.tabTextColor)
        skipButton?.setTextColor(ThemeColors.accentColor)

        // The background and text colour are changed only when the state drawable can be built;
        // otherwise the layout's defaults stay.
        SkinResources2.stateDrawable("btn_background", ThemeColors.selectedColor, "btn_background", ThemeColors.pressedColor).let {
            if (it != null) {
                nextButton?.setBackground(it)
                nextButton?.setTextColor(ThemeColors.subtitleColor)
            }
        }
    }
}
