/*
 * Asks the user to confirm a 5 GHz-only setting in a non-cancelable yes/no dialog, with an
 * explanation in the subtitle. It uses the same layout, colors and button wiring as
 * RebootConfirmDialog; only the title and subtitle texts differ. Yes and No each call the listener
 * first and then dismiss, and the back key cannot close the dialog because it is not cancelable.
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
 * Suppresses the lint warning raised by the concatenated title text below.
 */
@SuppressLint("SetTextI18n")
class Wlan5GhzDialog(context: Context) : Dialog(context, R.style.CustomDialog) {

    interface ConfirmListener {
        fun onConfirm()
        fun onCancel()
    }

    var listener: ConfirmListener? = null

    private val rootView: View
    /**
     * Declared non-null, so a layout without tv1, tv2, btn_cancel or btn_ok fails at assignment on
     * Kotlin's null check.
     */
    private val titleView: TextView
    private val subtitleView: TextView
    private val noButton: TextView
    private val yesButton: TextView
    /**
     * Nullable, so either divider may be absent from the layout.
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
        // The "?" is added in code, so it is not part of the skin string and always sits at the
        // end of the title.
        titleView.text = SkinResources2.getString("NewDeviceList_5_GHz_only") + "?"

        subtitleView = rootView.findViewById(R.id.tv2)
        subtitleView.text = SkinResources2.getString("NewDeviceList_When_5_GHz_Only__your_device_will_disconnect_from_your_Wi_Fi_router_and_reconnect_it__it_will_take_a")

        noButton = rootView.findViewById(R.id.btn_cancel)
        noButton.text = SkinResources2.getString("playview_No")

        yesButton = rootView.findViewById(R.id.btn_ok)
        yesButton.text = SkinResources2.getString("playview_Yes")

        titleView.setTextColor(ThemeColors.tabTextColor)
        subtitleView.setTextColor(ThemeColors.tabIdleColor)
        noButton.setTextColor(ThemeColors.highlightColor)
        yesButton.setTextColor(ThemeColors.highlightColor)

        // Requires the listener to be set already, because !! throws on null; the callback fires
        // before the dialog closes.
        noButton.setOnClickListener {
            listener!!.onCancel()
            dismiss()
        }
        yesButton.setOnClickListener {
            listener!!.onConfirm()
            dismiss()
        }

        dividerH = rootView.findViewById(R.id.divider_h)
        // Both dividers get the same color: a fixed hex color passed through getColorWithAlpha
        // with 0.36.
        dividerH?.setBackgroundColor(SkinResources2.getColorWithAlpha(0.36f, Color.parseColor("#3C3C43")))
        divider = rootView.findViewById(R.id.divider)
        divider?.setBackgroundColor(SkinResources2.getColorWithAlpha(0.36f, Color.parseColor("#3C3C43")))
    }
}
