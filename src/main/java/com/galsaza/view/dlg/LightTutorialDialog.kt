/*
 * Builds a non-cancelable introduction dialog for the light device, with a title, a subtitle and
 * two text buttons. All texts and colors are set once in init from the skin strings and the theme
 * colors. The skip button only closes the dialog. The learn button notifies the listener and then
 * closes it, so neither the back key nor an outside touch can dismiss it without a button press.
 */
package com.galsaza.view.dlg

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import config.ThemeColors

class LightTutorialDialog(context: Context) : Dialog(context, R.style.CustomDialog) {

    interface TutorialListener {
        fun onConfirm()
    }

    var listener: TutorialListener? = null

    private val rootView: View
    private val titleView: TextView?
    private val subtitleView: TextView?
    private val skipButton: TextView?
    private val learnButton: TextView?
    private val dividerH: View?
    private val divider: View?

    init {
        // Must run before setContentView, because a window feature cannot be requested after
        // content has been added.
        window!!.requestFeature(Window.FEATURE_NO_TITLE)
        // A ColorDrawable with no arguments has color 0 and is therefore transparent, so only the
        // inflated layout's own background shows.
        window!!.setBackgroundDrawable(android.graphics.drawable.ColorDrawable())
        setCancelable(false)

        val inflater = LayoutInflater.from(context)
        rootView = inflater.inflate(R.layout.dlg_light_device_tutorial, null)
        setContentView(rootView)

        titleView = rootView.findViewById(R.id.tv1)
        subtitleView = rootView.findViewById(R.id.tv2)
        skipButton = rootView.findViewById(R.id.btn_cancel)
        learnButton = rootView.findViewById(R.id.btn_ok)
        dividerH = rootView.findViewById(R.id.divider_h)
        divider = rootView.findViewById(R.id.divider)

        titleView?.apply {
            text = SkinResources2.getString("Meet_WiiM_Wake_up_Light")
            setTextColor(ThemeColors.tabTextColor)
        }

        subtitleView?.apply {
            text = SkinResources2.getString("Let_s_learn_how_to_use_these_buttons___")
            // Uses the same base theme color as the title, passed through getColorWithAlpha with
            // 0.75.
            setTextColor(SkinResources2.getColorWithAlpha(0.75f, ThemeColors.tabTextColor))
        }

        skipButton?.apply {
            text = SkinResources2.getString("light_skip")
            setTextColor(ThemeColors.tabTextColor)
            setOnClickListener {
                // Calls no listener method, so TutorialListener hears nothing when the user skips.
                dismiss()
            }
        }

        learnButton?.apply {
            text = SkinResources2.getString("Go_to_learn")
            setTextColor(ThemeColors.accentColor)
            setOnClickListener {
                // The listener must be assigned before this tap, because !! throws on null; it
                // runs while the dialog is still showing, before dismiss.
                listener!!.onConfirm()
                dismiss()
            }
        }

        // Both dividers get the same value: white passed through getColorWithAlpha with 0.15.
        dividerH?.setBackgroundColor(SkinResources2.getColorWithAlpha(0.15f, Color.WHITE))
        divider?.setBackgroundColor(SkinResources2.getColorWithAlpha(0.15f, Color.WHITE))
    }
}
