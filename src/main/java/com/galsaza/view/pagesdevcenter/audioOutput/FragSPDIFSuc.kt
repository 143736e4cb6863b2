/*
 * Shows a success screen reporting the chosen SPDIF output resolution, with a back button and a
 * next button that both close the host activity. A caller sets the sample rate and bit depth with
 * setResolution before the view is built, because bindViews formats them into the second label on
 * each view creation. onCreateView inflates the layout at most once, then binds views, attaches
 * listeners and applies styles, and applying styles in turn applies the theme tint.
 */
package com.galsaza.view.pagesdevcenter.audioOutput

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.action.log.LogManager
import com.galsaza.app.WAApplication
import config.ThemeColors

/**
 * SPDIF output success screen.
 * Displays the selected output resolution.
 */
class FragSPDIFSuc : FragBaseAudioOutput() {

    private var headerView: View? = null
    private var backButton: Button? = null
    private var titleView: TextView? = null
    private var iconView: ImageView? = null
    private var label1View: TextView? = null
    private var label2View: TextView? = null
    private var nextButtonView: TextView? = null
    private var cache5: HashMap<*, *>? = null

    /**
     * Defaults used when setResolution is never called; both are strings placed verbatim into
     * formatString.
     */
    private var sampleRate = "48"
    private var bitDepth = "16"
    /**
     * Takes bit depth as the first %s and sample rate as the second, so the defaults give
     * "Selected output resolution: 16 bits,48 kHz."
     */
    private var formatString = "Selected output resolution: %s bits,%s kHz."

    /**
     * Only stores the values; a label already built keeps its old text until bindViews runs again
     * on the next view creation.
     */
    fun setResolution(hz: String, bit: String) {
        this.sampleRate = hz
        this.bitDepth = bit
    }

    override fun applyTheme() {
        val app = WAApplication.me
        val res = app.resources
        val iconRes = res.getDrawable(R.drawable.btn_background)
        val styled = SkinResources2.wrapDrawable(iconRes)
        val colorList = SkinResources2.createColorStateList(ThemeColors.selectedColor, ThemeColors.pressedColor)
        // Falls back to the untinted wrapped drawable when no color state list is produced.
        val finalDrawable = if (colorList != null) {
            SkinResources2.tintDrawable(styled, colorList)
        } else {
            styled
        }
        nextButtonView?.let { btn ->
            if (finalDrawable != null) {
                // Bounds come from the original resource's minimum size, not from the wrapped or
                // tinted drawable.
                finalDrawable.setBounds(0, 0, iconRes.minimumWidth, iconRes.minimumHeight)
                btn.background = finalDrawable
                btn.setTextColor(ThemeColors.subtitleColor)
            }
        }
        iconView?.setImageDrawable(
            SkinResources2.getTintedDrawable("icon_bifperfect_suc", ThemeColors.accentColor)
        )
    }

    override fun setupListeners() {
        backButton?.setOnClickListener {
            activity?.finish()
        }
        nextButtonView?.setOnClickListener {
            activity?.finish()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reuses an already inflated root so returning from the back stack does not inflate again;
        // the views are still rebound every time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_bit_perfect_suc, null)
        }
        // Order matters: listeners and styles act on the fields bindViews fills, and any field
        // left unbound is skipped by the safe calls.
        bindViews()
        setupListeners()
        applyStyles()
        return rootView
    }

    override fun onResume() {
        super.onResume()
        LogManager.Logger2.e("UI", "page=" + FragSPDIFSuc::class.java.simpleName)
    }

    override fun applyStyles() {
        // Makes the header fully transparent.
        headerView?.setBackgroundColor(Color.parseColor("#00000000"))
        titleView?.setTextColor(ThemeColors.tabTextColor)
        applyTheme()
    }

    override fun bindViews() {
        headerView = rootView?.findViewById(R.id.vheader)
        backButton = headerView?.findViewById(R.id.vback)
        titleView = headerView?.findViewById(R.id.vtitle)
        label1View = rootView?.findViewById(R.id.tv_lab1)
        iconView = rootView?.findViewById(R.id.vicon)
        label2View = rootView?.findViewById(R.id.tv_lab2)
        nextButtonView = rootView?.findViewById(R.id.btn_next)
        label2View?.text = String.format(formatString, bitDepth, sampleRate)
        titleView?.text = SkinResources2.getString("SPDIF Output Resolution")
    }

    override fun clearCache() {
        cache5?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
