/*
 * Asks the user to rate the app in a two-button dialog that cannot be cancelled by the back key or
 * by touching outside it. Texts come from SkinResources2 and colors from ThemeColors. "No, thanks"
 * only dismisses, while "Rate our app" calls the OnRateListener given through setListener and then
 * dismisses, so the rating action itself lives in that listener.
 */
package com.galsaza.view.dlg

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import config.ThemeColors

class RateDialog(context: Context) : Dialog(context, R.style.CustomDialog) {
    private val contentView: View
    private val titleText: TextView
    private val subTitleText: TextView
    private val cancelButton: TextView
    private val okButton: TextView
    private var dividerHorizontal: View? = null
    private var divider: View? = null
    private var listener: OnRateListener? = null

    init {
        val window = window!!
        // requestFeature has to come before setContentView, which is why the window is set up
        // before the layout is inflated and attached. The empty ColorDrawable is transparent, so
        // only the layout's own background shows.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawable(ColorDrawable())
        setCancelable(false)
        contentView = LayoutInflater.from(context).inflate(R.layout.dlg_rate, null)
        setContentView(contentView)
        titleText = contentView.findViewById(R.id.tv1)
        titleText.text = SkinResources2.getString("Your opinion is very important to us!")
        subTitleText = contentView.findViewById(R.id.tv2)
        subTitleText.text =
            SkinResources2.getString("If you love using WiiM Home app, would you mind rating our app on the Google Play?")
        cancelButton = contentView.findViewById(R.id.btn_cancel)
        cancelButton.text = SkinResources2.getString("No, thanks")
        okButton = contentView.findViewById(R.id.btn_ok)
        okButton.text = SkinResources2.getString("Rate our app")

        titleText.setTextColor(ThemeColors.tabTextColor)
        subTitleText.setTextColor(ThemeColors.tabIdleColor)
        cancelButton.setTextColor(ThemeColors.highlightColor)
        okButton.setTextColor(ThemeColors.highlightColor)

        cancelButton.setOnClickListener { v: View? ->
            dismiss()
        }
        // listener is dereferenced with !!, so setListener must receive a non-null listener before
        // the user can tap this button.
        okButton.setOnClickListener { v: View? ->
            listener!!.onConfirm()
            dismiss()
        }

        dividerHorizontal = contentView.findViewById(R.id.divider_h)
        // Both dividers use the same fixed color at 0.36 alpha, independent of the theme colors.
        dividerHorizontal?.setBackgroundColor(
            SkinResources2.getAlphaColor(
                0.36f,
                Color.parseColor("#3C3C43")
            )
        )
        divider = contentView.findViewById(R.id.divider)
        divider?.setBackgroundColor(SkinResources2.getAlphaColor(0.36f, Color.parseColor("#3C3C43")))

    }

    /**
     * Replaces any earlier listener; passing null clears it, and the OK button then throws when
     * tapped.
     */
    fun setListener(listener: OnRateListener?) {
        this.listener = listener
    }

    interface OnRateListener {
        fun onConfirm()
    }
}
