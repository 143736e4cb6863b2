/*
 * Tells the user the device firmware is current, using a title that names the device model, a
 * version line, release notes and a single OK button that closes the dialog. The constructor only
 * builds and styles the views. showUpToDateInfo must be called to fill the three text views, or
 * they keep whatever the layout defines. There is no listener interface, so callers can learn of
 * the close only through Dialog's own dismiss hooks.
 */
package com.galsaza.view.dlg

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.model.DeviceProperty
import config.ThemeColors

class UpToDateDialog(context: Context) : Dialog(context, R.style.CustomDialog) {
    private val rootView: View
    private val titleView: TextView
    private val versionView: TextView
    private val notesView: TextView
    private val okButton: TextView

    init {
        // Must precede setContentView, because window features cannot be requested once content
        // has been added.
        window!!.requestFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawable(android.graphics.drawable.ColorDrawable())
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        val inflater = LayoutInflater.from(context)
        rootView = inflater.inflate(R.layout.dlg_whatsnew, null)
        setContentView(rootView)

        titleView = rootView.findViewById(R.id.tv1)
        versionView = rootView.findViewById(R.id.tv2)
        notesView = rootView.findViewById(R.id.tv3)
        okButton = rootView.findViewById(R.id.btn_ok)

        okButton.text = SkinResources2.getString("OK")
        titleView.setTextColor(android.graphics.Color.parseColor("#F6A21E"))
        versionView.setTextColor(ThemeColors.tabIdleColor)
        notesView.setTextColor(ThemeColors.tabTextColor)
        okButton.setTextColor(ThemeColors.tabTextColor)

        okButton.setOnClickListener { dismiss() }
    }

    fun showUpToDateInfo(verson: String, releasenote: String, deviceproject: String) {
        var version = verson
        // Show the vendor prefix of the firmware version as a plain "V"
        if (version.startsWith("Vendor.")) {
            // replace swaps every occurrence, not only the leading one; for example,
            // "Vendor.4.6.1" becomes "V4.6.1".
            version = version.replace("Vendor.", "V")
        }

        val upToDateTemplate = SkinResources2.getString("NewDeviceList____is_up_to_date")
        // Only two names are possible: projects accepted by isMuzoProProject get "Streamer Max",
        // and every other value gets "Streamer Lite".
        val deviceName = if (DeviceProperty.isMuzoProProject(deviceproject)) "Streamer Max" else "Streamer Lite"
        // The skin string is a format template that receives the chosen device name as its single
        // argument.
        titleView.text = String.format(upToDateTemplate, deviceName)
        versionView.text = version
        notesView.text = releasenote
    }
}
