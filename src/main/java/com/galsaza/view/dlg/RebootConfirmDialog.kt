/*
 * Asks the user to confirm a device reboot in a non-cancelable yes/no dialog, built from the same
 * layout that Wlan5GhzDialog uses. The title is cleared and the question sits in the subtitle.
 * Each button calls the matching listener method first and dismisses afterwards, so the listener
 * has to be set before the dialog can be answered.
 */
package com.galsaza.view.dlg

import android.annotation.SuppressLint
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

/**
 * Suppresses the lint warning for text set from code, such as the literal empty title below.
 */
@SuppressLint("SetTextI18n")
class RebootConfirmDialog(context: Context) : Dialog(context, R.style.CustomDialog) {

    interface ConfirmListener {
        fun onConfirm()
        fun onCancel()
    }

    var listener: ConfirmListener? = null

    private val rootView: View
    /**
     * Declared non-null, so the layout must contain tv1, tv2, btn_cancel and btn_ok; Kotlin's null
     * check on findViewById's result fails right at assignment if any of them is missing.
     */
    private val titleView: TextView
    private val subtitleView: TextView
    private val noButton: TextView
    private val yesButton: TextView
    /**
     * Nullable, so the layout may leave out either divider without an error.
     */
    private val dividerH: View?
    private val divider: View?

    init {
        window!!.requestFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawable(android.graphics.drawable.ColorDrawable())
        setCancelable(false)

        val inflater = LayoutInflater.from(context)
        rootView = inflater.inflate(R.layout.dlg_wlan_config, null)
        setContentView(rootView)

        titleView = rootView.findViewById(R.id.tv1)
        // Cleared explicitly, so the only visible text besides the buttons is the subtitle
        // question.
        titleView.text = ""

        subtitleView = rootView.findViewById(R.id.tv2)
        subtitleView.text = SkinResources2.getString("Are you sure you want to reboot your device now?")

        noButton = rootView.findViewById(R.id.btn_cancel)
        noButton.text = SkinResources2.getString("playview_No")

        yesButton = rootView.findViewById(R.id.btn_ok)
        yesButton.text = SkinResources2.getString("playview_Yes")

        titleView.setTextColor(ThemeColors.tabTextColor)
        subtitleView.setTextColor(ThemeColors.tabIdleColor)
        noButton.setTextColor(ThemeColors.highlightColor)
        yesButton.setTextColor(ThemeColors.highlightColor)

        // The listener must be assigned by now, since !! throws on null; the callback runs before
        // dismiss.
        noButton.setOnClickListener {
            listener!!.onCancel()
            dismiss()
        }
        yesButton.setOnClickListener {
            listener!!.onConfirm()
            dismiss()
        }

        dividerH = rootView.findViewById(R.id.divider_h)
        // Both dividers get the same color: one fixed hex color passed through getColorWithAlpha
        // with 0.36.
        dividerH?.setBackgroundColor(SkinResources2.getColorWithAlpha(0.36f, Color.parseColor("#3C3C43")))
        divider = rootView.findViewById(R.id.divider)
        divider?.setBackgroundColor(SkinResources2.getColorWithAlpha(0.36f, Color.parseColor("#3C3C43")))
    }
}
