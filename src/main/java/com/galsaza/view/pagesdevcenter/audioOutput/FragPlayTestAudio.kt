/*
 * Shows a test-playback page with back, cancel and next buttons, and stops playback on the
 * selected device whenever the user leaves it. onCreateView inflates the layout once, then looks
 * up views, attaches click handlers and applies theme colours in that order, because the later
 * steps read the view fields that the lookup fills. Back and cancel pop the page. Next opens
 * FragSPDIFSuc with the sample rate and bit depth set through setFormat, which default to "48" and
 * "16". Each handler navigates first and then stops playback.
 */
package com.galsaza.view.pagesdevcenter.audioOutput

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.action.log.LogManager
import com.galsaza.app.WAApplication
import com.galsaza.service.DeviceManager
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import config.ThemeColors

/**
 * 测试音源播放页
 */
class FragPlayTestAudio : FragBaseAudioOutput() {

    private var header: View? = null
    private var backButton: Button? = null
    private var titleView: TextView? = null
    private var tipsView: TextView? = null
    private var nextButton: TextView? = null
    private var cancelButton: TextView? = null
    private var active = false

    private var sampleRate = "48"
    private var bitDepth = "16"
    private var resolution = AudioOutputFlags.disabledValue

    fun setActive(active: Boolean) {
        this.active = active
    }

    fun setFormat(hz: String, bit: String ) {
        this.sampleRate = hz
        this.bitDepth = bit
    }

    fun setResolution(resolution: Int) {
        this.resolution = resolution
    }

    /**
     * Does nothing when no device is selected or when the device manager returns no service for
     * its uuid.
     */
    fun stopPlayback() {
        WAApplication.me.selectedDevice?.let {
            DeviceManager.getInstance().getDeviceService(it.uuid)?.stopPlay()
        }
    }

    fun applyButtonTheme() {
        cancelButton?.setTextColor(ThemeColors.selectedColor)

        // The raw drawable is kept in its own variable because its minimum size sets the bounds of
        // the wrapped and tinted copy below.
        val vBtnDraw = WAApplication.me.resources.getDrawable(R.drawable.btn_background)
        var bgDrawable = SkinResources2.wrapDrawable(vBtnDraw)
        val tintList = SkinResources2.createColorStateList(ThemeColors.selectedColor, ThemeColors.pressedColor)
        // Without a colour state list, the wrapped drawable is used untinted.
        if (tintList != null) {
            bgDrawable = SkinResources2.tintDrawable(bgDrawable, tintList)
        }

        // If the next button is missing, only the cancel text colour changes.
        if(bgDrawable != null && nextButton != null) {
            // bounds follow the untinted source drawable
            bgDrawable.setBounds(0, 0, vBtnDraw.minimumWidth, vBtnDraw.minimumHeight)
            nextButton!!.background = bgDrawable
            nextButton!!.setTextColor(ThemeColors.subtitleColor)
        }
    }

    override fun bindClickListeners() {
        backButton?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                FragmentNavigator.popBack(activity)
                stopPlayback()
            }
        })
        cancelButton?.let {
            it.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    FragmentNavigator.popBack(activity)
                    stopPlayback()
                }
            })
        }
        nextButton?.let {
            it.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    val fragSPDIFSuc = FragSPDIFSuc()
                    // The values are read at click time, so setFormat calls made after the page is
                    // built still reach the next page.
                    fragSPDIFSuc.setResolution(sampleRate, bitDepth)
                    FragmentNavigator.switchFragment(activity, R.id.activity_container, fragSPDIFSuc, true)
                    stopPlayback()
                }
            })
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Reusing rootView keeps the same view tree when the view is recreated, but the views are
        // still looked up again and the listeners rebound each time.
        if (rootView == null) rootView = inflater.inflate(R.layout.frag_bit_perfect_play_test_audio, null)
        findViews()
        bindClickListeners()
        applyStyle()
        return rootView
    }

    override fun onResume() {
        super.onResume()
        LogManager.Logger2.e("UI", "page=${FragPlayTestAudio::class.java.simpleName}")
    }

    override fun applyStyle() {
        applyButtonTheme()
        // The header is fully transparent, so the page background shows through.
        header?.setBackgroundColor(Color.parseColor("#00000000"))
        titleView?.setTextColor(ThemeColors.tabTextColor)
    }

    override fun findViews() {
        header = rootView?.findViewById(R.id.vheader)
        backButton = header?.findViewById<Button>(R.id.vback)
        titleView = header?.findViewById<TextView>(R.id.vtitle)
        tipsView = rootView?.findViewById<TextView>(R.id.tv_tips)
        cancelButton = rootView?.findViewById<TextView>(R.id.btnCancel)
        nextButton = rootView?.findViewById<TextView>(R.id.btn_next)

        // The title text is resolved by key through the skin resources.
        titleView?.text = SkinResources2.getString("SPDIF Output Resolution")
    }
}
